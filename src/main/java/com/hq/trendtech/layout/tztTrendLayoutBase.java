/*
 * RelativeLayout base for a trend screen. It holds the chart models for each view type, the
 * draw-line layers, the comparison overlay and a lock icon. defaultViewType, seeded from the
 * shared config's request code, selects which chart model getCanvasBaseByType returns and which
 * draw-line layer getDrawLinePresenter creates on demand. onStockChanged builds the comparison
 * overlay on first use for tracked stocks, then, by request code, opens a stock search page,
 * applies an overlay stock or clears it. baseRect, trendBitmap, layoutContainer and the chart
 * models are not assigned here and must be set before the methods that read them run.
 */
package com.hq.trendtech.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.widget.trendview.tztTrendScrollView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.page.PageHost;
import base.BaseFragment;

import app.quote.StockDataParser;

import app.codes.ActionDispatcher;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

import app.trend.BaseTrendView;
import app.trend.api.ToolbarActions;

import app.trend2.KLineChart;
import app.trend2.CompareOverlayCanvas;
import app.trend2.CompareTrendCanvas;
import app.trend2.StockTypeHelper;
import app.trend2.TrendCanvas;
import app.trend2.TrendPageModel;

import app.kline.draw.DrawLineLayer;
import app.touch.DrawLineType;

import app.hq.view.TabBarView;

import ui.canvas.Bounds;

public class tztTrendLayoutBase extends RelativeLayout {

    /**
     * Lets a hosting component expose its view type, stock, display config, trend bitmap view and
     * view count.
     */
    public interface TrendHost {
        int getViewType();

        tztStockStruct getStockStruct();

        TabBarView getDisplayConfig();

        tztTrendBitmapBase getTrendBitmap();

        int getViewCount();
    }

    public interface TrendDataSource {
        tztStockData getStockData();

        tztStockStruct getStockStruct();

        void onItemClick(View v, int index);

        ActionDispatcher getKlineData();
    }

    /**
     * Stock given to the constructor; it seeds new draw-line layers and overlays and decides
     * whether a stock is tracked.
     */
    public tztStockStruct initialStock;

    public AppContext appConfig = AppContext.getInstance();
    public StockDataParser dataCache = new StockDataParser();
    /**
     * Read from the shared config once at construction. changeViewType writes both places, while
     * setCurrViewType updates only this field.
     */
    public int defaultViewType = appConfig.requestCode;
    public boolean isDrawLine = false;

    public int marginSmall = ResourceUtils.intDpToPx(5);
    public int marginLarge = ResourceUtils.intDpToPx(6);

    public int defaultPage = DrawLineType.DEFAULT;
    public int initialIndex = 1;
    public int lastIndex = 0;
    public int tempIndex = 0;

    /**
     * Stock last passed to onStockChanged; set back to null when the overlay is cleared.
     */
    public tztStockStruct currStock;

    public boolean isVisible = true;

    public BaseTrendView callback;
    public BaseTrendView overlayCallback;
    public TrendHost trendHost;

    public tztTrendScrollView.OnScrollStopListener scrollListener; //页面滚动监听
    /**
     * getOverlayRect reads its current model's trendRect, so it must hold a model before an
     * overlay is built.
     */
    public tztTrendBitmapBase trendBitmap;

    public RelativeLayout layoutContainer;
    public RelativeLayout lockLayer;
    public ImageView lockIcon;

    public KLineChart priceCanvas;

    public KLineChart volumeCanvas;

    public TrendCanvas mainPresenter;

    public CompareTrendCanvas overlayPresenter;

    //画线对象
    public DrawLineLayer linePresenter1236;

    public DrawLineLayer linePresenter1237;

    public DrawLineLayer linePresenter1238;

    public DrawLineLayer linePresenter1004;

    public DrawLineLayer linePresenter1239;

    public DrawLineLayer linePresenter1240;

    public DrawLineLayer linePresenter1241;

    public DrawLineLayer linePresenter1242;

    public DrawLineLayer linePresenter1704;

    /**
     * Chart models for each view type, returned by getCanvasBaseByType; none is assigned in this
     * class.
     */
    public KLineChart chart1004;

    public KLineChart chart1236;

    public KLineChart chart1237;

    public KLineChart chart1238;

    public KLineChart chart1240;

    public KLineChart chart1241;

    public KLineChart chart1242;

    public TrendCanvas secondaryPresenter;

    public Activity hostActivity;
    public PageHost pageManager;
    public BaseFragment callbackHost;

    public Bundle intentExtras;

    public Bounds rectArea; //指定绘制的矩形Rect
    public Bounds clipRect;
    public Bounds dataRect;
    /**
     * Area handed to each new draw-line layer and copied by getOverlayRect.
     */
    public Bounds baseRect;

    public Bounds chartRect;

    public boolean isReady;

    public ToolbarActions pageState;
    public StockTypeHelper pageListener;

    /**
     * Stores only the activity, page host, fragment, rect and stock; views, chart models and the
     * other bounds are left for subclasses to build.
     */
    public tztTrendLayoutBase(Activity activity, PageHost frameManager, tztStockStruct stock, BaseFragment callback, Bounds rect) {
        super(activity);
        hostActivity = activity;
        pageManager = frameManager;
        callbackHost = callback;
        rectArea = rect;

        initialStock = stock;
    }

    public int getCurrViewType() {
        return defaultViewType;
    }

    /**
     * Each supported view type gets its own layer, created on the first call with the current
     * baseRect and initialStock and reused afterwards even if those change. A type without a case,
     * such as 1023, returns null.
     */
    public DrawLineLayer getDrawLinePresenter() {
        switch (defaultViewType) {
            case 1236:
                return (linePresenter1236 != null) ? linePresenter1236 : (linePresenter1236 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1237:
                return (linePresenter1237 != null) ? linePresenter1237 : (linePresenter1237 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1238:
                return (linePresenter1238 != null) ? linePresenter1238 : (linePresenter1238 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1004:
                return (linePresenter1004 != null) ? linePresenter1004 : (linePresenter1004 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1239:
                return (linePresenter1239 != null) ? linePresenter1239 : (linePresenter1239 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1240:
                return (linePresenter1240 != null) ? linePresenter1240 : (linePresenter1240 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1241:
                return (linePresenter1241 != null) ? linePresenter1241 : (linePresenter1241 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1242:
                return (linePresenter1242 != null) ? linePresenter1242 : (linePresenter1242 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            case 1704:
                return (linePresenter1704 != null) ? linePresenter1704 : (linePresenter1704 = new DrawLineLayer(pageManager, callback, baseRect, defaultViewType, initialStock));
            default:
                return null;
        }
    }

    /**
     * hostActivity, rectArea and the other stored references stay null here and must be set before
     * the methods that use them.
     */
    public tztTrendLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLayoutChanged(int w, int h) {
    }

    /**
     * layoutContainer must already exist, because the lock layer is added to it. The icon reflects
     * the shared AppContext.enabled flag, and the layer hides itself 1.5 s after setup.
     */
    public void initLockIcon() {

        lockIcon = new ImageView(getContext());
        if (AppContext.enabled) {
            lockIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_trendlayout_nolocked"));
        } else {
            lockIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_trendlayout_locked"));
        }

        lockLayer = new RelativeLayout(getContext());
        lockLayer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ResourceUtils.intDpToPx(30), ResourceUtils.intDpToPx(30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        lockLayer.setLayoutParams(params);
        lockLayer.addView(lockIcon);
        layoutContainer.addView(lockLayer);

        lockIcon.setOnClickListener(new OnClickListener() {

            // Each tap flips the shared flag, swaps the icon to match, and shows the layer for 2
            // s. The static accessors read the layout's fields when the code runs, so the current
            // lockLayer is the one hidden.
            @Override
            public void onClick(View v) {
                if (AppContext.enabled) {
                    getLockIcon(tztTrendLayoutBase.this).setImageResource(ResourceUtils.getDrawableId(null, "tzt_trendlayout_locked"));
                    getLockLayer(tztTrendLayoutBase.this).setVisibility(View.VISIBLE);
                    AppContext.enabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getLockLayer(tztTrendLayoutBase.this).setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    getLockIcon(tztTrendLayoutBase.this).setImageResource(ResourceUtils.getDrawableId(null, "tzt_trendlayout_nolocked"));
                    AppContext.enabled = true;
                    getLockLayer(tztTrendLayoutBase.this).setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getLockLayer(tztTrendLayoutBase.this).setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getLockLayer(tztTrendLayoutBase.this).setVisibility(View.GONE);
            }
        }, 1500);
    }

    public Bundle prepareBundle(Bundle bundle) {
        return bundle;
    }

    public void onActivityResult(boolean changeStock, Intent data) {
    }

    public void onStockResult(tztStockStruct stock, int tag, Intent data) {
    }

    /**
     * Rescales the overlay against the main model at the given time, only when the overlay is a
     * TrendCanvas; it always returns false.
     */
    public boolean sendNextData(long dateTime) {
        if (overlayPresenter != null && overlayPresenter instanceof TrendCanvas) {
            overlayPresenter.adjustScale(dateTime, mainPresenter);
        }
        return false;
    }

    /**
     * Mirror of sendNextData: rescales the main model against the overlay; always returns false.
     */
    public boolean sendPrevData(long dateTime) {
        if (mainPresenter != null && mainPresenter instanceof TrendCanvas) {
            mainPresenter.adjustScale(dateTime, overlayPresenter);
        }
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onPause() {
    }

    /**
     * Writes the type to the shared config as well as to this layout, then calls the
     * onViewTypeChanged hook.
     */
    public void changeViewType(int requestCode) {
        appConfig.setRequestCode(requestCode);
        defaultViewType = requestCode;
        onViewTypeChanged(requestCode);
    }

    public void onRefresh() {
    }

    public void onViewTypeChanged(int requestCode) {
    }

    public void setCurrViewType(int currViewType) {
        defaultViewType = currViewType;
    }

    /**
     * Types without a case fall to mainPresenter; for example 1239 maps to volumeCanvas, 1704 to
     * priceCanvas and 1023 to secondaryPresenter.
     */
    public TrendPageModel getCanvasBaseByType(int viewType) {
        switch (viewType) {
            case 1004:
                return chart1004;
            case 1239:
                return volumeCanvas;
            case 1236:
                return chart1236;
            case 1238:
                return chart1238;
            case 1237:
                return chart1237;
            case 1240:
                return chart1240;
            case 1241:
                return chart1241;
            case 1242:
                return chart1242;
            case 1704:
                return priceCanvas;
            case 1023:
                return secondaryPresenter;
            default:
                return mainPresenter;
        }
    }

    public Bundle getSavedBundle() {
        return null;
    }

    public BaseTrendView getTrendlayoutCallBack() {
        return callback;
    }

    public void setDrawLineVisible(boolean visible) {
    }

    /**
     * The extras are cached on first use and the overlay stock is removed after it is read. So
     * only the first call after caching returns it, and later calls give null unless something
     * puts it back into the cached bundle.
     */
    public tztStockStruct getOverlayStockStructBundel() {
        if (hostActivity == null)
            return null;
        if (intentExtras == null) {
            intentExtras = hostActivity.getIntent().getExtras();
        }
        if (intentExtras == null)
            return null;
        tztStockStruct stock = (tztStockStruct) intentExtras.getParcelable("PARAM_STOCKSTRUCT_OVERLAY");
        intentExtras.remove("PARAM_STOCKSTRUCT_OVERLAY");
        return stock;
    }

    public tztStockStruct getCurrStockStruct() {
        return null;
    }

    public boolean getIsDrawLine() {
        return isDrawLine;
    }

    /**
     * Returns the width of rectArea.
     */
    public int getRectCount() {
        return rectArea.width();
    }

    public void setIsCurrentViewPagerItem(boolean isVisible) {
    }

    /**
     * For a tracked initialStock, the overlay is built once: a CompareOverlayCanvas when the
     * listener reports support and the type is tradeable, otherwise a CompareTrendCanvas. Both use
     * 1600 and the rect from getOverlayRect. With no main model the method stops there. It always
     * returns false.
     */
    public boolean onStockChanged(tztStockStruct stock, int requestCode) {

        currStock = stock;
        if (AppContext.session.config.stockFilter.isTrackedStock(initialStock.getType(), initialStock.getMark())) {
            if (overlayPresenter == null) {
                Bounds rect = getOverlayRect();
                if (AppContext.getInstance().getListener().isSupported() && StockCodeUtil.isTradeable(initialStock.getType())) {
                    overlayPresenter = new CompareOverlayCanvas(pageManager, overlayCallback, rect, 1600, currStock, initialStock);
                }else {
                    overlayPresenter = new CompareTrendCanvas(pageManager, overlayCallback, rect, 1600, currStock, initialStock);
                }
            }
        }

        if (mainPresenter == null) {
            return false;
        }


        // Code 2 opens page 1106 to search for an overlay stock, 1 applies the given stock as
        // overlay and hides draw lines, and any other code clears the overlay and rescales the
        // main model.
        switch (requestCode) {
            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("PARAM_SEARCHSTOCK_OVERLAY", 1);
                bundle.putString("PARAM_DOSTARTNEXTACTIVITYFORRESULT", "1");
                pageManager.changePage(bundle, 1106, true);
                break;
            case 1:
                if (overlayPresenter != null) {
                    overlayPresenter.setStock(stock, 0, true);
                    overlayPresenter.canDraw = true;
                }
                mainPresenter.setOverlay(true, stock);
                this.setDrawLineVisible(false);
                break;
            default:
                currStock = null;
                mainPresenter.setOverlay(false, null);
                if (overlayPresenter != null) {
                    overlayPresenter.setStock(null, 0, true);
                    overlayPresenter.canDraw = true;
                }
                mainPresenter.refreshAfterZoom(true);
                break;
        }
        return false;

    }

    /**
     * Keeps baseRect's vertical extent and takes the horizontal one from the current model's
     * trendRect. For example, baseRect 0,0,400,300 with trendRect left 40 and right 360 gives
     * 40,0,360,300.
     */
    public Bounds getOverlayRect() {
        Bounds rect = new Bounds(baseRect);
        rect.right = trendBitmap.getCanvasBase().trendRect.right;
        rect.left = trendBitmap.getCanvasBase().trendRect.left;
        return rect;
    }

    /**
     * Used by the lock icon's listener and runnables to reach a given layout's current fields.
     */
    public static ImageView getLockIcon(tztTrendLayoutBase layout) {
        return layout.lockIcon;
    }

    public static RelativeLayout getLockLayer(tztTrendLayoutBase layout) {
        return layout.lockLayer;
    }

    public void applyBackground() {
        setBackgroundColor(Pub.colorWhite);
    }
}
