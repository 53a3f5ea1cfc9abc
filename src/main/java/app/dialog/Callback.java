package app.dialog;

/**
 * Told when a BaseDialog (ConfirmDialog) is confirmed, with its message.
 */
public interface Callback {
    void onConfirm(String message);
}
