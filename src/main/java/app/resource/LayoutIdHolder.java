/*
 * Holds two public integer constants that callers can reference by name.
 */
package app.resource;

public final class LayoutIdHolder {

	public static final int activityFaceLiveness = 2131493033;

	public static final int activityTest = 2131493034;

}
