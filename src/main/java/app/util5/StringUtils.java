package app.util5;

public class StringUtils {
    /**
     * Whitespace-only strings count as not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
