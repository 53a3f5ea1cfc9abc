package encoding;

import java.nio.charset.StandardCharsets;

/**
 * Text as the bytes that get signed: UTF-8.
 */
public final class TextBytes {

    private TextBytes() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
