/*
 * Holds one constant integer identifier, named as a layout resource.
 */
package app.res;

public final class ResourceIds {
    public static final int layoutId = 0x7f0c001f;
}
