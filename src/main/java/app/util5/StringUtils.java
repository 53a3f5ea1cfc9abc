package app.util5;

import app.quote2.Utils2;

/**
 * Base of app.codes.StringUtils, which callers use; Utils2 adds isBlank, split, splitInto and
 * readAsset.
 */
public class StringUtils extends Utils2 {
    /**
     * Whitespace-only strings count as not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
