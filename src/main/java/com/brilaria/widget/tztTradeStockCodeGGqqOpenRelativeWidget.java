/*
 * Stock-code input for an option opening screen whose dropdown icon asks a listener for the code
 * list instead of opening a search. It does not override getStockCode or the trigger length.
 * stockCodeListCallback must be set through setStockCodeListCallBack before the icon is tapped.
 * buildStockCodeOptions turns a server grid into "name(code)" rows, shows them in a FloatPopup,
 * and sends a clicked row back to the buy/sell fragment.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.control.widget.tztEditText;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import model2.MainThreadCallback;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import ui.canvas.Bounds;

import app.popup.FloatPopup;

public class tztTradeStockCodeGGqqOpenRelativeWidget extends tztTradeStockCodeRelativeWidget {

	/**
	 * Null until setStockCodeListCallBack is called; the icon tap dereferences it.
	 */
	public OpenStockCodeListCallback stockCodeListCallback;

    public tztTradeStockCodeGGqqOpenRelativeWidget(Context context,
                                                   AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public tztTradeStockCodeGGqqOpenRelativeWidget(Context context,
                                                   AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void initView()
    {
        super.initView();
        this.stockCodeEditText.setCompoundImage(
                getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_v23_buyorsell_edittext_dlgbg")), true);
        this.stockCodeEditText.setOnCompoundImageClickListener(new tztEditText.CompoundImageClickListener() {
            @Override
            public void onImageClick() {
                // Taps on a locked field are ignored; otherwise the listener gets onResult(false).
                if(!stockCodeEditText.isLocked())
                {
                    stockCodeListCallback.onResult(false);
                }
            }

            @Override
            public void onImageRelease() {

            }
        });
    }

    public void setStockCodeListCallBack(OpenStockCodeListCallback callBack) {
        stockCodeListCallback = callBack;
    }

    @Override
    public void setStockEditText(String stockCode, String stockName, String source) {
        // Only delegates, so the text stays exactly as the base class sets it.
        super.setStockEditText(stockCode, stockName, source);
    }

    public String[][] buildStockCodeOptions(final tztBuySellFragmentBase fragment, LinkRequest req, final Bounds bounds) {
        // Column indices default to -1; for action 5402 the option code and name indices are read
        // instead.
        int iStockCodeIndex = req.answer.GetInt("StockCodeIndex", -1);
        int iStockNameIndex = req.answer.GetInt("StockNameIndex", -1);
        if(req.Action == 5402)
        {
            iStockCodeIndex = req.answer.GetInt("OptionCodeIndex", -1);
            iStockNameIndex = req.answer.GetInt("OptionNameIndex", -1);
        }
        String gridValue = req.answer.GetString("Grid");
        final String[][] tmp;
        // A missing Grid returns null and shows nothing.
        if (  gridValue != null) {
            tmp = StringUtils.parseGrid(gridValue);
            // Parsed row 0 is left out, so options has one entry fewer than the grid.
            final String[][] options = new String[tmp.length - 1][2];
            for (int i = 1; i < tmp.length; i++) {
                // Out-of-range or absent indices fall back to column 1 for the name and column 0
                // for the code.
                if(iStockCodeIndex >= 0 && iStockCodeIndex < tmp[i].length && iStockNameIndex >=0 &&iStockNameIndex < tmp[i].length)
                {
                    options[i - 1][0] = tmp[i][iStockNameIndex] + "(" + tmp[i][iStockCodeIndex] + ")";
                }
                else
                {
                    options[i - 1][0] = tmp[i][1] + "(" + tmp[i][0] + ")";
                }
                // Every option carries "1" in its second column.
                options[i - 1][1] = "1";
            }
            // The popup is built and shown in the callBack of a MainThreadCallback.
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    FloatPopup popup = new FloatPopup(fragment.getActivity());
                    popup.show(fragment.getActivity(), bounds, options, 1);
                    popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int actionID, String[][] options, int index) {
                            try {
                                // index + 1 converts the option position to its grid row.
                                // Exceptions are logged.
                                fragment.dealDialogAction(3907, index + 1, "", null);
                            } catch (Exception e) {
                                Log.e("tztTradeStockCodeGGqqOpen", "dealDialogAction failed", e);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            };
            // Returns the whole grid including row 0, which matches the index + 1 sent on click.
            return  tmp;
        } else {
            return  null;
        }
    }

    /**
     * 股票代码列表框回调接口
     *
     */
    public interface OpenStockCodeListCallback
    {
        /**
         * The widgets in this document always pass false.
         */
        void onResult(boolean isFreshReq);
    }
}
