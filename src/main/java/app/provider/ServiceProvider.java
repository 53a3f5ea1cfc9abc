/*
 * Shares one DefaultProvider through a public static field and its getter.
 */
package app.provider;

public final class ServiceProvider {

    public static Provider defaultInstance = new DefaultProvider();

    public static Provider getDefaultInstance() {
        return defaultInstance;
    }
}
