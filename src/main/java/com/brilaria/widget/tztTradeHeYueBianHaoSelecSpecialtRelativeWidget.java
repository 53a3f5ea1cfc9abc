/*
 * Contract selector for repayment. A click, throttled to one per 800 ms, asks the host whether
 * selection is allowed, then looks up a position ID and queries the credit account's contract grid
 * for it. The grid is stored in contractData on the UI thread and shown in a SpinnerPopup. The
 * chosen row becomes selectedIndex, sets the spinner text and the selected contract ID, and on
 * page type 4066 reports the repayment amount through the callback.
 * setBuySellHeYueBianHaoSelectCallBack must be called first, because every click path uses
 * callBack.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.keyboard.KeyboardHelper;
import app.account.TradeAccountManager;
import app.data.grid.GridData;
import app.popup.SpinnerPopup;
import trade.query.PositionIdQuery;
import trade.query.StockGridQuery;
import app.page.PageHost;
import ui.canvas.Bounds;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

/**
 * 获取还款合约选择联动控件
 */
public class tztTradeHeYueBianHaoSelecSpecialtRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {

    public TextView spinnerText;
    /**
     * Row of contractData currently chosen; it is set back to 0 whenever the data is cleared.
     */
    public int selectedIndex;
    public SpecialtyCallBack callBack;
    public GridData contractData;
    public long lastClickTime;

    public tztTradeHeYueBianHaoSelecSpecialtRelativeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeHeYueBianHaoSelecSpecialtRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the cell in column getPageNumber() of the selected row, or an empty string when no
     * grid with rows has been loaded.
     */
    public String getSelectedHeYueContractID() {
        if(contractData == null || contractData.getCells() == null || contractData.getCells().length == 0){
            return "";
        }
        return contractData.getCells()[selectedIndex][contractData.getPageNumber()];
    }



    /**
     * Needs spinnerText to be found first, as initView does before calling it.
     */
    public void resetSelection() {
        selectedIndex = 0;
        contractData = null;
        spinnerText.setText("合约编号");
    }

    /**
     * Two chained requests. The outer one yields a position ID, which the inner request sends
     * together with the credit account ID and an empty StockCode. The grid reply goes through the
     * view's post, so contractData is set and the popup is built on the UI thread.
     */
    public final void queryPositions() {
        new PositionIdQuery(callBack.getPageInfo(), true) {
            @Override
            public void onPrepare(LinkRequest req) {
            }

            @Override
            public void onData(LinkRequest req, final String positionId) {
                new StockGridQuery(callBack.getPageInfo()) {

                    @Override
                    public void onPrepare(LinkRequest req) {
                        req.SetString("account", TradeAccountManager.creditAccount.accountId);
                        req.SetString("positionid", positionId);
                        req.SetString("StockCode", "");
                    }

                    @Override
                    public void onData(LinkRequest req, final GridData mGridData) {
                        tztTradeHeYueBianHaoSelecSpecialtRelativeWidget.this.post(new Runnable() {
                            public void run() {
                                contractData = mGridData;
                                showContractPicker();
                            }
                        });
                    }
                }.doSend(false);
            }
        }.doSend(false);
    }

    /**
     * A click within 800 ms of the last accepted click is rejected without moving lastClickTime,
     * so steady tapping cannot keep extending the window. For example, a click at 1000 is
     * accepted, one at 1500 is rejected, and one at 1900 is accepted because 1900 minus 1000 is
     * 900. An interval of zero or less counts as accepted.
     */
    public boolean isClickTooFrequent() {
        long curTime = System.currentTimeMillis();
        long interval = curTime - lastClickTime;
        if (0 < interval && interval < 800) {
            return true;
        }

        lastClickTime = curTime;
        return false;
    }

    public void initView() {
        spinnerText = (TextView) findViewById(ResourceUtils.getViewId(this.getContext(), "tzt_trade_widgetspinner_heyuebianhao"));
        resetSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFrequent()) {
                    return;
                }
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
                if (callBack.isSelectable()) {
                    queryPositions();
                }
            }
        });
    }


    /**
     * Sends an empty label and amount when no grid is loaded or selectedIndex is outside its rows;
     * otherwise the amount is the selected row's cell in column getTotalRows().
     */
    public void showRepayAmount() {
        String whl = "";
        String moneys = "";
        if (contractData == null || contractData.getCells() == null || contractData.getCells().length < 1
                || selectedIndex < 0 || selectedIndex >= contractData.getCells().length) {
            moneys = "";
        } else {
            moneys = contractData.getCells()[selectedIndex][contractData.getTotalRows()];
            whl = "合约需还款额：";
        }

        callBack.showMessage(whl, moneys);
    }

    public final void showContractPicker() {
        if (contractData == null || contractData.getCells() == null) {
            return;
        }

        // Popup bounds come from the host, sized to the row count and shifted up by
        // getFirstColumn().
        Bounds b = callBack.createSelectDialog(spinnerText, callBack.getDialogType(), contractData.getCells().length);
        b.offsetY -= callBack.getFirstColumn();
        String[][] items = contractData.getCells();
        String[][] newitems = items;
        // A grid that is empty, or whose first row has a single column, gets the no-contract
        // dialog under module ID 1901 instead of a popup.
        if (items == null || items.length <= 0 || items[0].length <= 1) {
            callBack.getPageInfo().startDialog(1901, "", ResourceUtils.getStringValue(null, "tzt_rzrqspecial_dialogcontent_nocontract"), 1, null);
            return;
        } else {
            newitems = new String[items.length][items[0].length];

            for (int i = 0; i < newitems.length; i++) {
                // Each row is cloned so that replacing column 0 with the display label leaves
                // contractData untouched. The label joins three columns with dashes, so C01, 2.5
                // and 1000 give C01-2.5-1000.
                newitems[i] = items[i].clone();

                String[] Row = newitems[i];
                Row[0] = items[i][contractData.getPageNumber()] + "-" + items[i][contractData.getPageSize()] + "-" + items[i][contractData.getTotalCount()];
                newitems[i] = Row;
            }

        }
        SpinnerPopup popup = new SpinnerPopup(this, b,
                3909, callBack.getThirdColumn(), newitems, selectedIndex, new int[]{0, 1}, 0, 0);
        popup.showDetailPopup();
        popup.setListener(new SpinnerPopup.SelectListener() {
            public void onItemSelected(int moduleID, String[] values, int selectedIndex) {

            }

            public void onItemClick(int moduleID, String[][] values, int index) {
                if (moduleID == 1901) {

                } else if (moduleID == 3909) {
                    // Only clicks from module ID 3909 change the selection. The spinner then shows
                    // the ID column of the original row, not the joined label.
                    selectedIndex = index;
                    spinnerText.setText(contractData.getCells()[selectedIndex][contractData.getPageNumber()]);
                    if (callBack.getPageInfo().getPageType() == 4066) {
                        showRepayAmount();
                    }
                }
            }
        });
    }


    public void setBuySellHeYueBianHaoSelectCallBack(SpecialtyCallBack callback) {
        callBack = callback;
        initView();
    }

    public interface SpecialtyCallBack {
        PageHost getPageInfo();

        Bounds createSelectDialog(View uiControl, int dialogid, int rows);

        void showMessage(String whl, String moneys);

        int getDialogType();

        boolean isSelectable();

        int getFirstColumn();

        int getThirdColumn();
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(Pub.colorWhite);
        if (spinnerText != null) {
            spinnerText.setTextColor(Pub.colorBorder);
            spinnerText.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
        }
    }
}
