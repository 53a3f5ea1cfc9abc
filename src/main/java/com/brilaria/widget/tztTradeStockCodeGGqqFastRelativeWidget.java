/*
 * Stock-code input for a fast option order screen that caps codes at 8 characters and requests at
 * that length. initView adds a search icon whose tap asks the page host to change to page 10061,
 * passing a contract filter taken from resources. buildStockCodeOptions turns a server answer grid
 * into "name(code)" rows and shows them in a FloatPopup from a MainThreadCallback. A clicked row
 * is handed back to the OptionFastOrderFragment.
 */
package com.brilaria.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import app.trade.buysell.OptionFastOrderFragment;

import com.control.widget.tztEditText;

import model2.MainThreadCallback;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import ui.canvas.Bounds;

import app.popup.FloatPopup;

public class tztTradeStockCodeGGqqFastRelativeWidget extends tztTradeStockCodeRelativeWidget {


    public tztTradeStockCodeGGqqFastRelativeWidget(Context context,
                                                   AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // A trigger length of 8 matches the 8-character cap in getStockCode.
        setTriggerReqLength(8);
    }

    public tztTradeStockCodeGGqqFastRelativeWidget(Context context,
                                                   AttributeSet attrs){
        super(context, attrs);
        setTriggerReqLength(8);
    }

    @Override
    public String getStockCode()
    {
        // Also writes the inherited stockCode field, so each call refreshes it. Example: the
        // 10-character input "1000012345" returns "10000123".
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
        this.stockCodeEditText.setCompoundImage(
                getResources().getDrawable(
                        ResourceUtils.getDrawableId(getContext(), "tzt_buyorsell_search")), true);
        // Pads the right edge by 15 pixels, with no padding on the other sides.
        this.stockCodeEditText.setPadding(0, 0, 15, 0);
        this.stockCodeEditText.setOnCompoundImageClickListener(new tztEditText.CompoundImageClickListener() {
            @Override
            public void onImageClick() {
                // The filter string from the tztcontractfilter resource travels in the bundle
                // under PARAM_HTTPServer.
                String filter = ResourceUtils.getStringValue(null, "tztcontractfilter");
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer", filter);
                buySellCallback.getTradeConfig().getPageHost().changePage(bundle, 10061, true);
            }

            @Override
            public void onImageRelease() {

            }
        });
    }

    @Override
    public void setStockEditText(String stockCode, String stockName, String source) {
        super.setStockEditText(stockCode, stockName, source);
        // Writes the truncated code back so the field shows at most 8 characters after a
        // programmatic set.
        this.stockCodeEditText.setText(getStockCode());
    }

    public String[][] buildStockCodeOptions(final OptionFastOrderFragment fragment, LinkRequest req, final Bounds bounds) {
        // Indices default to -1 when absent; answers to action 5402 use OptionCodeIndex and
        // OptionNameIndex instead.
        int iStockCodeIndex = req.answer.GetInt("StockCodeIndex", -1);
        int iStockNameIndex = req.answer.GetInt("StockNameIndex", -1);
        if(req.Action == 5402)
        {
            iStockCodeIndex = req.answer.GetInt("OptionCodeIndex", -1);
            iStockNameIndex = req.answer.GetInt("OptionNameIndex", -1);
        }
        String gridValue = req.answer.GetString("Grid");
        final String[][] tmp;
        // Without a Grid value no popup is built and null is returned.
        if (  gridValue != null) {
            tmp = StringUtils.parseGrid(gridValue);
            // Row 0 of the parsed grid is skipped, leaving one option per remaining row.
            final String[][] options = new String[tmp.length - 1][2];
            for (int i = 1; i < tmp.length; i++) {
                // If either index is missing or past the row width, column 1 is used as the name
                // and column 0 as the code. Example: name index 2 and code index 0 on row
                // ["10000123","x","Call"] give "Call(10000123)".
                if(iStockCodeIndex >= 0 && iStockCodeIndex < tmp[i].length && iStockNameIndex >=0 &&iStockNameIndex < tmp[i].length)
                {
                    options[i - 1][0] = tmp[i][iStockNameIndex] + "(" + tmp[i][iStockCodeIndex] + ")";
                }
                else
                {
                    options[i - 1][0] = tmp[i][1] + "(" + tmp[i][0] + ")";
                }
                // The second column of every option is set to "1".
                options[i - 1][1] = "1";
            }
            // Creating and showing the popup happens inside the MainThreadCallback's callBack.
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    FloatPopup popup = new FloatPopup(fragment.getActivity());
                    popup.show(fragment.getActivity(), bounds, options, 1);
                    popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int actionID, String[][] options, int index) {
                            try {
                                // index + 1 maps the option back to its grid row past the header.
                                // Exceptions from dealDialogAction are logged.
                                fragment.dealDialogAction(3907, index + 1, "", null);
                            } catch (Exception e) {
                                Log.e("tztTradeStockCodeGGqqFast", "dealDialogAction failed", e);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                }
            };
            // The full parsed grid, row 0 included, is returned, so the caller's rows line up with
            // the index + 1 sent on click.
            return  tmp;
        } else {
            return  null;
        }
    }
}
