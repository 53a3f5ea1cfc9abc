package callback;

/** Answer of a dialog shown by com.control.newdialog.DialogActivity: the action of the button pressed. */
public interface DialogCallback {
    void onAction(int actionId, int paramsId);
}
