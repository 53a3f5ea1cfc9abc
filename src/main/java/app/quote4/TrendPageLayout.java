/*
 * Lays out the trend page's side panel as a vertical stack inside a TrendLandscapeLayout.
 * Depending on stock type and session flags, it holds either a level-2 title strip with one depth
 * view, or an optional experience banner, an optional tab bar and one paged content view. The
 * constructor stores the stock and data source, installs a refresh listener and calls initView,
 * which builds the canvas-state callback, computes contentRect and webRect in initSizes2, and then
 * builds the stack in initContent. Page types 1016, 1020 and 1024 choose which content view
 * loadPage creates or reuses. showPage swaps that view in, and refreshView asks whichever views
 * exist for the current type to reload.
 */
package app.quote4;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AccountRules;
import app.codes.AppContext;
import app.codes.ResourceUtils;

import app.hq.view.TabBarView;

import app.trend.BaseTrendView;

import app.trend2.TrendCanvas;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.TrendLandscapeLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.hq.trendtech.widget.trendview.tztTrendDetailView;
import com.hq.trendtech.widget.trendview.tztTrendMinPriceView;
import com.hq.trendtech.widget.trendview.tztTrendSuperLevleSzWuDangView;
import com.hq.trendtech.widget.trendview.tztTrendSuperLevleWuDangView;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeWuDangView;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

/**
 * 走势页面布局容器
 */
public class TrendPageLayout extends TrendLandscapeLayout {

    /**
     * Each is created only by initLevel2View: szWuDangView for thousand-level types and
     * wuDangView2 for ten-level types. Either may stay null, which is why refreshView and
     * refreshWuDangViews check them first.
     */
    public tztTrendSuperLevleSzWuDangView szWuDangView;
    public tztTrendSuperLevleWuDangView wuDangView2;
    /**
     * Set once from getLevelCount: 3 for special-trend, special-option or HK types, otherwise 2.
     */
    public int depth;
    public Activity activity;
    public TitleClickListener titleClickListener;
    public int initialState = -1;
    public boolean isSuperLevel;

    /**
     * 标题点击监听器
     */
    public interface TitleClickListener {
        void onTitleClick();
    }

    public TrendPageLayout(Activity activity, BaseTrendView quotaView, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource trendDataSource, int totalPage, Bounds bounds, tztStockStruct stockStruct, boolean isSuperLevel) {
        super(activity, quotaView, trendDataSource, totalPage, bounds, stockStruct);
        this.activity = activity;
        // The quote view becomes dataSource, which the depth views later receive in setup and
        // bindStock.
        dataSource = quotaView;
        this.stockStruct = stockStruct;
        depth = getLevelCount(stockStruct.getType());
        this.isSuperLevel = isSuperLevel;

        // 初始化刷新监听
        this.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                // Without super-level permission a refresh moves to the tab after the current one
                // instead of reloading, when there is a tab bar.
                if (!AppContext.session.config.permissions.isSuperLevelEnabled()) {
                    if (tabView != null) {
                        // Moves one tab along, e.g. from index 0 to index 1, with the selection
                        // flag set to true.
                        int current = tabView.findTabIndex(currentPageType);
                        tabView.selectTab(current + 1, true);
                    }
                } else {
                    refreshView(true);
                }
            }
        };
        // 初始化视图
        initView();
    }

    private void initSizes2() {
        // The strip height is 20 dp; the title bar, the tab bar and the experience banner all use
        // this height through contentRect.
        int titleHeight = ResourceUtils.intDpToPx(20);

        contentRect = new Bounds(0, 0, defaultRect.width(), titleHeight);
        // By default the content area is the full height minus one strip, e.g. 1000 - 60 = 940 px.
        webRect = new Bounds(0, 0, defaultRect.width(), defaultRect.height() - contentRect.height());

        // With tabs enabled, a permitted super-level stock without level-2 loses two strips
        // (banner plus tab bar), e.g. 1000 - 120 = 880 px. Any other stock gets the full 1000 px,
        // placed titleHeight down.
        if (AppContext.session.config.permissions.isTabEnabled()) {
            if (AccountRules.isSuperLevelType(stockStruct.getType()) && AppContext.session.config.permissions.isSuperLevelEnabled()
                    && !AppContext.getInstance().getListener().isLevel2Enabled()) {
                webRect = new Bounds(0, 0, defaultRect.width(), defaultRect.height() - contentRect.height() * 2);
            } else {
                webRect = new Bounds(0, titleHeight, defaultRect.width(), defaultRect.height());
            }
        }
    }

    private void initTabBar(int pageType) {
        // The tab bar picks its container layout and button background from the same test: a
        // super-level type with super-level permission gets one set, everything else the other.
        // The container is one contentRect strip high.
        tabView = new TabBarView(getContext()) {
            @Override
            public void initRadioGroup(int orientation) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View tabContainer = null;
                if (AccountRules.isSuperLevelType(TrendPageLayout.this.stockStruct.getType()) && AppContext.session.config.permissions.isSuperLevelEnabled()) {
                    tabContainer = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tzt_v23_superleve2_trendrighttitle_layout"), null);
                } else {
                    tabContainer = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tzt_v23_shichang_radioviewpage_layout"), null);
                }
                tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TrendPageLayout.this.contentRect.height()));
                this.radioGroup = tabContainer.findViewById(ResourceUtils.getViewId(getContext(), "rgHQStockTabs"));
                this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                    }
                });

                if (AccountRules.isSuperLevelType(TrendPageLayout.this.stockStruct.getType()) && AppContext.session.config.permissions.isSuperLevelEnabled()) {
                    addTabButtons(inflater, "tzt_superlevel2_trendrighttitle_tabbg");
                } else {
                    addTabButtons(inflater, "tzt_v23_trendtechdetail_landscapetrend_radioviewpage_tabbg");
                }
                addView(tabContainer);
            }
        };
        tabView.setFontSize(12);

        LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentRect.height());
        tabView.setLayoutParams(tabBarParams);
        // The tab layout depends on the stock type. Special trend or option types use a level-2
        // variant when isLevel2Open is true, and HK types use their own. For any other type the
        // method returns before setup, so currentPageType is left as it was.
        String layoutxml = "";
        if (AccountRules.isSpecialTrend(stockStruct.getType()) || AccountRules.isSpecialOption(stockStruct.getType())) {
            if (AppContext.getInstance().getListener().isLevel2Open()) {
                layoutxml = "tzthqtopbarbtn_level2landscape_trend";
            } else {
                layoutxml = "tzthqtopbarbtn_landscape_trend";
            }
        } else if (AccountRules.isHkType(stockStruct.getType())) {
            layoutxml = "tzthqtopbarbtn_landscape_hktrend";
        } else {
            return;
        }
        tabView.setup(new TabBarView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabIndex, int tabType) {
                TrendPageLayout.this.onTabSelected(tabIndex, tabType);
            }

            @Override
            public boolean shouldIntercept() {
                return false;
            }
        }, layoutxml, inset, contentRect.width());
        // In initContent this runs after loadPage, so the first tab's value is what later
        // refreshes and onRefresh use.
        currentPageType = tabView.getTabValue(0);
    };

    /**
     * Level-2 users on a permitted super-level stock get only the level-2 view. Everyone else gets
     * the optional experience banner, then the paged content. The tab bar is attached only when
     * tabs are enabled.
     */
    private void initContent(int pageType) {
        if (AppContext.session.config.permissions.isSuperLevelEnabled() && AppContext.getInstance().getListener().isLevel2Enabled() && AccountRules.isSuperLevelType(stockStruct.getType())) {
            initLevel2View();
        } else {
            if (AccountRules.isSuperLevelType(stockStruct.getType()) && AppContext.session.config.permissions.isSuperLevelEnabled()) {
                initExperienceView();
            }
            loadPage(pageType);
            // The content view is sized to webRect, which initSizes2 has already reduced for any
            // strips above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(webRect.width(), webRect.height());
            currentView.setLayoutParams(params);
            if (AppContext.session.config.permissions.isTabEnabled()) {
                // The tab bar is built only for types where hasTabBar is false, and it is added
                // before currentView so it sits above it.
                if (!AccountRules.hasTabBar(stockStruct.getType())) {
                    initTabBar(pageType);
                    addView(tabView);
                }
            }
            addView(currentView);
        }
    }

    /**
     * For example, an HK type returns 3 and a type matching none of the checks returns 2.
     */
    private int getLevelCount(int type) {
        int level = 2;
        if (AccountRules.isSpecialTrend(type) || AccountRules.isSpecialOption(type)) {
            level = 3;
        } else if (AccountRules.isHkType(type)) {
            level = 3;
        }
        return level;
    }

    @Override
    public void loadPage(int pageType) {
        // Each page view is created once and reused; later calls only ask it for fresh data. An
        // unknown type recurses with 1016, so loadPage(7) ends with currentPageType 1016 and the
        // wu-dang view.
        currentPageType = pageType;
        if (currentPageType == 1016) { //五档
            if (wuDangView == null) {
                wuDangView = new tztTrendLandscapeWuDangView(getContext());
                wuDangView.setup(dataSource, refreshListener, webRect.height(), stockStruct);
            }
            // The first update is not called directly but handed to a MainThreadCallback built
            // with 500L.
            new MainThreadCallback(500L) {
                @Override
                public void callBack() {
                    wuDangView.updateWuDang(true);
                }
            };
            currentView = wuDangView;
        } else if (currentPageType == 1020) {//分笔
            if (detailView == null) {
                detailView = new tztTrendDetailView(getContext());
                detailView.setCallbacks(stockCallback, refreshListener);
            }
            // Both the detail and price pages send a first-time request (true) on every load, even
            // when the view is reused.
            detailView.requestDetail(true);
            currentView = detailView;
        } else if (currentPageType == 1024) {//价格

            if (minPriceView == null) {
                minPriceView = new tztTrendMinPriceView(getContext());
                minPriceView.attach(stockCallback, refreshListener);
            }
            minPriceView.requestData(true);
            currentView = minPriceView;
        } else {
            loadPage(1016);
        }
    }

    @Override
    public void showPage(int pageType) {
        // The previous view is detached before the new one is loaded, and the new one is appended
        // at the end of the stack, below any tab bar or banner.
        if (null != currentView) removeView(currentView);
        currentPageType = pageType;
        loadPage(currentPageType);
        addView(currentView);
    }

    @Override
    public void refreshView(boolean isFirst) {
        // For 1016 every non-null wu-dang variant is updated, including the level-2 ones. For an
        // unrecognised type only the level-2 views are updated.
        if (currentPageType == 1016) { //五档
            if (wuDangView != null) {
                wuDangView.updateWuDang(isFirst);
            }
            if (wuDangView2 != null) {
                wuDangView2.updateWuDang(isFirst);
            }
            if (szWuDangView != null) {
                szWuDangView.updateWuDang(isFirst);
            }
        } else if (currentPageType == 1020) {//分笔
            detailView.requestDetail(isFirst);
        } else if (currentPageType == 1024) {//价格
            minPriceView.requestData(isFirst);
        } else {
            if (wuDangView2 != null) {
                wuDangView2.updateWuDang(isFirst);
            }
            if (szWuDangView != null) {
                szWuDangView.updateWuDang(isFirst);
            }
        }
    }


    @Override
    public void initView() {
        // Canvas state handed to the detail and price views: it reports the current stock, 0 for
        // every other value, and the default width from getMode.
        stockCallback = new TrendCanvas.CanvasState() {
            @Override
            public void setRects(Bounds[] bounds) {
            }

            @Override
            public tztStockStruct getStockStruct() {
                return stockStruct;
            }

            @Override
            public int getDayNum() {
                return 0;
            }

            @Override
            public int getTradeMode() {
                return 0;
            }

            @Override
            public boolean isPaused() {
                return false;
            }

            @Override
            public int getAreaIndex() {
                return 0;
            }

            @Override
            public int getOverlayType() {
                return 0;
            }

            @Override
            public int getOverlayParam() {
                return 0;
            }

            @Override
            public int getMode() {
                return defaultRect.width();
            }
        };

        // Sizes must be computed before initContent, which reads contentRect and webRect. An
        // unknown starting currentPageType falls back to 1016 in loadPage.
        removeAllViews();
        // The children are cleared just before this, so calling initView again rebuilds the stack
        // instead of adding a second copy.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        initSizes2();//尺寸计算

        initContent(currentPageType);

    }

    /**
     * Adds a white banner one strip high ahead of the tab bar and content. It is called only for
     * permitted super-level types without level-2.
     */
    public final void initExperienceView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View titleView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tzt_v23_superlevel2_pankouexperience_layout"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentRect.height());
        TextView btn_title = titleView.findViewById(ResourceUtils.getViewId(getContext(), "tv_btn"));
        // Ten-level types get the ten-level wording. Thousand-level types and every other type get
        // the same thousand-level wording.
        if (AccountRules.isTenLevel(stockStruct.getType())) {
            btn_title.setText("体验十档极速行情");
        } else if (AccountRules.isThousandLevel(stockStruct.getType())) {
            btn_title.setText("体验千档极速行情");
        } else {
            btn_title.setText("体验千档极速行情");
        }
        titleView.setLayoutParams(params);
        titleView.setBackgroundColor(Pub.colorWhite);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addView(titleView);
    }

    /**
     * Fixes the page type at 1016 so that refreshView updates the depth views added here.
     */
    public final void initLevel2View() {
        currentPageType = 1016;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View titleView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "tzt_v23_superlevel2_pankou_layout"), null);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, contentRect.height()));
        titleView.setBackgroundColor(Pub.colorWhite);
        TextView btn_title = titleView.findViewById(ResourceUtils.getViewId(getContext(), "tv_btn"));
        btn_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });
        TextView textView = titleView.findViewById(ResourceUtils.getViewId(getContext(), "tv_tenbtn"));
        ImageView refush = titleView.findViewById(ResourceUtils.getViewId(getContext(), "iv_refush"));
        refush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the thousand-level view back to its current position. The button is
                // visible only outside the ten-level branch.
                szWuDangView.scrollToCurrent(true);
            }
        });
        if (AccountRules.isTenLevel(stockStruct.getType())) {//十档
            btn_title.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("十档行情");
            refush.setVisibility(View.GONE);

            // The view and its first update are set up once; a later call reuses the view and only
            // adds it again.
            if (wuDangView2 == null) {
                wuDangView2 = new tztTrendSuperLevleWuDangView(getContext(), isSuperLevel);
                wuDangView2.setup(dataSource, refreshListener, webRect.height(), stockStruct);

                new MainThreadCallback(500L) {
                    @Override
                    public void callBack() {
                        wuDangView2.updateWuDang(true);
                        wuDangView2.scrollToLatest();
                    }
                };
            }

            addView(titleView);
            addView(wuDangView2);
        } else if (AccountRules.isThousandLevel(stockStruct.getType())) {//千档
            btn_title.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            refush.setVisibility(View.VISIBLE);
            btn_title.setText("千档行情");
            // The thousand-level view is bound with the activity, source, refresh listener and
            // content height; no first update is scheduled here.
            if (szWuDangView == null) {
                szWuDangView = new tztTrendSuperLevleSzWuDangView(getContext(), stockStruct, isSuperLevel);
                szWuDangView.bindStock(stockStruct, activity, dataSource, refreshListener, webRect.height());
            }
            addView(titleView);
            addView(szWuDangView);
        } else {
            // For types that are neither ten- nor thousand-level, the strip is configured but
            // neither it nor a depth view is added to the layout.
            btn_title.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            refush.setVisibility(View.VISIBLE);
            btn_title.setText("千档行情");
            btn_title.setText("千档行情");
        }
    }

    /**
     * 设置标题点击监听器
     */
    public void setTitleClickListener(TitleClickListener listener) {
        // Only the level-2 title button calls this listener, and a null listener makes that tap do
        // nothing.
        this.titleClickListener = listener;
    }

    /**
     * 释放千档视图
     */
    public void refreshWuDangViews() {
        // Releases whichever level-2 views exist. The fields keep their references, so a later
        // initLevel2View reuses these objects rather than creating new ones.
        if (szWuDangView != null) {
            szWuDangView.release();
        }
        if (wuDangView2 != null) {
            wuDangView2.release();
        }
    }
}
