/*
 * Holds a trade contract name in a TextView that initView locates, with plain get, set and clear
 * access and theme colors applied on request. initView has to run before clearName,
 * getContractName or setContractName, since each uses nameView directly.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.ResourceUtils;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

public class tztTradeContractNameGGQQRelativeWidget extends RelativeLayout
        implements com.brilaria.trade.fragment.Refreshable {
    public TextView nameView;


    public tztTradeContractNameGGQQRelativeWidget(Context context,
                                                  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeContractNameGGQQRelativeWidget(Context context,
                                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearName() {
        nameView.setText("");
    }

    public void initView() {
        nameView = (TextView) findViewById(ResourceUtils.getViewId(null, "tzt_trade_contractname"));
    }

    public String getContractName() {
        return nameView.getText().toString();
    }

    public void setContractName(String value) {
        nameView.setText(value);
    }

    @Override
    public void applyTheme() {
        // The null check lets the theme be applied before initView has located nameView.
        setBackgroundColor(Pub.colorWhite);
        if (nameView != null) {
            nameView.setTextColor(Pub.colorBorder);
            nameView.setBackgroundResource(ResourceUtils.getDrawableId(null, "bg_border"));
        }
    }
}
