/*
 * Two int constants, assigned in a static initializer rather than at declaration.
 */
package resources;

public final class ResourceIds {
    public static final int firstColorRes;
    public static final int secondColorRes;

    static {
        firstColorRes = 2131820853;
        secondColorRes = 2131820854;
    }
}
