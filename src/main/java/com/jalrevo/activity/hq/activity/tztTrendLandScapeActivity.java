/*
 * Shows a full-screen landscape trend chart for the stock at stockIndex in the shared AppContext
 * stock list, and sends the view state back to the caller when it returns to portrait. onInit
 * sizes the page and, in a MainThreadCallback, adds either a swipeable tztTrendRecyclableViewPager
 * or one tztTrendLandScapeLayout, depending on isViewFlow. Next and prior stock events either
 * rotate the shared list under the pager or move stockIndex with wrap-around. Back sets the result
 * through setBackActivityBundle and requests portrait; the configuration change that follows lands
 * in onConfigurationChanged, which finishes the activity.
 */
package com.jalrevo.activity.hq.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;

import app.codes.AppContext;
import app.codes.ResourceUtils;

import com.control.shared.StockListStore;
import com.control.tools.tztEventBusEvent;
import com.control.utils.tztStockStruct;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.hq.trendtech.widget.newviewpager.tztTrendRecyclableViewPager;

import model2.MainThreadCallback;
import model2.OrientationSensor;

import org.greenrobot.eventbus.ThreadMode;

import ui.canvas.Bounds;

/**
 * 横屏走势页面
 *
 */
public class tztTrendLandScapeActivity extends tztTrendActivity {
    /**
     * Auto-rotate is turned off after super.onCreate, so rotating the device does not move this
     * page out of landscape.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (orientationListener != null) {
            orientationListener.setAutoRotate(false);
        }
    }

    @Override
    public void onInit() {
        onInitData();

        // Android requires requestWindowFeature before any content is set, so this must stay ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        // A missing or zero width in the bundle falls back to ResourceUtils.getScreenHeight, and a
        // missing height to getScreenWidth, so the two screen dimensions are swapped.
        int landscapePaW = mBundle.getInt("PARAM_LANDSCAPEPA_WIDTH", 0);
        if (landscapePaW == 0)
            landscapePaW = ResourceUtils.getScreenHeight();

        int landscapePaH = mBundle.getInt("PARAM_LANDSCAPEPA_HEIGHT", 0);
        if (landscapePaH == 0)
            landscapePaH = ResourceUtils.getScreenWidth();

        // Fallback page size, used only when the body layout still reports a zero width or height
        // inside the callback.
        final Bounds bounds = new Bounds(0, 0, landscapePaW, landscapePaH);

        initViewList();

        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_trendlandscape_layout"), null);
        mBodyLayout.initLayout(this, this);

        setContentView(mBodyLayout);

        // These static flags are shared by every tztTrendLandScapeLayout, so they are reset here
        // on each init, before any layout is built.
        tztTrendLandScapeLayout.sAllowOverlay = false;
        tztTrendLandScapeLayout.sFirstLaunch = true;

        // The body layout's size is read inside this callback; the content is built there rather
        // than straight after setContentView.
        new MainThreadCallback(1L) {
            @Override
            public void callBack() {
                Bounds viewBounds = new Bounds(0, 0, mBodyLayout.getWidth(), mBodyLayout.getHeight());
                // If either measured dimension is zero, the whole bounds object is replaced by the
                // bundle or screen fallback, not just the zero side.
                if ((mBodyLayout.getWidth() == 0) || (mBodyLayout.getHeight() == 0)) {
                    viewBounds = bounds;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.alignWithParent = true;
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                // Pager mode shows every stock in the list as a page and starts at stockIndex;
                // otherwise one layout shows only the stock at stockIndex.
                if (isViewFlow()) {
                    viewPager = new tztTrendRecyclableViewPager(AppContext.getApplication(), 0, stockIndex);
                    viewPager.initRecord(tztTrendLandScapeActivity.this, mCallActivityCallBack, viewBounds);
                    viewPager.setViewList(viewList);
                    viewPager.setSelection(0);
                    viewPager.setPointLayoutHeight(0);
                    viewPager.setTztViewPagerChangeListener(pageChangeListener);
                    viewPager.setStartPosition(stockIndex);
                    viewPager.setLayoutParams(params);

                    if (mBodyLayout != null) {
                        // Index 0 puts the chart below the body layout's other children in drawing
                        // order.
                        mBodyLayout.addView(viewPager, 0);
                    }
                } else {
                    // Bounds check, so an empty or shorter stock list adds no layout at all.
                    if (AppContext.getInstance().getStockList().size() > stockIndex) {
                        canvasLayout = new tztTrendLandScapeLayout(tztTrendLandScapeActivity.this, tztTrendLandScapeActivity.this, (tztStockStruct) AppContext.getInstance().getStockList().get(stockIndex), mCallActivityCallBack, viewBounds);
                        canvasLayout.setDrawLineVisible(false);
                        canvasLayout.setLayoutParams(params);
                        if (mBodyLayout != null) {
                            mBodyLayout.addView(canvasLayout, 0);
                        }
                    }
                }
            }
        };

        // An out-of-range stockIndex is reset to 0, for example index 5 with 3 stocks.
        if (stockIndex >= AppContext.getInstance().getStockList().size()) {
            stockIndex = 0;
        }

        if (AppContext.getInstance().getStockList().size() > stockIndex) {

            // The current stock is passed to setPushStockList first and then removed from
            // StockListStore.
            setPushStockList(this, (tztStockStruct) AppContext.getInstance().getStockList().get(stockIndex), 0);

            StockListStore.getInstance().removeStock((tztStockStruct) AppContext.getInstance().getStockList().get(stockIndex));
        }
    }

    @Override
    public String getCurrPageString() {
        return getClass().getSimpleName() + "_1589";
    }

    @Override
    public void onChangePortrait() {
        super.onChangePortrait();

        // The result is set here, then a back key-up is simulated, which sets it again and
        // requests portrait; the suppressed flag is cleared only on this path.
        setBackActivityBundle();
        onKeyUp(KeyEvent.KEYCODE_BACK, null);

        OrientationSensor.suppressed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change closes the page, and the result from setBackActivityBundle goes
        // back to the caller.
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true keeps the base class from handling back; the page closes once the
                // portrait request changes the configuration.
                OrientationSensor.suppressed = true;

                setBackActivityBundle();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;

            default:
                return super.onKeyUp(keyCode, evt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (orientationListener != null) {
            orientationListener.setAutoRotate(false);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    // 必须要有该注解标识
    public void onUserEvent(tztEventBusEvent event) {
        if (null == event) {
            return;
        }

        // In both events the pager takes precedence, and canvasLayout is used only when no pager
        // exists.
        switch (event.getType()) {
            case EventType_NextStock: {
                if (null != viewPager) {
                    // The pager index is read before the list is rotated, so updateCurrentPage
                    // reloads the same position with the stock that has moved into it.
                    int selectionindex = viewPager.indexOfStock(getCurrStockStruct());

                    tztStockStruct stockStruct = (tztStockStruct) AppContext.getInstance().getStockList().get(0);
                    AppContext.getInstance().getStockList().remove(0);
                    // The first stock moves to the end: [A, B, C] becomes [B, C, A].
                    AppContext.getInstance().getStockList().add(stockStruct);//将前面的自选股加入后面

                    viewPager.updateCurrentPage(selectionindex, -1, null, true);
                }else if (null != canvasLayout) {
                    // Wraps forward: with 3 stocks, index 2 becomes 3 and then 0.
                    stockIndex++;
                    if (stockIndex >= AppContext.getInstance().getStockList().size()) {
                        stockIndex = 0;
                    }

                    canvasLayout.onStockResult((tztStockStruct) AppContext.getInstance().getStockList().get(stockIndex), -1, null);
                }
            }
            break;
            case EventType_PriorTrend: {
                if (null != viewPager) {
                    int selectionindex = viewPager.indexOfStock(getCurrStockStruct());

                    tztStockStruct stockStruct = (tztStockStruct) AppContext.getInstance().getStockList().get(AppContext.getInstance().getStockList().size() - 1);
                    AppContext.getInstance().getStockList().remove(AppContext.getInstance().getStockList().size() - 1);
                    // The last stock moves to the front: [A, B, C] becomes [C, A, B].
                    AppContext.getInstance().getStockList().add(0, stockStruct);//将后面的自选股加入前面
                    viewPager.updateCurrentPage(selectionindex, -1, null, true);
                }else if (null != canvasLayout) {
                    // Wraps backward: index 0 becomes -1 and then size - 1.
                    stockIndex--;
                    if (stockIndex < 0) {
                        stockIndex = AppContext.getInstance().getStockList().size() - 1;
                    }

                    canvasLayout.onStockResult((tztStockStruct) AppContext.getInstance().getStockList().get(stockIndex), -1, null);
                }
            }
            break;
            default:
                super.onUserEvent(event);
                break;
        }
    }

    @Override
    public void setBackActivityBundle() {
        Bundle bundle = null;

        if (isViewFlow() && (viewPager != null)) {
            if (viewPager.getOrCreateView(viewPager.getSelectionPosition()) instanceof tztTrendLayoutBase) {
                bundle = ((tztTrendLayoutBase) viewPager.getOrCreateView(viewPager.getSelectionPosition())).getSavedBundle();
            }
        } else if (canvasLayout != null) {
            bundle = canvasLayout.getSavedBundle();
        }

        // Without a pager or a layout, an empty bundle is still returned with result code 1.
        if (null == bundle) {
            bundle = new Bundle();
        }

        if (isViewFlow() && (viewPager != null)) {
            if (viewPager.getOrCreateView(viewPager.getSelectionPosition()) instanceof tztTrendLayoutBase) {
                bundle = ((tztTrendLayoutBase) viewPager.getOrCreateView(viewPager.getSelectionPosition())).prepareBundle(bundle);
            }
        } else if (canvasLayout != null) {
            bundle = canvasLayout.prepareBundle(bundle);
        }

        if (isViewFlow() && (viewPager != null)) {
            // In pager mode the index is looked up from the current stock, because list rotation
            // leaves the pager position out of step with the list.
            bundle.putInt("PARAM_TRENDVIEPAGE_SELECTINDE", viewPager.indexOfStock(getCurrStockStruct()));
        } else if (canvasLayout != null) {
            bundle.putInt("PARAM_TRENDVIEPAGE_SELECTINDE", stockIndex);
        }

        if (isViewFlow() && (viewPager != null)) {
            View view = viewPager.getOrCreateView(viewPager.getSelectionPosition());
            if ((view != null) && (view instanceof tztTrendLayoutBase)) {
                bundle.putInt("PARAM_LANDSCAPEPAGETYPE", ((tztTrendLayoutBase) view).getCurrViewType());
            }
        } else if (canvasLayout != null) {
            bundle.putInt("PARAM_LANDSCAPEPAGETYPE", canvasLayout.getCurrViewType());
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(1, intent);
    }

    @Override
    public void showTip() {
        // Empty override, so the base tip is never shown on this page.
        return;
    }

    @Override
    public void changeLevelRight() {
        super.changeLevelRight();
        // After the base handling, createReq(false) is called.
        createReq(false);
    }

}
