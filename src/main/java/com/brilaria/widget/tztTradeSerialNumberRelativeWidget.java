/*
 * An edit field for an agreed serial number. It shows the raw value while focused and the value
 * behind the prefix "约定序号:" while unfocused. setTradeSerialNumberCallBack has to come first: it
 * stores the callback and calls initView, which finds the field, binds the keyboard from the
 * callback's AccountInfo and attaches the listeners. serialNumber is kept in step with the text by
 * the watcher, and every focus change redraws the field from it through refreshView.
 */
package com.brilaria.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import base.AccountInfo;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

public class tztTradeSerialNumberRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {
	public tztEditText input;
	/**
	 * Added only for display. getSerialnumber strips it, so serialNumber never starts with it when
	 * read back from the field.
	 */
	public String serialNumberPrefix = "约定序号:";
	public String serialNumber = "";
    public SerialNumberCallback callback;
    /**
     * Calling this again re-runs initView, which adds another text watcher and replaces the focus
     * listener.
     */
    public void setTradeSerialNumberCallBack(SerialNumberCallback callback) {
        this.callback = callback;
        initView();
    }

	public tztTradeSerialNumberRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradeSerialNumberRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public final void initView() {
        // Found by id inside this layout. A null callback throws on the next line.
        input = (tztEditText) findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_serialnumber"));//输入框
        input.bindKeyboard(callback.getProvider(), input);
        input.setGravity(Gravity.CENTER);
        bindTextWatcher(input);
        bindFocusListener(input);
    }

	public final void bindTextWatcher(tztEditText input) {
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getSerialnumber();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}

	public final void bindFocusListener(final tztEditText editText) {
		// The hasFocus argument is unused. refreshView checks input.hasFocus() itself, so focus
		// changes and explicit refreshes take the same path. Losing focus with an empty value
		// clears the field.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				refreshSerial(tztTradeSerialNumberRelativeWidget.this);
			}
		});
	}

	/**
	 * Only forwards to refreshView on the given widget, which must be non-null and already
	 * initialised.
	 */
	public static void refreshSerial(tztTradeSerialNumberRelativeWidget serialWidget) {
		serialWidget.refreshView();
	}

	@Override
	public void applyTheme() {
		this.setBackgroundColor(Pub.colorWhite);
		if (input != null) {
			input.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg"));
			input.setTextColor(Pub.colorBorder);
			input.setHintTextColor(Pub.colorGrid);
		}
	}

	public String getSerialnumber() {
		// Reads directly from input. "约定序号:42" becomes "42", and text without the prefix is
		// returned as typed.
		this.serialNumber = input.getText().toString();
		if (!StringUtils.isEmpty(serialNumber) && serialNumber.startsWith(serialNumberPrefix)) {
			this.serialNumber = serialNumber.substring(serialNumberPrefix.length());
		}
		return this.serialNumber;
	}

	/**
	 * input must already exist, i.e. setTradeSerialNumberCallBack has run, or this throws. An
	 * empty value empties the unfocused field.
	 */
	public final void refreshView() {
        if (input.hasFocus()) {
            input.setText(serialNumber);
            input.setSelection(input.getText().toString().length());
        } else {
            if (!StringUtils.isEmpty(serialNumber)) {
                input.setText(serialNumberPrefix + serialNumber);
            } else {
                input.setText("");
            }
        }
	}

	/**
	 * refreshView's setText fires the watcher, which re-reads serialNumber from the field. Unless
	 * the argument itself starts with the prefix, serialNumber ends equal to it.
	 */
	public void setSerialNumberValue(String serialNumber) {
		this.serialNumber = serialNumber;
		this.refreshView();
	}

	/**
	 * After this, the watcher resets serialNumber to "".
	 */
	public void clearText() {
		if (input != null) {
			input.setText("");
		}
	}

	public interface SerialNumberCallback {
        public AccountInfo getProvider();
    }
}
