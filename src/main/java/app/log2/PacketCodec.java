package app.log2;

import java.util.zip.CRC32;

/**
 * Frames of the Bluetooth card reader: 02, payload length (4 bytes, least significant first),
 * payload, CRC-32 of the payload (4 bytes, least significant first), 03 - ten bytes around the
 * payload. A reader that lost a frame answers with the single byte 15 (NAK) to have it resent.
 */
public final class PacketCodec {

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final byte NAK = 0x15;

    private PacketCodec() {
    }

    public static byte[] encode(byte[] payload) {
        byte[] frame = new byte[payload.length + 10];
        frame[0] = STX;
        putInt(frame, 1, payload.length);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        CRC32 crc = new CRC32();
        crc.update(payload);
        putInt(frame, 5 + payload.length, (int) crc.getValue());
        frame[frame.length - 1] = ETX;
        return frame;
    }

    /** The payload of a whole, intact frame; null for anything else. */
    public static byte[] decode(byte[] frame) {
        if (frame == null || frame.length < 10 || frame[0] != STX || frame[frame.length - 1] != ETX) {
            return null;
        }
        int length = getInt(frame, 1);
        if (length != frame.length - 10) {
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(frame, 5, payload, 0, length);
        CRC32 crc = new CRC32();
        crc.update(payload);
        return getInt(frame, 5 + length) == (int) crc.getValue() ? payload : null;
    }

    public static boolean isResendRequest(byte[] data) {
        return data != null && data.length == 1 && data[0] == NAK;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static int getInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
