/*
 * Shows the same past-day chart in full-screen landscape. It reuses the portrait activity's flow
 * and replaces only the area sizes, the header, the presenter and the title. The header is a
 * TrendDetailView whose buttons step to the previous or next stock or leave the page, and the
 * chart is drawn by a HistoryDayPage.
 */
package com.jalrevo.activity.hq.activity;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.codes.ResourceUtils;

import app.trend2.HistoryDayPage;

import ui.canvas.Bounds;

import app.trend.detail.StockActionListener;
import app.trend.detail.TrendDetailView;

/**
 * 历史分时横屏
 */
public class tztTrendHistoryLandScapeActivity extends tztTrendHistoryActivity {
    @Override
    public void CaltRect() {
        // For the rotated screen, screen height less 2 dp is used as the width and screen width as
        // the height. Unlike portrait, this version never changes firstLoad, and the header is a
        // fixed 65 dp tall.
        Bounds bounds = new Bounds(0, 0
                , ResourceUtils.getScreenHeight() - ResourceUtils.intDpToPx(2),
                ResourceUtils.getScreenWidth());

        topQuoteRect = new Bounds(bounds.left, 0, bounds.right, bounds.top + ResourceUtils.intDpToPx(65));
         // The toolbar height is overwritten with 35 dp and is not reduced by the margin.
         hqBarHeight = ResourceUtils.intDpToPx(35);
        hqBarRect = new Bounds(bounds.left + super.getMargin(), 0, bounds.right - super.getMargin(), hqBarHeight);
        trendRect = new Bounds(bounds.left + super.getMargin(), 0
                , bounds.right - super.getMargin(), bounds.height() - hqBarRect.height() - topQuoteRect.height() - super.getMargin() * 2);

    }

    @Override
    public void onInit() {
        // Window features must be requested before super.onInit calls setContentView, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onInit();
        // Both title areas are hidden after inflation, and either may be missing from the layout.
        LinearLayout topBarLayout = (LinearLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stocklayout"));

        if (topBarLayout != null) {
            topBarLayout.setVisibility(View.GONE);

        }

        if (mBodyLayout.getTitleBar() != null) {
            mBodyLayout.getTitleBar().setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so titleBar stays null; the base class null-checks it wherever it is used.
     */
    @Override
    public void onInitTitleBarLayout(LinearLayout trendlayout) {
        //横屏取消顶部标题
    }

    @Override
    public void onInitHistoryTopQuoteView(LinearLayout trendlayout) {
        topQuoteView = new TrendDetailView(this, new TrendDetailView.PageHost() {
            @Override
            public void onWidthChanged(int nQuoteColumnCount) {
            }

            @Override
            public int getPageType() {
                return mPageType;
            }

            @Override
            public String getTime() {
                // Returns an empty time until data with a stock record has arrived.
                if (lonNow2013Data != null && lonNow2013Data.getStockData() != null) {
                    return lonNow2013Data.getStockData().getStock_Time();
                }
                return "";
            }
        }
                , topQuoteRect, stockStruct, new StockActionListener() {
            // Previous stock stops the presenter and next stock destroys it, matching toolbar
            // actions 1113 and 1114 in portrait.
            @Override
            public void onPriorStock() {
                trendPresenter.onStop();
                topQuoteView.setIsShowLine(false);
            }

            @Override
            public void onExitLandscape() {
                finish();
            }

            @Override
            public void onNextStock() {
                trendPresenter.onDestroy();
                topQuoteView.setIsShowLine(false);
            }
        });
        // The width fills the parent here. layoutViews never resizes this header, because it is
        // not a tztTrendHistoryTopQuoteView.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topQuoteRect.height());
        bottomParams.bottomMargin = super.getMargin();
        ((TrendDetailView) topQuoteView).setLayoutParams(bottomParams);
        trendlayout.addView((TrendDetailView) topQuoteView);
    }


    @Override
    public void onInitTrendHistoryPresenter(String historyboldaySetDate, int function_selectIndex) {
        trendPresenter = new HistoryDayPage(this, dataListener, trendRect, this.mPageType,
                stockStruct, historyboldaySetDate, function_selectIndex);
        trendBitmap.setCanvasBase((HistoryDayPage) trendPresenter);
    }
}
