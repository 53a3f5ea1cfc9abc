/*
 * Collects dialog fields into a DialogStuct through chained setters, each of which returns the
 * same builder. show() then starts DialogActivity on the current top activity to display that
 * struct.
 */
package dialog;

import com.control.newdialog.DialogActivity;
import com.control.newdialog.DialogStuct;

import app.codes.AppContext;

import callback.DialogCallback;

/**
 * 统一提供弹窗
 */
public class DialogBuilder {
    
    public DialogCallback listener;
    /**
     * Each builder owns one struct that every setter writes into. Calling show again reuses
     * whatever fields were set last.
     */
    public DialogStuct dialog = new DialogStuct();
    
    public DialogBuilder setListener(
            DialogCallback listener) {
        this.listener = listener;
        return this;
    }
    public DialogBuilder setContent(String content) {
        dialog.content = content;
        return this;
    }
    public DialogBuilder setLeftAction(int leftAction) {
        dialog. leftAction = leftAction;
        return this;
    }
    public DialogBuilder setLeftText(String leftText) {
        dialog.leftText = leftText;
        return this;
    }
    public DialogBuilder setRightText(String rightText) {
        dialog.rightText = rightText;
        return this;
    }
    public DialogBuilder setTitle(String title) {
        dialog.title = title;
        return this;
    }
    
    /**
     * Chooses the startDialog overload by whether a callback was set; without one, the dialog
     * opens with no action handler. The top activity is looked up at show time, not when the
     * builder was created.
     */
    public void show() {
        if(listener != null ){
            DialogActivity.startDialog(AppContext.getInstance().getListener().getTopActivity(), dialog,listener);
        }else{
            DialogActivity.startDialog(AppContext.getInstance().getListener().getTopActivity(), dialog);
        }
    }
}
