// Stand-in for the eID card SDK's APDU builder under its other API (vendor SDK, no registry serves it): the four
// ISO 7816-4 command cases on CommandApdu.
package cn.telvotec.core.mapping;

import cn.telvotec.core.apdu.CommandApdu;

import java.util.ArrayList;

public class ApduCommand extends CommandApdu {
    public ApduCommand(long cardHandle) {
        super(cardHandle, null);
    }

    public ApduCommand(long cardHandle, CardType cardType) {
        super(cardHandle, cardType);
    }

    public void initCase2(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        setHeader(cla, ins, p1, p2, le);
    }

    public void initCase3(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data) {
        build(new byte[]{cla, ins, p1, p2}, list(lc), data, null);
    }

    public void initCase3List(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
        setCommand(cla, ins, p1, p2, lc, data);
    }

    public void initCase4(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data, byte le) {
        build(new byte[]{cla, ins, p1, p2}, list(lc), data, list(new byte[]{le}));
    }
}
