/*
 * Holds a single int constant; the empty constructor adds no state.
 */
package pdf.render;

public final class ResourceIdsTwo {
    public static final int resourceId = 2131296859;

    public ResourceIdsTwo() {
    }
}
