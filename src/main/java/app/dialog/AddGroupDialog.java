/*
 * Shows a modal dialog for entering a user stock group name, used both to add a new group and to
 * rename an existing one. build() inflates the layout, wires the confirm and cancel buttons, hands
 * focus, soft-keyboard and text-watcher setup to a MainThreadCallback created with 100L, and sizes
 * the window to four fifths of the screen width. Confirm checks the text against a character
 * whitelist; in edit mode it turns the text into "prefix|name" and reports it through
 * finish(dialogType, 66, text). finish forwards only ids 10000 and 10001 to the inherited
 * DialogActionHandler, and every dismissal also reports 1901.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.control.widget.tztButton;

import java.util.regex.Pattern;

import base.DialogActionHandler;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import model2.MainThreadCallback;

/**
 * 用户自定义组合添加弹出框
 */
public class AddGroupDialog extends MessageDialog {
    /** 弹出框的默认输入框的内容 */
    public String initialText = "";
    /** 组合名称的前缀 */
    public String prefix = "";
    /** 弹出框的标题 */
    public TextView titleText;
    /** 自定义组合输入 */
    public EditText inputView;
    /** 是否处理组合编辑 */
    public boolean editMode = false;

    /**
     * 用于添加用户自定义组合调用
     */
    public AddGroupDialog() {
    }

    /**
     * 用于编辑单个用户自定义组合调用
     *
     * @param prefix      组合名称的前缀
     * @param initialText 初始放入到输入框中的字段
     */
    public AddGroupDialog(String prefix, String initialText) {
        this.prefix = prefix;
        this.initialText = initialText;
        // Edit mode needs both values non-empty. For example, prefix "3" with initialText "" stays
        // in add mode, and build then overrides dialogType with 10000.
        this.editMode = !StringUtils.isEmpty(prefix) && !StringUtils.isEmpty(this.initialText);
    }

    @Override
    public void finish(int msgId, int err_index, String message) {
        // Ids 10000 and 10001 go to the handler together with the dialog instance; every other id,
        // including the 1901 sent on dismiss, goes to MessageDialog's own finish.
        switch (msgId) {
            //仅处理这两个消息
            case 10000:
            case 10001: {
                // With no handler, the result is dropped without any error.
                if (handler == null) {
                    return;
                }
                handler.dealDialogAction(msgId, err_index, message, dialog);
            }
            break;
            default:
                super.finish(msgId, err_index, message);
                break;
        }
    }

    /**
     * The type passed in is kept only in edit mode, because the add-mode branch near the end
     * replaces dialogType with 10000. The dialog is built here but not shown.
     */
    public void build(final Context context, DialogActionHandler handler, int type, ButtonStyle buttonStyle) {
        this.handler = handler;
        this.dialogType = type;

        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "diatztdialogthemelog"));// 创建自定义样式dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);

        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from confirm, cancel or the back key, so
                // callers always receive 1901 after any result.
                finish(1901, 2, "");
            }
        });

        View layout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_adduserstockgroup_layout"), null);

        inputView = (EditText) layout.findViewById(ResourceUtils.getViewId(context, "tzt_edittext"));
        titleText = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_adduserstockgrouptitle"));
        final tztButton confirmButton = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_confirm"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and leaves the dialog open, even before the text
                // watcher has disabled the button.
                if (inputView != null && !TextUtils.isEmpty(inputView.getText().toString())) {
                    KeyboardHelper.hideKeyboard(v.getWindowToken(), 2);
                    String editText = inputView.getText().toString();
                    // The whole string must consist of one or more characters from the CJK range,
                    // ASCII letters or digits. For example, "Tech 1" fails because of the space.
                    final String pt = "[\\u4e00-\\u9fa5A-Za-z0-9]+";
                    Pattern pattern = Pattern.compile(pt);
                    if (!pattern.matcher(editText).matches()) {//验证输入的内容
                        // 实例化警告信息对话框
                        MessageDialog dlg = new MessageDialog();
                        // The warning is a separate dialog of type 1901, and this dialog stays
                        // open so the user can correct the name.
                        dlg.build(context, AddGroupDialog.this.handler, 1901, "", "组合名称只允许使用中文文字、英文字符和数字!", 2, null);
                        dlg.show();
                    } else {
                        if (editMode) {
                            //编辑模式，如果输入的组合名称是原名称，则表示用户没有改，名称部分为空
                            if (initialText.equals(editText)) {
                                editText = "";
                            }
                            editText = prefix + "|" + editText;
                        }
                        // The result is reported before dismiss, so the handler sees code 66
                        // before the 1901 sent by the dismiss listener.
                        finish(dialogType, 66, editText);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        tztButton cancel = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_cancel"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(v.getWindowToken(), 2);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // 输入框获取焦点，呼出键盘
        new MainThreadCallback(100L) {
            @Override
            public void callBack() {
                // The field is made focusable before requestFocus, because showSoftInput acts on
                // the view that holds focus.
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                inputView.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) inputView.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputView, 0);
                // 设置输入框文字内容监听
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps the confirm button enabled only while the field has text.
                        if (TextUtils.isEmpty(inputView.getText().toString())) {
                            confirmButton.setEnabled(false);
                        } else {
                            confirmButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        };
        // 编辑模式，设置默认内容
        if (editMode) {
            titleText.setText("");
            // In edit mode the old name is prefilled with the cursor at its end, and confirm is
            // enabled because the field starts non-empty.
            inputView.setText(initialText);
            inputView.setSelection(initialText.length());
            confirmButton.setEnabled(true);
        } else {
            titleText.setText("");
            // In add mode the result is always reported with id 10000.
            dialogType = 10000;
        }

        // 设置背景变暗
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获得窗口属性
        // Together with FLAG_DIM_BEHIND, this darkens the window behind the dialog by half.
        params.dimAmount = 0.5f; // 设置对话框灰度
        dialog.getWindow().setAttributes(params); // 设置窗口属性
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置窗口标志
        dialog.setContentView(layout);
        // 通过对窗口进行相关操作,达到改变对话框样式的目的
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wmLayoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // For example, a 1080 px wide screen gives a dialog 864 px wide.
        wmLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        dialogWindow.setAttributes(wmLayoutParams);
    }

}
