// Stand-in for the eID card SDK's APDU builder (vendor SDK, no registry serves it): ISO 7816-4 command APDUs,
// CLA INS P1 P2 [Lc data] [Le]. Where no Lc bytes are given, Lc is the data length.
package cn.telvotec.core.apdu;

import java.util.ArrayList;
import java.util.List;

public class CommandApdu {
    public enum CardType { EID_SMART_CARD }

    public final long cardHandle;
    public final CardType cardType;
    private byte[] bytes = new byte[0];

    public CommandApdu(long cardHandle, CardType cardType) {
        this.cardHandle = cardHandle;
        this.cardType = cardType;
    }

    protected final void build(byte[] header, List<Byte> lc, List<Byte> data, List<Byte> le) {
        ArrayList<Byte> out = new ArrayList<>();
        for (byte b : header) out.add(b);
        if (data != null) {
            if (lc == null || lc.isEmpty()) out.add((byte) data.size());
            else out.addAll(lc);
            out.addAll(data);
        }
        if (le != null) out.addAll(le);
        bytes = new byte[out.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = out.get(i);
    }

    protected static List<Byte> list(byte[] a) {
        ArrayList<Byte> l = new ArrayList<>();
        if (a != null) for (byte b : a) l.add(b);
        return l;
    }

    /** Case 2: header and Le. */
    public void setHeader(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        build(new byte[]{cla, ins, p1, p2}, null, null, list(le));
    }

    /** Case 3: header, Lc and data. */
    public void setCommandData(byte cla, byte ins, byte p1, byte p2, byte[] lc, byte[] data) {
        build(new byte[]{cla, ins, p1, p2}, list(lc), list(data), null);
    }

    public void setCommand(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
        build(new byte[]{cla, ins, p1, p2}, lc, data, null);
    }

    /** Case 4: header, Lc, data and Le. */
    public void setSecureCommand(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        build(header, lc, data, list(new byte[]{le}));
    }

    /** A whole APDU as it is. */
    public void setData(byte[] apdu) {
        bytes = apdu.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
