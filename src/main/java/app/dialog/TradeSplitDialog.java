/*
 * Lets the user choose between an average split and a random split with a typed value, and reports
 * the choice to a RequestContext. showTradeSplit builds the layout and switches the confirm button
 * to sell wording for type 12329. It also wires the radio buttons so that clicking one unchecks
 * the other, and the random field can be edited only when the random option is chosen. Confirm and
 * cancel both call finish with type 3914, which goes to the handler. Other types, such as the 1901
 * sent on dismissal, go to MessageDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.context.RequestContext;

import com.control.widget.tztButton;

/**
 * 交易拆单
 */
public class TradeSplitDialog extends MessageDialog {

	public RadioButton avgRadio, randomRadio;
	public EditText randomEdit;

	/**
	 * Within this class, only the checkinfo link sets this flag, and nothing here clears it.
	 */
	public boolean detailOpened;

	public boolean getDetailOpened() {
		return detailOpened;
	}

	public void setDetailOpened(boolean detailOpened) {
		this.detailOpened = detailOpened;
	}

	@Override
	public void finish(int dialogtype, int action, String info) {

		if (dialogtype != 3914) {
			super.finish(dialogtype, action, info);
		} else {
			// With no handler the call is dropped silently.
			if (handler == null || !(handler instanceof RequestContext)) {
				return;
			}
			RequestContext reqcontext = (RequestContext) handler;
			reqcontext.dealDialogAction(dialogtype, action, info, dialog);
		}
	}

	public void showTradeSplit(Context context, final RequestContext handler, int type, ButtonStyle style) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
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
				// Flags the dialog closed before reporting type 1901 with action 2, which finish
				// passes to MessageDialog.
				dismissed = true;
				finish(1901, 2, text);
			}
		});

		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout layout = (LinearLayout) inflater.inflate(ResourceUtils
				.getLayoutId(context, "tzt_dialog_tradesplitset_layout"), null);

		avgRadio = (RadioButton) layout.findViewById(ResourceUtils.getViewId(context, "avgradiobutton"));
		randomRadio = (RadioButton) layout.findViewById(ResourceUtils.getViewId(context, "randomradiobutton"));
		randomEdit = (EditText) layout.findViewById(ResourceUtils.getViewId(context, "random_edit"));
		// Not focusable until the random option is clicked, so taps on it do nothing while the
		// average option is active.
		randomEdit.setFocusable(false);
		randomEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Gaining focus also selects the random option, so the radios match the field in
				// use.
				if (b) {
					avgRadio.setChecked(false);
					randomRadio.setChecked(true);
				}
			}
		});
		tztButton confirm = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_confirm"));
		tztButton cancel = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_cancel"));


		// 卖出拆单
		if (dialogType == 12329) {
			// Type 12329 is the sell variant: the same dialog with a sell label and background.
			confirm.setText("立即卖出");
			confirm.setBackgroundResource(ResourceUtils.getDrawableId(context, "tzt_tradebtnbg_sell"));
		}

		TextView checkinfo = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "checkinfo"));
		checkinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Records that the details page was opened, then asks the handler to open page
				// 10061 with the split URL from string resources.
				if (handler != null) {
					setDetailOpened(true);
					Bundle params = new Bundle();
					params.putString("PARAM_HTTPServer", ResourceUtils.getStringValue(null,"tztchaidanurl"));
					handler.changePage(params, 10061, true);
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String msg = "";
				// Info is empty for an average split; for a random split it is the typed text, or
				// '0' when the field is blank, e.g. blank input sends '0' and '5' sends '5'.
				if (!avgRadio.isChecked() && randomRadio.isChecked()) {
					msg = randomEdit.getText().toString();
					if (StringUtils.isEmpty(msg)) {
						msg = "0";
					}
				}
				// Always uses type 3914 and action 66, whatever dialogType is, and leaves the
				// dialog open.
				finish(3914, 66, msg);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports action 4 before dismissing, so cancel gives two reports: 3914 with
				// action 4, then 1901 from the dismiss listener.
				dismissed = true;
				TradeSplitDialog.this.finish(3914, 4, "");
				TradeSplitDialog.this.dialog.dismiss();
			}
		});

		Button close = (Button) layout.findViewById(ResourceUtils.getViewId(context, "tztcancelimage"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close icon only dismisses; unlike cancel, it sends no 3914 report, only the
				// dismissal's 1901.
				TradeSplitDialog.this.dialog.dismiss();
			}
		});


		avgRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The checked state is shown by swapping the button drawable.
					avgRadio.setButtonDrawable(ResourceUtils.getDrawableId(context, "tzt_tradesplit_holder_radio"));
				} else {
					avgRadio.setButtonDrawable(ResourceUtils.getDrawableId(context, "tzt_tradesplit_radio"));
				}
			}
		});

		randomRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					randomRadio.setButtonDrawable(ResourceUtils.getDrawableId(context, "tzt_tradesplit_holder_radio"));
				} else {
					randomRadio.setButtonDrawable(ResourceUtils.getDrawableId(context, "tzt_tradesplit_radio"));
				}
			}
		});

		avgRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click checks its own radio and unchecks the other by hand, and the field's
				// focusability follows the choice.
				avgRadio.setChecked(true);
				randomRadio.setChecked(false);
				randomEdit.setFocusable(false);
			}
		});

		randomRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				avgRadio.setChecked(false);
				randomRadio.setChecked(true);
				randomEdit.setFocusable(true);
			}
		});

		// Set after the listeners are attached, so the average radio gets its checked drawable
		// from the start.
		avgRadio.setChecked(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// 设置布局
		dialog.setContentView(layout);


		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 显示在中间 X
		lp.width = maxWidth; // 宽度
		window.setAttributes(lp);

	}

}
