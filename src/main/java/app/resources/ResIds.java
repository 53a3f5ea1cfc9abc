/*
 * Holds two public integer constants whose values differ by one.
 */
package app.resources;

/**
 * 资源ID
 */
public final class ResIds {
    public static final int firstResId = 2131820853;
    public static final int secondResId = 2131820854;
}
