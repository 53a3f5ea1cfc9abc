/*
 * Lets a client class accept the WebEventListener it forwards callbacks to.
 */
package app.webview;

public interface WebEventBinder {
    void setListener(WebEventListener listener);
}
