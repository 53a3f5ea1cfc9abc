/*
 * Stand-in for the broker's servers (part of the stand-in server in stubs/java/brokerstub): the frame and body
 * codec of the app's socket protocol, written from TelneTia/Link, HS2013 and TStream. Little-endian:
 *   u16 2013 | u32 length of the rest | u16 Action | u16 flag 2 | u16 n + ReqNo (decimal text)
 *   | u16 m + SessionID | u32 rawLen (0 = not deflated) | payload = com.tztEncrypt.c(deflate-if-over-512(body))
 * A body is a run of  u16 nameLen, name | u32 valueLen, value. A bare "DD 07 00 00 00 00" is a heartbeat.
 */
package brokerstub;

import com.tztEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Wire {

    /** One decoded frame; fields are keyed by their lower-cased name, as HS2013 keys them. */
    public static final class Frame {
        public int action;
        public int flag;
        public String reqNo = "";
        public String sessionId = "";
        public final Map<String, String> fields = new LinkedHashMap<>();

        public String get(String name) {
            String v = fields.get(name.toLowerCase(Locale.CHINA));
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private Wire() {
    }

    /** Encodes a body as Link sends it (names in insertion order; values UTF-8). */
    public static byte[] body(Map<String, String> fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
            byte[] value = e.getValue() == null ? new byte[0] : e.getValue().getBytes(StandardCharsets.UTF_8);
            writeInt(out, name.length, 2);
            out.write(name, 0, name.length);
            writeInt(out, value.length, 4);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** Decodes a body into lower-cased names; a short tail ends it. */
    public static Map<String, String> parseBody(byte[] buf, Map<String, String> into) {
        int pos = 0;
        while (pos + 2 <= buf.length) {
            int nameLen = readInt(buf, pos, 2);
            pos += 2;
            if (pos + nameLen + 4 > buf.length) {
                break;
            }
            String name = new String(buf, pos, nameLen, StandardCharsets.UTF_8);
            pos += nameLen;
            int valueLen = readInt(buf, pos, 4);
            pos += 4;
            if (valueLen < 0 || pos + valueLen > buf.length) {
                break;
            }
            into.put(name.toLowerCase(Locale.CHINA), new String(buf, pos, valueLen, StandardCharsets.UTF_8));
            pos += valueLen;
        }
        return into;
    }

    /** Builds a whole frame: the body is deflated when over 512 bytes, then enciphered. */
    public static byte[] frame(int action, String reqNo, String sessionId, Map<String, String> fields) {
        byte[] payload = body(fields);
        int rawLen = 0;
        if (payload.length > 512) {
            rawLen = payload.length;
            payload = deflate(payload);
        }
        payload = tztEncrypt.c(payload);
        byte[] no = reqNo.getBytes(StandardCharsets.US_ASCII);
        byte[] sid = sessionId.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 32);
        writeInt(out, 2013, 2);
        writeInt(out, 2 + 2 + 2 + no.length + 2 + sid.length + 4 + payload.length, 4);
        writeInt(out, action, 2);
        writeInt(out, 2, 2);
        writeInt(out, no.length, 2);
        out.write(no, 0, no.length);
        writeInt(out, sid.length, 2);
        out.write(sid, 0, sid.length);
        writeInt(out, rawLen, 4);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /**
     * Reads the next frame; returns null at the end of the stream. Heartbeats (length 0) are skipped.
     */
    public static Frame read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        while (true) {
            byte[] head = new byte[6];
            try {
                din.readFully(head);
            } catch (java.io.EOFException e) {
                return null;
            }
            if (readInt(head, 0, 2) != 2013) {
                throw new IOException("bad frame header");
            }
            int len = readInt(head, 2, 4);
            if (len == 0) {
                continue;
            }
            if (len < 0 || len > (64 << 20)) {
                throw new IOException("bad frame length " + len);
            }
            byte[] rest = new byte[len];
            din.readFully(rest);
            return decode(rest);
        }
    }

    /** Decodes the part of a frame after the 6 header bytes. */
    public static Frame decode(byte[] rest) throws IOException {
        Frame f = new Frame();
        int pos = 0;
        f.action = readInt(rest, pos, 2);
        pos += 2;
        f.flag = readInt(rest, pos, 2);
        pos += 2;
        int n = readInt(rest, pos, 2);
        pos += 2;
        f.reqNo = new String(rest, pos, n, StandardCharsets.US_ASCII);
        pos += n;
        int m = readInt(rest, pos, 2);
        pos += 2;
        f.sessionId = new String(rest, pos, m, StandardCharsets.US_ASCII);
        pos += m;
        int rawLen = readInt(rest, pos, 4);
        pos += 4;
        byte[] payload = new byte[rest.length - pos];
        System.arraycopy(rest, pos, payload, 0, payload.length);
        payload = tztEncrypt.b(payload);
        if (rawLen > 0) {
            payload = inflate(payload, rawLen);
        }
        parseBody(payload, f.fields);
        return f;
    }

    public static byte[] deflate(byte[] in) {
        Deflater d = new Deflater();
        d.setInput(in);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length / 2 + 16);
        byte[] buf = new byte[1024];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    public static byte[] inflate(byte[] in, int rawLen) throws IOException {
        Inflater i = new Inflater();
        i.setInput(in);
        byte[] out = new byte[rawLen];
        try {
            int n = 0;
            while (n < rawLen) {
                int k = i.inflate(out, n, rawLen - n);
                if (k <= 0) {
                    break;
                }
                n += k;
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            i.end();
        }
        return out;
    }

    static void writeInt(ByteArrayOutputStream out, long v, int len) {
        for (int i = 0; i < len; i++) {
            out.write((int) (v >>> (8 * i)) & 0xff);
        }
    }

    static int readInt(byte[] b, int pos, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) {
            v = (v << 8) | (b[pos + i] & 0xff);
        }
        return v;
    }
}
