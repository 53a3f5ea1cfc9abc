/*
 * Receives the width and height a target reports once its size is known.
 */
package app.target;

public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
