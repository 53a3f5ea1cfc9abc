/*
 * Builds and drives a landscape stock chart screen: a header table (bottomBar) on top, a chart
 * bitmap with an optional right-side title panel, and a bottom tab tool bar that swaps places with
 * a line-drawing popup. Tab picks, stock results and layout changes all end in onViewTypeChanged
 * and setDrawLineVisible. These lazily create one chart presenter per numeric page type, restore
 * saved drawn lines, attach the presenter to the shared trendBitmap and start its load. Anonymous
 * callbacks built in initListeners let chart, tool bar and popup components read and change this
 * layout's state. The views themselves are created on the first setDrawLineVisible call.
 */
package com.hq.trendtech.layout;

import PrineVo.tztAjaxLog;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.chart.BaseGraphic;
import app.chart.SelectionShape;
import app.codes.ActionDispatcher;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.drawline.DrawLinePopView;
import base.BaseFragment;
import app.hq.view.StockPriceItemView;
import app.hq.view.TabBarView;
import app.kline.draw.DrawLineLayer;
import app.market.model.StockPageData;
import app.page.PageHost;
import app.popup.FloatPopup;
import app.quote.StockDataParser;
import app.quote4.TrendPageLayout;
import app.scroll.ScrollChecker;
import app.touch.AnnotationPainter;
import app.touch.DrawLineStore;
import app.touch.DrawLineType;
import app.touch.LineWidth;
import app.touch.TextSize;
import app.trend.BaseTrendView;
import app.trend.TrendToolbarCallback;
import app.trend.api.ToolbarActions;
import app.trend.detail.StockActionListener;
import app.trend.detail.TrendDetailView;
import app.trend2.CompareOverlayCanvas;
import app.trend2.CompareTrendCanvas;
import app.trend2.SimpleChartPage;
import app.trend2.StockDataLoader;
import app.trend2.StockTypeHelper;
import app.trend2.TechIndicatorPage;
import app.trend2.TrendChartPanel;

import com.control.tools.tztEventBusEvent;
import com.control.utils.tztStockStruct;
import com.hq.drawline.widget.tztTrendDrawLineShare;
import com.hq.drawline.widget.tztTrendLandScapeDrawLineSetting;
import com.hq.trendtech.widget.trendview.tztTrendToolBar;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeToolBarView;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.List;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

/**
 * Most state used here (defaultViewType, trendBitmap, the chart presenters, isDrawLine,
 * defaultPage, dataCache) is not declared in this class, so it comes from tztTrendLayoutBase and
 * is shared by every callback object built in initListeners.
 */
public class tztTrendLandScapeLayout extends tztTrendLayoutBase implements TrendToolbarCallback {
    public static boolean sAllowOverlay;
    public static boolean sFirstLaunch = true;
    /**
     * Table view laid out against the parent top by initBottomBar with chartRect height; it
     * receives rows through callback.setTrendData and quote data through bindTrendData.
     */
    public TrendDetailView bottomBar;
    /**
     * Bottom tab bar; it is hidden while drawLinePopView is visible, and its selectedIndex decides
     * whether the title panel may show.
     */
    public tztTrendLandscapeToolBarView toolBarView;
    /**
     * Right-side panel inside layoutContainer; it is rebuilt by initTitleBar and removed when
     * onStockResult switches to a different stock.
     */
    public TrendLandscapeLayout titleBar;
    /**
     * Built in initListeners and passed to the title panel, which reads the current stock data,
     * initialStock and callbackHost's URL listener through it.
     */
    public TrendDataSource dataProvider;
    /**
     * Tab listener given to toolBarView; canScrollChild below decides how a tab pick changes the
     * page.
     */
    public ScrollChecker toolBarListener;
    /**
     * Given to the header; turns prior, next and exit actions into EventBus posts or an
     * orientation change.
     */
    public StockActionListener navigationListener;
    /**
     * Loader used only on page 1003 for option-type stocks; a new one is made when none holds a
     * stock code, otherwise the existing one just reloads quotes.
     */
    public StockDataLoader fundFlowOverlay;
    /**
     * Drawing-tool panel that takes the tool bar's place while drawing; it reads and writes tool
     * settings through pageState.
     */
    public DrawLinePopView drawLinePopView;
    /**
     * Title panel size, set by initSizes to a quarter of getRectCount() wide and baseRect height
     * less 12dp tall.
     */
    public Bounds titleRect;
    /**
     * One-shot flag set when the enhanced title panel is clicked; prepareBundle copies it into the
     * bundle it returns and clears it.
     */
    public boolean showThousandQuotes = false;

    /**
     * Builds only the base view; this constructor creates no callbacks and no rects, so callback,
     * pageState and the Bounds fields stay unset until initListeners and initSizes run.
     */
    public tztTrendLandScapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps drawLinePopView and toolBarView mutually exclusive, syncing the popup's selected tool
     * from defaultPage first. Before initBottomBar has built the popup it returns early, leaving
     * the tool bar untouched as well.
     */
    private void setDrawLinePopWindow(boolean isShow) {
        if (drawLinePopView == null) {
            return;
        }
        drawLinePopView.setSelectIndex(defaultPage);
        if (isShow) {
            toolBarView.setVisibility(View.GONE);
            drawLinePopView.setVisibility(View.VISIBLE);
            return;
        }
        drawLinePopView.setVisibility(View.GONE);
        toolBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the right-aligned title panel to layoutContainer. Does nothing until initTrendBitmap has
     * built the container.
     */
    public final void initTitleBar() {
        if (layoutContainer == null) {
            return;
        }
        // TrendPageLayout is used only when the config flag and enhanced mode are both on;
        // otherwise a plain TrendLandscapeLayout is used.
        if (AppContext.session.options.isThousandQuotesEnabled() && AppContext.getInstance().getListener().isEnhancedMode()) {
            titleBar = new TrendPageLayout(hostActivity, callback, this.dataProvider, 1511, titleRect, this.initialStock, true);
            ((TrendPageLayout) titleBar).setTitleClickListener(new TrendPageLayout.TitleClickListener() {
                @Override
                public void onTitleClick() {
                    // Clicking the enhanced panel sets showThousandQuotes, lets callbackHost store
                    // its back bundle when present, then finishes the hosting activity;
                    // prepareBundle is where the flag is read back.
                    showThousandQuotes = true;
                    if (callbackHost != null)
                        callbackHost.setBackBundle();
                    getActivity().finish();
                }
            });
        } else {
            titleBar = new TrendLandscapeLayout(hostActivity, callback, this.dataProvider, 1511, titleRect, this.initialStock);
        }
        // Size comes from titleRect; ALIGN_PARENT_RIGHT places the panel at the container's right
        // edge, in the space onViewTypeChanged leaves free by narrowing the main chart rect.
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(titleRect.width(), titleRect.height());
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.setLayoutParams(titleBarParams);
        layoutContainer.addView(titleBar);
        // On every page except 1003 the panel starts hidden; onViewTypeChanged shows it again for
        // the 1003 group when isTitleBarShown allows.
        if (defaultViewType != 1003) {
            updateTitleBarVisibility(false);
        }
    }

    /**
     * Idempotent: returns as soon as trendBitmap exists. onViewTypeChanged runs right after the
     * bitmap is made, so the presenter for defaultViewType is built before the bitmap is placed in
     * the container.
     */
    public final void initTrendBitmap() {
        if (trendBitmap != null) {
            return;
        }
        trendBitmap = new tztTrendBitmap(AppContext.getApplication());
        onViewTypeChanged(defaultViewType);
        RelativeLayout.LayoutParams bitmapParams = new RelativeLayout.LayoutParams(baseRect.width(), baseRect.height());
        bitmapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        trendBitmap.setLayoutParams(bitmapParams);
        layoutContainer = new RelativeLayout(AppContext.getApplication());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(baseRect.width(), baseRect.height());
        // The container's top margin equals the header height, so bitmap and title panel sit just
        // below the header; bitmap and container both take baseRect's size.
        containerParams.topMargin = chartRect.height();
        layoutContainer.setLayoutParams(containerParams);
        layoutContainer.addView(trendBitmap);
        // initTitleBar must run after the container is created, since it returns early while
        // layoutContainer is null.
        initLockIcon();
        initTitleBar();
    }

    /**
     * Builds every callback object this layout hands out. Presenters, the header, tool bar and
     * popup receive callback, overlayCallback, toolBarListener, navigationListener, dataProvider
     * or pageState in their constructors, so this must run before any of them is created.
     */
    public void initListeners() {
        // Main chart callback: presenters use it to read the bitmap and stock data, push table
        // rows to the header, add drawn lines and report date or stock picks back to this layout.
        this.callback = new BaseTrendView() {
            @Override
            public void setDrawLines(String atockCode, int page, int countPage, List<BaseGraphic> lineList) {
                // Persists drawn lines in the DrawLineStore singleton keyed by stock code and page
                // numbers; onViewTypeChanged reads them back by code, type and page type.
                DrawLineStore.getInstance().saveLines(atockCode, page, countPage, lineList);
            }

            @Override
            public void clearDrawLine() {
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return trendBitmap;
            }

            @Override
            public tztStockData getStockData() {
                return dataCache.getStockData();
            }

            @Override
            public void setDrawLineShown(boolean isShown) {
            }

            @Override
            public void setTrendData(String[][] data, int[] textColorId, boolean isAddTitle) {
                bottomBar.setTableData(data, textColorId, isAddTitle, defaultViewType);
            }

            @Override
            public boolean isDateAvailable(long xDate) {
                // Forwards a picked date to sendNextData and answers false whatever the date.
                sendNextData(xDate);
                return false;
            }

            @Override
            public void setDrawLine(BaseGraphic line) {
                // A null line is ignored. Otherwise the line joins the draw layer, the bitmap
                // repaints, the tool resets to DrawLineType.NONE and the popup replaces the tool
                // bar, so each finished line ends the current tool. Nothing happens when
                // getDrawLinePresenter returns null.
                if (line == null) {
                    return;
                }
                DrawLineLayer layer = getDrawLinePresenter();
                if (layer != null) {
                    trendBitmap.setDrawLineCanvasBase(layer);
                    layer.addLine(line);
                    trendBitmap.refresh();
                    defaultPage = DrawLineType.NONE;
                    setDrawLinePopWindow(true);
                    // Only for lines whose getStartIndex() equals DrawLineType.SELECTION_SHAPE does the
                    // popup show live statistics.
                    if (line.getStartIndex() == DrawLineType.SELECTION_SHAPE && drawLinePopView != null) {
                        setDrawLineInfo(true, line);
                    }
                }
            }

            @Override
            public ToolbarActions getDrawLineCallBack() {
                return pageState;
            }

            @Override
            public boolean isStockSupported(tztStockStruct value, int key) {
                // Non-null stocks go to onStockChanged; its result is discarded and false is
                // returned every time.
                if (value != null)
                    onStockChanged(value, key);
                return false;
            }

            @Override
            public boolean getIsScroll() {
                return false;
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
            public void setDrawLineInfo(boolean isShow, BaseGraphic line) {
                // Shows or hides the popup's info area; live statistics are pushed only when
                // showing and the line is a SelectionShape.
                if (drawLinePopView != null) {
                    drawLinePopView.setInfoVisible(isShow);
                    if (isShow && line != null && line instanceof SelectionShape) {
                        drawLinePopView.setRectangleRealTime(((SelectionShape) line).getStats());
                    }
                }
            }

            @Override
            public void setIsCanDrawLine(boolean isVisible) {
                // Leaving draw mode also clears the selected tool to NONE; in both directions the
                // popup and tool bar swap to match.
                isDrawLine = isVisible;
                if (!isVisible) {
                    defaultPage = DrawLineType.NONE;
                }
                setDrawLinePopWindow(isVisible);
            }

            @Override
            public void setScrollEnabled(boolean isScroll) {
            }

            @Override
            public void refreshTrend() {
                bottomBar.resetAndRefresh();
            }

            @Override
            public void resetDrawLine() {
                // Posted so the title panel update runs later on the UI thread rather than inside
                // the caller, and only while page 1003 is shown and the panel exists.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultViewType == 1003 && titleBar != null) {
                            titleBar.updateWuDangCount();
                        }
                    }
                });
            }

            @Override
            public StockPageData getFundFlowBean() {
                return null;
            }

            @Override
            public Activity getActivity() {
                // Requires pageManager to be an Activity for the cast to succeed; the layout's own
                // getActivity returns hostActivity instead.
                return (Activity) pageManager;
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            @Override
            public void bindTrendData(LinkRequest request, StockDataParser bean) {

                // Order matters: the empty-code check reads the old dataCache before it is
                // replaced, so setIsShowLine(false) runs only when the previous stock data had no
                // code. The new bean then feeds the header, and two MainThreadCallback bodies
                // follow: one calls bottomBar.hide(), refreshes the title panel on page 1003 and
                // re-applies the overlay stock, the other repaints the bitmap.
                if (bottomBar == null) {
                    return;
                }
                if (StringUtils.isEmpty(dataCache.getStockData().getStock_Code())) {
                    bottomBar.setIsShowLine(false);
                }
                dataCache = bean;
                bottomBar.setLonNow2013Data(dataCache);
                new MainThreadCallback(1) {
                    @Override
                    public void callBack() {
                        bottomBar.hide();
                        if (titleBar != null &&
                                getTrendBitmap().getCanvasBase().getPageType() == 1003) {
                            titleBar.refreshView(true);
                        }
                        if (mainPresenter != null) {
                            // Once the main presenter exists, an overlay stock from
                            // getOverlayStockStructBundel is re-sent through isStockSupported with
                            // from = 1, which reaches onStockChanged.
                            tztStockStruct stockStruct = getOverlayStockStructBundel();
                            if (stockStruct != null) {
                                isStockSupported(stockStruct, 1);
                            }
                        }
                    }
                };
                new MainThreadCallback(1) {

                    @Override
                    public void callBack() {
                        getTrendBitmap().refresh();
                    }
                };
            }

            @Override
            public void setToolbarIndexData(List<tztShiChangStockListStruct> items) {
            }

            @Override
            public void setSelecctToolbarIndexData(tztShiChangStockListStruct item) {
            }

            @Override
            public DrawLineLayer getLandscapeDrawLinePresenter() {
                // Same layer as getDrawLinePresenter, but also attaches it to trendBitmap whenever
                // it is non-null.
                DrawLineLayer presenter = getDrawLinePresenter();
                if (presenter != null) {
                    trendBitmap.setDrawLineCanvasBase(presenter);
                }
                return presenter;
            }

            @Override
            public tztTrendLayoutBase getTrendLayoutBase() {
                return tztTrendLandScapeLayout.this;
            }
        };

        // Callback handed to overlay presenters: nearly every method is a no-op or returns null or
        // false. Only date picks (to sendPrevData), stock picks (to onStockChanged, passed on as
        // given) and the activity, bitmap and layout getters do anything.
        this.overlayCallback = new BaseTrendView() {
            @Override
            public Activity getActivity() {
                return (Activity) pageManager;
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return trendBitmap;
            }

            @Override
            public tztTrendLayoutBase getTrendLayoutBase() {
                return tztTrendLandScapeLayout.this;
            }

            @Override
            public boolean isDateAvailable(long xDate) {
                sendPrevData(xDate);
                return false;
            }

            @Override
            public boolean isStockSupported(tztStockStruct value, int index) {
                onStockChanged(value, index);
                return false;
            }

            @Override
            public tztStockData getStockData() {
                return null;
            }

            @Override
            public void setDrawLines(String atockCode, int page, int countPage, List<BaseGraphic> lineList) {

            }

            @Override
            public void clearDrawLine() {
            }

            @Override
            public void setDrawLineShown(boolean isShown) {
            }

            @Override
            public void setTrendData(String[][] data, int[] textColorId, boolean isAddTitle) {
            }

            @Override
            public void setDrawLine(BaseGraphic line) {

            }

            @Override
            public ToolbarActions getDrawLineCallBack() {
                return null;
            }

            @Override
            public boolean getIsScroll() {
                return false;
            }

            @Override
            public boolean getIsCanDrawLine() {
                return false;
            }

            @Override
            public boolean getIsShowDrawLine() {
                return false;
            }

            @Override
            public void setDrawLineInfo(boolean isShow, BaseGraphic line) {
            }

            @Override
            public void setIsCanDrawLine(boolean isVisible) {
            }

            @Override
            public void setScrollEnabled(boolean isScroll) {
            }

            @Override
            public void refreshTrend() {
            }

            @Override
            public void resetDrawLine() {
            }

            @Override
            public void bindTrendData(LinkRequest request, StockDataParser bean) {
            }

            @Override
            public StockPageData getFundFlowBean() {
                return null;
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            @Override
            public void setToolbarIndexData(List<tztShiChangStockListStruct> items) {
            }

            @Override
            public void setSelecctToolbarIndexData(tztShiChangStockListStruct item) {
            }

            @Override
            public DrawLineLayer getLandscapeDrawLinePresenter() {
                return null;
            }
        };

        // getViewType answers getRectCount() while getViewCount answers defaultViewType; the stock
        // and bitmap come straight from this layout.
        this.trendHost = new TrendHost() {
            @Override
            public int getViewType() {
                return getRectCount();
            }

            @Override
            public int getViewCount() {
                return defaultViewType;
            }

            @Override
            public tztStockStruct getStockStruct() {
                return initialStock;
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return trendBitmap;
            }

            @Override
            public TabBarView getDisplayConfig() {
                return null;
            }

        };

        // isTop reports whether draw mode is on; isBottom is always false.
        this.toolBarListener = new ScrollChecker() {

            @Override
            public boolean isTop() {
                return isDrawLine;
            }

            @Override
            public boolean isBottom() {
                return false;
            }

            @Override
            public boolean canScrollChild(View child, int index, int direction) {
                // For every tab other than 1003 and 1023 the bitmap's parent is told not to
                // intercept touches, so the chart gets the whole gesture; those two pages let the
                // parent intercept again. The pick is stored in appConfig.pageType, and only a
                // pick that differs from defaultViewType resets the header and calls
                // changeViewType. Example: on page 1003, picking 1004 disallows interception,
                // stores 1004 and switches. Returns true in all cases.
                if (index != 1003 && index != 1023) {
                    trendBitmap.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    trendBitmap.getParent().requestDisallowInterceptTouchEvent(false);
                }
                appConfig.pageType = index;
                if (defaultViewType != index) {
                    if (bottomBar != null) {
                        bottomBar.resetAndRefresh();
                    }
                    changeViewType(index);
                }
                return true;
            }
        };

        // Prior and next are EventBus posts carrying empty strings; exit stores the back bundle
        // through callbackHost when present and asks the activity for portrait orientation.
        this.navigationListener = new StockActionListener() {
            @Override
            public void onPriorStock() {
                EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_PriorTrend, "", ""));//前一股票
            }

            @Override
            public void onExitLandscape() {
                if (callbackHost != null)
                    callbackHost.setBackBundle();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onNextStock() {
                EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_NextStock, "", ""));//下一股票
            }
        };

        // Data source for the title panel. getStockData dereferences dataCache and getKlineData
        // dereferences callbackHost, so both must be set before the panel asks.
        this.dataProvider = new TrendDataSource() {

            @Override
            public tztStockData getStockData() {
                return dataCache.getStockData();
            }

            @Override
            public tztStockStruct getStockStruct() {
                return initialStock;
            }

            @Override
            public void onItemClick(View v, int currPage) {
            }

            @Override
            public ActionDispatcher getKlineData() {
                return callbackHost.getUrlListener();
            }
        };

        // Drawing-tool actions used by the popup and the settings dialog. The generic names map
        // onto tool work: start opens the share dialog, pause opens the settings dialog, stop,
        // refresh, finish and release nudge the selected line by AnnotationPainter.padding up,
        // down, left and right, and reset deletes it.
        this.pageState = new ToolbarActions() {
            @Override
            public void start() {
                showShareDialog();
            }

            @Override
            public void stop() {
                DrawLineLayer mCanvas = getDrawLinePresenter();
                if (mCanvas != null)
                    mCanvas.moveSelected(0, -AnnotationPainter.padding);
            }

            @Override
            public void setEnabled(boolean enabled) {
                // Shows or hides all drawn lines by attaching or detaching the draw layer, then
                // repaints. Example: setEnabled(false) makes getIsShowDrawLine and isActive report
                // false until re-enabled.
                isVisible = enabled;
                if (isVisible) {
                    DrawLineLayer mCanvas = getDrawLinePresenter();
                    if (mCanvas != null)
                        trendBitmap.setDrawLineCanvasBase(mCanvas);
                } else {
                    trendBitmap.setDrawLineCanvasBase(null);
                }
                trendBitmap.refresh();
            }

            @Override
            public void pause() {
                showDrawLineSetting();
            }

            // Settings are kept as indices: setMode fills tempIndex, read by getOffset and mapped
            // by LineWidth.valueAt in getState; setOffset fills initialIndex, read by getMode and
            // mapped by TextSize.valueAt in getTotal. setProgress and getCount hold the tool in
            // defaultPage; setLevel and getIndex hold lastIndex.
            @Override
            public void setProgress(int position) {
                defaultPage = position;
            }

            @Override
            public void setMode(int radioType) {
                tempIndex = radioType;
            }

            @Override
            public int getMode() {
                return initialIndex;
            }

            @Override
            public int getCount() {
                return defaultPage;
            }

            @Override
            public int getIndex() {
                return lastIndex;
            }

            @Override
            public void reset() {
                // Deletes the selected line and repaints; with no draw layer nothing changes, not
                // even the repaint.
                DrawLineLayer mCanvas = getDrawLinePresenter();
                if (mCanvas != null) {
                    mCanvas.deleteSelected();
                    trendBitmap.refresh();
                }

            }

            @Override
            public int getState() {
                return LineWidth.valueAt(tempIndex);
            }

            @Override
            public void refresh() {
                DrawLineLayer mCanvas = getDrawLinePresenter();
                if (mCanvas != null)
                    mCanvas.moveSelected(0, AnnotationPainter.padding);
            }

            @Override
            public boolean isActive() {
                return isVisible;
            }

            @Override
            public void setLevel(int levelType) {
                lastIndex = levelType;
            }

            @Override
            public void finish() {
                DrawLineLayer mCanvas = getDrawLinePresenter();
                if (mCanvas != null)
                    mCanvas.moveSelected(-AnnotationPainter.padding, 0);

            }

            @Override
            public void setOffset(int textType) {
                initialIndex = textType;
            }

            @Override
            public int getOffset() {
                return tempIndex;
            }

            @Override
            public void release() {
                DrawLineLayer mCanvas = getDrawLinePresenter();
                if (mCanvas != null)
                    mCanvas.moveSelected(AnnotationPainter.padding, 0);

            }

            @Override
            public int getTotal() {
                return TextSize.valueAt(initialIndex);
            }


        };
    }


    public Bounds getHqBarRect() {
        return null;
    }

    /**
     * True only when the page is neither 1023 nor 1641 and the stock type passes at least one of
     * four StockCodeUtil checks. It decides both the title panel's visibility and whether
     * onViewTypeChanged narrows the main chart for it.
     */
    public boolean isTitleBarShown() {
        return !(defaultViewType == 1023
                || defaultViewType == 1641) &&
                (StockCodeUtil.isStockType(initialStock.getType())
                        || StockCodeUtil.isHkNonSpecial(initialStock.getType())
                        || StockCodeUtil.isOptionSeries(initialStock.getType())
                        || StockCodeUtil.isOptionType(initialStock.getType()));
    }

    /**
     * Creates header, chart container, tool bar and drawing popup in that order; later addView
     * calls draw above earlier ones, so the popup lies over the tool bar where both align to the
     * bottom. Needs initSizes to have set chartRect and dataRect.
     */
    public void initBottomBar() {
        bottomBar = new TrendDetailView(getActivity(), new TrendDetailView.PageHost() {

            @Override
            public String getTime() {
                // Cross time text comes from the page-1023 presenter when it exists; otherwise an
                // empty string.
                return secondaryPresenter != null ? secondaryPresenter.getCrossTimeText() : "";
            }


            @Override
            public void onWidthChanged(int newLeftWidth) {
            }

            @Override
            public int getPageType() {
                return defaultViewType;
            }

        }, chartRect, initialStock, navigationListener);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartRect.height());
        layoutParams.bottomMargin = marginLarge;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomBar.setLayoutParams(layoutParams);
        this.addView(bottomBar);

        // The container holding trendBitmap and the title panel is built here if still missing,
        // because it is added right after.
        if (trendBitmap == null) {
            initTrendBitmap();
        }
        this.addView(layoutContainer);

        //------------toolbarview----------------
        toolBarView = new tztTrendLandscapeToolBarView(AppContext.getApplication(),
                dataRect, defaultViewType, toolBarListener, getSysName());
        // The tool bar starts on defaultViewType, uses the resource name from getSysName and sits
        // at the bottom with dataRect height.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataRect.height());
        lp.setMargins(0, marginLarge, 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolBarView.setLayoutParams(lp);
        addView(toolBarView);

        drawLinePopView = new DrawLinePopView(AppContext.getApplication(), pageState);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginLarge, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drawLinePopView.setLayoutParams(params);
        // The popup starts hidden; setDrawLinePopWindow shows it in place of the tool bar.
        drawLinePopView.setVisibility(View.GONE);
        addView(drawLinePopView);
    }

    /**
     * Centers the share view with the horizontal center taken from half the screen height and the
     * vertical center from half the screen width. Example: width 1080, height 1920 and a 600 by
     * 400 view give left 960 − 300 = 660, top 540 − 200 = 340, right 1260, bottom 740.
     */
    public void showShareDialog() {
        FloatPopup fp = new FloatPopup(callback.getActivity());
        tztTrendDrawLineShare share = new tztTrendDrawLineShare(AppContext.getApplication());
        share.setShareParams(callbackHost, fp, this);
        int w = ResourceUtils.getScreenWidth();
        int h = ResourceUtils.getScreenHeight();
        Bounds rect = new Bounds(h / 2 - share.getLayoutWidth() / 2, w / 2 - share.getLayoutHeight() / 2, h / 2 + share.getLayoutWidth() / 2, w / 2 + share.getLayoutHeight() / 2);
        fp.show(callback.getActivity(), rect, share);
    }


    /**
     * Same centering as showShareDialog, for the line settings view, which writes its choices back
     * through pageState.
     */
    public final void showDrawLineSetting() {
        tztTrendLandScapeDrawLineSetting setting = new tztTrendLandScapeDrawLineSetting(AppContext.getApplication());
        setting.setDrawLineCallBack(pageState);
        FloatPopup fp = new FloatPopup(callback.getActivity());
        int w = ResourceUtils.getScreenWidth();
        int h = ResourceUtils.getScreenHeight();
        Bounds rect = new Bounds(h / 2 - setting.getLayoutWidth() / 2, w / 2 - setting.getLayoutHeight() / 2, h / 2 + setting.getLayoutWidth() / 2, w / 2 + setting.getLayoutHeight() / 2);
        fp.show(callback.getActivity(), rect, setting);
    }

    /**
     * Toggles the title panel. It is visible only when requested and the tool bar's first tab is
     * selected; if the tool bar does not exist yet it is hidden.
     */
    public final void updateTitleBarVisibility(boolean visible) {
        if (titleBar != null) {
            if (visible && toolBarView != null && toolBarView.selectedIndex == 0) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the new page type, then builds that page's presenter on first use and restores saved
     * lines. Cases 1004, 1236 to 1242 and 1704 build a TechIndicatorPage, 1023 a TrendChartPanel
     * in secondaryPresenter; each passes updateData = false to setDrawLineVisible on the first
     * build and true after. Cases 1003, 1627 and 1605 share mainPresenter; other types build
     * nothing.
     */
    @Override
    public void onViewTypeChanged(int currViewType) {
        defaultViewType = currViewType;
        tztAjaxLog.i("mCurrViewType", "mCurrViewType=+" + currViewType + ";" + initialStock.getCode());
        switch (currViewType) {
            case 1004: {
                boolean updateData = true;
                if (chart1004 == null) {
                    chart1004 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                // Saved lines for this stock and page are loaded into the draw layer, and
                // refreshAllPoints runs only while draw mode is off. When drawing is disabled in
                // the options the layer is not attached here at all.
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                // Before initBottomBar has run the page is only prepared and nothing loads.
                // Example: the first switch to 1236 builds chart1236 and calls
                // setDrawLineVisible(false); a later switch back passes true.
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1236: {
                boolean updateData = true;
                if (chart1236 == null) {
                    chart1236 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1237: {
                boolean updateData = true;
                if (chart1237 == null) {
                    chart1237 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1238: {
                boolean updateData = true;
                if (chart1238 == null) {
                    chart1238 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1704: {

                boolean updateData = true;
                if (priceCanvas == null) {
                    priceCanvas = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1023: {
                boolean updateData = true;
                if (secondaryPresenter == null) {
                    secondaryPresenter = new TrendChartPanel(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1003:
            case 1627:
            case 1605: {
                // The main chart is built once; when the title panel is shown its right edge moves
                // left by titleRect width plus marginSmall. Example: right 1800, title width 450,
                // marginSmall 10 gives 1340. It replaces the bitmap's canvas only if one is
                // already set.
                if (mainPresenter == null) {
                    Bounds rect = baseRect;
                    if (isTitleBarShown()) {
                        rect = new Bounds(baseRect.left, baseRect.top, baseRect.right - titleRect.width() - marginSmall, baseRect.bottom);
                    }
                    mainPresenter = new TrendChartPanel(pageManager, callback, rect, currViewType, initialStock);
                    if (trendBitmap.getCanvasBase() != null) {
                        trendBitmap.setCanvasBase(mainPresenter);
                        trendBitmap.invalidate();
                        setDrawLineVisible(false);
                    }
                } else {
                    // When the main chart already exists, sizes are recomputed and data reloads
                    // with updateData = true.
                    initSizes();
                    setDrawLineVisible(true);
                }
                // Unlike the other pages, the title panel may be shown here, as isTitleBarShown
                // decides.
                updateTitleBarVisibility(isTitleBarShown());
                break;
            }
            case 1239: {
                boolean updateData = true;
                if (volumeCanvas == null) {
                    volumeCanvas = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1240: {
                boolean updateData = true;
                if (chart1240 == null) {
                    chart1240 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1241: {
                boolean updateData = true;
                if (chart1241 == null) {
                    chart1241 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            case 1242: {
                boolean updateData = true;
                if (chart1242 == null) {
                    chart1242 = new TechIndicatorPage(pageManager, callback, baseRect, currViewType, initialStock);
                    updateData = false;
                }
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(updateData);
                }
                updateTitleBarVisibility(false);
                break;
            }
            // For types without a case only saved lines are restored; setDrawLineVisible(true)
            // then finds no matching case either, so no canvas is swapped.
            default: {
                if (AppContext.session.options.isDrawLineEnabled()) {
                    DrawLineLayer presenter = getDrawLinePresenter();
                    if (presenter != null) {
                        trendBitmap.setDrawLineCanvasBase(presenter);
                        List<BaseGraphic> lines = DrawLineStore.getInstance().getLines(initialStock.getCode(), initialStock.getType(), currViewType);
                        if (lines != null) {
                            presenter.setDrawLines(lines);
                            if (!isDrawLine) {
                                presenter.refreshAllPoints();
                            }
                        }
                    }
                }
                if (bottomBar != null) {
                    setDrawLineVisible(true);
                }
                updateTitleBarVisibility(false);
                break;
            }
        }
    }

    @Override
    public void refreshGGQQStockHQ(StockPriceItemView.PriceItemData data) {
    }

    @Override
    public tztTrendToolBar getFastTradeToolBar() {
        return null;
    }

    @Override
    public tztTrendToolBar getNewToolBar() {
        return null;
    }

    @Override
    public tztTrendToolBar getNewRzrqToolBar() {
        return null;
    }

    /**
     * Returns hostActivity from the base class; callback.getActivity casts pageManager instead.
     */
    public Activity getActivity() {
        return this.hostActivity;
    }

    @Override
    public tztStockStruct getCurrStockStruct() {
        return initialStock;
    }

    @Override
    public StockDataParser getLonNow2013Data() {
        return dataCache;
    }

    public int getMargin() {
        return marginLarge;
    }

    @Override
    public tztStockStruct getStockStruct() {
        return initialStock;
    }

    /**
     * The portrait name results only when usePortraitTopBar is true and isCompactLandscape is
     * false; every other combination yields the landscape name.
     */
    public String getSysName() {
        String sysName = "tzthqtopbarbtn_trend_index";
        if (AppContext.session.options.usePortraitTopBar()) {
            sysName = "tzthqtopbarbtn_trend_index";
        } else {
            sysName = "tzthqtopbarbtn_trend_index_landscape";
        }
        if (AppContext.session.options.isCompactLandscape()) {
            sysName = "tzthqtopbarbtn_trend_index_landscape";
        }
        return sysName;
    }

    @Override
    public void OnInitToolBar(String flag) {
    }

    /**
     * After the base class handles the result, the lock icon is rebuilt.
     */
    @Override
    public void onActivityResult(boolean changeStock, Intent data) {
        super.onActivityResult(changeStock, data);
        initLockIcon();
    }

    @Override
    public void setDrawLineVisible(final boolean isDrawNormal) {
        // Bitmap and container come first, since initBottomBar adds layoutContainer to this view.
        if (trendBitmap == null) {
            initTrendBitmap();
        }
        // The header, tool bar and popup are created on the first call only, before the requests
        // below, whose answers fill the header. If stock data with a name already exists, the
        // header is refreshed right away instead of waiting for bindTrendData.
        if (bottomBar == null) {
            initBottomBar();
            updateTitleBarVisibility(isTitleBarShown());
            if (bottomBar != null) {
                if (dataCache != null && dataCache.getStockData() != null && !StringUtils.isEmpty(dataCache.getStockData().getStock_Name())) {
                    bottomBar.hide();
                    if (titleBar != null &&
                            callback.getTrendBitmap().getCanvasBase().getPageType() == 1003) {
                        titleBar.refreshView(true);
                    }
                }
            }
        }
        boolean updateData = isDrawNormal;
        // Points trendBitmap at the presenter for defaultViewType, picks its draw layer (none for
        // 1003 and 1023) and starts its load with updateData. Types 1627, 1605 and any unlisted
        // type skip this switch. Each presenter is built by onViewTypeChanged and must exist
        // before this runs.
        switch (defaultViewType) {
            case 1003: {
                trendBitmap.setCanvasBase(mainPresenter);
                trendBitmap.setDrawLineCanvasBase(null);
                mainPresenter.loadInBackground(updateData, pageManager);
                // The overlay step is posted to run later on the UI thread, after the main chart
                // has started loading. It attaches and loads overlayPresenter when one exists and
                // either overlays are supported with a rowLimit above zero, or the stock is an
                // option type. Example: an option stock with an overlay but rowLimit 0 still
                // attaches through the inner branch.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(AppContext.session.options.isOverlaySupported(initialStock.getType(), initialStock.getMark())
                                && overlayPresenter != null
                                && mainPresenter.quoteModel.getRowLimit() > 0)) {
                            if (!StockCodeUtil.isOptionType(initialStock.getType())) {
                                return;
                            }
                            if (overlayPresenter == null) {
                                return;
                            }
                            trendBitmap.setOverlayCanvasBase(overlayPresenter);
                            overlayPresenter.loadInBackground(updateData, pageManager);
                            return;
                        }
                        trendBitmap.setOverlayCanvasBase(overlayPresenter);
                        overlayPresenter.loadInBackground(updateData, pageManager);
                    }
                });
                break;
            }
            case 1239: {
                trendBitmap.setCanvasBase(volumeCanvas);
                trendBitmap.setDrawLineCanvasBase(linePresenter1239);
                volumeCanvas.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1240: {
                trendBitmap.setCanvasBase(chart1240);
                trendBitmap.setDrawLineCanvasBase(linePresenter1240);
                chart1240.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1241: {
                trendBitmap.setCanvasBase(chart1241);
                trendBitmap.setDrawLineCanvasBase(linePresenter1241);
                chart1241.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1242: {
                trendBitmap.setCanvasBase(chart1242);
                trendBitmap.setDrawLineCanvasBase(linePresenter1242);
                chart1242.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1023: {
                // Page 1023 also clears the overlay canvas, so an overlay attached for page 1003
                // is not drawn here.
                trendBitmap.setOverlayCanvasBase(null);
                trendBitmap.setCanvasBase(secondaryPresenter);
                trendBitmap.setDrawLineCanvasBase(null);
                secondaryPresenter.loadInBackground(updateData, pageManager);
                break;
            }
            case 1236: {
                trendBitmap.setCanvasBase(chart1236);
                trendBitmap.setDrawLineCanvasBase(linePresenter1236);
                chart1236.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1237: {
                trendBitmap.setCanvasBase(chart1237);
                trendBitmap.setDrawLineCanvasBase(linePresenter1237);
                chart1237.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1238: {
                trendBitmap.setCanvasBase(chart1238);
                trendBitmap.setDrawLineCanvasBase(linePresenter1238);
                chart1238.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1704: {
                trendBitmap.setCanvasBase(priceCanvas);
                trendBitmap.setDrawLineCanvasBase(linePresenter1704);
                priceCanvas.loadDataAsync(updateData, pageManager);
                break;
            }
            case 1004: {
                trendBitmap.setCanvasBase(chart1004);
                trendBitmap.setDrawLineCanvasBase(linePresenter1004);
                chart1004.loadDataAsync(updateData, pageManager);
                break;
            }
        }
        // On page 1003, option-type stocks get a fresh StockDataLoader that calls loadTrend when
        // no loader holds a stock code; otherwise a loader that has a code only reloads quotes via
        // loadHq. Non-option stocks without a loader get nothing.
        if (defaultViewType == 1003) {
            if (StockCodeUtil.isOptionType(initialStock.getType())
                    && (this.fundFlowOverlay == null || this.fundFlowOverlay.getCurrentTrend() == null ||
                    StringUtils.isEmpty(this.fundFlowOverlay.getCurrentTrend().getStockCode()))) {
                fundFlowOverlay = new StockDataLoader(this, pageManager);
                fundFlowOverlay.loadTrend(updateData);
            } else {
                if (fundFlowOverlay != null && fundFlowOverlay.getCurrentTrend() != null &&
                        !StringUtils.isEmpty(fundFlowOverlay.getCurrentTrend().getStockCode())) {
                    fundFlowOverlay.loadHq(updateData);
                }
            }
        }
    }

    /******
     * 隐藏虚拟按键，调整底部空白方法
     */
    @Override
    public void onLayoutChanged(int childWidth, int interval) {
        // Widens the chart by interval pixels. It returns unchanged in portrait, or when
        // baseRect.right + interval falls outside widthPixels ± (getOffsetY(null) + marginSmall).
        // Example: widthPixels 2000, offset 0, marginSmall 10, right 1900, interval 100 gives
        // 2000, inside 1990 to 2010, so it proceeds.
        DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
        boolean bPort = (ResourceUtils.getScreenHeight() > ResourceUtils.getScreenWidth() && (dm.widthPixels < dm.heightPixels));
        boolean bGreat = (baseRect.right + interval > dm.widthPixels + AppContext.getInstance().getOffsetY(null) + marginSmall);
        boolean bLens = (baseRect.right + interval < dm.widthPixels - AppContext.getInstance().getOffsetY(null) - marginSmall);
        if (bPort) {
            return;
        }
        if (bLens) {
            return;
        }
        if (bGreat) {
            return;
        }
        // baseRect is widened before the null check below, so it changes even when bitmap or
        // container is missing.
        baseRect.right += interval;

        tztAjaxLog.e("dealNavigationBarVisiableChange", "mMainRect.Height=" + baseRect.height() + ";" + initialStock.getName());
        if (this.trendBitmap == null || layoutContainer == null) {
            return;
        }
        // Bitmap and container grow by the same interval; prepareCanvas(true) runs first when
        // isBitmapEmpty reports true, then the bitmap repaints.
        RelativeLayout.LayoutParams bitmapParams = (RelativeLayout.LayoutParams) trendBitmap.getLayoutParams();
        bitmapParams.width += interval;
        trendBitmap.setLayoutParams(bitmapParams);
        if (this.trendBitmap.isBitmapEmpty()) {
            this.trendBitmap.prepareCanvas(true);
        }
        this.trendBitmap.refresh();

        // The params type depends on the container's parent, so both LinearLayout and
        // RelativeLayout params are handled; any other type leaves the container width unchanged.
        if (layoutContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
            params.width += interval;
            layoutContainer.setLayoutParams(params);
        } else if (layoutContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
            params.width += interval;
            layoutContainer.setLayoutParams(params);
        }
        // These dereference toolBarView and bottomBar, so initBottomBar must have run before any
        // layout change arrives.
        toolBarView.adjustTabWidths(childWidth, interval);
        bottomBar.onSizeChange(childWidth, interval);
        // On page 1003 the main and overlay presenters keep their own rects, each grown by
        // interval and rebound; other pages rebind their presenter to the widened baseRect.
        if (mainPresenter != null && defaultViewType == 1003) {
            mainPresenter.baseRect.right += interval;
            mainPresenter.onBindRect(mainPresenter.baseRect, initialStock);
            if (overlayPresenter != null) {
                overlayPresenter.baseRect.right += interval;
                overlayPresenter.onBindRect(overlayPresenter.baseRect, initialStock);
            }
        } else if (getCanvasBaseByType(defaultViewType) != null) {
            getCanvasBaseByType(defaultViewType).onBindRect(baseRect, initialStock);
        }
    }

    @Override
    public Bundle getSavedBundle() {
        // Falls back to getOverlayStockStructBundel when no overlay stock was picked; the bundle
        // carries it under PARAM_STOCKSTRUCT_OVERLAY only when its code is non-empty, otherwise
        // null is returned.
        if (currStock == null) {
            currStock = getOverlayStockStructBundel();
        }
        if (currStock != null && !StringUtils.isEmpty(currStock.getCode())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAM_STOCKSTRUCT_OVERLAY", currStock);
            return bundle;
        }
        return null;
    }

    @Override
    public Bundle prepareBundle(Bundle bundle) {
        // The flag is consumed once: a null bundle is created, the key is set to true and the flag
        // cleared, so a second call returns the bundle unchanged.
        if (showThousandQuotes) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("PARAM_SHOWTHOUSANDQUOTES", true);
            showThousandQuotes = false;
        }
        return bundle;
    }

    @Override
    public boolean onStockChanged(tztStockStruct stockStruct, int from) {
        // currStock is replaced every time, null included. A SimpleChartPage overlay is made when
        // overlays are supported and none exists. The base class handles the change only once both
        // main and overlay presenters exist, after the overlay copies the main line width;
        // otherwise false is returned.
        currStock = stockStruct;
        if (AppContext.session.options.isOverlaySupported(initialStock.getType(), initialStock.getMark()) && overlayPresenter == null) {
            overlayPresenter = new SimpleChartPage(pageManager, overlayCallback, baseRect, 1600, currStock, initialStock);
        }
        if (mainPresenter != null && overlayPresenter != null) {
            overlayPresenter.setLineWidth(mainPresenter.getLineWidth());
            return super.onStockChanged(stockStruct, from);
        }
        return false;
    }

    @Override
    public void refreshGgqqZhengGuTrend(tztStockStruct stockStruct) {
        // callback.isLandscape() always returns false, so this guard depends only on a missing
        // overlay and a page other than 1023.
        if (this.overlayPresenter == null && !callback.isLandscape()
                && defaultViewType != 1023) {
            // The picked stock becomes currStock and an overlay is built over getOverlayRect():
            // CompareOverlayCanvas in enhanced mode for tradeable types, else CompareTrendCanvas.
            // The main chart is then told an overlay is active and the bitmap gets the overlay
            // canvas.
            this.currStock = stockStruct;
            if (overlayPresenter == null) {
                Bounds rect = getOverlayRect();
                if (AppContext.getInstance().getListener().isEnhancedMode()
                        && StockCodeUtil.isTradeable(initialStock.getType())) {
                    overlayPresenter = new CompareOverlayCanvas(pageManager, overlayCallback, rect, 1600, currStock, initialStock);
                } else {
                    overlayPresenter = new CompareTrendCanvas(pageManager, overlayCallback, rect, 1600, currStock, initialStock);
                }
            }
            if (overlayPresenter != null) {
                overlayPresenter.setStock(stockStruct, 0, true);
            }
            if (mainPresenter != null) {
                mainPresenter.setOverlay(true, stockStruct);
            }
            trendBitmap.setOverlayCanvasBase(overlayPresenter);
        }
        // Runs outside the guard, so an existing overlay is reloaded on every call;
        // nothing is reloaded while no overlay exists.
        if (this.overlayPresenter != null) {
            this.overlayPresenter.loadInBackground(true, pageManager);
        }
    }

    @Override
    public void onStockResult(tztStockStruct result, int position, Intent data) {
        // Before the bitmap exists, only initialStock is replaced, and only if it was non-null; no
        // view work happens.
        if (this.trendBitmap == null) {
            if (initialStock != null) {
                initialStock = result;
            }
            return;
        }
        // A null result falls back to initialStock, which is then passed to matchesStock against
        // itself.
        if (result == null) {
            result = initialStock;
        }
        // isTypeChanged is true when position already equals the current page; a positive position
        // then becomes the page type before any request. Example: on page 1003 with position 1004,
        // isTypeChanged is false and defaultViewType becomes 1004.
        boolean needUpdateStruct = result.matchesStock(initialStock);
        boolean isTypeChanged = (defaultViewType == position);//上一次页面类型是不是这个
        if (position > 0) {
            defaultViewType = position;//请求数据之前，切换下ViewType
        }
        tztAjaxLog.i("setStockStruct", "nDefSelPageType=" + position + ";mCurrViewType=" + defaultViewType + ";" + needUpdateStruct);
        if (!needUpdateStruct) {//走势图是新的股票
            // Every cached presenter and the title panel are dropped so onViewTypeChanged rebuilds
            // them for the new stock; dataCache restarts from initialStock, and a position of zero
            // or less restores the page saved in appConfig.pageType. Header and bitmap get fresh
            // params from the recomputed rects before initTitleBar and onViewTypeChanged run.
            initialStock = result;
            initSizes();
            if (position <= 0) {
                defaultViewType = appConfig.pageType;
            }
            dataCache = new StockDataParser();
            dataCache.setStockData(new tztStockData(initialStock));
            overlayPresenter = null;
            mainPresenter = null;
            secondaryPresenter = null;
            chart1004 = null;
            chart1236 = null;
            chart1237 = null;
            chart1238 = null;
            chart1240 = null;
            chart1241 = null;
            chart1242 = null;
            volumeCanvas = null;
            priceCanvas = null;
            if (titleBar != null) {
                if (layoutContainer != null)
                    layoutContainer.removeView(titleBar);
                titleBar = null;
            }
            bottomBar.setLonNow2013Data(dataCache);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(chartRect.width(), chartRect.height());
            lp.bottomMargin = marginLarge;
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomBar.setLayoutParams(lp);

            RelativeLayout.LayoutParams bitmapParams = new RelativeLayout.LayoutParams(baseRect.width(), baseRect.height());
            bitmapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            trendBitmap.setLayoutParams(bitmapParams);
            initTitleBar();
            onViewTypeChanged(defaultViewType);

            // Page 1003 runs setDrawLineVisible(true) again after onViewTypeChanged, loading with
            // updateData = true.
            if (defaultViewType == 1003) {
                setDrawLineVisible(true);
            }
        } else {// 走势图是同一个股票
            // The tool bar tab is reselected only when position differed from the previous page
            // type. An overlay stock in the result intent is applied with from = 1; with none,
            // non-option stocks clear it through onStockChanged(null, 0). Any exception while
            // reading extras is logged and the page still refreshes.
            if (!isTypeChanged) {
                toolBarView.selectTab(defaultViewType);
            }
            // 多股同列
            try {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        tztStockStruct stock = extras.getParcelable("PARAM_STOCKSTRUCT_OVERLAY");
                        if (stock != null) {
                            onStockChanged(stock, 1);
                        } else if (!StockCodeUtil.isOptionType(initialStock.getType())) {
                            onStockChanged(null, 0);
                        }
                    }
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            onViewTypeChanged(defaultViewType);
        }
    }


    /**
     * Splits rectArea top to bottom: a 65dp header (chartRect), a 35dp strip (dataRect) and the
     * chart area (baseRect), which starts at 0 inside the container and is shortened by
     * marginSmall on the right. Example at 2px per dp, height 1000, marginLarge 20: header 0 to
     * 130, strip 130 to 200, baseRect bottom 1000 − 130 − 70 − 20 = 780. Compact landscape moves
     * dataRect to top 0 and 4dp in from the left.
     */
    public void initSizes() {
        // 标题栏
        int marginHeight = ResourceUtils.intDpToPx(12);
        int padding = ResourceUtils.intDpToPx(65);
        this.chartRect = new Bounds(rectArea.left, rectArea.top, rectArea.right, rectArea.top + padding);
        int dataHeight = ResourceUtils.intDpToPx(35);
        // 数据栏
        this.dataRect = new Bounds(rectArea.left, chartRect.bottom, rectArea.right, chartRect.bottom + dataHeight);
        // 主视图
        this.baseRect = new Bounds(rectArea.left, 0, rectArea.right - marginSmall, rectArea.height() - chartRect.height() - dataHeight - marginLarge);
        if (AppContext.session.options.isCompactLandscape()) {
            this.baseRect = new Bounds(rectArea.left, 0, rectArea.right - marginSmall, rectArea.height() - chartRect.height() - dataHeight - marginLarge);
            this.dataRect = new Bounds(rectArea.left + ResourceUtils.intDpToPx(4), 0, rectArea.right, dataHeight);
        }
        //标题
        titleRect = new Bounds(0, 0, getRectCount() / 4, baseRect.height() - marginHeight);
    }

    /**
     * rectArea is set by the base constructor and feeds initSizes; pageListener and all callbacks
     * are created before any size is computed, and no views are built here.
     */
    public tztTrendLandScapeLayout(Activity activity, PageHost pageHost, tztStockStruct stockStruct, BaseFragment host, Bounds rect) {
        super(activity, pageHost, stockStruct, host, rect);
        this.pageListener = new StockTypeHelper(this, pageManager);
        initListeners();
        initSizes();
    }

}
