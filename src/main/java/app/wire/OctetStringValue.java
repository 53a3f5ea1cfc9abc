/*
 * Wraps raw bytes as a String with one char per byte and writes them back as bytes under tag 24;
 * equality and hashing use that string.
 */
package app.wire;

import java.io.IOException;

public class OctetStringValue
    extends AbstractValue
{
    public String value;

    public OctetStringValue(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int i = 0;
        while (true) {
            if (i == chars.length) {
                value = new String(chars);
                return;
            }
            // Each byte becomes one char in the range 0-255
            chars[i] = ((char) (bytes[i] & 255));
            i++;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof OctetStringValue)) {
            return false;
        }
        String oString = ((OctetStringValue) other).value;
        return value.equals(oString);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public void writeTo(Encoder encoder)
        throws IOException
    {
        encoder.writeEncoded(24, toBytes());
    }

    /**
     * Keeps only the low eight bits of each char, so bytes from the constructor round-trip
     * exactly: 0xE9 becomes char 233 and then 0xE9 again.
     */
    public final byte[] toBytes() {
        char[] chars = value.toCharArray();
        byte[] bytes = new byte[chars.length];
        int i = 0;
        while (true) {
            if (i == chars.length) {
                return bytes;
            }
            bytes[i] = ((byte) chars[i]);
            i++;
        }
    }
}
