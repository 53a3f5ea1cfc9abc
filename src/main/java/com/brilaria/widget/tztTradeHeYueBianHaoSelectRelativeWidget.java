/*
 * Contract selector. A click, throttled to one per 800 ms, asks the host whether selection is
 * allowed and then sends a single contract-grid request for the credit account. The reply is
 * stored in contractData on the UI thread and shown in a SpinnerPopup. The chosen row becomes
 * selectedIndex, sets the spinner text and, on page type 4006, reports that row's repayment amount
 * through the callback. setContractSelection lets the host preselect a row without a request.
 * setBuySellHeYueBianHaoSelectCallBack must run before any click, because every path uses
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
import app.trade5.ContactGridRequest;
import app.page.PageHost;
import ui.canvas.Bounds;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

public class tztTradeHeYueBianHaoSelectRelativeWidget extends RelativeLayout
        implements com.brilaria.trade.fragment.Refreshable {
    public TextView spinnerText;
    public int selectedIndex;
    public ContractCallBack callBack;
    public GridData contractData;
    public long lastClickTime;

    public tztTradeHeYueBianHaoSelectRelativeWidget(Context context,
                                                    AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeHeYueBianHaoSelectRelativeWidget(Context context,
                                                    AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the cell in column getPageNumber() of the selected row, or an empty string when no
     * grid with rows is held.
     */
    public String getSelectedHeYueContractID() {
        if (contractData == null
                || contractData.getCells() == null
                || contractData.getCells().length == 0) {
            return "";
        }
        return contractData.getCells()[selectedIndex][contractData
                .getPageNumber()];
    }

    public void resetSelection() {
        selectedIndex = 0;
        contractData = null;
        spinnerText.setText("合约编号");
    }

    /**
     * The request carries the credit account ID and an empty StockCode. The parsed grid is posted
     * to the UI thread, where it replaces contractData and opens the picker.
     */
    public final void queryContracts() {
        // 合约查询
        ContactGridRequest qh = new ContactGridRequest(callBack.getPageInfo()) {
            @Override
            public void onRequest(LinkRequest req) {
                req.SetString("account", TradeAccountManager.creditAccount.accountId);
                req.SetString("StockCode", "");
            }

            @Override
            public void onGridParsed(LinkRequest req, final GridData mGridData) {
                tztTradeHeYueBianHaoSelectRelativeWidget.this.post(new Runnable() {
                    public void run() {
                        contractData = mGridData;
                        showContractPicker();
                    }
                });
            }
        };
        qh.doSend(false);
    }

    /**
     * Rejects a click less than 800 ms after the last accepted one without updating lastClickTime.
     * For example, with the last accepted click at 2000, a click at 2700 returns true, and one at
     * 2850 returns false and becomes the new reference.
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

    /**
     * spinnerText must be found before resetSelection, which writes the placeholder text into it.
     */
    public void initView() {
        spinnerText = (TextView) findViewById(ResourceUtils.getViewId(this
                .getContext(), "tzt_trade_widgetspinner_heyuebianhao"));
        resetSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFrequent()) {
                    return;
                }
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
                if (callBack.isSelectable()) {
                    queryContracts();
                }
            }
        });
    }

    /**
     * gd must be non-null and hold row rowIndex. The spinner then shows that row's getPageNumber()
     * column, which matches what getSelectedHeYueContractID returns.
     */
    public void setContractSelection(GridData gd, int rowIndex) {
        contractData = gd;
        selectedIndex = rowIndex;
        spinnerText.setText(gd.getCells()[selectedIndex][contractData
                .getPageNumber()]);
    }

    /**
     * An empty label and amount are sent when there is no grid or selectedIndex is outside its
     * rows; otherwise the amount comes from column getTotalRows() of the selected row.
     */
    public void showRepayAmount() {
        String whl = "";
        String moneys = "";
        if (contractData == null || contractData.getCells() == null
                || contractData.getCells().length < 1 || selectedIndex < 0
                || selectedIndex >= contractData.getCells().length) {
            moneys = "";
        } else {
            moneys = contractData.getCells()[selectedIndex][contractData
                    .getTotalRows()];
            whl = "合约需还款额：";
        }

        callBack.showMessage(whl, moneys);
    }

    public final void showContractPicker() {
        if (contractData == null || contractData.getCells() == null) {
            return;
        }

        // Bounds are requested before the emptiness check, sized to the row count and moved up by
        // getFirstColumn().
        Bounds b = callBack.createSelectDialog(spinnerText, callBack.getDialogType(), contractData.getCells().length);
        b.offsetY -= callBack.getFirstColumn();
        String[][] items = contractData.getCells();
        String[][] newitems = items;
        // No rows, or a first row with a single column, shows a fixed no-contract dialog under
        // module ID 1901 and skips the popup.
        if (items == null || items.length <= 0 || items[0].length <= 1) {
            callBack.getPageInfo().startDialog(1901, "", "查无合约编号", 1, null);
            return;
        } else {
            newitems = new String[items.length][items[0].length];

            for (int i = 0; i < newitems.length; i++) {
                // Rows are cloned so column 0 can be replaced by a dash-joined label, such as
                // C01-2.5-1000 from the three columns, without altering contractData.
                newitems[i] = items[i].clone();

                String[] Row = newitems[i];
                Row[0] = items[i][contractData.getPageNumber()] + "-"
                        + items[i][contractData.getPageSize()] + "-"
                        + items[i][contractData.getTotalCount()];
                newitems[i] = Row;
            }

        }
        SpinnerPopup popup = new SpinnerPopup(this, b, 3909,
                callBack.getThirdColumn(), newitems, selectedIndex,
                new int[]{0, 1}, 0, 0);
        popup.showDetailPopup();
        popup.setListener(new SpinnerPopup.SelectListener() {
            public void onItemSelected(int moduleID, String[] values,
                                       int selectedIndex) {
            }

            public void onItemClick(int moduleID, String[][] values, int index) {
                if (moduleID == 1901) {

                } else if (moduleID == 3909) {
                    // The spinner text is taken from the original row, so it shows the ID column
                    // rather than the joined label.
                    selectedIndex = index;
                    spinnerText
                            .setText(contractData.getCells()[selectedIndex][contractData
                                    .getPageNumber()]);
                    // On this page type the selected row's getTotalRows() cell is passed straight
                    // to showMessage with the repayment label, rather than through
                    // showRepayAmount.
                    if (callBack.getPageInfo().getPageType() == 4006) {
                        callBack.showMessage("合约需还款额：", contractData.getCells()[selectedIndex][contractData
                                .getTotalRows()]);
                    }
                }
            }
        });
    }

    public void setBuySellHeYueBianHaoSelectCallBack(ContractCallBack callback) {
        callBack = callback;
        initView();
    }

    public interface ContractCallBack {
        Bounds createSelectDialog(View anchor, int moduleID, int length);

        void showMessage(String title, String message);

        int getDialogType();

        int getFirstColumn();

        int getThirdColumn();

        boolean isSelectable();

        PageHost getPageInfo();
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
