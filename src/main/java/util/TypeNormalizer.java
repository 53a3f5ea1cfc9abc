package util;

/**
 * The type a TypeCapture is made from, which must be given.
 */
public final class TypeNormalizer {

    public static <T> T normalize(T type) {
        if (type == null) {
            throw new NullPointerException("type == null");
        }
        return type;
    }
}
