/*
 * Shows one past day's intraday price chart for a stock in portrait, stacking a title bar, a quote
 * header, the chart bitmap and a bottom toolbar in one vertical layout. onInit reads the date,
 * selected index and stock from the bundle, sizes each area in CaltRect, builds the listeners,
 * then the views and the chart presenter, and finally requests data. Loaded data comes back
 * through dataListener's bindTrendData, which stores it, updates the header and redraws on the
 * main thread. The firstLoad flag and the stock's mark link CaltRect to that callback, so a taller
 * header can be laid out once the first data shows that the stock needs one.
 */
package com.jalrevo.activity.hq.activity;

import PrineVo.AjaxEngine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.tztStockStruct;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.hq.trendtech.widget.trendview.tztTrendHistoryTopQuoteView;
import com.hq.trendtech.widget.trendview.tztTrendToolBar;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeToolBarView;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.titlebar.tztTrendTitleBar;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.quote.StockDataParser;

import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.trend.TrendLineView;
import app.trend.TrendPageView;
import app.trend.TrendToolbarCallback;

import app.trend2.StockTypeHelper;
import app.trend2.DayNavigationPage;
import app.trend2.TrendCanvas;

import app.hq.view.StockPriceItemView;
import app.hq.view.StockTitleBar;

import app.scroll.ScrollChecker;
import app.trend.detail.StockActionListener;
import app.chart.BaseGraphic;
import app.trend.api.ToolbarActions;
import app.market.model.StockPageData;
import app.kline.draw.DrawLineLayer;
import model2.MainThreadCallback;
import app.context.ActivityHost;
import app.page.PageHost;
import ui.canvas.Bounds;

/**
 * 历史分时
 */
public class tztTrendHistoryActivity extends tztActivityBase implements TrendToolbarCallback {
	/**
	 * Data and view callbacks handed to the chart presenter. This is built in initListeners, so it
	 * must exist before onInitTrendHistoryPresenter runs.
	 */
	public TrendPageView dataListener;
	//折线点击图顶部view
	public TrendLineView topQuoteView;
	//折线图
	public tztTrendBitmapBase trendBitmap;
	/**
	 * Toolbar callback created in initListeners and passed to the toolbar constructor in onInit.
	 */
	public ScrollChecker toolBarListener;
	//分时数据
	public StockDataParser lonNow2013Data = new StockDataParser();
	//当前股票
	public tztStockStruct stockStruct = null;
	//上、下部间距
	public int margin = ResourceUtils.intDpToPx(4);
	//顶部栏View
	public StockTitleBar titleBar;
	//底部工具栏View
	public tztTrendLandscapeToolBarView toolBar;
	//工具栏矩形
	public Bounds hqBarRect;
	//工具栏高度
	public int hqBarHeight = AppContext.getInstance().getToolBarHeight();

	/**
	 * Chart and header areas recomputed by CaltRect. Views built from them keep their sizes until
	 * layoutViews applies the new ones.
	 */
	public Bounds trendRect, topQuoteRect;
	public TrendCanvas trendPresenter;
	//是否尚未处理首次收到的数据
	public boolean firstLoad = true;

	/**
	 * Static accessors that the anonymous listeners use to read and write this activity's
	 * presenter and firstLoad flag.
	 */
	public static StockTypeHelper getTrendPresenter(tztTrendHistoryActivity activity) {
		return activity.presenter;
	}

	public static boolean isFirstLoad(tztTrendHistoryActivity activity) {
		return activity.firstLoad;
	}

	public static boolean setFirstLoad(tztTrendHistoryActivity activity, boolean firstLoad) {
		return activity.firstLoad = firstLoad;
	}

	/**
	 * Called from the main-thread callback in bindTrendData after the stock's mark has been set.
	 */
	public static void relayout(tztTrendHistoryActivity activity) {
		activity.layoutViews();
	}

	/**
	 * Title bar callback built in initListeners. onInitTitleBarLayout passes it to the title bar,
	 * so initListeners must run first.
	 */
	public com.hq.trendtech.layout.TrendLayoutHost layoutCallBack;

	public StockTypeHelper presenter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppContext.session.report(0, mPageType, true);
	}

	@Override
	public void onInit() {
		// The helper is created before anything else because the title callback's getMarketKind
		// delegates to it.
		presenter = new StockTypeHelper(this, this);
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_trendhistory_layout"),
				null);
		mBodyLayout.initLayout(this, this);
		setContentView(mBodyLayout);
		// When the bundle is null, the presenter receives an empty date and index 0. A bundle
		// without the date key gives null instead.
		String historyboldaySetDate = "";
		int function_selectIndex = 0;
		if (mBundle != null) {
			//默认坐标日期
			historyboldaySetDate = mBundle.getString("PARAM_HISTORYTREND_DATES");
			//功能索引
			function_selectIndex = StringUtils.parseInt(mBundle.getString("PARAM_HISTORYTREND_SELECTINDEX"));

			// The stock is read before CaltRect because its mark decides the header height and the
			// firstLoad value.
			stockStruct = mBundle.getParcelable("PARAM_STOCKSTRUCT");
		}

		// Order matters here: CaltRect sets the rects that the views are sized from, and
		// initListeners creates the callbacks that the title bar, toolbar and presenter receive.
		CaltRect();
		initListeners();

		LinearLayout trendlayout = (LinearLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(null, "tzt_historybody_layout"));

		trendlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		trendlayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		onInitTitleBarLayout(trendlayout);

		onInitHistoryTopQuoteView(trendlayout);

		// The bitmap must exist before the presenter is built, because onInitTrendHistoryPresenter
		// attaches the presenter to it as its canvas.
		trendBitmap = new tztTrendBitmapBase(this);
		onInitTrendHistoryPresenter(historyboldaySetDate, function_selectIndex);

		LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(trendRect.width(), trendRect.height());
		trendBitmap.setLayoutParams(splitLineParams);
		trendlayout.addView(trendBitmap);

		// Sized by hqBarRect and given toolBarListener. The styleTab override passes false as the
		// enabled argument for every tab.
		toolBar = new tztTrendLandscapeToolBarView(this, hqBarRect,
				1023,
				toolBarListener, "tzttrendhistorytoolbar") {
			@Override
			public void styleTab(TextView label, int state, boolean enabled) {
				//不需要禁用状态的按钮
				super.styleTab(label, state, false);
			}
		};
		LinearLayout.LayoutParams toolBarLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, hqBarRect.height());
		toolBarLayout.setMargins(0, margin, 0, 0);
		toolBar.setLayoutParams(toolBarLayout);

		//左右两侧的按钮
		FrameLayout buyAndSell = new FrameLayout(this);
		FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		buyAndSell.addView(toolBar, param1);

		TextView centerNavi = new TextView(this);
		centerNavi.setText("|");
		centerNavi.setTextColor(Color.parseColor("#333333"));
		centerNavi.setTextSize(20f);

		FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param2.gravity = Gravity.CENTER;
		buyAndSell.addView(centerNavi, param2);

		trendlayout.addView(buyAndSell);

		//隐藏分享按钮
		tztTrendTitleBar trendTitleBar = (tztTrendTitleBar) mBodyLayout
				.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_layout"));
		// The title bar may be absent from the inflated layout, so the share button is hidden only
		// when the bar is found.
		if (trendTitleBar != null) {
			trendTitleBar.setShareViewVisible(false);
		}

		// onInit sends a non-deep request, while onResume sends a deep one each time the activity
		// resumes.
		this.createReq(false);
	}

	public int getMargin() {
		return margin;
	}

	/**
	 * 初始化标题部分
	 */
	public void onInitTitleBarLayout(LinearLayout trendlayout) {
		// Created from layoutCallBack, which reads stockStruct and lonNow2013Data back through
		// this activity.
		titleBar = new StockTitleBar(this, layoutCallBack);
		titleBar.getTitleLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTitleBarHeight()));
		trendlayout.addView(titleBar.getTitleLayout());
		titleBar.updateTitle();
	}

	/**
	 * 初始化数据显示部分
	 */
	public void onInitHistoryTopQuoteView(LinearLayout trendlayout) {
		// Built from topQuoteRect and stockStruct as they stand after CaltRect. The bottom margin
		// separates the header from the chart.
		topQuoteView = new tztTrendHistoryTopQuoteView(this, this.mPageType, topQuoteRect, this.stockStruct);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(topQuoteRect.width(), topQuoteRect.height());
		bottomParams.bottomMargin = margin;
		((tztTrendHistoryTopQuoteView) topQuoteView).setLayoutParams(bottomParams);
		trendlayout.addView((tztTrendHistoryTopQuoteView) topQuoteView);
	}

	/**
	 * 初始化工具栏、标题栏和分时数据的回调
	 */
	public final void initListeners() {

		// Action 1114 calls the presenter's onDestroy and action 1113 calls its onStop. Both hide
		// the quote header's line, and every action returns true.
		toolBarListener = new ScrollChecker() {
			@Override
			public boolean canScrollChild(View scrollChild, int action, int extra) {
				if (action == 1114) {
					trendPresenter.onDestroy();
					topQuoteView.setIsShowLine(false);

				} else if (action == 1113) {
					trendPresenter.onStop();
					topQuoteView.setIsShowLine(false);
				}
				return true;
			}

			@Override
			public boolean isTop() {
				return false;
			}

			@Override
			public boolean isBottom() {
				return false;
			}

		};

		// Title bar host that reports itself disabled and exposes the activity's current data,
		// stock and market kind.
		layoutCallBack = new com.hq.trendtech.layout.TrendLayoutHost() {
			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public StockDataParser getLonNow2013Data() {
				return lonNow2013Data;
			}

			@Override
			public int getMarketKind(int marketKind) {
				// Goes through the static accessor to reach the StockTypeHelper created first in
				// onInit.
				return tztTrendHistoryActivity.getTrendPresenter(tztTrendHistoryActivity.this).getMarketKind(marketKind);
			}

			@Override
			public tztStockStruct getStockStruct() {
				return stockStruct;
			}

			@Override
			public PageHost getHost() {
				return tztTrendHistoryActivity.this;
			}

		};

		// Presenter callback. Drawing lines, scrolling, landscape mode and fund flow are switched
		// off through no-op setters and getters that return false or null; only the data and
		// header methods do real work.
		dataListener = new TrendPageView() {
			@Override
			public void clearDrawLine() {

			}

			@Override
			public boolean getIsCanDrawLine() {
				return false;
			}

			@Override
			public tztStockData getStockData() {
				// Reads the field at call time, so it always follows the parser most recently
				// stored by bindTrendData.
				return lonNow2013Data.getStockData();
			}

			@Override
			public StockPageData getFundFlowBean() {
				return null;
			}

			@Override
			public ToolbarActions getDrawLineCallBack() {
				return null;
			}

			@Override
			public DrawLineLayer getLandscapeDrawLinePresenter() {
				return null;
			}

			@Override
			public boolean isDateAvailable(long timeMsec) {
				return false;
			}

			@Override
			public void setToolbarIndexData(List<tztShiChangStockListStruct> shiChangStockListStruct) {

			}

			@Override
			public void setSelecctToolbarIndexData(tztShiChangStockListStruct toolbarSelecctData) {

			}

			@Override
			public boolean isLandscape() {
				return false;
			}

			@Override
			public boolean isStockSupported(tztStockStruct newStock, int pageType) {
				return false;
			}

			@Override
			public void setIsCanDrawLine(boolean isCanDrawLine) {

			}

			@Override
			public tztTrendBitmapBase getTrendBitmap() {
				return trendBitmap;
			}

			@Override
			public void setScrollEnabled(boolean scrollEnabled) {

			}

			@Override
			public boolean getIsShowDrawLine() {
				return false;
			}

			@Override
			public void resetDrawLine() {

			}

			@Override
			public tztTrendLayoutBase getTrendLayoutBase() {
				return null;
			}

			@Override
			public void setDrawLines(String stockCode, int itemType, int period, List<BaseGraphic> graphicDataArray) {

			}

			@Override
			public void setDrawLineShown(boolean isShown) {

			}

			@Override
			public void setDrawLine(BaseGraphic selectDrawLine) {

			}

			@Override
			public void setDrawLineInfo(boolean isSelectGraphicbj, BaseGraphic selectDrawLine) {

			}

			@Override
			public boolean getIsScroll() {
				return false;
			}

			//接收分析数据
			@Override
			public void bindTrendData(LinkRequest request, StockDataParser stockData) {

				// The new parser replaces the old one before any branch runs, so even the
				// early-return path below displays it.
				lonNow2013Data = stockData;
				// The first data is checked only once. When isKcBlock accepts its trade flag, that
				// flag is copied to the stock's mark and the whole layout is rebuilt.
				if (isFirstLoad(tztTrendHistoryActivity.this)) {
					tztTrendHistoryActivity.setFirstLoad(tztTrendHistoryActivity.this, false);
					if ((stockData != null) && (stockData.getStockData() != null)
							&& StockDataParser.isKcBlock(stockData.getStockData().getStock_hk_canTradeFlag())) {
						if (stockStruct != null) {
							//设置mark
							stockStruct.setMark(stockData.getStockData().getStock_hk_canTradeFlag());
						}
						//需要重新刷新
						new MainThreadCallback() {

							// relayout runs CaltRect, which now sees the mark, clears firstLoad
							// and gives the header three title-bar heights instead of two.
							// layoutViews then resizes the header, the chart and the presenter
							// area.
							@Override
							public void callBack() {
								//刷新布局
								tztTrendHistoryActivity.relayout(tztTrendHistoryActivity.this);
								topQuoteView.setLonNow2013Data(lonNow2013Data);

								//刷新其他
								new MainThreadCallback(10L) {
									// The title, selection, header text and bitmap are refreshed
									// in a further callback constructed with 10L, which is created
									// only after the relayout has run.
									@Override
									public void callBack() {
										if (titleBar != null) {
											titleBar.updateTitle();
										}
										trendPresenter.resetSelection();
										trendPresenter.refreshInfoText();
										trendPresenter.pushDisplayData();
										getTrendBitmap().refresh();
									}

								};
							}

						};
						// Skips the common path below, because the nested callback already repeats
						// its steps.
						return;
					}
				}


				// The quote view is updated directly. Title, selection, the header from the
				// selected (last) minute and bitmap are refreshed in a main-thread callback.
				topQuoteView.setLonNow2013Data(lonNow2013Data);
				new MainThreadCallback() {

					@Override
					public void callBack() {
						if (titleBar != null) {
							titleBar.updateTitle();
						}
						trendPresenter.resetSelection();
						trendPresenter.refreshInfoText();
						trendPresenter.pushDisplayData();
						getTrendBitmap().refresh();
					}

				};
			}

			//无效数据（非交易日或无数据）
			@Override
			public void refreshTrend() {
				// For a day with no valid data, the header's line and the header itself are
				// hidden. The chart is not redrawn here.
				topQuoteView.setIsShowLine(false);
				topQuoteView.hide();

			}

			@Override
			public Activity getActivity() {
				return tztTrendHistoryActivity.this;
			}

			@Override
			public void setTrendData(String[][] trendData, int[] colors, boolean isShowQuoteDate) {
				// Table rows and colours from the presenter go straight to the header, together
				// with this page type.
				topQuoteView.setTableData(trendData, colors, isShowQuoteDate, mPageType);
			}

			@Override
			public void setStockCode(String menuIndex) {
				// A stock code change only hides the header.
				topQuoteView.hide();

			}
		};
	}

	/**
	 * 重新计算区域并调整顶部数据和折线图的布局
	 */
	public final void layoutViews() {
		// Rects are recomputed first, then applied to the views. The header is resized only when
		// it is a tztTrendHistoryTopQuoteView, and the presenter is rebound to the new chart area.
		CaltRect();
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(topQuoteRect.width(), topQuoteRect.height());
		bottomParams.bottomMargin = margin;
		if (topQuoteView != null && topQuoteView instanceof tztTrendHistoryTopQuoteView) {
			((tztTrendHistoryTopQuoteView) topQuoteView).setLayoutParams(bottomParams);
			((tztTrendHistoryTopQuoteView) topQuoteView).updateLayoutParams(topQuoteRect);
		}
		LinearLayout.LayoutParams trendParams = new LinearLayout.LayoutParams(trendRect.width(), trendRect.height());
		trendBitmap.setLayoutParams(trendParams);
		trendPresenter.onBindRect(trendRect, null);
	}

	public void onInitTrendHistoryPresenter(String historyboldaySetDate, int function_selectIndex) {
		// Portrait uses a DayNavigationPage. trendRect must already be set by CaltRect, and the
		// bitmap draws through this presenter.
		trendPresenter = new DayNavigationPage(this, dataListener, trendRect, this.mPageType,
				stockStruct, historyboldaySetDate, function_selectIndex);
		trendBitmap.setCanvasBase((DayNavigationPage) trendPresenter);
	}

	public Bounds getHqBarRect() {
		return hqBarRect;
	}

	public void CaltRect() {

		// Full screen width, by screen height minus the app's getOffsetX for this activity.
		Bounds bounds = new Bounds(0, 0,
				ResourceUtils.getScreenWidth(),
				ResourceUtils.getScreenHeight() - AppContext.getInstance().getOffsetX(getActivity()));

		// firstLoad is re-derived on every call. A stock whose mark isKcBlock accepts counts as
		// already loaded and gets a three-row header; any other stock, or no stock, waits for the
		// first data with a two-row header.
		if (null != stockStruct && StockDataParser.isKcBlock(stockStruct.getMark())) {
			firstLoad = false;
			topQuoteRect = new Bounds(bounds.left, 0, bounds.right,
					AppContext.getInstance().getTitleBarHeight() * 3);
		} else {
			firstLoad = true;
			topQuoteRect = new Bounds(bounds.left, 0, bounds.right,
					AppContext.getInstance().getTitleBarHeight() * 2);
		}
		hqBarRect = new Bounds(bounds.left + margin,
				0,
				bounds.right - margin,
				hqBarHeight - margin);

		// The chart gets whatever height is left. With heights taken as bottom minus top, a 1820
		// px area, a 120 px title bar, a 12 px margin and a 150 px toolbar height give a 240 px
		// header and a 138 px toolbar, which leaves 1820 - 138 - 240 - 120 - 24 = 1298 px for the
		// chart.
		trendRect = new Bounds(bounds.left, 0, bounds.right, bounds.height() - hqBarRect.height() - topQuoteRect.height() - AppContext.getInstance().getTitleBarHeight() - margin * 2);

	}

	@Override
	public void onResume() {
		super.onResume();
		//发请求
		this.createReq(true);
	}

	@Override
	public StockDataParser getLonNow2013Data() {
		return lonNow2013Data;
	}

	@Override
	public tztStockStruct getStockStruct() {
		return stockStruct;
	}

	@Override
	public tztTrendToolBar getNewToolBar() {
		return null;
	}

	@Override
	public tztTrendToolBar getFastTradeToolBar() {
		return null;
	}

	@Override
	public tztTrendToolBar getNewRzrqToolBar() {
		return null;
	}

	@Override
	public void refreshGGQQStockHQ(StockPriceItemView.PriceItemData currentPrice) {

	}

	@Override
	public void refreshGgqqZhengGuTrend(tztStockStruct stockStruct) {

	}

	@Override
	public void OnInitToolBar(String viewName) {

	}

	/**
	 * Returns the activity itself, for CaltRect's offset lookup and for the presenter callback.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	public void createReq(boolean deepRefresh) {
		// Does nothing until onInit has built the presenter, which was given dataListener for its
		// results.
		if (null != trendPresenter) {
			trendPresenter.loadInBackground(deepRefresh, this);
		}
	}

	@Override
	public void setActivityTheme() {
		// Skin type 0 selects the black trend theme, and any other value selects the white one.
		if (AjaxEngine.getSkinType() == 0) {
			this.setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black.Trend"));
		} else {
			this.setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White.Trend"));
		}
	}

	@Override
	public void changeSkinType() {
		super.changeSkinType();
		// Null-checked because the landscape subclass never creates titleBar.
		if (null != titleBar) {
			titleBar.applyTheme();
			titleBar.updateTitle();
		}
		if (null != trendPresenter) {
			trendPresenter.onThemeChanged();
			trendBitmap.refresh();
		}
		if (null != toolBar) {
			toolBar.reload();
		}
		if (null != topQuoteView) {
			topQuoteView.show();
		}
	}


}
