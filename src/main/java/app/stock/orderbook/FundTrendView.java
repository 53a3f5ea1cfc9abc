/*
 * Shows a fund trend chart above a four-by-five text grid, both inside a vertical scroll view, and
 * serves as the host page for a Level2Page presenter. The constructor stores its arguments and
 * then calls buildView, which creates the presenter, hands it to the chart bitmap as its canvas,
 * and wires the grid cells from an inflated layout. The presenter feeds grid text back through a
 * callback that is posted to this view, where values are written transposed and coloured by
 * column. Most PageHost and BaseTrendView methods are empty or return defaults; createReq forwards
 * to the presenter, and getStockData reads from the parser stored by bindTrendData.
 */
package app.stock.orderbook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendBitmap;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.quote.StockDataParser;

import model.BaseMenuPage;

import java.util.List;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import app.hq.view.StockDetailView;

import ui.canvas.Bounds;

import app.trend2.Level2Page;

import app.trend.BaseTrendView;

import app.chart.BaseGraphic;

import app.trend.api.ToolbarActions;

import app.kline.draw.DrawLineLayer;

import app.dialog.MessageDialog;

import app.market.model.StockPageData;

import app.page.PageHost;

public class FundTrendView extends LinearLayout implements PageHost, BaseTrendView {
    public String stockCode;
    public ClickListener clickListener;
    /**
     * Filled by buildView as cells[i][j] from layout ids "coor" + i + "_" + j; it is written in
     * the presenter's data callback.
     */
    public TextView[][] cells;
    public Activity activity;
    /**
     * Created in buildView; it both draws the chart and delivers grid data.
     */
    public Level2Page canvasPresenter;
    /**
     * Stays null until bindTrendData runs.
     */
    public StockDataParser dataSource;
    /**
     * Only left, top and right are read; they bound the chart area passed to the presenter.
     */
    public Bounds config;
    /**
     * When false, buildView hides the chart and stops the scroll view from handling its own
     * touches.
     */
    public boolean scrollable;
    public tztStockStruct stockStruct;
    public tztTrendBitmap trendBitmap;

    /**
     * stockStruct must be non-null because getCode is called on it, and buildView runs last so
     * every field it reads is already set.
     */
    public FundTrendView(Activity activity, Bounds config, boolean scrollable, ClickListener clickListener, tztStockStruct stockStruct) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.clickListener = clickListener;
        this.scrollable = scrollable;
        this.stockCode = stockStruct.getCode();
        this.stockStruct = stockStruct;
        this.buildView();
    }


    @Override
    public void createReq(boolean b) {
        // The boolean argument is ignored and false is always passed on; the null check keeps the
        // call a no-op if the presenter does not exist.
        if(canvasPresenter != null)
            canvasPresenter.createReq(false);
    }


    @Override
    public void bindTrendData(LinkRequest linkRequest, StockDataParser stockDataParser) {
        // Only the parser is kept; the link request is not used.
        this.dataSource = stockDataParser;
    }

    @Override
    public StockPageData getFundFlowBean() {
        return null;
    }

    @Override
    public void cancelRefreshTimer() {

    }

    @Override
    public boolean getIsCanDrawLine() {
        return false;
    }

    @Override
    public void setDrawLine(BaseGraphic baseGraphic) {

    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public tztStockData getStockData() {
        // bindTrendData must run first, since dataSource is otherwise null and this call would
        // throw a NullPointerException.
        return this.dataSource.getStockData();
    }

    @Override
    public tztTrendBitmapBase getTrendBitmap() {
        // The chart view built in buildView, drawn through canvasPresenter.
        return this.trendBitmap;
    }

    @Override
    public boolean popBackToActivity(int i, boolean b) {
        return false;
    }

    @Override
    public void setTitle(String s, String s1) {

    }

    @Override
    public BaseMenuPage getRefreshTimer() {
        return null;
    }

    /**
     * Not an interface override; it always returns null.
     */
    public StockDetailView getTopQuote() {
        return null;
    }

    @Override
    public void showErrorMessage(String s) {

    }

    @Override
    public void backPage() {

    }

    @Override
    public void refreshTrend() {

    }

    @Override
    public void setTrendData(String[][] strings, int[] ints, boolean b) {

    }

    @Override
    public void startDialog(int i, String s, String s1, int i1, MessageDialog.ButtonStyle buttonStyle) {

    }

    @Override
    public void resetRegisterStockWhenOnConnected(boolean b) {

    }

    @Override
    public void setScrollEnabled(boolean b) {

    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public tztTrendLayoutBase getTrendLayoutBase() {
        return null;
    }

    @Override
    public boolean getIsScroll() {
        return false;
    }

    @Override
    public void setToolbarIndexData(List<tztShiChangStockListStruct> list) {

    }

    @Override
    public void setSelecctToolbarIndexData(tztShiChangStockListStruct tztShiChangStockListStruct) {

    }

    @Override
    public void setDrawLines(String s, int i, int i1, List<BaseGraphic> list) {

    }

    @Override
    public void resetDrawLine() {

    }

    @Override
    public void clearDrawLine() {

    }

    @Override
    public void setDrawLineInfo(boolean b, BaseGraphic baseGraphic) {

    }

    @Override
    public ToolbarActions getDrawLineCallBack() {
        return null;
    }

    @Override
    public void changePage(Bundle bundle, int i, boolean b) {

    }

    @Override
    public boolean currActivityStop() {
        return false;
    }

    @Override
    public void dealDialogAction(int i, int i1, String s, Dialog dialog) {

    }

    @Override
    public void startRefreshTimer(PageHost pageHost, int i) {

    }

    /**
     * Message pushes are never handled here, so the result is always false.
     */
    @Override
    public boolean loadJsByMsgPush(int type, int messageType, String params, String callBackMessName) {
        return false;
    }

    @Override
    public boolean isDateAvailable(long l) {
        return false;
    }

    @Override
    public void changeLevelRight() {

    }

    @Override
    public void setIsCanDrawLine(boolean isCanDrawLine) {

    }

    @Override
    public void dealNavigationBarVisiableChange(int horizalHeight, int flag) {

    }

    /**
     * Not an interface override; the width is always 0.
     */
    public int getCallAuthionWidth() {
        return 0;
    }

    @Override
    public DrawLineLayer getLandscapeDrawLinePresenter() {
        return null;
    }

    @Override
    public void setDrawLineShown(boolean isShowDrawLineView) {

    }

    @Override
    public boolean getIsShowDrawLine() {
        return false;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void setLinkError(String errorMsg, LinkRequest request) {

    }

    @Override
    public boolean isStockSupported(tztStockStruct stock, int stockMask) {
        return false;
    }

    @Override
    public void onKeyboardClick(int keyboardUpDown) {

    }

    @Override
    public void showProcessBar(int i) {
    }

    public void buildView() {
        // Four rows by five columns, matching the "coorI_J" ids looked up below.
        this.cells = new TextView[4][5];
        ScrollView scrollView = new ScrollView(this.getContext());
        // The scroll view fills this view and the content column grows with its children.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        // The chart sits above the grid.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int top = this.config.top;
        // The chart spans 150 dp from config.top, for example top 40 with 150 dp at density 3 (450
        // px) gives a bottom of 490.
        Bounds trendBounds = new Bounds(this.config.left, top, this.config.right, ResourceUtils.intDpToPx(150) + top);
        tztStockStruct stock2 = this.stockStruct;
        // The presenter gets this view as host, the chart bounds and the stock; the grid callback
        // below is its only link back to the cells.
        canvasPresenter = new Level2Page(this.activity, new Level2Page.GridDataListener() {
            public void onDataLoaded(final String[][] data) {
                // Posting queues the cell updates on the UI thread, whichever thread delivers the
                // data.
                FundTrendView.this.post(new Runnable() {
                    public void run() {
                        // A result with fewer than five rows leaves the grid as it was.
                        if(data.length < 5) return;
                        // Every data row needs at least four entries, because data[j][i] is read
                        // with i up to 3 and j up to 4.
                        for(int i = 0; i < 4; ++i) {
                            for(int j = 0; j < 5; ++j) {
                                // the top-left cell is a fixed header and is left untouched
                                if(i != 0 || j != 0) {
                                    if(cells != null){
                                        // The grid is transposed against the data, so for example
                                        // cells[2][3] shows data[3][2].
                                        cells[i][j].setText(data[j][i]);
                                        // Colour follows the data column i, and column j 0 keeps
                                        // the layout's colour as a header. Column 0 is never
                                        // recoloured, 1 is red, 2 is green, and 3 depends on sign.
                                        switch(i) {
                                            case 1:{
                                                if(j != 0){
                                                    cells[i][j].setTextColor(Pub.colorRed);
                                                }
                                                break;
                                            }
                                            case 2:{
                                                if(j != 0){
                                                    cells[i][j].setTextColor(Pub.colorGreen);
                                                }
                                                break;
                                            }
                                            case 3: {
                                                if (j != 0) {
                                                    // A text such as "-1.2" turns green, while "0.5" or
                                                    // "0" turns red, because only a leading minus sign
                                                    // is checked.
                                                    if (data[j][i].startsWith("-")) {
                                                        cells[i][j].setTextColor(Pub.colorGreen);
                                                    } else {
                                                        cells[i][j].setTextColor(Pub.colorRed);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }, this, 1627, trendBounds, stock2);
        this.trendBitmap = new tztTrendBitmap(this.getContext());
        this.trendBitmap.setCanvasBase(canvasPresenter);
        // The width comes from the presenter and the 150 dp height matches trendBounds, so the
        // bitmap and the presenter's drawing area agree.
        this.trendBitmap.setLayoutParams(new LinearLayout.LayoutParams(canvasPresenter.getBaseWidth(), ResourceUtils.intDpToPx(150)));
        // The grid layout is found by name at runtime and given a fixed height of 200 dp under the
        // chart.
        View canvasLayout = inflate(this.getContext(), ResourceUtils.getLayoutId(this.getContext(), "zj_newfundlayout"), null);
        canvasLayout.setLayoutParams(new LinearLayout.LayoutParams(canvasPresenter.getBaseWidth(), ResourceUtils.intDpToPx(200)));
        TextView view;
        for(int i = 0; i < 4; ++i) {
            for(int j = 0; j < 5; ++j) {
                // Ids are built as strings, for example i 2 and j 3 give "coor2_3", so the layout
                // must define all twenty of them.
                view = (TextView) canvasLayout.findViewById(ResourceUtils.getViewId(this.getContext(), "coor" + i + "_" + j));
                this.cells[i][j] = view;
            }
        }

        // Adding order puts the chart first and the grid below it in the vertical column.
        linearLayout.addView(this.trendBitmap);
        linearLayout.addView(canvasLayout);
        // A click on the column is passed to the caller's listener, if one was given.
        linearLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(FundTrendView.this.clickListener != null) {
                    FundTrendView.this.clickListener.click(view);
                }
            }
        });
        scrollView.addView(linearLayout);
        this.addView(scrollView);
        // Without scrolling the chart is removed from layout (GONE), and the touch listener
        // returns true so the scroll view's own touch handling never runs and it does not scroll.
        if(!this.scrollable) {
            this.trendBitmap.setVisibility(GONE);
            scrollView.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            scrollView.setVerticalScrollBarEnabled(false);
        } else {
            scrollView.setVerticalScrollBarEnabled(true);
        }

    }

    /**
     * Callers supply this to receive clicks on the chart and grid column.
     */
    public interface ClickListener {
        void click(View view);
    }
}
