/*
 * Holds one constant flag set to true; it cannot change at runtime.
 */
package app.webview;

public final class FeatureFlags {

    public static final boolean enabled = true;
}
