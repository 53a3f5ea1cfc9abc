/*
 * Holds the dialog, views, callback and flags that subclasses fill in, and gives them three shared
 * pieces: red highlighting of "$#"-marked lines, one exit path that dismisses the dialog and
 * reports the outcome, and show(), which locks cancelability for some codes before displaying.
 * Subclasses must set dialog, listener and code before show() is called. They must also send every
 * button and dismiss event through dismissWithResult, so that handled can stop a repeat report.
 */
package app.dialog;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.StringUtils;

import com.control.utils.Pub;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.control.widget.tztButton;
import com.control.widget.tztMaxHeightScrollView;

import java.util.ArrayList;
import java.util.List;

import ui.canvas.Painter;

public class BaseDialog {

	public int state = -1;
	public Dialog dialog;

	public Callback listener;
	public RelativeLayout titleLayout;
	public TextView titleView;
	public int width;
	public TextView contentView;
	public tztButton confirmButton;
	public tztButton cancelButton;
	public tztMaxHeightScrollView scrollView;
	public View divider;
	public int code;
	public tztDialogButtonEnum buttonType;
	/**
	 * Set on the first report and never cleared in this class. Together with the showing check, it
	 * stops a second report for the same dismissal.
	 */
	public boolean handled;

	/**
	 * Colours every line that starts with "$#" and strips the marker.
	 */
	public SpannableString highlightLines(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		SpannableString spannableString = null;

		new Painter();
		List<int[]> cacheList;
		String[] lines = text.split("\r\n");
		if (lines != null && lines.length >= 1) {
			cacheList = new ArrayList<int[]>();
			// offset counts positions in the text as it will read once every "$#" is removed,
			// adding 2 per line for the "\r\n" that split consumed.
			int offset = 0;
			for (String line : lines) {
				if (StringUtils.isEmpty(line)) {
					offset += 2;
				} else {
					if (!line.startsWith("$#")) {
						offset += line.replace("$#", "").length();
						offset += 2;
					} else {
						// A marked line's span runs from its start to just past its "\r\n". For
						// example, "A\r\n$#BC" gives offset 3 after "A", and then records 3..7 for
						// "$#BC".
						int[] array = new int[2];
						array[0] = offset;
						offset += line.replace("$#", "").length();
						offset += 2;
						array[1] = offset;

						cacheList.add(array);
					}
				}
			}

			text = text.replace("$#", "");

			spannableString = new SpannableString(text);
			for (int i = 0; i < cacheList.size(); i++) {
				if (cacheList.get(i) != null && cacheList.get(i).length >= 2) {
					// The end is clamped because the last line is counted with a "\r\n" it may
					// lack. In the example the text becomes "A\r\nBC", length 5, so the span is
					// 3..5 and covers "BC".
					spannableString.setSpan(new ForegroundColorSpan(
									Pub.colorRed), cacheList.get(i)[0], Math.min(cacheList
									.get(i)[1], text.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannableString;
	}

	/**
	 * Result 0 means confirm; any other result is passed on as a cancel.
	 */
	public void dismissWithResult(int result,String message){
		// When dismiss() below fires a subclass's dismiss listener, that second call finds handled
		// already true and, once the dialog no longer reports showing, returns without reporting
		// again.
		if(this.handled && (dialog == null || !dialog.isShowing())) {
			return;
		}
		this.handled = true;
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		if (this.listener == null) {
			return;
		}
		if (result == 0) {
			this.listener.onConfirm(message);
		} else {
			// Non-zero results reach only a TextCallback listener; a plain Callback hears nothing
			// on cancel.
			if(this.listener instanceof TextCallback){
				((TextCallback)this.listener).onCancel(message);
			}
		}

	}

	public void show() {
		try{
			if (dialog != null) {
				// These codes turn cancel off just before showing, overriding whatever the builder
				// set. Any other code keeps the builder's setting.
				switch (code) {
					case 4915:
					case 4917:
					case 4807:
					case 4043:
					case 2128:
					case 2147:
					case 17998: {
						dialog.setCancelable(false);
						break;
					}

					case 2904:
					case 2905:
					case 2906:
					case 2907: {
						dialog.setCancelable(false);
						break;
					}

					default: {
						break;
					}
				}

				dialog.show();
			}
		}catch(Exception e){
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}

	}
}
