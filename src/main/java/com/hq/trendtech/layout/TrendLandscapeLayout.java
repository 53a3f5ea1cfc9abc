/*
 * Hosts a landscape quote screen that shows one content page at a time (order-book levels, trade
 * detail, minute chart or share transfer) under an optional tab strip. The constructor stores the
 * stock and data source and then runs initView. initView builds the chart callback, sizes the tab
 * strip and content areas, loads the starting page and adds the tab bar above it. loadPage creates
 * each page view on first use and reuses it afterwards, and showPage swaps the displayed view.
 * refreshView forwards data refreshes to the page named by currentPageType and rebuilds the tab
 * bar once, when the tradable flag first arrives.
 */
package com.hq.trendtech.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.widget.trendviewlandscape.GjscLandScapeHqShareTransferLayout;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeDetailView;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeMinPriceView;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeWuDangView;

import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.quote.StockDataParser;
import app.trend.BaseTrendView;
import app.trend2.TrendCanvas;
import app.hq.view.TabBarView;
import app.hq.view.TrendPageContainer;

/**
 * 横屏走势布局
 */
public class TrendLandscapeLayout extends TrendPageContainer {

    /** 分时画面回调 */
	public TrendCanvas.CanvasState stockCallback;
    /** 委托档视图 */
    public tztTrendLandscapeWuDangView wuDangView;
    /** 明细视图 */
    public tztTrendLandscapeDetailView detailView;
    /** 分时视图 */
    public tztTrendLandscapeMinPriceView minPriceView;
    /** 股份转让视图 */
    public GjscLandScapeHqShareTransferLayout shareTransferView;
    /** 刷新回调接口 */
    public RefreshListener refreshListener;
    /** 上次切换的页面类型 */
    public int lastPageType = -1;
    /** 数据源 */
    public BaseTrendView dataSource;
    /** 交易等级 */
    public int tradeLevel;
    /** 是否已根据可交易标志重建顶部 */
    public boolean tradeFlagChecked;

    /**
     * 构造函数
     * @param activity 所在 Activity
     * @param dataSource 提供行情数据
     * @param trendLayoutBase 走势页面数据支持
     * @param entity 初始页面类型
     * @param landscapeBounds 布局区域
     * @param stock 显示的股票
     */
    public TrendLandscapeLayout(Activity activity, BaseTrendView dataSource,
                                tztTrendLayoutBase.TrendDataSource trendLayoutBase,
                                int entity, Bounds landscapeBounds, tztStockStruct stock) {
        super(activity, trendLayoutBase, entity, landscapeBounds);
        this.dataSource = dataSource;
        this.stockStruct = stock;
        // resolvePageType gives 3 for futures, fuzzy and HK stock types and 2 for every other
        // type; the level is computed once from the constructor's stock.
        this.tradeLevel = resolvePageType(stock.getType());
        // Child pages call onRefresh to move to the next tab: if the current page sits at tab
        // index 2, tab 3 is selected. Nothing happens while no tab bar exists, as for asset types.
        this.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                if (tabView != null) {
                    int currentIndex = tabView.findTabIndex(currentPageType);
                    tabView.selectTab(currentIndex + 1, true);
                }
            }
        };

        // initView has to run last, because loadPage and initTopBar read dataSource and
        // stockStruct, which are assigned above.
        initView();
    }

    // ==================== 页面切换核心方法 ====================

    /**
     * 切换到指定类型的页面内容
     * 
     * @param entityit 页面类型
     */
    @Override
    public void loadPage(int entityit) {
        // currentPageType is set before any branch runs, so refreshView and updateWuDangCount see
        // the new page type while its view is being built.
        currentPageType = entityit;
        if (entityit == 1016) {
            // 委托档页面
			if (wuDangView == null) {
				// Each page view is built once and kept in its field, so later calls only refresh
				// it. The order-book view receives the content height from webRect, which means
				// initSizes must have run first.
				wuDangView = new tztTrendLandscapeWuDangView(AppContext.getApplication());
				wuDangView.setBackgroundColor(Pub.colorWhite);
				wuDangView.setup(dataSource, refreshListener, webRect.height(), stockStruct);
            }
            // loadPage passes false for the order-book and detail pages but true for the minute
            // chart; these are the same flags refreshView forwards as isReload.
            wuDangView.updateWuDang(false);
            currentView = wuDangView;
        } else if (entityit == 1020) {
            // 明细页面
			if (detailView == null) {
				detailView = new tztTrendLandscapeDetailView(AppContext.getApplication());
				detailView.setBackgroundColor(Pub.colorWhite);
				detailView.setCallbacks(stockCallback, refreshListener);
            }
            detailView.requestDetail(false);
            currentView = detailView;
        } else if (entityit == 1024) {
            // 分时图页面
			if (minPriceView == null) {
				minPriceView = new tztTrendLandscapeMinPriceView(AppContext.getApplication());
				minPriceView.setBackgroundColor(Pub.colorWhite);
				minPriceView.attach(stockCallback, refreshListener);
            }
            minPriceView.requestData(true);
            currentView = minPriceView;
        } else if (entityit == 1541) {
            // 股份转让页面
            if (shareTransferView == null) {
                shareTransferView = new GjscLandScapeHqShareTransferLayout(AppContext.getApplication());
                shareTransferView.setBackgroundColor(Pub.colorWhite);
                shareTransferView.bindCallbacks(stockCallback, refreshListener);
            }
            // The share-transfer page is refilled from the current stock data each time it is
            // loaded, so dataSource must already hold data.
            shareTransferView.setData(dataSource.getStockData(), 0);
            currentView = shareTransferView;
        } else {
            // Any unknown code recurses once into the order-book branch, which also overwrites
            // currentPageType with 1016.
            loadPage(1016);
        }
		
	}

    @Override
    public void showPage(int entityit) {
        // 先移除当前显示的页面
        if (currentView != null) {
            // The old page is detached first. Android rejects adding a view that already has a
            // parent, and showing the same type again re-adds the same view object.
            this.removeView(currentView);
        }
        currentPageType = entityit;
        loadPage(entityit);
        // The page is appended after the tab bar, so in this vertical layout it appears below the
        // bar.
        this.addView(currentView);
    }

    // ==================== 初始化与尺寸计算 ====================

    /**
     * 初始化界面尺寸：顶部标签栏区域与内容区域
     */
    public final void initSizes() {
        // The tab strip is full width and 20dp tall, and the content area gets the remaining
        // height. For example, with a 400px-high default area and 20dp = 40px, webRect is 360px
        // high.
        int navHeight = ResourceUtils.intDpToPx(20);
        contentRect = new Bounds(0, 0, defaultRect.width(), navHeight);
        webRect = new Bounds(0, 0, defaultRect.width(),
                defaultRect.height() - contentRect.height());
        
        if (AppContext.session.settings.display.isAltLayout()) {
        	webRect = new Bounds(0, 0, defaultRect.width(), defaultRect.height()
            		- contentRect.height());
		}
    }

    /**
     * 初始化顶部 TabBar
     * 
     * @param entityit 当前页面类型
     */
    public final void initTopBar(int entityit) {
        // The anonymous TabBarView inflates its own strip layout at the tab-strip height, finds
        // the radio group and fills it with buttons using the landscape tab background layout. Its
        // checked-change listener does nothing.
        tabView = new TabBarView(AppContext.getApplication()) {
            @Override
            public void initRadioGroup(int tab) {
                // 默认布局容器
                LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());
                View contentView = inflater.inflate(
                        ResourceUtils.getLayoutId(AppContext.getApplication(), 
                        		"tzt_v23_shichang_radioviewpage_layout"), null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, TrendLandscapeLayout.this.contentRect.height());
                contentView.setLayoutParams(params);

                // 根据布局 ID 设置顶部tab
                radioGroup = (RadioGroup) contentView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), 
                		"rgHQStockTabs")); 
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                    }
                });
                addTabButtons(inflater,
                		"tzt_v23_trendtechdetail_landscapetrend_radioviewpage_tabbg");
                addView(contentView);
            }
        };
        tabView.setFontSize(12);
		
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, contentRect.height());
        tabView.setLayoutParams(params);

        // 根据股票类型，选择不同的 TabButton 组
        String resPrefix;
        // The button set depends on the stock type. The first case is types passing
        // isSpecialStock5 whose tradable flag maps to non-empty transfer text. Next come futures
        // or fuzzy types, using the level-2 set when that is enabled, then HK types. Any other
        // type returns early, leaving tabView created but not set up and currentPageType
        // unchanged.
        if (StockCodeUtil.isSpecialStock5(stockStruct.getType()) 
        		&& !StringUtils.isEmpty(StockDataParser.getTransferTypeText(dataSource.getStockData().getStock_hk_canTradeFlag()))) {
            resPrefix = "tzthqtopbarbtn_landscape_gztrend";
        } else if (StockCodeUtil.isFutureSeries(stockStruct.getType()) 
        		|| StockCodeUtil.isFuzzyStock(stockStruct.getType())) {
            if (AppContext.getInstance().getListener().isLevel2Enabled()) {
                resPrefix = "tzthqtopbarbtn_level2landscape_trend";
            } else {
                resPrefix = "tzthqtopbarbtn_landscape_trend";
            }
        } else if (StockCodeUtil.isHkType(stockStruct.getType())) {
            resPrefix = "tzthqtopbarbtn_landscape_hktrend";
        } else {
            // 不支持的股票类型，返回
            return;
        }

        // Tab selections are never intercepted; each is forwarded to this container's
        // onTabSelected with its index and page type.
        tabView.setup(new TabBarView.OnTabSelectListener() {
			@Override
			public boolean shouldIntercept() {
				return false;
			}
			@Override
			public void onTabSelected(int index, int type) {
				TrendLandscapeLayout.this.onTabSelected(index, type);
			}
		}, resPrefix, inset, contentRect.width());
        // currentPageType follows the entityit argument, the page currently loaded.
        currentPageType = entityit;
    }
    
    /**
     * 初始化顶部标签栏和内容页面
     * 
     * @param entityit 页面类型
     */
    public final void initLayout(int entityit) {
		// 1. 先加载初始页面
		loadPage(entityit);
		
        // 2. 设置其对应的组件区域
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                webRect.width(), webRect.height());
        // currentView is non-null here because loadPage assigns it on every path. It is given the
        // full content-area size.
        this.currentView.setLayoutParams(layoutparams);
        
        // 3. 部分股票类型不显示顶部TAB
        if (!StockCodeUtil.isAssetType(stockStruct.getType())) {
        	// 设置顶部
        	initTopBar(currentPageType);
			// Asset types get no tab bar. For every other type the bar is added before the page so
			// that it sits on top. initTopBar receives currentPageType, so a fallback to 1016 is
			// reflected in the bar.
			this.addView(this.tabView);
		}
        
        // 加载视图
        this.addView(this.currentView);
        
    }

    /**
     * 更新委托档数量到tab
     */
    public void updateWuDangCount() {
        // The method returns early when there is no stock data or no tab bar, as for asset types.
        if (dataSource == null || dataSource.getStockData() == null 
        		|| tabView == null) {
            return;
        }
        
        // The label change is posted to the UI thread. The stock type, the count and the current
        // page are read when the task runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                int type = dataSource.getStockData().getStock_Type();
                int cnt = dataSource.getStockData().getStock_HKWuDangCount();
                // 获取委托档组件
                if (StockCodeUtil.isHkType(type)
                		&&currentPageType == 1016) {
					// The lookup expects the strip's first child to be the inflated layout, its
					// first child to be the radio group, and that group's first button to be the
					// order-book tab.
					LinearLayout linearLayout = (LinearLayout) tabView.getChildAt(0); 
	                if (linearLayout != null) {
	                    RadioGroup radioGroup = (RadioGroup) linearLayout.getChildAt(0);
	                    RadioButton rdBtn = (RadioButton) radioGroup.getChildAt(0); 
                        // The label shows one less than the received count, so a count of 11 is
                        // displayed as 10 followed by the levels suffix.
                        cnt--;
	                    String hkWd = StringUtils.formatNumber(cnt) + "档";
                        rdBtn.setText(hkWd);
	                }
				}
            }
        });
    }

    // ==================== 生命周期与数据刷新 ====================

    /**
     * 刷新当前页面
     * 
     * @param isReload 是否重新加载数据
     */
    public void refreshView(boolean isReload) {
        // Only the current page's view is refreshed. That view exists because loadPage built it
        // when the page was loaded.
        if (currentPageType == 1016) {
            wuDangView.updateWuDang(isReload);
        } else if (currentPageType == 1020) {
            detailView.requestDetail(isReload);
        } else if (currentPageType == 1024) {
            minPriceView.requestData(isReload);
        } else if (currentPageType == 1541) {
            shareTransferView.setData(dataSource.getStockData(), 0);
        }
        // tradeFlagChecked is set as soon as the flag first arrives, even if no rebuild follows,
        // so this check runs at most once per layout. The rebuild uses the same condition that
        // selects the transfer tab set in initTopBar and puts the new bar back at index 0.
        if (!tradeFlagChecked && !StringUtils.isEmpty(dataSource.getStockData().getStock_hk_canTradeFlag())) {
            tradeFlagChecked = true;
            // 可交易标志到达后，按其重建顶部
            if (StockCodeUtil.isSpecialStock5(stockStruct.getType()) 
            		&& !StringUtils.isEmpty(StockDataParser.getTransferTypeText(dataSource.getStockData().getStock_hk_canTradeFlag()))) {
                // 重新初始化顶部
                removeView(tabView);
                initTopBar(currentPageType);
                addView(tabView, 0);
            }
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 根据股票类型解析界面 type
     * 
     * @param stockType 股票类型
     * @return 对应 type
     */
    public final int resolvePageType(int stockType) {
        if (StockCodeUtil.isFutureSeries(stockType) || StockCodeUtil.isFuzzyStock(stockType)) {
            return 3;
        } else if (StockCodeUtil.isHkType(stockType)) {
            return 3;
        }
        return 2;
    }

	/**
	 * The chart callback is created before anything else because loadPage hands it to the detail,
	 * minute and share-transfer views. The method then resets the children, layout params, padding
	 * and orientation before sizing and building the page.
	 */
	public void initView() {
		// 设置分时画面回调
		stockCallback = new TrendCanvas.CanvasState() {
			@Override
			public tztStockStruct getStockStruct() {
				return TrendLandscapeLayout.this.stockStruct;
			}
			@Override
			public int getMode() {
				// getMode reports the default area width. The other callbacks report zero or
				// false, and setRects ignores its input.
				return TrendLandscapeLayout.this.defaultRect.width();
			}
			@Override
			public void setRects(Bounds[] rects) {
				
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
			public int getDayNum() {
				return 0;
			}
		};
		
		//设置布局参数
        removeAllViews();
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int pad = AppContext.session.settings.display.getPadding();
        this.setPadding(pad, pad, pad, pad);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // initSizes must come before initLayout, because the pages are sized from webRect and the
        // tab bar from contentRect.
        initSizes();
        initLayout(currentPageType);
	}

    /**
     * 刷新回调接口
     */
    public interface RefreshListener {
        /**
         * 刷新回调
         */
       public void onRefresh();
    }
}
