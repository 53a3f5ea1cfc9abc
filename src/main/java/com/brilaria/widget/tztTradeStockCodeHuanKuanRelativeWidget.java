/*
 * Lets the user pick a holding from a list fetched from the server instead of typing a code.
 * Tapping the code field or its image sends a grid request for the credit account. The reply is
 * posted to the UI thread, kept in quoteData and shown in a SpinnerPopup whose placement and width
 * come from PickerCallBack. Clicking a row clears the inherited stock name and code, disables the
 * trade button, and sets the chosen name and code both at once and again from a delayed callback.
 * selectedIndex carries the last choice into the next popup until reset() sets it back to 0.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.data.grid.GridData;
import app.popup.SpinnerPopup;
import app.trade5.StockGridRequest;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

public class tztTradeStockCodeHuanKuanRelativeWidget extends tztTradeStockCodeRelativeWidget {
    /**
     * Row highlighted when the popup opens; it is updated on each click and set back to 0 by
     * reset().
     */
    public int selectedIndex;
    public GridData quoteData;
    /**
     * Must be set through setBuySellStockCodeCallBack before a list arrives, because
     * showStockPicker calls it without a null check.
     */
    public PickerCallBack callBack;

    public tztTradeStockCodeHuanKuanRelativeWidget(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public tztTradeStockCodeHuanKuanRelativeWidget(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    public interface PickerCallBack{
        Bounds createPopup(View view, int width,int lineCount);
        int getOffset();

        /**弹窗的宽度*/
        int getWidth2();
    }

    public void setBuySellStockCodeCallBack(PickerCallBack callBack){
        this.callBack = callBack;
    }

    public final void requestStockList() {

        new StockGridRequest(buySellCallback.getTradeConfig().getPageHost()){
            @Override
            public void onRequest(LinkRequest request) {
                request.SetString("account", TradeAccountManager.creditAccount.accountId);
                request.SetString("StockCode","");
            }

            @Override
            public void onGridParsed(LinkRequest request, final GridData data) {
                tztTradeStockCodeHuanKuanRelativeWidget.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply, or one without cells, is dropped silently: no popup opens
                        // and quoteData keeps its previous value.
                        if(data != null && data.getCells() != null){
                            quoteData = data;
                            showStockPicker();
                        }
                    }
                });
            }
        }.doSend(false);
    }

    public final void showStockPicker() {
        // quoteData must already hold cells here; only the success path of requestStockList calls
        // this method.
        Bounds bound = callBack.createPopup(this,getWidth(),quoteData.getCells().length);
        bound.offsetY -= callBack.getOffset();
        String[][] quotes = quoteData.getCells();
        String[][] data = quotes;
        // 第一列显示为 名称(代码)
        if(quotes != null && quotes.length > 0 && quotes[0].length > 1){
            // Rows are cloned so that overwriting column 0 with the label leaves quoteData
            // untouched, since the click handler later reads the original name and code columns
            // from it. Example: name X and code 600000 give the label "X(600000)". With no rows,
            // or only one column, the raw cells are shown unchanged.
            data = new String[quotes.length][quotes[0].length];
            for(int i=0;i< data.length;i++){
                data[i] = quotes[i].clone();
                data[i][0] = quotes[i][quoteData.getTotalPages()]+"(" + quotes[i][quoteData.getPageSize()] +")";
            }
        }

        SpinnerPopup popup = new SpinnerPopup(this,bound, 3909,callBack.getWidth2(),data,selectedIndex,new int[]{0, 1},0,0);
        popup.showDetailPopup();
        popup.setListener(new SpinnerPopup.SelectListener() {
            @Override
            public void onItemSelected(int eventId, String[] content, int pos) {

            }

            @Override
            public void onItemClick(int eventId, String[][] selectedContent, int pos) {
                if (eventId == 1901) {
                    return;
                }
                else if (eventId == 3909) {
                    selectedIndex = pos;
                    String[][] cells = quoteData.getCells();
                    // 选择的股票名称，股票代码
                    final String stockName = cells[selectedIndex][quoteData.getTotalPages()];
                    final String stockCode = cells[selectedIndex][quoteData.getPageSize()];
                    // Clearing the inherited fields and disabling the trade button first keeps a
                    // stale code from being traded while the new one is set.
                    tztTradeStockCodeHuanKuanRelativeWidget.this.stockName = "";
                    tztTradeStockCodeHuanKuanRelativeWidget.this.stockCode = "";
                    buySellCallback.setTradeButtonEnabled(false);
                    // 延时后再次设置股票
                    new MainThreadCallback(10) {
                        @Override
                        public void callBack() {

                            //重新获取焦点
                            setStockCodeEditFocus(true);
                            setReqStockCode(stockName,stockCode);
                        }
                    };
                    // Sets the stock now; the delayed callback above sets it again after moving
                    // focus back to the edit field.
                    setReqStockCode(stockName,stockCode);
                }
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        selectedIndex = 0;

    }

    @Override
    public void initView() {
        super.initView();
        setStockCodeEditFocus(false);

        // Removing touch, focus and key handling makes the field read-only, so a click only opens
        // the picker.
        stockCodeEditText.setOnTouchListener(null);
        stockCodeEditText.setFocusable(false);// 不可获得焦点
        stockCodeEditText.setKeyListener(null);
        stockCodeEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStockList();
            }
        });
        ImageView stockcodeImage = (ImageView) this.findViewById(ResourceUtils.getViewId(null,"tzt_trade_image_stockcode"));
        stockcodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStockList();
            }
        });
    }
}
