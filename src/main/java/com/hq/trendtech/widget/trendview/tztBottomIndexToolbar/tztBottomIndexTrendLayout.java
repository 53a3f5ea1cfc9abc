/*
 * Shows an intraday trend chart for one security inside a bottom index toolbar. The constructor
 * stores the security, builds two listener objects and then computes the drawing rectangles. That
 * order matters, because the chart bitmap and its painter are created later from those rectangles
 * and callbacks. The bitmap and painter are created lazily by initTrendBitmap, which runs on the
 * first setDrawLineVisible call. After that, bindTrendData stores incoming quote data and
 * schedules a redraw of the bitmap. All touch events are intercepted at this layout.
 */
package com.hq.trendtech.widget.trendview.tztBottomIndexToolbar;

import app.page.PageHost;
import base.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.chart.BaseGraphic;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.hq.view.TabBarView;
import app.kline.draw.DrawLineLayer;
import app.market.model.StockPageData;
import app.quote.StockDataParser;
import app.touch.DrawLineStore;
import app.touch.DrawLineType;
import app.trend.BaseTrendView;
import app.trend.api.ToolbarActions;
import app.trend2.TrendCanvas;
import app.trend2.TrendTechPage;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendBitmap;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

import java.util.List;

public class tztBottomIndexTrendLayout extends tztTrendLayoutBase {
    /**
     * Converted from 20 dp to pixels once, when the instance is created.
     */
    public int toolbarPadding = ResourceUtils.intDpToPx(20);
    /**
     * Set as the chart bitmap's view tag so that the bitmap can be told apart among child views.
     */
    public final String tag = "BottomIndexBitmap";
    /**
     * Read by trendHost and by createTrendPainter, which checks its type to choose the painter.
     */
    public tztStockStruct stockStruct;

    /**
     * This inflation constructor does not call initListeners or computeLayoutParams, so it leaves
     * callback, trendHost and the rectangles from computeLayoutParams unset.
     */
    public tztBottomIndexTrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initListeners must run before any painter is created, because createTrendPainter passes
     * callback to the painter.
     */
    public tztBottomIndexTrendLayout(Activity activity, PageHost pageManager,
            tztStockStruct goods, BaseFragment fragment, Bounds clipRect) {
        super(activity, pageManager, goods, fragment, clipRect);
        this.stockStruct = goods;
        initListeners();
        computeLayoutParams();
    }

    /**
     * Runs at most once per instance. The painter is created before the bitmap is added, and the
     * bitmap is sized to baseRect, so computeLayoutParams must have run first.
     */
    public final void initTrendBitmap() {
        if(trendBitmap != null)
        {
            return;
        }
        trendBitmap = new tztTrendBitmap(AppContext.getApplication());
        trendBitmap.setTag(tag);
        createTrendPainter();
        RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(
                baseRect.width(), baseRect.height());
        trendBitmap.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_squareform_marketstatus_open_background_color"));
        trendBitmap.setLayoutParams(lm);
        addView(trendBitmap);
    }

    public void initListeners() {
        // The painter calls back into this object for state, data and line drawing. Many of its
        // methods here do nothing or return a fixed false or null.
        callback = new BaseTrendView() {
            @Override
            public boolean getIsShowDrawLine() {
                return isVisible;
            }

            @Override
            public void setIsCanDrawLine(boolean isDraw) {
                isDrawLine = isDraw;
                if (!isDraw) {
                    // Turning drawing off also resets the pending line type to NONE.
                    defaultPage = DrawLineType.NONE;
                }
            }

            @Override
            public boolean getIsCanDrawLine() {
                return isDrawLine;
            }

            @Override
            public void bindTrendData(LinkRequest requestInfo,
                                      StockDataParser dataManager) {
                // A null parser keeps the previous cache, but a redraw is still scheduled.
                if (dataManager != null) {
                    tztBottomIndexTrendLayout.this.dataCache = dataManager;
                }
                // The redraw goes through MainThreadCallback rather than calling refresh directly
                // from the caller's thread.
                new MainThreadCallback(1L) {
                    @Override
                    public void callBack() {
                        trendBitmap.refresh();
                    }
                };
            }

            @Override
            public boolean isDateAvailable(long date) {
                return false;
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return trendBitmap;
            }

            @Override
            public boolean getIsScroll() {
                return false;
            }

            @Override
            public Activity getActivity() {
                // Casting the PageHost throws ClassCastException if the host is not an Activity.
                return (Activity) pageManager;
            }

            @Override
            public DrawLineLayer getLandscapeDrawLinePresenter() {
                // Besides returning the presenter, this also attaches it to the bitmap as its
                // drawing-line canvas.
                DrawLineLayer drawLinePresenter = getDrawLinePresenter();
                if (drawLinePresenter != null) {
                    trendBitmap.setDrawLineCanvasBase(drawLinePresenter);
                }
                return drawLinePresenter;
            }

            @Override
            public ToolbarActions getDrawLineCallBack() {
                return pageState;
            }

            @Override
            public void setDrawLine(BaseGraphic line) {
                if (line == null) {
                    return;
                }
                // If there is no presenter, the line is dropped. Otherwise the line is drawn, the
                // bitmap is refreshed, and the mode resets to NONE, so each line-type selection
                // yields one line.
                final DrawLineLayer presenter = getDrawLinePresenter();
                if (presenter != null) {
                    trendBitmap.setDrawLineCanvasBase(presenter);
                    presenter.addLine(line);
                    trendBitmap.refresh();
                    defaultPage = DrawLineType.NONE;
                }

            }

            @Override
            public void setDrawLines(String code, int prd, int ri, List<BaseGraphic> drawLines) {
                // Lines are stored in the DrawLineStore singleton, keyed by code, prd and ri.
                DrawLineStore.getInstance().saveLines(code, prd, ri, drawLines);
            }

            @Override
            public void setDrawLineInfo(boolean isSuccess, BaseGraphic item) {

            }

            @Override
            public void clearDrawLine() {

            }

            @Override
            public void setToolbarIndexData(List<tztShiChangStockListStruct> nodeBeanList) {

            }

            @Override
            public void setScrollEnabled(boolean enable) {

            }

            @Override
            public void setSelecctToolbarIndexData(tztShiChangStockListStruct nodeBean) {

            }

            @Override
            public tztTrendLayoutBase getTrendLayoutBase() {
                return null;
            }

            @Override
            public StockPageData getFundFlowBean() {
                return null;
            }

            @Override
            public void setTrendData(String[][] trendHqBarData, int[] barColor, boolean isRefresh) {
            }

            @Override
            public void refreshTrend() {

            }

            @Override
            public boolean isStockSupported(tztStockStruct goods,
                    int viewIndex) {
                return false;
            }

            @Override
            public tztStockData getStockData() {
                // dataCache must already be set, for example by bindTrendData with a non-null
                // parser; otherwise this throws NullPointerException.
                return dataCache.getStockData();
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            @Override
            public void resetDrawLine() {

            }

            @Override
            public void setDrawLineShown(boolean isShown) {

            }
        };
        // Gives other components access to the bitmap and the security without going through
        // callback.
        trendHost = new TrendHost() {
            @Override
            public int getViewType() {
                return getRectCount();
            }

            @Override
            public int getViewCount() {
                return defaultViewType;
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return trendBitmap;
            }

            @Override
            public tztStockStruct getStockStruct() {
                return stockStruct;
            }

            @Override
            public TabBarView getDisplayConfig() {
                return null;
            }
        };
    }

    @Override
    public void setDrawLineVisible(boolean isVisible) {
        if (trendBitmap == null) {
            initTrendBitmap();
        }
        if (mainPresenter != null) {
            trendBitmap.setCanvasBase(mainPresenter);
            mainPresenter.loadInBackground(isVisible, pageManager);
        }
    }

    /**
     * dataRect has zero height and baseRect starts at y 0. baseRect therefore receives rectArea's
     * height minus chartRect's height, across rectArea's full width.
     */
    public void computeLayoutParams() {
        chartRect = new Bounds(rectArea.left, rectArea.top, rectArea
                .right, 0);
        AppContext.getInstance().getTrendHqBarHeight();
        dataRect = new Bounds(rectArea.left, 0, rectArea.right, 0);

        // 主图占用剩余高度
        int chartHeight = rectArea.height() - chartRect.height()
                - dataRect.height();

        baseRect = new Bounds(rectArea.left, 0, rectArea.right, chartHeight);
    }

    @Override
    public void onLayoutChanged(int w, int h) {
    }

    public void createTrendPainter() {
        Bounds mainRect = baseRect;
        // With the right panel shown, the chart narrows by the panel width plus marginSmall. For
        // example, a baseRect from 0 to 1000 with a 200-wide clipRect and a marginSmall of 10 ends
        // at 790.
        if (AppContext.session.settings.trendOptions.isShowRightPanel()) {
            if (clipRect != null)
                mainRect = new Bounds(baseRect.left, baseRect.top,
                        baseRect.right - clipRect.width() - marginSmall,
                        baseRect.bottom);
        }
        // TrendTechPage is used only when level-2 data is open and the security type is tradeable;
        // every other case gets TrendCanvas.
        if (AppContext.getInstance().getListener().isLevel2Open() && StockCodeUtil.isTradeable(stockStruct.getType())) {
            mainPresenter = new TrendTechPage(pageManager, callback, mainRect, defaultViewType,stockStruct);
        } else {
            mainPresenter = new TrendCanvas(pageManager, callback, mainRect, defaultViewType,stockStruct);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps touches away from child views, including the chart
        // bitmap, and routes them to this layout's own touch handling.
        return true;
    }
}
