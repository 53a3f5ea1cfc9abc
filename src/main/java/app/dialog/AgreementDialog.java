/*
 * Builds a dialog that shows an agreement over a message in which ($...$) and (#...#) segments are
 * highlighted. The account named by mode supplies the title, top, body and bottom text, and the
 * four flags choose which body lines appear. The confirm button, the cancel button and any
 * dismissal all end in finish, each with its own button type. The options control button text,
 * colours, background and whether the dialog can be cancelled.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.DialogActionHandler;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.control.utils.Pub;
import com.control.widget.tztButton;
import com.control.widget.tztMaxHeightScrollView;
import ui.canvas.Painter;

/**
 * 协议显示框
 *
 */
public class AgreementDialog extends MessageDialog
{
	/**
	 * Selects the account whose headers feed the agreement text: 0 for the trade account, 1 for
	 * the credit account. Any other value leaves the agreement texts as they are.
	 */
	public int mode = 0;

	/**
	 * A flag of exactly 0 includes the matching ErrorMsg1..4 header in the agreement body. The
	 * default -1, or any other value, leaves that header out.
	 */
	public int msgFlag1 = -1;
	public int msgFlag2 = -1;
	public int msgFlag3 = -1;
	public int msgFlag4 = -1;

	/**
	 * Filled by fillAgreementText; each stays empty when the account has no usable header for it.
	 */
	public String agreementTitle = "";
	public String agreementTop = "";
	public String agreementMsg = "";
	public String agreementBottom = "";

	public AgreementDialog(int mode, int msgFlag1, int msgFlag2, int msgFlag3, int msgFlag4)
	{
		this.mode = mode;
		this.msgFlag1 = msgFlag1;
		this.msgFlag2 = msgFlag2;
		this.msgFlag3 = msgFlag3;
		this.msgFlag4 = msgFlag4;
	}
	
	/**
	 * Builds the dialog but does not show it; this.dialog is ready to show once the method
	 * returns.
	 */
	@Override
	public void build(Context context, DialogActionHandler handler,
			int dialogType, String title, String message, final int actionType, ButtonStyle options)
	{
		// An empty message returns before any field or view is touched, so no dialog is built.
		if(StringUtils.isEmpty(message))
			return;
		
		// Four fifths of the screen width, e.g. 1080 px gives 864. The same value caps the scroll
		// height and sets paddings of 86 px (a tenth) and 43 px (a twentieth).
		maxWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;

		// The message passed to finish comes from options, not from the message argument, and is
		// null when options is null.
		final String finalMessage = (options != null) ? options.getMessage() : null;

		this.handler = handler;
		this.dialogType = dialogType;
		this.actionType = actionType;
		
		this.dialog = new Dialog(context, ResourceUtils.getStyleId(context, "diatztdialogthemelog"));
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dismissal by any route, including back or an outside touch, calls finish with dialog
		// type 1901 and button type 2, the same button type that cancel uses.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish(1901, 2, finalMessage);
			}
		});
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_agreement_layout"), null);
		
		this.titleView = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
		scrollView = (tztMaxHeightScrollView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_scrollview"));
		contentView = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_content_textview"));
		confirmButton = (tztButton)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
		cancelButton = (tztButton)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));

		TextView titleTv = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_agreement_title"));
		TextView topTv = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_agreement_top"));
		TextView msgTv = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_agreement_msg"));
		TextView bottomTv = (TextView)rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_agreement_bottom"));

		// Confirm reports button type 0 and cancel reports button type 2, both with the dialog
		// type stored above.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(AgreementDialog.this.dialogType, 0, finalMessage);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(AgreementDialog.this.dialogType, 2, finalMessage);
			}
		});

		if (titleView != null) {
			titleView.setText((title == null || title.length() == 0)? AppContext.session.getDefaultTitle() : title);
		}
		scrollView.setMaxHeight(maxWidth);
		// Segments wrapped in ($...$) and (#...#) are shown highlighted, with the markers removed
		String resultStr = message;
		if (contentView != null) {
			// If "\r\n($" is absent, the start comes out negative and the
			// ($...$) branch is skipped.
			int msgStartIdx = message.indexOf("\r\n($") < 0 ? -1 : message.indexOf("\r\n($") + 2;
			int msgEndIdx = message.indexOf("$)\r\n") - 2;

			int linkStartIdx = message.indexOf("(#");
			// The span end is shifted back 2 because "(#" is removed before it. For "Hi\r\n(#Go#)"
			// the start is 4 and the end is 8-2=6, which covers "Go" in "Hi\r\nGo".
			int linkEndIdx = message.indexOf("#)") - 2;

			if (msgStartIdx < 0 || msgEndIdx < 0) {
				if (linkStartIdx < 0 || linkEndIdx < 0) {
					contentView.setText(message);
				} else {
					resultStr = message.replace("(#", "").replace("#)", "");
					SpannableString msp = new SpannableString(resultStr);
					msp.setSpan(new ForegroundColorSpan(Pub.colorRed), linkStartIdx, linkEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					contentView.setText(msp);
				}
			} else {
				// Worked case: "A\r\n($B$)\r\n" gives a start of 1+2=3 and an end of 6-2=4, which
				// covers "B" in "A\r\nB\r\n".
				resultStr = message.replace("($", "").replace("$)", "");
				String linkFreeStr = message.replace("(#", "").replace("#)", "");
				msgStartIdx = linkFreeStr.indexOf("\r\n($") + 2;
				msgEndIdx = linkFreeStr.indexOf("$)\r\n") - 2;

				// The link indices are taken from the text with only the ($...$) markers removed.
				// The -2 then accounts for the "(#" that is removed next.
				linkStartIdx = resultStr.indexOf("(#");
				linkEndIdx = resultStr.indexOf("#)") - 2;

				resultStr = resultStr.replace("(#", "").replace("#)", "");
				SpannableString msp = new SpannableString(resultStr);
				// These indices come from the message with the (#...#) markers removed, so they
				// line up wherever the ($...$) segment sits.
				msp.setSpan(new ForegroundColorSpan(Pub.colorRed), msgStartIdx, msgEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (linkStartIdx >= 0 && linkEndIdx >= 0) {
					msp.setSpan(new ForegroundColorSpan(Pub.colorRed), linkStartIdx, linkEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				contentView.setText(msp);
			}
		}

		// Text that contains a line break after its first character, or that measures wider than
		// maxWidth, is aligned top-left; a short single line is centred.
		int textWidth = Painter.measureTextWidth(resultStr, AppContext.getInstance().getMainCanvasFontSize());
		if (resultStr.indexOf("\n") > 0 || textWidth > maxWidth) {
			contentView.setGravity(Gravity.LEFT | Gravity.TOP);
		} else {
			contentView.setGravity(Gravity.CENTER);
		}
		contentView.setPadding(maxWidth / 10, maxWidth / 20, maxWidth / 10, maxWidth / 20);

		// Must run before the four agreement views are filled, since it sets the strings they
		// display.
		fillAgreementText();

		titleTv.setText(agreementTitle);
		topTv.setText(agreementTop);
		msgTv.setText(agreementMsg);
		bottomTv.setText(agreementBottom);

		titleTv.setPadding(maxWidth / 10, maxWidth / 20, maxWidth / 10, maxWidth / 20);
		topTv.setPadding(maxWidth / 10, 0, maxWidth / 10, 0);
		msgTv.setPadding(maxWidth / 10, 0, maxWidth / 10, 0);
		bottomTv.setPadding(maxWidth / 10, 0, maxWidth / 10, 0);

		// True when at least one button is hidden. The toolbar then gets a fifth of maxWidth as
		// padding on each side, so the remaining button does not stretch.
		boolean isShowToolbar = false;
		if (options != null) {
			// With options, each button is shown only when its text is non-empty.
			if (!StringUtils.isEmpty(options.getConfirmText())) {
				confirmButton.setText(options.getConfirmText());
				confirmButton.setVisibility(View.VISIBLE);
			} else {
				confirmButton.setVisibility(View.GONE);
				isShowToolbar = true;
			}
			if(!StringUtils.isEmpty(options.getCancelText())) {
				cancelButton.setText(options.getCancelText());
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				cancelButton.setVisibility(View.GONE);
				isShowToolbar = true;
			}

			// A zero background or colour keeps the layout's default for that button.
			if(options.getConfirmBackground() != 0)
			{
				confirmButton.setBackgroundResource(options.getConfirmBackground());
			}
			if(options.getCancelBackground() != 0)
			{
				cancelButton.setBackgroundResource(options.getCancelBackground());
			}
			if(options.getConfirmColor() != 0)
			{
				confirmButton.setTextColor(options.getConfirmColor());
			}
			if(options.getCancelColor() != 0)
			{
				cancelButton.setTextColor(options.getCancelColor());
			}
			// A true isCancelable() locks the dialog, so neither the back key nor an outside touch
			// closes it; otherwise the defaults stay.
			if (options.isCancelable()) {
				this.dialog.setCanceledOnTouchOutside(false);
				this.dialog.setCancelable(false);
			}
		} else {
			// Without options the dialog closes on back or an outside touch, and any non-zero
			// actionType hides the cancel button.
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setCancelable(true);
			if (actionType != 0) {
				cancelButton.setVisibility(View.GONE);
				isShowToolbar = true;
			}
		}

		if (isShowToolbar) {
			LinearLayout toolbarLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_layout"));
			if (toolbarLayout != null) {
				toolbarLayout.setPadding(maxWidth / 5, 0, maxWidth / 5, 0);
			}
		}
		
		this.dialog.setContentView(rootView);
	}

	/**
	 * The headers may hold escaped "\r\n" text, which becomes real line breaks. agreementMsg is
	 * appended to and never reset, so each call adds its lines again. Example: flags (0,-1,0,-1)
	 * with ErrorMsg1 "A" and ErrorMsg3 "B\\r\\nC" give "· A\r\n· B\r\nC\r\n".
	 */
	public void fillAgreementText() {
		HttpMessage requestData = null;

		if (mode == 0) {
			requestData = TradeAccountManager.tradeAccount;
		} else if (mode == 1) {
			requestData = TradeAccountManager.creditAccount;
		} else {
			return;
		}

		String msg1 = requestData.getHeader("ErrorMsg1");
		String msg2 = requestData.getHeader("ErrorMsg2");
		String msg3 = requestData.getHeader("ErrorMsg3");
		String msg4 = requestData.getHeader("ErrorMsg4");
		String msg5 = requestData.getHeader("ErrorMsg5");

		if (msgFlag1 == 0 && !TextUtils.isEmpty(msg1)) {
			msg1 = msg1.replace("\\r\\n", "\r\n");
			agreementMsg += "· " + msg1 + "\r\n";
		}

		if (msgFlag2 == 0 && !TextUtils.isEmpty(msg2)) {
			msg2 = msg2.replace("\\r\\n", "\r\n");
			agreementMsg += "· " + msg2 + "\r\n";
		}

		if (msgFlag3 == 0 && !TextUtils.isEmpty(msg3)) {
			msg3 = msg3.replace("\\r\\n", "\r\n");
			agreementMsg += "· " + msg3 + "\r\n";
		}

		if (msgFlag4 == 0 && !TextUtils.isEmpty(msg4)) {
			msg4 = msg4.replace("\\r\\n", "\r\n");
			agreementMsg += "· " + msg4 + "\r\n";
		}

		// ErrorMsg5 must split on "|" into exactly three parts, in the order title, top, bottom.
		// Any other count leaves all three unchanged.
		if (!TextUtils.isEmpty(msg5)) {
			msg5 = msg5.replace("\\r\\n", "\r\n");
			String[] msgSplit = StringUtils.split(msg5, "|");

			if (msgSplit.length == 3) {
				agreementTitle = msgSplit[0];
				agreementTop = msgSplit[1];
				agreementBottom = msgSplit[2];
			}
		}
	}
}
