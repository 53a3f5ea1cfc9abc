/*
 * Holds a single int constant; the empty constructor adds no state.
 */
package pdf.render;

public final class ResourceIdsThree {
    public static final int resourceId = 2131493069;

    public ResourceIdsThree() {
    }
}
