/*
 * Callback variant that passes text content to onInput and to onCancel.
 */
package app.dialog;

public interface TextCallback extends Callback {

    void onInput(String content);

    void onCancel(String content);
}
