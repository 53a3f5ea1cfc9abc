/*
 * Shows a password prompt for the credit account and passes the typed password on through finish;
 * when a credit session is logged in, it also shows that session's account name. The login button
 * calls finish with the type set by showRzrqLogin. Only type 4919 reaches the RequestContext, and
 * always as action 66. The close button and any other dismissal report type 1901 through
 * MessageDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.context.RequestContext;

import com.control.widget.tztButton;

public class RzrqLoginDialog extends MessageDialog {
	public void showRzrqLogin(Context context, RequestContext handler, int type, ButtonStyle style) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Four fifths of the screen width, e.g. 720 px gives 576 px.
		maxWidth = 4 * dm.widthPixels / 5;

		String text = style == null ? null : style.getMessage();

		this.handler = handler;
		this.dialogType = type;

		dialog = new Dialog(context, ResourceUtils.getStyleId(context, "diatztdialogthemelog"));

		//设置对话框不显示标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish(1901, 2, text);
			}
		});

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_rzrqjylogin_layout"), null);

		final EditText editpwd = (EditText) layout.findViewById(ResourceUtils.getViewId(context, "tzt_rzrqjylogin_editpwd"));
		editpwd.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg_1"));

		tztButton tvlogin = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_rzrqjylogin_login"));
		tztButton tvclose = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_rzrqjylogin_close"));
		TextView curAccountView = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_rzrqjylogin_curAccount"));

		// The account name is filled in only while the credit session is logged in and its message
		// is present; otherwise the layout's own text stays.
		if (curAccountView != null && TradeAccountManager.creditLoggedIn) {
			HttpMessage msg = TradeAccountManager.creditSession;
			if(msg != null)
				curAccountView.setText(msg.displayName);
		}
		tvclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		tvlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the password as info without dismissing, so the dialog stays open until
				// the handler or the user closes it.
				finish(RzrqLoginDialog.this.dialogType, 0, editpwd.getText().toString());
			}
		});
		// 设置触摸对话框意外其他位置是否允许取消对话框,true表示在外部触摸会取消对话框，false表示不能取消
		dialog.setCanceledOnTouchOutside(true);
		// 设置是否可以按退键取消对话框,true表示可以取消，false表示不能取消
		dialog.setCancelable(true);

		// 设置布局
		dialog.setContentView(layout);


		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 显示在中间 X
		lp.width = maxWidth; // 宽度
		window.setAttributes(lp);

	}

	@Override
	public void finish(int dialogtype, int action, String info) {
		// For type 4919 the caller's action is replaced by 66, and with no handler the call is
		// dropped.
		if (dialogtype == 4919) {
			if(handler == null || !(handler instanceof RequestContext)) {
				return;
			}
			handler.dealDialogAction(dialogtype, 66, info, dialog);
		} else {
			super.finish(dialogtype, action, info);
		}
	}
}
