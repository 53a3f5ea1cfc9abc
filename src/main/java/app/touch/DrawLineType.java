package app.touch;

/**
 * Kinds of drawing on the K-line. The kind of a drawn shape is kept in its startIndex
 * (BaseGraphic.setStartIndex); the layouts keep the chosen tool, NONE when no tool is chosen.
 */
public final class DrawLineType {
    public static final int NONE = 0;
    public static final int TWO_POINT_LINE = 1;
    public static final int TWO_POINT_SHAPE = 2;
    public static final int RANGE_SELECTION = 3;
    public static final int PARALLEL_CHANNEL = 4;
    public static final int FIBONACCI = 5;
    public static final int QUOTE_MARKER = 6;
    public static final int QUOTE_LABEL = 7;
    public static final int TRADE_SIGNAL = 8;
    public static final int SELECTION_SHAPE = 9;
    public static final int SHAPE_LIST = 10;
    /** The tool a layout starts with: the straight line. */
    public static final int DEFAULT = TWO_POINT_LINE;

    private DrawLineType() {
    }
}
