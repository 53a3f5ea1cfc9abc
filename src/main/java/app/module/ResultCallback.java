package app.module;

/**
 * Result of one speech recognition.
 */
public interface ResultCallback {
    void onResult(String text);

    void onError(int code, String message);
}
