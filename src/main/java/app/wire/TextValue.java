/*
 * Text value for ValueHolder callers, built from a String or from bytes mapped one char per byte,
 * and written as bytes under tag 22; equality and hashing use the text.
 */
package app.wire;

import java.io.IOException;

public class TextValue
        extends AbstractValue implements ValueHolder{
    public String text;

    public TextValue(String text) {
        this.text = text;
    }

    public TextValue(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int i = 0;
        while (true) {
            if (i == chars.length) {
                text = new String(chars);
                return;
            }
            // Each byte becomes one char in the range 0-255
            chars[i] = ((char) (bytes[i] & 255));
            i++;
        }
    }

    @Override
    public String getValue(){
        return text;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so a null argument returns false here.
        if (!(other instanceof TextValue)) {
            return false;
        }
        TextValue otherText = (TextValue) other;
        return getValue().equals(otherText.getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public void writeTo(Encoder encoder)
            throws IOException {
        encoder.writeEncoded(22, toBytes());
    }

    /**
     * Each char keeps only its low eight bits: text from the byte constructor round-trips, while a
     * char such as U+4E2D from the String constructor is written as 0x2D.
     */
    public byte[] toBytes() {
        char[] chars = text.toCharArray();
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
