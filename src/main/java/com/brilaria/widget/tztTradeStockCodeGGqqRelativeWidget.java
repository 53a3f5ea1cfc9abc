/*
 * Stock-code input for option trading that caps codes at 8 characters and requests at that length.
 * Its compound icon clears the field. buildStockCodeOptions parses a server answer grid into
 * "name(code)" rows, shows them in a FloatPopup, and forwards a clicked row to the buy/sell
 * fragment.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import model2.MainThreadCallback;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import ui.canvas.Bounds;

import app.popup.FloatPopup;

public class tztTradeStockCodeGGqqRelativeWidget extends tztTradeStockCodeRelativeWidget {


    public tztTradeStockCodeGGqqRelativeWidget(Context context,
                                               AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // 8 matches the cap in getStockCode.
        setTriggerReqLength(8);
    }

    public tztTradeStockCodeGGqqRelativeWidget(Context context,
                                               AttributeSet attrs){
        super(context, attrs);
        setTriggerReqLength(8);
    }

    @Override
    public String getStockCode()
    {
        // Stores into the inherited stockCode field and truncates it. Example: "1234567890"
        // becomes "12345678", and empty text returns "".
        stockCode   = this.stockCodeEditText.getText().toString();
        if(StringUtils.isEmpty(stockCode))
        {
            return "";
        }
        if(stockCode.length() > 8)
        {
            stockCode = stockCode.substring(0, 8);
        }
        return stockCode;
    }

    @Override
    public void initView()
    {
        super.initView();
        this.stockCodeEditText.setOnCompoundImageClickListener(new tztEditText.CompoundImageClickListener() {
            @Override
            public void onImageClick() {
                // The icon tap empties the field.
                stockCodeEditText.setText("");
            }

            @Override
            public void onImageRelease() {

            }
        });
    }

    @Override
    public void setStockEditText(String stockCode, String stockName, String source) {
        super.setStockEditText(stockCode, stockName, source);
        // Re-reads the field through getStockCode and writes back the truncated value.
        this.stockCodeEditText.setText(getStockCode());
    }

    public String[][] buildStockCodeOptions(final tztBuySellFragmentBase fragment, LinkRequest req, final Bounds bounds) {
        // Indices default to -1; action 5402 switches to the option code and name indices.
        int iStockCodeIndex = req.answer.GetInt("StockCodeIndex", -1);
        int iStockNameIndex = req.answer.GetInt("StockNameIndex", -1);
        if(req.Action == 5402)
        {
            iStockCodeIndex = req.answer.GetInt("OptionCodeIndex", -1);
            iStockNameIndex = req.answer.GetInt("OptionNameIndex", -1);
        }
        String gridValue = req.answer.GetString("Grid");
        final String[][] tmp;
        // Without a Grid the method returns null and no popup appears.
        if (  gridValue != null) {
            tmp = StringUtils.parseGrid(gridValue);
            final String[][] options = new String[tmp.length - 1][2];
            for (int i = 1; i < tmp.length; i++) {
                // Falls back to column 1 as the name and column 0 as the code when either index is
                // unusable for the row.
                if(iStockCodeIndex >= 0 && iStockCodeIndex < tmp[i].length && iStockNameIndex >=0 &&iStockNameIndex < tmp[i].length)
                {
                    options[i - 1][0] = tmp[i][iStockNameIndex] + "(" + tmp[i][iStockCodeIndex] + ")";
                }
                else
                {
                    options[i - 1][0] = tmp[i][1] + "(" + tmp[i][0] + ")";
                }
                // The second column is always "1".
                options[i - 1][1] = "1";
            }
            // Popup creation and display run in the MainThreadCallback's callBack.
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    FloatPopup popup = new FloatPopup(fragment.getActivity());
                    popup.show(fragment.getActivity(),  bounds, options, 1);
                    popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int actionID, String[][] options, int index) {
                            try {
                                // Adding 1 skips the header row. Exceptions are logged.
                                fragment.dealDialogAction(3907, index + 1, "", null);
                            } catch (Exception e) {
                                Log.e("tztTradeStockCodeGGqq", "dealDialogAction failed", e);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                }
            };
            // Row 0 stays in the returned grid so row numbers match the index + 1 used on click.
            return  tmp;
        } else {
            return  null;
        }
    }
}
