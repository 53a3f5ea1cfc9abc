package app.touch;

import app.codes.ResourceUtils;

/** The two stroke widths of a drawing: index kept by the draw-line settings, width in px. */
public final class LineWidth {
    public static final int THIN = 0;
    public static final int THICK = 1;

    private LineWidth() {
    }

    public static int valueAt(int index) {
        return ResourceUtils.intDpToPx(index == THICK ? 2 : 1);
    }
}
