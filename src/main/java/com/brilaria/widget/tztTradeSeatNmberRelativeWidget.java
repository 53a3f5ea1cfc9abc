/*
 * An edit field for a seat number. It shows the bare value while focused and the value behind the
 * prefix "对方席位号:" while unfocused. setTradeSeatNumberCallBack must run before anything touches
 * input. It stores the callback and runs initView, which finds the field, binds the keyboard from
 * the callback's AccountInfo and attaches the text and focus listeners. seatNumber is the shared
 * state: every text change rebuilds it by stripping the prefix, and focus changes or refreshView
 * write it back into the field.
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

public class tztTradeSeatNmberRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {
	public tztEditText input;
	/**
	 * Used for display only. getSeatNumber strips it off, so a value read from the field never
	 * starts with it.
	 */
	public String seatNumberPrefix = "对方席位号:";
	public String seatNumber = "";
    public SeatNumberCallback callback;
    /**
     * Each call runs initView again. That adds one more text watcher and replaces the focus
     * listener.
     */
    public void setTradeSeatNumberCallBack(SeatNumberCallback callback) {
        this.callback = callback;
        initView();
    }

	public tztTradeSeatNmberRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradeSeatNmberRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public final void initView() {
        // The field is found by id inside this layout, so the layout must already hold it. A null
        // callback throws on the next line.
        input = (tztEditText) findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_seatnumber"));//输入框
        input.bindKeyboard(callback.getProvider(), input);
        input.setGravity(Gravity.CENTER);
        bindTextWatcher(input);
        bindFocusListener(input);
    }

	public void bindTextWatcher(tztEditText input) {
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getSeatNumber();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}

	public void bindFocusListener(final tztEditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tests editText.hasFocus() rather than the hasFocus argument. On gaining focus
                // the prefix is dropped so the user edits the raw value. On losing focus it is put
                // back, so "123" shows as "对方席位号:123". Each setText fires the watcher, and
                // stripping the prefix keeps seatNumber at "123". An empty value leaves the
                // unfocused field untouched.
                if (editText.hasFocus()) {
                    editText.setText(seatNumber);
                    editText.setSelection(input.getText().toString().length());
                } else {
                    if (!StringUtils.isEmpty(seatNumber)) {
                        input.setText(seatNumberPrefix + seatNumber);
                    }
                }
            }
        });
	}


	@Override
	public void applyTheme() {
		this.setBackgroundColor(Pub.colorWhite);
		if (input != null) {
			input.setBackgroundResource(ResourceUtils.getDrawableId(null,"tzt_trade_stockcode_edittext_borderbg"));
			input.setTextColor(Pub.colorBorder);
			input.setHintTextColor(Pub.colorGrid);
		}
	}

	public String getSeatNumber() {
		// Reads straight from input, so it throws before initView has run. "对方席位号:123" becomes
		// "123", and text without the prefix is kept whole.
		this.seatNumber = input.getText().toString();
		if (!StringUtils.isEmpty(seatNumber) && seatNumber.startsWith(seatNumberPrefix)) {
			this.seatNumber = seatNumber.substring(seatNumberPrefix.length());
		}
		return this.seatNumber;
	}

	/**
	 * Matches the focus listener, except that an empty value clears the unfocused field.
	 */
	public final void refreshView() {
        if (input.hasFocus()) {
            input.setText(seatNumber);
            input.setSelection(input.getText().toString().length());
        } else {
            if (!StringUtils.isEmpty(seatNumber)) {
                input.setText(seatNumberPrefix + seatNumber);
            } else {
                input.setText("");
            }
        }
	}

	/**
	 * The setText inside refreshView fires the watcher, which reads seatNumber back from the field
	 * with the prefix stripped. For a value that doesn't itself begin with the prefix, it ends up
	 * equal to the argument.
	 */
	public void setSeatNumberValue(String seatNumber) {
		this.seatNumber = seatNumber;
		this.refreshView();
	}

	/**
	 * Only the field is cleared here. The watcher then sets seatNumber to "".
	 */
	public void clearText() {
		if (input != null) {
			input.setText("");
		}
	}

	public interface SeatNumberCallback {
        public AccountInfo getProvider();
    }
}
