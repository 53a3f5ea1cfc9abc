/*
 * Holds four int constants for the bottom, left, right and top handles, with consecutive values.
 */
package pdf.render;

public final class ResourceIdsOne {
    public static final int handleBottomId = 2131230828;
    public static final int handleLeftId = 2131230829;
    public static final int handleRightId = 2131230830;
    public static final int handleTopId = 2131230831;
}
