/*
 * A themed row whose single TextView shows a transfer type value. setTradeTransferTypeCallback
 * stores the (empty) callback and binds valueView. Until then, setTransferTypeValue and clearValue
 * do nothing, because both check valueView for null.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.codes.ResourceUtils;

public class tztTradeTransferTypeRelativeEidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{

	public interface TransferTypeCallback{
	}

	public TextView valueView;
	public TransferTypeCallback callback;

	public tztTradeTransferTypeRelativeEidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	public tztTradeTransferTypeRelativeEidget(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public void initView(){
		// The lookup finds a child by id, so it only works once the layout's children exist.
		valueView = (TextView) findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_transfertype_value"));;
	}

	@Override
	public void applyTheme() {
		// Re-applies the background, border and colors; safe to call before valueView is bound.
		setBackgroundColor(Pub.colorWhite);
		if(null != valueView){
    		valueView.setBackgroundResource(ResourceUtils.getDrawableId(null,
    				"tzt_trade_stockcode_edittext_borderbg"));
			valueView.setTextColor(Pub.colorBorder);
			valueView.setHintTextColor(Pub.colorGrid);
    	}
	}

	public void setTransferTypeValue(String value){
		if(null != valueView){
			valueView.setText(value);
		}
	}

	public void clearValue() {
		if(null != valueView){
			valueView.setText("");
		}
	}

	public void setTradeTransferTypeCallback(TransferTypeCallback mCallback) {
		callback = mCallback;
		initView();
	}
}
