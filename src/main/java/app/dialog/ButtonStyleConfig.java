/*
 * Plain holder for a dialog's message, cancelable flag, confirm and cancel labels, and button
 * background and text color integers, each read back through a getter.
 */
package app.dialog;

public class ButtonStyleConfig {

    public String message;
    public boolean cancelable;
    public String confirmText;
    public String cancelText;
    public int confirmBackground = 0;
    public int confirmColor = 0;
    public int cancelBackground = 0;
    public int cancelColor = 0;

    public int getCancelColor() {
        return cancelColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getCancelBackground() {
        return cancelBackground;
    }

    public int getConfirmBackground() {
        return confirmBackground;
    }

    public int getConfirmColor() {
        return confirmColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Sets only the two labels, so message stays null, cancelable false, and all four color and
     * background values 0.
     */
    public ButtonStyleConfig(String confirmText, String cancelText) {
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }
}
