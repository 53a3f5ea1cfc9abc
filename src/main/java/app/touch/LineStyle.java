package app.touch;

/** Solid or dotted strokes of a drawing, and the dash pattern of the dotted one. */
public final class LineStyle {
    public static final int FULL_LINE = 0;
    public static final int DOTTED_LINE = 1;

    private LineStyle() {
    }

    public static float[] getPattern(int style) {
        return style == DOTTED_LINE ? new float[]{10, 6} : new float[]{1, 0};
    }
}
