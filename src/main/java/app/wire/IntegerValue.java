/*
 * Keeps an integer as the minimal big-endian two's-complement bytes from BigInteger and writes
 * them under tag 2; equality and hashing work on those bytes.
 */
package app.wire;

import java.io.IOException;
import java.math.BigInteger;

public class IntegerValue
    extends AbstractValue
{
    public byte[] value;

    public IntegerValue(int number) {
        // Example: 255 becomes {0x00, 0xFF}, since a lone 0xFF would read as -1.
        value = BigInteger.valueOf(number).toByteArray();
    }

    public IntegerValue(byte[] bytes) {
        // The array is kept without copying, so later changes to it show here.
        value = bytes;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof IntegerValue)) {
            return false;
        }
        IntegerValue otherValue = (IntegerValue) other;
        // Equality is byte by byte, so a form with an extra leading 0x00 differs from the minimal
        // one.
        if (value.length != otherValue.value.length) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i == value.length) {
                return true;
            }
            if (value[i] != otherValue.value[i]) {
                return false;
            }
            i++;
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int i = 0;
        while (true) {
            if (i == value.length) {
                return hash;
            }
            // The shift is i % 4 bits; for example, {0x00, 0xFF} hashes to 255 << 1 = 510.
            hash ^= ((value[i] & 255) << i % 4);
            i++;
        }
    }

    @Override
    public void writeTo(Encoder encoder)
        throws IOException
    {
        encoder.writeEncoded(2, value);
    }
}
