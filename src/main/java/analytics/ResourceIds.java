/*
 * Holds two int constants named as layout resource ids; nothing here reads or checks them.
 */
package analytics;

public final class ResourceIds {

    public static final int LAYOUT_STATUS = 2131492893;

    public static final int LAYOUT_LOADING = 2131492894;
}
