/*
 * All rows are built once, in the constructor, from the accounts list, and nothing rebuilds them;
 * a tap on either part of a row dismisses the popup instead of updating it. The popup is
 * focusable, white and closes on an outside touch.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.account.HttpMessage;
import app.codes.ResourceUtils;

/**
 * The saved login accounts of a login form, one row each: a tap on the account fills it in, its
 * delete button removes it from the store.
 */
public class AccountListPopup extends PopupWindow {
    /**
     * Implemented by the owning form, which supplies the current account and does the work behind
     * each tap.
     */
    public interface Callback {
        void deleteAccount(HttpMessage account);

        void setAccount(String accountName);

        String getCurrentAccount();

        void hideKeyboard();

        void onAccountChecked(String account, HttpMessage httpMessage);
    }

    public AccountListPopup(Activity activity, List<HttpMessage> accounts, final Callback callback) {
        // The content is a new LinearLayout that fills the width and wraps its rows in height;
        // true makes the popup focusable.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // The keyboard is hidden while the popup is being built, before any row exists.
        callback.hideKeyboard();
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        for (final HttpMessage account : accounts) {
            LinearLayout row = new LinearLayout(activity);
            // 15dp of side padding, converted to pixels.
            row.setPadding(ResourceUtils.intDpToPx(15), 0, ResourceUtils.intDpToPx(15), 0);
            TextView name = new TextView(activity);
            name.setText(account.accountName);
            // The current account is drawn in red and the others in black; accountName must not be
            // null, or equals throws here.
            name.setTextColor(account.accountName.equals(callback.getCurrentAccount()) ? Color.RED : Color.BLACK);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is filled first, and then onAccountChecked receives both the name
                    // and the whole entry.
                    callback.setAccount(account.accountName);
                    callback.onAccountChecked(account.accountName, account);
                    dismiss();
                }
            });
            // A zero width with weight 1 lets the name take all the width the delete button
            // leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ResourceUtils.intDpToPx(44), 1));
            Button delete = new Button(activity);
            delete.setText("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion is done by the callback, and the row disappears only because
                    // the popup is dismissed.
                    callback.deleteAccount(account);
                    dismiss();
                }
            });
            row.addView(delete);
            list.addView(row);
        }
    }
}
