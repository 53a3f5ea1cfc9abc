/*
 * A RelativeLayout holding one tztEditText for an account number.
 * setTradePartnerAccountNumberCallBack must run before the field is used: it looks up the edit
 * text and binds it to the keyboard input controller that the callback supplies. Until then
 * getPartnerAccountNumber returns "", and clearInput and applyTheme do nothing to the field.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import base.AccountInfo;

import com.control.utils.Pub;
import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.codes.ResourceUtils;

public class tztTradePartnerAccountNumberRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{

    public tztEditText accountInput;
    public PartnerAccountCallBack callBack;

    public tztTradePartnerAccountNumberRelativeWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void applyTheme(){
        setBackgroundColor(Pub.colorBackground);
        if (accountInput != null){
            accountInput.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_trade_stockcode_edittext_borderbg"));
            accountInput.setTextColor(Pub.colorBorder);
            accountInput.setHintTextColor(Pub.colorGrid);
        }
    }

    public void clearInput(){
        if (accountInput != null){
            accountInput.setText("");
        }
    }

    /**
     * Needs callBack set, since the keyboard binding asks it for the input controller.
     */
    public final void initInput(){
        accountInput = (tztEditText) findViewById(ResourceUtils.getViewId(null, "tzt_trade_edit_partneraccountnumber"));
        accountInput.bindKeyboard(this.callBack.getInputController(), accountInput);
        accountInput.setGravity(Gravity.CENTER);
    }

    public String getPartnerAccountNumber(){
        if (accountInput == null){
            return "";
        }

        return accountInput.getText().toString();
    }

    public tztTradePartnerAccountNumberRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTradePartnerAccountNumberCallBack(PartnerAccountCallBack callBack){
        this.callBack = callBack;
        initInput();
    }


    public interface PartnerAccountCallBack{
        public AccountInfo getInputController();
    }
}
