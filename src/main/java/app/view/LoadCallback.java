package app.view;

/**
 * Told when a block of a market page has finished loading its quotes, and whether it got any.
 */
public interface LoadCallback {
    void onLoaded(boolean success);
}
