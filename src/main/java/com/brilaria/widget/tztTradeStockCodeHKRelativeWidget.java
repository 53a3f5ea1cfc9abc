/*
 * Stock-code input that caps codes at 5 characters and requests at that length. It strips a
 * leading "H" from codes supplied through setReqStockCode before they reach the field.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.codes.StringUtils;

public class tztTradeStockCodeHKRelativeWidget extends tztTradeStockCodeRelativeWidget {
    public tztTradeStockCodeHKRelativeWidget(Context context,
                                             AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // 5 matches the 5-character cap in getStockCode.
        setTriggerReqLength(5);
    }

    public tztTradeStockCodeHKRelativeWidget(Context context,
                                             AttributeSet attrs){
        super(context, attrs);
        setTriggerReqLength(5);
    }

    @Override
    public String getStockCode()
    {
        // Also updates the inherited stockCode field. Example: "007001" returns "00700".
        stockCode   = this.stockCodeEditText.getText().toString();
        if(StringUtils.isEmpty(stockCode))
        {
            return "";
        }
        if(stockCode.length() > 5)
        {
            stockCode = stockCode.substring(0, 5);
        }
        return stockCode;
    }

    @Override
    public void setReqStockCode(String stockCode, String marketNo) {
        //港股代码如果是H开头，去掉H
        String stockCodeString = stockCode;
        // Example: "H00700" becomes "00700" and "H" alone becomes empty, while codes without the
        // prefix pass through unchanged.
        if(!StringUtils.isEmpty(stockCode) && stockCode.startsWith("H")) {
            stockCodeString = stockCode.substring(1, stockCode.length());
        }
        setStockEditText(stockCodeString, marketNo, "setReqStockCode");
    }
}
