/*
 * Offers a picker over the credit account's rows, loaded in two chained steps when the image
 * beside the code field is tapped. A PositionIdQuery sends the currently held stockCode, and its
 * result starts a StockGridWithCodeQuery that also sends the credit account and the returned
 * position id. The grid reply is posted to the UI thread and, in name mode, cleared of rows with
 * repeated names. It is then stored in quoteData and shown by showStockPicker, with each row
 * labelled by formatItem. A click clears the inherited name and code, disables the trade button
 * and sets the chosen stock from a delayed callback; outside name mode it also passes the grid and
 * row to PickerCallBack.onItemSelected.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.data.grid.GridData;
import app.popup.SpinnerPopup;
import model2.MainThreadCallback;
import trade.query.PositionIdQuery;
import trade.query.StockGridWithCodeQuery;
import ui.canvas.Bounds;

public class tztTradeStockCodeHuanQuanSpecialRelativeWidget extends tztTradeStockCodeRelativeWidget {
    /**
     * Bound in initView, so setSelectImageView only works after initView has run.
     */
    public ImageView stockCodeImage;
    /**
     * Row preselected in the popup; it is updated on each click and reset to 0 by reset().
     */
    public int selectedIndex;
    public GridData quoteData;
    /**
     * Supplies name mode, popup bounds and widths, so it must be set before a grid reply arrives
     * and before setSelectImageView(false) is called.
     */
    public PickerCallBack callBack;

    public tztTradeStockCodeHuanQuanSpecialRelativeWidget(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public tztTradeStockCodeHuanQuanSpecialRelativeWidget(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    public interface PickerCallBack{
        void onItemSelected(GridData data, int index);
        Bounds createPopup(View view, int width,int lineCount);
        int getOffset();
        boolean isNameMode();
        int getWidth3();
        /**弹窗的宽度*/
        int getNameColumn();
    }

    public void setBuySellStockCodeCallBack(PickerCallBack callBack){
        this.callBack = callBack;
    }

    private int getWidgetSpinnerWidth(){
        //name模式下使用控件宽度，code模式下使用 4/5个屏幕宽度
        if(callBack.isNameMode()){
            return getWidth();
        }else{
            return ResourceUtils.getScreenWidth()*4/5;
        }
    }
    public final void requestStockList() {
        // 证券流水号
        new PositionIdQuery(buySellCallback.getTradeConfig().getPageHost(), false) {
            @Override
            public void onPrepare(LinkRequest request){
                // Sends the stockCode field as it is at the time of the tap, so the position id
                // depends on the code already held by the widget.
                request.SetString("StockCode", stockCode);
            }
            @Override
            public void onData(LinkRequest request, final String positionId) {
                // The grid request is built and sent only from the first query's onData, so it
                // always carries the position id that query delivered.
                StockGridWithCodeQuery stockReq = new StockGridWithCodeQuery(buySellCallback.getTradeConfig().getPageHost()) {

                    @Override
                    public void onPrepare(LinkRequest request){
                        request.SetString("account", TradeAccountManager.creditAccount.accountId);
                        request.SetString("StockCode", "");
                        request.SetString("positionId", positionId);
                    }

                    @Override
                    public void onData(LinkRequest request, final GridData data) {

                        // Posting moves deduplication, the quoteData update and the popup onto the
                        // view's UI thread.
                        tztTradeStockCodeHuanQuanSpecialRelativeWidget.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null && data.getCells() != null) {
                                    //名称模式下去掉名称重复的数据
                                    if (callBack.isNameMode() && data.getCells().length > 0) {
                                        String[][] name = data.getCells();
                                        // Nulled rows are skipped by both loops, so each removed
                                        // row is counted once and name.length - count equals the
                                        // number of rows kept.
                                        int count = 0;//重复数据的数量
                                        for (int i = 0; i < name.length; i++) {
                                            if (name[i] == null) continue;
                                            for (int j = i + 1; j < name.length; j++) {
                                                if (name[j] == null) continue;
                                                if (name[i][data.getTotalPages()].equals(name[j][data.getTotalPages()])) {
                                                    name[j] = null; //重复的数据作废
                                                    count++;
                                                }
                                            }
                                        }
                                        if (count > 0) {
                                            //存在重复的数据，只保留不重复的行
                                            String[][] cellData = new String[name.length - count][];
                                            int p = 0;
                                            for (String[] bar : name) {
                                                if (bar != null) {
                                                    cellData[p++] = bar;
                                                }
                                            }
                                            // Cells are replaced only when repeats were found;
                                            // otherwise the received array stays in place.
                                            data.setCells(cellData);
                                        }
                                    }
                                    quoteData = data;
                                    showStockPicker();
                                }
                            }
                        });
                    }
                };
                stockReq.doSend(false);
            }
        }.doSend(false);
    }
    /**
     * Builds the label for one row of quoteData. In name mode it is "name(code)", so X and 600000
     * give "X(600000)". Otherwise it joins three columns with "-", with the code column in the
     * middle. lineIndex must be a valid row.
     */
    public final String formatItem(int lineIndex){
        String content = null;
        if(callBack.isNameMode()){
            content = quoteData.getCells()[lineIndex][quoteData.getTotalPages()]+"(" + quoteData.getCells()[lineIndex][quoteData.getPageSize()] +")";
        }else{
            content = quoteData.getCells()[lineIndex][quoteData.getPageNumber()]+"-"
                    + quoteData.getCells()[lineIndex][quoteData.getPageSize()] +"-"
                    + quoteData.getCells()[lineIndex][quoteData.getTotalCount()];
        }
        return content;
    }
    public final void showStockPicker() {
        // The popup bounds take the callback's getNameColumn() value as their width argument, and
        // offsetY is then reduced by getOffset().
        Bounds bound = callBack.createPopup(this,callBack.getNameColumn(),quoteData.getCells().length);
        bound.offsetY -= callBack.getOffset();

        String[][] cells = quoteData.getCells();
        // An empty grid, or a first row with only one column, opens a message dialog saying no
        // contract number was found, and no popup is shown.
        if(cells == null || cells.length <= 0 || cells[0].length <=1){
            buySellCallback.getTradeConfig().getPageHost().startDialog(1901, "", "查无合约编号", 1, null);
            return;
        }
        // Rows are cloned before column 0 is overwritten with the label, so quoteData keeps the
        // original name and code columns for the click handler.
        String[][] data = new String[cells.length][];
        for(int i=0;i< data.length;i++){
            data[i] = cells[i].clone();
            data[i][0] = formatItem(i);
        }
        SpinnerPopup popup = new SpinnerPopup(this,bound, 3909,callBack.getWidth3(),data,selectedIndex,new int[]{0, 1},0,0);
        popup.showDetailPopup();
        popup.setListener(new SpinnerPopup.SelectListener() {
            @Override
            public void onItemSelected(int eventId, String[] content, int pos) {

            }

            @Override
            public void onItemClick(int eventId, String[][] selectedContent, int pos) {
                // Ignores a click when no grid is held.
                if (quoteData == null) {
                    //没有数据时忽略
                    return;
                }

                if (eventId == 1901) {
                    return;
                }
                else if (eventId == 3909) {
                    selectedIndex = pos;
                    String[][] cells = quoteData.getCells();
                    // 选择的股票名称，股票代码
                    final String stockName = cells[selectedIndex][quoteData.getTotalPages()];
                    final String stockCode = cells[selectedIndex][quoteData.getPageSize()];
                    // Clearing the fields and disabling the trade button first keeps the previous
                    // code out of use until the new one is set.
                    tztTradeStockCodeHuanQuanSpecialRelativeWidget.this.stockName = "";
                    tztTradeStockCodeHuanQuanSpecialRelativeWidget.this.stockCode = "";
                    buySellCallback.setTradeButtonEnabled(false);
                    // 延时后再次设置股票
                    new MainThreadCallback(100) {
                        @Override
                        public void callBack() {

                            //重新获取焦点
                            setStockCodeEditFocus(true);
                            setReqStockCode(stockName,stockCode);
                        }
                    };

                    // Outside name mode the grid and the chosen row also go to the callback; in
                    // name mode only the code field changes.
                    if(!callBack.isNameMode()){
                        callBack.onItemSelected(quoteData,selectedIndex);
                    }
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

        stockCodeImage = (ImageView) this.findViewById(ResourceUtils.getViewId(null,"tzt_trade_image_stockcode"));
        stockCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStockList();
            }
        });
    }

    /**
     * Stretches the image to its parent's width, or otherwise sets it to the callback's
     * getWidth3() value.
     */
    public void setSelectImageView(boolean isFullWidth){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stockCodeImage.getLayoutParams();
        if(isFullWidth){
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }else{
            params.width = callBack.getWidth3();
        }
        stockCodeImage.setLayoutParams(params);
    }
}
