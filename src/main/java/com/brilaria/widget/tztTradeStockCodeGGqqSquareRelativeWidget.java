/*
 * Stock-code input for an option closing screen that caps codes at 8 characters and requests at
 * that length. Its dropdown icon asks a SquareStockCodeListCallback for the code list when the
 * field is unlocked, so setStockCodeListCallBack must run before a tap. After a programmatic set,
 * the text is truncated and the cursor is moved to the end. buildStockCodeOptions parses a server
 * grid into "name(code)" popup rows and forwards a clicked row to the buy/sell fragment.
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

public class tztTradeStockCodeGGqqSquareRelativeWidget extends tztTradeStockCodeRelativeWidget {

	/**
	 * Null until setStockCodeListCallBack; the icon tap dereferences it.
	 */
	public SquareStockCodeListCallback stockCodeListCallback;

    public tztTradeStockCodeGGqqSquareRelativeWidget(Context context,
                                                     AttributeSet attrs){
        // Delegates with defStyle 0, so both constructors reach the setTriggerReqLength(8) call.
        this(context, attrs, 0);
    }

    public tztTradeStockCodeGGqqSquareRelativeWidget(Context context,
                                                     AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setTriggerReqLength(8);
    }

    @Override
    public String getStockCode()
    {
        // Also updates the inherited stockCode field. Example: "1234567890" returns "12345678".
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
                        ResourceUtils.getDrawableId(getContext(), "tzt_v23_buyorsell_edittext_dlgbg")), true);
        this.stockCodeEditText.setOnCompoundImageClickListener(new tztEditText.CompoundImageClickListener() {
            @Override
            public void onImageClick() {
                // A locked field ignores the tap; otherwise the callback gets onResult(false).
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

    public void setStockCodeListCallBack(SquareStockCodeListCallback callBack) {
        stockCodeListCallback = callBack;
    }

    @Override
    public void setStockEditText(String stockCode, String stockName, String source) {
        super.setStockEditText(stockCode, stockName, source);
        this.stockCodeEditText.setText(getStockCode());
        // The cursor moves to the end only when the stockCode argument is non-empty, not based on
        // the field's current text.
        if(!StringUtils.isEmpty(stockCode)) {
            stockCodeEditText.setSelection(stockCodeEditText.getText().length());
        }
    }

    public String[][] buildStockCodeOptions(final tztBuySellFragmentBase fragment, LinkRequest req, final Bounds bounds) {
        // Indices default to -1; action 5402 reads OptionCodeIndex and OptionNameIndex instead.
        int iStockCodeIndex = req.answer.GetInt("StockCodeIndex", -1);
        int iStockNameIndex = req.answer.GetInt("StockNameIndex", -1);
        if(req.Action == 5402)
        {
            iStockCodeIndex = req.answer.GetInt("OptionCodeIndex", -1);
            iStockNameIndex = req.answer.GetInt("OptionNameIndex", -1);
        }
        String gridValue = req.answer.GetString("Grid");
        final String[][] tmp;
        // Returns null without showing a popup when the answer has no Grid.
        if (  gridValue != null) {
            tmp = StringUtils.parseGrid(gridValue);
            final String[][] options = new String[tmp.length - 1][2];
            for (int i = 1; i < tmp.length; i++) {
                // Unusable indices fall back to name in column 1 and code in column 0, giving for
                // example "Call(10000123)" from ["10000123","Call"].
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
            // The popup is created and shown in the callBack of this MainThreadCallback.
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    FloatPopup popup = new FloatPopup(fragment.getActivity());
                    popup.show(fragment.getActivity(), bounds, options, 1);
                    popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int actionID, String[][] options, int index) {
                            try {
                                // index + 1 maps to the grid row past the header. Exceptions are
                                // logged.
                                fragment.dealDialogAction(3907, index + 1, "", null);
                            } catch (Exception e) {
                                Log.e("tztTradeStockCodeGGqqSquare", "dealDialogAction failed", e);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                }
            };
            // The parsed grid is returned with row 0, matching the index + 1 passed on click.
            return  tmp;
        } else {
            return  null;
        }
    }

    /**
     * 股票代码列表框回调接口
     *
     */
    public interface SquareStockCodeListCallback
    {
        void onResult(boolean isFreshReq);
    }

}
