// Stand-in for the eID smart card itself (a device, reached over NFC or a Bluetooth reader): it answers the
// ISO 7816-4 commands the card code sends - SELECT (application or file), READ BINARY, VERIFY (plain PIN,
// retries counted down, locked at zero), GET CHALLENGE. It holds a device file 4000 (64 bytes; file-system
// type 0x0101 at offsets 24-25) and an application file 3001 (its first byte: the number of key entries).
package eidcard;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EidSmartCard {
    public static final int MAX_TRIES = 3;

    private final Map<Integer, byte[]> files = new HashMap<>();
    private final byte[] pin;
    private final SecureRandom random = new SecureRandom();
    private byte[] selected;
    private int triesLeft = MAX_TRIES;

    /** A card whose PIN is the given digits and whose serial number is the given 8 bytes. */
    public EidSmartCard(String pinDigits, byte[] serialNumber) {
        String padded = pinDigits.length() % 2 == 1 ? pinDigits + "F" : pinDigits;
        pin = hex(padded);
        byte[] device = new byte[64];
        device[6] = 0x11;                                   // issuer code
        device[7] = 0x22;
        System.arraycopy(serialNumber, 0, device, 8, 8);
        device[23] = MAX_TRIES;
        device[24] = 0x01;                                  // file-system type 0x0101
        device[25] = 0x01;
        files.put(0x4000, device);
        files.put(0x3001, new byte[]{1});
    }

    public int getTriesLeft() {
        return triesLeft;
    }

    /** The answer to one command APDU: response data followed by SW1 SW2. */
    public byte[] transceive(byte[] apdu) {
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        switch (ins) {
            case 0xA4:
                if (p1 == 0x04) {
                    selected = null;
                    return sw(0x9000);
                }
                if (data.length != 2 || !files.containsKey((data[0] & 0xFF) << 8 | (data[1] & 0xFF))) {
                    return sw(0x6A82);
                }
                selected = files.get((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
                return sw(0x9000);
            case 0xB0: {
                if (selected == null) {
                    return sw(0x6986);
                }
                int offset = p1 << 8 | p2;
                int le = apdu.length == 5 ? (apdu[4] & 0xFF) : 0;
                if (offset > selected.length) {
                    return sw(0x6B00);
                }
                int n = le == 0 ? selected.length - offset : Math.min(le, selected.length - offset);
                return answer(Arrays.copyOfRange(selected, offset, offset + n), 0x9000);
            }
            case 0x20:
                if (triesLeft == 0) {
                    return sw(0x6983);
                }
                if (Arrays.equals(data, pin)) {
                    triesLeft = MAX_TRIES;
                    return sw(0x9000);
                }
                triesLeft--;
                return sw(triesLeft == 0 ? 0x6983 : 0x63C0 | triesLeft);
            case 0x84: {
                byte[] challenge = new byte[apdu.length == 5 ? (apdu[4] & 0xFF) : 8];
                random.nextBytes(challenge);
                return answer(challenge, 0x9000);
            }
            default:
                return sw(0x6D00);
        }
    }

    private static byte[] answer(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    private static byte[] sw(int sw) {
        return answer(new byte[0], sw);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
