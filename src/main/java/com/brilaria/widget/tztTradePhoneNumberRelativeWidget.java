/*
 * A RelativeLayout with one tztEditText for a phone number. phoneNumber holds the bare number, and
 * phonePrefix is added only while the field is unfocused. A text watcher re-derives phoneNumber on
 * every change by stripping the prefix. A focus listener swaps the field between the bare number
 * while editing and prefix plus number at rest. setTradePhoneNumberCallBack must run first so the
 * field exists and is bound to the keyboard.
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

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.codes.StringUtils;
import app.codes.ResourceUtils;

public class tztTradePhoneNumberRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{

    public PhoneNumberCallBack callBack;
    public tztEditText phoneInput;
    public String phonePrefix = "联系电话:";
    public String phoneNumber = "";

    public tztTradePhoneNumberRelativeWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public tztTradePhoneNumberRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(){
        setBackgroundColor(Pub.colorBackground);
        if (phoneInput != null){
            phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg"));
            phoneInput.setTextColor(Pub.colorBorder);
            phoneInput.setHintTextColor(Pub.colorGrid);
        }
    }

    public void clearInput(){
        if (phoneInput != null){
            phoneInput.setText("");
        }
    }

    public final void initInput(){
        phoneInput = (tztEditText) findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_phonenumber"));
        phoneInput.bindKeyboard(this.callBack.getInputController(), phoneInput);
        phoneInput.setGravity(Gravity.CENTER);
        bindTextWatcher(phoneInput);
        bindFocusListener(phoneInput);
    }

    /**
     * Also updates the phoneNumber field, so the text watcher keeps it current. Example: text
     * "联系电话:12345" yields "12345".
     */
    public String getPhoneNumber(){
        phoneNumber = phoneInput.getText().toString();
        if ((!StringUtils.isEmpty(phoneNumber)) && phoneNumber.startsWith(phonePrefix)){
            phoneNumber = phoneNumber.substring(phonePrefix.length());
        }
        return phoneNumber;
    }

    //刷新电话号码界面
    public final void refreshInput(){
        // When focused, the field shows the bare number with the cursor at the end. When
        // unfocused, an empty number leaves the text unchanged.
        if (phoneInput.hasFocus()){
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneInput.getText().toString().length());
        }else{
            if (!StringUtils.isEmpty(phoneNumber)){
                phoneInput.setText(phonePrefix+phoneNumber);
            }
        }
    }

    public void setPhoneNumberValue(String phoneNumber){
        // The stored value is set before the refresh because refreshInput reads the field.
        this.phoneNumber = phoneNumber;
        refreshInput();
    }

    public void setTradePhoneNumberCallBack(PhoneNumberCallBack callBack){
        this.callBack = callBack;
        initInput();
    }

    public interface PhoneNumberCallBack{
        public AccountInfo getInputController();
    }

    //点击电话号码框变为编辑框，失去焦点恢复原样
    public void bindFocusListener(tztEditText inputField){
        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each setText here fires the text watcher. Writing prefix plus number re-derives
                // the same bare number, so phoneNumber does not pick up the prefix.
                if (inputField.hasFocus()){
                    inputField.setText(phoneNumber);
                    inputField.setSelection(phoneInput.getText().toString().length());
                }else{
                    if (!StringUtils.isEmpty(phoneNumber)){
                        phoneInput.setText(phonePrefix+phoneNumber);
                    }
                }
            }
        });
    }
    // Keeps the stored number in step with the typed text, without the prefix
    public void bindTextWatcher(tztEditText inputField){
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including those made by refreshInput and the focus listener.
                getPhoneNumber();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
