/*
 * Holds a zero-length value that writeEncoded writes under tag 5; all instances compare equal and
 * hash to 0.
 */
package app.wire;

import java.io.IOException;

public class EmptyBytesValue
    extends TaggedValue
{
    public byte[] value = new byte[0];

    @Override
    public boolean equals(Object other) {
        return other != null && other instanceof EmptyBytesValue;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void writeTo(Encoder encoder)
        throws IOException
    {
        encoder.writeEncoded(5, value);
    }
}
