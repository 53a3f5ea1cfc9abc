package app.module;

/**
 * Module hook that binds a third-party account (social login) from a web page.
 */
public interface EventObserver {
    boolean handleUserType(Object view, String type);
}
