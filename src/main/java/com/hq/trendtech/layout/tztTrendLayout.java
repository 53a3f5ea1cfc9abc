package com.hq.trendtech.layout;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.control.utils.tztStockStruct;
import com.hq.trendtech.widget.trendview.tztFastTradeToolbar.FastTradeToolbar;
import com.hq.trendtech.widget.trendview.tztTrendToolBar;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.List;

import app.bottomindex.BottomIndexPanel;
import app.chart.BaseGraphic;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.hq.view.StockDetailView;
import app.hq.view.StockPriceItemView;
import app.hq.view.StockTitleBar;
import app.kline.draw.DrawLineLayer;
import app.market.model.StockPageData;
import app.page.PageHost;
import app.quote.StockDataParser;
import app.touch.DrawLineStore;
import app.trend.BaseTrendView;
import app.trend.TrendToolbarCallback;
import app.trend.api.ToolbarActions;
import app.trend.toolbar.TrendMoreToolbar;
import app.trend2.CompareTrendCanvas;
import app.trend2.KLineChart;
import app.trend2.StockDataLoader;
import app.trend2.StockTypeHelper;
import app.trend2.ToolBarManager;
import app.trend2.TrendCanvas;
import app.trend2.TrendPageModel;
import base.BaseFragment;
import ui.canvas.Bounds;

/**
 * The portrait stock detail (page 1600): the stock's title (StockTitleBar, under the page's title
 * bar), the quote header (StockDetailView, with add to and remove from my stocks), the chart of the
 * chosen view type (the intraday TrendCanvas with its five-level book and ticks, the five-day chart,
 * or a K-line with its draw-line layer) and the tool bar. The
 * bottom index strip opens below the chart; the "more" tool panel and the quick buy/sell bar over the
 * page's bottom, as their own layout params ask.
 */
public class tztTrendLayout extends tztTrendLayoutBase implements TrendToolbarCallback, TrendLayoutHost {

    /** What the quote header asks of the layout. */
    public interface tztTrendLayoutHost {
        PageHost getHostPage();

        int getMarketType(int stockType);

        tztStockStruct getStockStruct();
    }

    public StockTitleBar titleBar;
    public StockDetailView detailView;
    public tztTrendToolBar toolBar;
    public ToolBarManager toolBarManager;
    public TrendMoreToolbar moreToolbar;
    public FastTradeToolbar fastTrade;
    /** 10340 buy, 10341 sell, 0 when the quick trade bar is closed; reopened on resume. */
    public int fastTradeType;
    public BottomIndexPanel bottomIndex;
    public boolean bottomIndexShown;
    public LinearLayout extraLayout;
    public Bounds headerRect;
    public Bounds toolRect;

    public tztTrendLayout(Activity activity, PageHost pageHost, tztStockStruct stockStruct, BaseFragment host, Bounds rect) {
        super(activity, pageHost, stockStruct, host, rect);
        this.pageListener = new StockTypeHelper(this, pageManager);
        this.toolBarManager = new ToolBarManager(this, pageManager);
        if (defaultViewType == 1589 || defaultViewType == 1600) {
            defaultViewType = 1003;
        }
        callback = new ChartHost(false);
        overlayCallback = new ChartHost(true);
        initSizes();
        initViews();
    }

    public void initSizes() {
        // the price (91 dp) over the rows of 24 dp the stock's kind shows under it (StockDetailView: none for an index, two
        // for a stock); an option's price and its four rows share six rows of 40 dp (drawOptionInfo)
        int rows = pageListener.getColumnCount(initialStock.getType());
        int headerHeight = ResourceUtils.intDpToPx(StockCodeUtil.isOptionType(initialStock.getType()) ? 40 * (rows + 2) : 91 + 24 * rows);
        int toolHeight = ResourceUtils.intDpToPx(45);
        int titleHeight = AppContext.getInstance().getTitleBarHeight();
        headerRect = new Bounds(rectArea.left, rectArea.top, rectArea.right, rectArea.top + headerHeight);
        toolRect = new Bounds(rectArea.left, 0, rectArea.right, toolHeight);
        baseRect = new Bounds(rectArea.left, 0, rectArea.right, Math.max(rectArea.height() - titleHeight - headerHeight - toolHeight, headerHeight));
        chartRect = new Bounds(baseRect);
        dataRect = toolRect;
    }

    public void initViews() {
        applyBackground();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleBar = new StockTitleBar(getContext(), this);
        titleBar.applyTheme();
        column.addView(titleBar.getTitleLayout(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppContext.getInstance().getTitleBarHeight()));
        titleBar.updateTitle();

        detailView = new StockDetailView(getContext(), new tztTrendLayoutHost() {
            @Override
            public PageHost getHostPage() {
                return pageManager;
            }

            @Override
            public int getMarketType(int stockType) {
                return getMarketKind(stockType);
            }

            @Override
            public tztStockStruct getStockStruct() {
                return initialStock;
            }
        }, headerRect);
        column.addView(detailView, new LinearLayout.LayoutParams(headerRect.width(), headerRect.height()));

        layoutContainer = new RelativeLayout(getContext());
        column.addView(layoutContainer, new LinearLayout.LayoutParams(baseRect.width(), baseRect.height()));
        initTrendBitmap();

        extraLayout = new LinearLayout(getContext());
        extraLayout.setOrientation(LinearLayout.VERTICAL);
        column.addView(extraLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toolBar = new tztTrendToolBar(getContext(), callback, null, this);
        column.addView(toolBar, new LinearLayout.LayoutParams(toolRect.width(), toolRect.height()));
        toolBarManager.initToolBar();
    }

    /** Builds the chart view once and attaches the model of the current view type. */
    public final void initTrendBitmap() {
        if (trendBitmap != null) {
            return;
        }
        trendBitmap = new tztTrendBitmap(getContext());
        layoutContainer.addView(trendBitmap, new RelativeLayout.LayoutParams(baseRect.width(), baseRect.height()));
        onViewTypeChanged(defaultViewType);
        initLockIcon();
    }

    /** The model of a view type, built on first use: intraday, five-day or one K-line period. */
    public TrendPageModel createCanvas(int viewType) {
        TrendPageModel model = getCanvasBaseByType(viewType);
        if (model != null) {
            return model;
        }
        switch (viewType) {
            case 1003:
                return mainPresenter = new TrendCanvas(pageManager, callback, baseRect, viewType, initialStock);
            case 1023:
                return secondaryPresenter = new TrendCanvas(pageManager, callback, baseRect, viewType, initialStock);
            case 1004:
                return chart1004 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1236:
                return chart1236 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1237:
                return chart1237 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1238:
                return chart1238 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1239:
                return volumeCanvas = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1240:
                return chart1240 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1241:
                return chart1241 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1242:
                return chart1242 = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            case 1704:
                return priceCanvas = new KLineChart(pageManager, callback, baseRect, viewType, initialStock);
            default:
                return mainPresenter = new TrendCanvas(pageManager, callback, baseRect, 1003, initialStock);
        }
    }

    @Override
    public void onViewTypeChanged(int viewType) {
        defaultViewType = viewType;
        if (trendBitmap == null) {
            return;
        }
        TrendPageModel model = createCanvas(viewType);
        trendBitmap.setCanvasBase(model);
        DrawLineLayer layer = getDrawLinePresenter();
        if (layer != null) {
            List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), viewType);
            if (lines != null) {
                layer.setDrawLines(lines);
                layer.refreshAllPoints();
            }
        }
        trendBitmap.setDrawLineCanvasBase(layer);
        loadCurrent(true);
    }

    /** Requests the data of the chart on show; false refreshes without the progress bar. */
    public void loadCurrent(boolean showProgress) {
        TrendPageModel model = createCanvas(defaultViewType);
        if (model instanceof KLineChart) {
            ((KLineChart) model).loadDataAsync(showProgress, pageManager);
        } else if (model instanceof TrendCanvas) {
            ((TrendCanvas) model).loadInBackground(showProgress, pageManager);
            // the stock laid over the intraday chart (叠加) is drawn by the overlay model, asked with it
            if (model == mainPresenter && overlayPresenter != null && mainPresenter.isOverlay()) {
                trendBitmap.setOverlayCanvasBase(overlayPresenter);
                overlayPresenter.loadInBackground(showProgress, pageManager);
            } else if (model == mainPresenter && StockCodeUtil.isOptionType(initialStock.getType())) {
                // an option's detail names its underlying, laid over its chart (refreshGgqqZhengGuTrend)
                new StockDataLoader(this, pageManager).loadTrend(showProgress);
            }
        }
    }

    @Override
    public void setDrawLineVisible(boolean visible) {
        if (trendBitmap == null) {
            initTrendBitmap();
        }
        isVisible = visible;
        loadCurrent(!visible);
    }

    @Override
    public void onRefresh() {
        loadCurrent(false);
    }

    /**
     * The pager refreshes its current page (as on a pushed quote): the page's stock is requested again. Back from
     * the landscape page (tztTrendActivity.onActivityResult) the tag is the view type it was on, shown here. A page
     * the pager recycles takes the stock it is handed: title, header, charts and tool bar anew, requested as on a new page.
     * Back from the search in overlay mode the stock it hands (PARAM_STOCKSTRUCT_OVERLAY) is laid over the chart.
     */
    @Override
    public void onStockResult(tztStockStruct stock, int tag, Intent data) {
        boolean newStock = stock != null && !stock.matchesStock(initialStock);
        if (newStock) {
            initialStock = stock;
            dataCache = new StockDataParser();
            dataCache.setStockData(new tztStockData(stock));
            mainPresenter = secondaryPresenter = overlayPresenter = null;
            chart1004 = chart1236 = chart1237 = chart1238 = chart1240 = chart1241 = chart1242 = volumeCanvas = priceCanvas = null;
            linePresenter1004 = linePresenter1236 = linePresenter1237 = linePresenter1238 = linePresenter1239 = linePresenter1240 = linePresenter1241 = linePresenter1242 = linePresenter1704 = null;
            detailView.setLonNow2013Data(dataCache);
            titleBar.updateTitle();
            toolBarManager.initToolBar();
            hideFastTrade();
        }
        tztStockStruct overlay = data == null || data.getExtras() == null ? null
                : (tztStockStruct) data.getExtras().getParcelable("PARAM_STOCKSTRUCT_OVERLAY");
        if (newStock || tag > 0 && tag != defaultViewType) {
            onViewTypeChanged(tag > 0 ? tag : defaultViewType);
        } else if (overlay != null) {
            // the stock picked in the search 叠加's 其他>> opened (1106) is laid over the chart
            onStockChanged(overlay, 1);
        } else {
            loadCurrent(false);
        }
    }

    public Activity getActivity() {
        return hostActivity;
    }

    public PageHost getCanvasInterface() {
        return pageManager;
    }

    /** Leaves the quick trade for the quote: the panel closes (as Back closes it) and the quote is requested again. */
    public void topQuoteTag() {
        hideFastTrade();
        loadCurrent(false);
    }

    public void showPopWindow(String menuName) {
        hideMoreToolbar();
        moreToolbar = new TrendMoreToolbar(this, toolBarManager, initialStock, false, menuName, hostActivity);
        addView(moreToolbar.getMoreLayout());
    }

    public void hideMoreToolbar() {
        if (moreToolbar != null) {
            removeView(moreToolbar.getMoreLayout());
            moreToolbar = null;
        }
    }

    public void dismissPopWindow() {
        hideMoreToolbar();
    }

    /** Tool bar events 10340 (buy) and 10341 (sell) open the quick trade bar. */
    public void showDetailView(int evtID) {
        showFastTrade(evtID);
    }

    public void showFastTrade(int type) {
        hideFastTrade();
        fastTradeType = type;
        fastTrade = new FastTradeToolbar(this, hostActivity, initialStock, callbackHost, type);
        addView(fastTrade.getLayout());
        fastTrade.refreshQuote();
    }

    public void hideFastTrade() {
        if (fastTrade != null) {
            removeView(fastTrade.getLayout());
            fastTrade = null;
        }
        fastTradeType = 0;
    }

    public boolean isFastTradeVisible() {
        return fastTrade != null;
    }

    public FastTradeToolbar getFastTradeToolbarPopup() {
        return fastTrade;
    }

    public void dismissFastTradePopup() {
        hideFastTrade();
    }

    public boolean getIsShowBottomIndexToolbar() {
        return !bottomIndexShown;
    }

    public void showBottomIndexToolbar() {
        if (bottomIndex == null) {
            bottomIndex = new BottomIndexPanel(initialStock.getCode(), this, callback, hostActivity,
                    mainPresenter == null ? null : mainPresenter.quoteModel, pageManager);
        }
        if (!bottomIndexShown) {
            extraLayout.addView(bottomIndex.getRootView());
            bottomIndexShown = true;
        }
    }

    public void hideBottomIndexToolbar() {
        if (bottomIndex != null && bottomIndexShown) {
            extraLayout.removeView(bottomIndex.getRootView());
        }
        bottomIndexShown = false;
    }

    @Override
    public tztStockStruct getCurrStockStruct() {
        return initialStock;
    }

    @Override
    public tztStockStruct getStockStruct() {
        return initialStock;
    }

    @Override
    public StockDataParser getLonNow2013Data() {
        return dataCache;
    }

    /** The title shows the stock's name, kind tags and code, as the history pages' do (StockTitleBar.updateTitle). */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getMarketKind(int stockType) {
        return pageListener.getMarketKind(stockType);
    }

    @Override
    public PageHost getHost() {
        return pageManager;
    }

    @Override
    public void OnInitToolBar(String flag) {
        toolBar.toolBarConfig = flag;
        toolBar.createToolBar();
    }

    @Override
    public void refreshGgqqZhengGuTrend(tztStockStruct stockStruct) {
        // the underlying's line, which an option has whether or not 叠加 takes it, as the landscape lays it over
        if (overlayPresenter == null) {
            overlayPresenter = new CompareTrendCanvas(pageManager, overlayCallback, getOverlayRect(), 1600, stockStruct, initialStock);
        }
        onStockChanged(stockStruct, 1);
    }

    @Override
    public void refreshGGQQStockHQ(StockPriceItemView.PriceItemData data) {
    }

    @Override
    public tztTrendToolBar getNewRzrqToolBar() {
        return toolBar;
    }

    @Override
    public tztTrendToolBar getFastTradeToolBar() {
        return toolBar;
    }

    @Override
    public tztTrendToolBar getNewToolBar() {
        return toolBar;
    }

    /**
     * The host the charts call back. The main chart's fills the header with each quote; the
     * overlay's (a compared stock) only pages the shared scale.
     */
    public class ChartHost implements BaseTrendView {
        public final boolean overlay;
        public boolean canDrawLine;

        public ChartHost(boolean overlay) {
            this.overlay = overlay;
        }

        @Override
        public void resetDrawLine() {
        }

        @Override
        public void bindTrendData(LinkRequest linkRequest, StockDataParser parser) {
            if (overlay || parser == null) {
                return;
            }
            dataCache = parser;
            post(new Runnable() {
                @Override
                public void run() {
                    detailView.setLonNow2013Data(dataCache);
                    titleBar.updateTitle();
                    trendBitmap.refresh();
                }
            });
        }

        @Override
        public void refreshTrend() {
            detailView.refresh();
        }

        @Override
        public void clearDrawLine() {
            DrawLineLayer layer = getDrawLinePresenter();
            if (layer != null) {
                layer.deleteSelected();
            }
        }

        @Override
        public void setTrendData(String[][] data, int[] itemColors, boolean isString) {
        }

        @Override
        public tztTrendLayoutBase getTrendLayoutBase() {
            return tztTrendLayout.this;
        }

        @Override
        public tztTrendBitmapBase getTrendBitmap() {
            return trendBitmap;
        }

        @Override
        public Activity getActivity() {
            return hostActivity;
        }

        @Override
        public DrawLineLayer getLandscapeDrawLinePresenter() {
            return getDrawLinePresenter();
        }

        @Override
        public tztStockData getStockData() {
            return dataCache.getStockData();
        }

        @Override
        public boolean getIsCanDrawLine() {
            return isDrawLine;
        }

        @Override
        public boolean getIsShowDrawLine() {
            return isVisible;
        }

        @Override
        public boolean getIsScroll() {
            return false;
        }

        @Override
        public void setIsCanDrawLine(boolean isCanDrawLine) {
            isDrawLine = isCanDrawLine;
        }

        @Override
        public void setDrawLineShown(boolean isShown) {
        }

        @Override
        public ToolbarActions getDrawLineCallBack() {
            return pageState;
        }

        @Override
        public void setSelecctToolbarIndexData(tztShiChangStockListStruct item) {
        }

        @Override
        public void setToolbarIndexData(List<tztShiChangStockListStruct> data) {
            if (toolBar != null) {
                toolBar.setIndexData(data);
            }
        }

        @Override
        public void setDrawLineInfo(boolean isShow, BaseGraphic graphic) {
        }

        @Override
        public void setDrawLines(String code, int stockType, int pageType, List<BaseGraphic> lineList) {
            DrawLineStore.getInstance().saveLines(code, stockType, pageType, lineList);
        }

        @Override
        public void setDrawLine(BaseGraphic graphic) {
            DrawLineLayer layer = getDrawLinePresenter();
            if (graphic != null && layer != null) {
                trendBitmap.setDrawLineCanvasBase(layer);
                layer.addLine(graphic);
                trendBitmap.refresh();
            }
        }

        @Override
        public StockPageData getFundFlowBean() {
            return null;
        }

        @Override
        public boolean isDateAvailable(long date) {
            return overlay ? sendPrevData(date) : sendNextData(date);
        }

        @Override
        public boolean isStockSupported(tztStockStruct stock, int requestCode) {
            return onStockChanged(stock, requestCode);
        }

        @Override
        public void setScrollEnabled(boolean enabled) {
        }

        @Override
        public boolean isLandscape() {
            return false;
        }
    }
}
