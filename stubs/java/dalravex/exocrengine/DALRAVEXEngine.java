// Stand-in for the card OCR SDK's native engine (vendor SDK, no registry serves it): no native code here; it keeps
// the extraction settings it is given.
package dalravex.exocrengine;

public class DALRAVEXEngine {
    public static int extractImageMode;
    public static int extractMargin;

    public static void nativeSetExtractImageMode2(int mode, int margin) {
        extractImageMode = mode;
        extractMargin = margin;
    }
}
