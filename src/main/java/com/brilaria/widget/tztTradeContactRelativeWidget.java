/*
 * Editable contact field for a trade screen. While unfocused it shows the stored contact with
 * contactPrefix in front, and while focused it shows the bare text. A text watcher reparses the
 * field on every change into contactText, which focus changes, refreshView and setContactValue
 * write back into the field. setTradeContactCallBack must be called after the layout children
 * exist, because it supplies the account used for the keyboard and then runs initView.
 */
package com.brilaria.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

import base.AccountInfo;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

public class tztTradeContactRelativeWidget extends RelativeLayout
        implements com.brilaria.trade.fragment.Refreshable {
    public tztEditText contactEdit;
    public String contactPrefix = "联系人:";
    public String contactText = "";
    public ContactSource contactCallBack;

    /**
     * On focus gain the field switches to the bare contactText with the cursor at its end. On
     * focus loss the prefix is put back only when contactText is not empty, so an emptied field
     * stays empty. Each setText here fires the text watcher, which strips the prefix again, so
     * contactText keeps its value.
     */
    public void bindFocusChange(tztEditText mEditText) {
        final tztEditText editText = mEditText;
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editText.hasFocus()) {
                    editText.setText(contactText);
                    editText.setSelection(contactEdit.getText().toString().length());
                } else {
                    if (!StringUtils.isEmpty(contactText)) {
                        contactEdit.setText(contactPrefix + contactText);
                    }
                }
            }
        });
    }

    public void bindTextWatcher(tztEditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps contactText in step with each keystroke and with the setText calls made by
                // the focus listener and refreshView.
                getContact();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {//输入前的监听
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void clearText() {
        if (contactEdit != null) {
            contactEdit.setText("");
        }
    }

    /**
     * Requires contactCallBack to be set already and the layout to contain the
     * tzt_trade_edit_contact view, since both are dereferenced here.
     */
    public final void initView() {
        contactEdit = (tztEditText) findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_contact"));
        contactEdit.bindKeyboard(contactCallBack.getProvider(), contactEdit);
        contactEdit.setGravity(Gravity.CENTER);
        bindTextWatcher(contactEdit);
        bindFocusChange(contactEdit);
    }

    /**
     * Reads the raw field text and removes one leading contactPrefix if present. For example, with
     * the four-character prefix, a field holding the prefix followed by Li yields Li, while plain
     * Li is returned unchanged.
     */
    public String getContact() {
        contactText = contactEdit.getText().toString();
        if (!StringUtils.isEmpty(contactText)) {
            if (contactText.startsWith(contactPrefix)) {
                contactText = contactText.substring(contactPrefix.length());
            }
        }
        return contactText;
    }

    /**
     * Unlike the focus listener, this also clears the field when contactText is empty.
     */
    public final void refreshView() {
        if (contactEdit.hasFocus()) {
            contactEdit.setText(contactText);
            contactEdit.setSelection(contactEdit.getText().toString().length());
        } else {
            if (!StringUtils.isEmpty(contactText)) {
                contactEdit.setText(contactPrefix + contactText);
            } else {
                contactEdit.setText("");
            }
        }
    }

    public void setContactValue(String contact) {
        contactText = contact;
        refreshView();
    }

    public void setTradeContactCallBack(ContactSource callback) {
        contactCallBack = callback;
        initView();
    }

    public tztTradeContactRelativeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeContactRelativeWidget(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ContactSource {
        AccountInfo getProvider();
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(Pub.colorWhite);
        if (contactEdit != null) {
            contactEdit.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg"));
            contactEdit.setTextColor(Pub.colorBorder);
            contactEdit.setHintTextColor(Pub.colorGrid);
        }
    }
}
