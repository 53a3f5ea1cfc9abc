/*
 * Shows the intraday trend chart for one stock, or for a list of stocks that can be swiped
 * through. The stock list lives in the shared AppContext singleton: onInitData builds it from the
 * launch bundle, this page keeps a reference and puts it back on every onResume. Later results,
 * events and swipes edit that list in place. When isViewFlow holds at init, each stock is a page
 * in a recyclable view pager; otherwise one tztTrendLayout is shown and horizontal swipes caught
 * in dispatchTouchEvent move stockIndex round the list. Refresh and push registration follow
 * whichever stock is current.
 */
package com.jalrevo.activity.hq.activity;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import app.page.PageHost;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.PushStockHost;

import com.control.shared.ClientConfig;
import com.control.shared.StockListStore;
import com.control.tools.tztEventBusEvent;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.hq.trendtech.widget.newviewpager.tztTrendRecyclableViewPager;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.tips.tztSoftUpdateTipView;

import model2.MainThreadCallback;

import java.util.ArrayList;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.DeviceInfo;

import org.greenrobot.eventbus.ThreadMode;

import app.trend2.TrendPageModel;

import app.account.TradeAccountManager;

import app.probe.EventConfigManager;

import app.ui.trend.PageListener;

import app.startup.Level2Util;

import app.push.HqPushManager;

import app.quote2.DataCache;

import org.greenrobot.eventbus.Subscribe;

import ui.canvas.Bounds;

import app.codes.StringUtils;

public class tztTrendActivity extends tztActivityBase implements PushStockHost {
	/**
	 * Page types handed to the view pager; initViewList adds 1600 once per stock, at most three
	 * times.
	 */
	public ArrayList<Integer> viewList = new ArrayList<Integer>();
	/**
	 * Pager position at which a refresh last ran; onPageRangeChanged refreshes only when the
	 * settled position differs.
	 */
	public int lastSelectPosition = 0;
	/**
	 * Last scroll state reported by the pager; createReq skips refreshes while it is non-zero.
	 */
	public int scrollState = 0;
	/**
	 * Created only when isViewFlow is true at init, and otherwise stays null. Most methods branch
	 * on this first and fall back to canvasLayout.
	 */
	public tztTrendRecyclableViewPager viewPager;// viewFlipping
	/**
	 * Single-stock layout, used only when there is no view pager.
	 */
	public tztTrendLayoutBase canvasLayout;
	/**
	 * Press position used by dispatchTouchEvent; 0,0 means no press has been recorded, and it is
	 * reset to that after up or cancel.
	 */
	public int m_nPressDownX = 0;
	public int m_nPressDownY = 0;
	/**
	 * Index of the current stock in the shared list; onInitData sets it to -1 while searching,
	 * then clamps it to 0.
	 */
	public int stockIndex = 0;
	// The page's own stock list and its key. An upright page created over it fills a new list, so
	// they are handed back to AppContext whenever this page is shown again.
	public ArrayList<tztStockStruct> stockList;
	public String lastStockKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.session.report(0,mPageType,true);
		showTip();
		// 释放内存的资源
		DataCache.getInstance().release();
		AppContext.getInstance().skinKey = "0";
	}

	@Override
	public void onDestroy() {
		// 释放内存的资源
		try {
			DataCache.getInstance().release();
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}

		super.onDestroy();
		AppContext.getInstance().skinKey = "0";
		// Releases chart bitmaps through a MainThreadCallback created with 1000. It goes through
		// every pager page, or else the single layout. Errors are logged so teardown goes on.
		new MainThreadCallback(1000) {
			@Override
			public void callBack() {
				try {
					if (viewPager != null) {
						int nLens = viewPager.getViewsCount();
						for (int i = 0; i < nLens; i++) {
							if (viewPager.getOrCreateView(i) != null && ((tztTrendLayoutBase) viewPager.getOrCreateView(i)).trendBitmap != null) {
								((tztTrendLayoutBase) viewPager.getOrCreateView(i)).trendBitmap.releaseBitmap();
							}
						}
					} else if (canvasLayout != null && canvasLayout.trendBitmap != null) {
						canvasLayout.trendBitmap.releaseBitmap();
					}
				} catch (Exception e) {
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				}

			}
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		AppContext.getInstance().stockList = stockList;
		AppContext.getInstance().lastStockKey = lastStockKey;
		// Restarts periodic refresh at the configured interval, then registers the current stock
		// for push quotes.
		startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
		setPushStockList(this, getCurrStockStruct(), 0);

		try {
			tztTrendLayoutBase tLayout = getCurrentCanvasBase();
			if (tLayout != null) {
				// Tells the chart view of the current type that it is visible again.
				tLayout.getCanvasBaseByType(tLayout.getCurrViewType()).onVisibilityChanged(true);
			}
			if (tLayout != null && tLayout instanceof tztTrendLayout) {
				// Reopens the fast-trade panel that was showing before, but only while a trade
				// account is logged in.
				if (((tztTrendLayout) tLayout).fastTradeType > 0) {
					if (TradeAccountManager.tradeLoggedIn) {
						((tztTrendLayout) tLayout).showFastTrade(((tztTrendLayout) tLayout).fastTradeType);
					}

				}
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}

		tztTrendLayoutBase layout = getCurrentCanvasBase();
		if (layout != null) {
			// The layout is hidden and then given a success result with an empty Intent.
			layout.onHide();
			layout.onActivityResult(true, new Intent());
		}
		if (orientationListener != null) {
			orientationListener.setAutoRotate(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onInitData() {
		// The landscape subclass reuses the list built by the portrait page; any other entry
		// starts from an empty shared list.
		if (!(this instanceof tztTrendLandScapeActivity)) {
			AppContext.getInstance().stockList = new ArrayList<tztStockStruct>();
			AppContext.getInstance().clearStocks();
		}
		tztStockStruct stock = mBundle.getParcelable("PARAM_STOCKSTRUCT");
		// With no bundled stock, the code to match is empty.
		String sCode = stock == null?"":stock.getCode();
		tztSerializableBean stockBean = (tztSerializableBean) mBundle.getSerializable("PARAM_STOCK2DARRAY");
		String[][] codeDatas = null;
		if (stockBean != null) {
			codeDatas = stockBean.getTwoBeanData();
		}
		// Without a stock array, this builds three rows with the bundled stock in the middle and
		// blank rows around it. For example, opening stock A gives rows ["",...], [A...],
		// ["",...], and the match below sets stockIndex to 1.
		if (codeDatas == null || codeDatas.length==0) {
			AppContext.getInstance().lastStockKey = "1";//普通单个股票的
			codeDatas = new String[3][];
			for (int i = 0; i < 3; i++) {
				if (i==1) {
					// Column order used below: code, name, type, subtype, mark.
					codeDatas[i] = new String[]{stock.getCode(),stock.getName(),""+stock.getType(),""+stock.getSubType(),stock.getMark()};
				}else {
					codeDatas[i] = new String[] {"","","","",""};
				}
			}
		}
		stockIndex = -1;
		if (codeDatas.length > 0) {
			if (codeDatas != null && codeDatas.length == 2) {//ViewFlow机制要求初始股票的倍数在3以上，只有2个页面进行复制
				// Two rows [A,B] become four rows [A,B,A,B], so the pager gets enough pages.
				String[][] cloneData=codeDatas.clone();
				codeDatas = new String[4][codeDatas[0].length];
				for (int j = 0; j < 2; j++) {
					codeDatas[j] = cloneData[j];
				}
				for (int j = 2; j < codeDatas.length; j++) {
					codeDatas[j] = cloneData[j-2];
				}
			}
			for (int i = 0; i < codeDatas.length; i++) {
				if (codeDatas[i] == null) {
					continue;
				}
				if (codeDatas[i][0] == null) {
					continue;
				}
				// Matches on code and type; only the first matching row is kept.
				if (codeDatas[i][0].equals(sCode) && codeDatas[i][2].equals("" + stock.getType()) && stockIndex < 0) {
					stockIndex = i;
				}
				// Five or more columns add the mark, four add the subtype, and fewer use only
				// code, name and type.
				if (codeDatas[i].length > 4) {
					tztStockStruct stockStruct = new tztStockStruct(codeDatas[i][1], codeDatas[i][0], codeDatas[i][2], codeDatas[i][3]);
					stockStruct.setMark(codeDatas[i][4]);
					AppContext.getInstance().getStockList().add(stockStruct);
				} else if (codeDatas[i].length > 3) {
					AppContext.getInstance().getStockList().add(new tztStockStruct(codeDatas[i][1], codeDatas[i][0], codeDatas[i][2], codeDatas[i][3]));
				} else {
					AppContext.getInstance().getStockList().add(new tztStockStruct(codeDatas[i][1], codeDatas[i][0], codeDatas[i][2]));
				}
			}
		} else if (stock != null) {
			stockIndex = 0;
			AppContext.getInstance().getStockList().add(stock);
		}
		// If no row matched, the first stock is shown.
		if (stockIndex < 0) {
			stockIndex = 0;
		}
		// Keeps references so onResume can put them back into AppContext after another page has
		// replaced them.
		stockList = AppContext.getInstance().getStockList();
		lastStockKey = AppContext.getInstance().lastStockKey;
	}

	@Override
	public void onInit() {
		{
			// onInitData must run first, because initViewList and isViewFlow both read the list it
			// fills.
			onInitData();
			// Drawing area: full screen width, and screen height minus the app's offset for this
			// activity.
			final Bounds bounds = new Bounds(0, 0, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenHeight() - AppContext.getInstance().getOffsetX(this));
			initViewList();
			mBodyLayout = (tztRelativeLayout) (LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_trend_layout"), null));
			mBodyLayout.initLayout(this,this);
			setContentView(mBodyLayout);
			// The chart view is built in a MainThreadCallback and inserted as child 1 of the body
			// layout. The view pager starts at stockIndex; otherwise a single layout is built, but
			// only when stockIndex is inside the list.
			new MainThreadCallback() {
				@Override
				public void callBack() {
					RelativeLayout.LayoutParams params = null;
					if (isViewFlow()) {
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.alignWithParent = true;
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						viewPager = new tztTrendRecyclableViewPager(AppContext.getApplication(), 0, stockIndex);
						viewPager.initRecord(tztTrendActivity.this, mCallActivityCallBack, bounds);
						viewPager.setViewList(viewList);
						viewPager.setPointLayoutHeight(0);
						viewPager.setTztViewPagerChangeListener(pageChangeListener);
						viewPager.setStartPosition(stockIndex);
						viewPager.setLayoutParams(params);
						if (mBodyLayout != null) {
							mBodyLayout.addView(viewPager,1);
						}
					} else if (AppContext.getInstance().getStockList().size() > stockIndex){
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.alignWithParent = true;
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						canvasLayout = new tztTrendLayout(tztTrendActivity.this,tztTrendActivity.this,AppContext.getInstance().getStockList().get(stockIndex),mCallActivityCallBack,bounds);
						canvasLayout.setDrawLineVisible(false);
						canvasLayout.setLayoutParams(params);
						if (mBodyLayout != null) {
							mBodyLayout.addView(canvasLayout,1);
						}
					}
				}
			};
			// Push registration and the StockListStore removal use the stock at stockIndex
			// straight away, without waiting for the view to be built.
			setPushStockList(this,AppContext.getInstance().getStockList().get(stockIndex),0);
			if (AppContext.getInstance().getStockList().size() > stockIndex){
				StockListStore.getInstance().removeStock(AppContext.getInstance().getStockList().get(stockIndex));
			}
		}

	}
	/**
	 * Only onPageRangeChanged acts; selecting a page does nothing by itself.
	 */
	public PageListener pageChangeListener = new PageListener() {

		@Override
		public void onPageSelected(int position) {}

		@Override
		public void onPageRangeChanged(int state,int position) {
			scrollState = state;
			if (viewPager == null) {
				tztAjaxLog.e("zll", "onPageScrollStateChanged but mTztViewPager is null");
				return;
			}
			// State 0 means scrolling has stopped. Pages refresh only if the settled position
			// changed. The second flag is false when the list came from a single bundled stock
			// (lastStockKey "1").
			if (state == 0) {
				if (lastSelectPosition == viewPager.getSelectionPosition()) {
					return;
				}
				tztAjaxLog.e("getTrendStockStr",""+"==========================================="+lastSelectPosition);
				lastSelectPosition = viewPager.getSelectionPosition();
				viewPager.refreshPages(true,!"1".equals(AppContext.getInstance().lastStockKey),true,position);
				if (AppContext.session.config.pageConfig.isEnabled()){
					EventConfigManager.getInstance().trackDelayed(tztTrendActivity.this,mBodyLayout, getCurrPageString(),100);
				}
			}
		}
	};

	@Override
	public void onChangeLandScape() {
		super.onChangeLandScape();
		// Landscape is opened through the chart model only for a portrait trend layout, and only
		// while no line is being drawn.
		tztTrendLayoutBase tztTrendLayoutBase = getCurrentCanvasBase();
		if (tztTrendLayoutBase != null && tztTrendLayoutBase instanceof tztTrendLayout) {
			if (!tztTrendLayoutBase.isDrawLine) {
				TrendPageModel trendPage = tztTrendLayoutBase.getCanvasBaseByType(tztTrendLayoutBase.getCurrViewType());// 获取走势图核心指标模型类
				if (trendPage != null) {
					trendPage.openLandscape(tztTrendLayoutBase.getTrendlayoutCallBack());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null){
			int selectIndex = - 1;
			final int landscapePageType = data.getExtras().getInt("PARAM_LANDSCAPEPAGETYPE");
			// Bundle.getInt returns 0 for a missing key, so the containsKey check further down
			// tells "absent" apart from an explicit 0.
			selectIndex = data.getExtras().getInt("PARAM_TRENDVIEPAGE_SELECTINDE");
			if (viewPager != null) {
				final int targetIndex;
				int stackIndex = AppContext.getInstance().getStockList().size();//实际数量
				// No page jump when the index is negative or the pager has only one view.
				if (selectIndex < 0 || viewPager.getViewsCount() <= 1) {
					targetIndex = -1;
				} else {
					if (!data.getExtras().containsKey("PARAM_TRENDVIEPAGE_SELECTINDE")) {
						selectIndex = viewPager.indexOfStock(getCurrStockStruct());
					}
					if(selectIndex >= 0){
						// An index past the view count is wrapped by the stock count. For example,
						// with 3 views and 4 stocks, index 5 becomes 1.
						if(selectIndex >= viewPager.getViewsCount()){
							selectIndex = selectIndex%stackIndex;
						}
						targetIndex = selectIndex;
					}else{
						targetIndex = -1;
					}
				}
				// Finds the shown stock's position in the shared list; the break stops at the
				// first match.
				View v = viewPager.getOrCreateView(viewPager.getSelectionPosition());
				if (v != null && v instanceof tztTrendLayoutBase) {
					tztStockStruct currentStock = ((tztTrendLayoutBase) v).getCurrStockStruct();
					for (int i = 0; i < stackIndex; i++) {
						if (currentStock.matchesStock(AppContext.getInstance().getStockList().get(i))){
							if(targetIndex >= 0 && targetIndex != i){
								tztStockStruct targetStock = AppContext.getInstance().getStockList().get(targetIndex);
								tztStockStruct nextStock = null;
								while(true){
									nextStock = AppContext.getInstance().getStockList().get(i);
									if (nextStock.matchesStock(targetStock)) {
										AppContext.getInstance().getStockList().remove(0);
										AppContext.getInstance().getStockList().add(nextStock);
									}else{
										break;
									}
								}
							}
							break;
						}
					}
				}
				// The pager jumps to the target page through a MainThreadCallback created with
				// 100, passing the landscape page type and result data.
				if(targetIndex >= 0){
					new MainThreadCallback(100) {
						@Override
						public void callBack() {
							if (viewPager != null) {
								tztAjaxLog.i("setStockStruct","nDefSelPageType="+landscapePageType);
								viewPager.updateCurrentPage(targetIndex, landscapePageType, data,true);
							}
						}
					};
				}
			} else {
				// For the single layout, the result index is used only if it lies inside the list;
				// it then becomes stockIndex.
				final int resultIndex = selectIndex;
				new MainThreadCallback(50) {
					@Override
					public void callBack() {
						if (canvasLayout != null) {
							if (resultIndex >= 0 && resultIndex < AppContext.getInstance().getStockList().size()) {
								stockIndex = resultIndex;
								tztStockStruct stockStruct = AppContext.getInstance().getStockList().get(stockIndex);
								canvasLayout.onStockResult(stockStruct, landscapePageType, data);
							}
						}
					}
				};
			}
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(tztEventBusEvent msg) {
		if (msg == null) {
			return;
		}
		switch (msg.getType()) {
			case EventType_SetPriorNextStock://上下股票码设置（行情列表）
				// The event counts only when it names the stock now shown; its position is then
				// looked up in the shared list.
				if (getCurrStockStruct().matchesStock(msg.getStock())){
					int selectIndex = -1;
					int stockCount = AppContext.getInstance().getStockList().size();
					for (int i = 0; i < stockCount; i++) {
						if (AppContext.getInstance().getStockList().get(i).matchesStock(msg.getStock())){
							selectIndex = i;
							break;
						}
					}
					if(selectIndex != -1){
						tztStockStruct priorStock = msg.getPriorStock();
						tztStockStruct nextStock = msg.getNextStock();
						boolean isChanged = false;
						if(priorStock != null){
							// The list keeps its size and acts as a ring. For example, [A,B,C]
							// with A selected and prior P drops C and inserts P: [P,A,B], so the
							// index moves to 1. In the middle, the element before is replaced. A
							// prior is not applied when the selected stock is last but not first.
							if(selectIndex == 0){
								if(!AppContext.getInstance().getStockList().get(AppContext.getInstance().getStockList().size() - 1).matchesStock(priorStock)){
									AppContext.getInstance().getStockList().remove(AppContext.getInstance().getStockList().size() - 1);
									AppContext.getInstance().getStockList().add(0, priorStock);
									isChanged = true;
									selectIndex += 1;
									tztAjaxLog.e("getTrendStockStr",""+1+";"+AppContext.getInstance().toStockString());
								}
							}else if(selectIndex < AppContext.getInstance().getStockList().size() - 1){
								if(!AppContext.getInstance().getStockList().get(selectIndex - 1).matchesStock(priorStock)){
									AppContext.getInstance().getStockList().remove(selectIndex - 1);
									AppContext.getInstance().getStockList().add(selectIndex - 1,priorStock);
									isChanged = true;
									tztAjaxLog.e("getTrendStockStr",""+2+";"+AppContext.getInstance().toStockString());
								}
							}
						}
						if(nextStock != null){
							// The same ring rule applies to the next stock. [A,B,C] with C
							// selected and next N drops A and appends N: [B,C,N], so the index
							// moves to 1. In the middle, the element after is replaced.
							if(selectIndex == AppContext.getInstance().getStockList().size() - 1 ){
								if(!AppContext.getInstance().getStockList().get(0).matchesStock(nextStock)){
									AppContext.getInstance().getStockList().remove(0);
									AppContext.getInstance().getStockList().add(nextStock);
									isChanged = true;
									selectIndex -= 1;
									tztAjaxLog.e("getTrendStockStr",""+3+";"+AppContext.getInstance().toStockString());
								}
							}else if(selectIndex < AppContext.getInstance().getStockList().size() - 1){
								if(!AppContext.getInstance().getStockList().get(selectIndex + 1).matchesStock(nextStock)){
									AppContext.getInstance().getStockList().remove(selectIndex + 1);
									AppContext.getInstance().getStockList().add(selectIndex + 1, nextStock);
									isChanged = true;
									tztAjaxLog.e("getTrendStockStr",""+4+";"+AppContext.getInstance().toStockString());
								}
							}
						}
				        // The pager is locked against scrolling while it jumps to the new index. A
				        // MainThreadCallback created with 300 unlocks it. Without a pager, only
				        // stockIndex is updated.
				        if(isChanged){
				        	final int setIndex = selectIndex;
				        	if(viewPager != null){
				        		viewPager.setNoScroll(true);
				        		new MainThreadCallback(300) {
									
									@Override
									public void callBack() {
										viewPager.setNoScroll(false);
									}
								};
				        	    viewPager.updateCurrentPage(setIndex, -1, null,false);
				        	  
				        	}else{
				        		stockIndex = setIndex;
				        	}
						
					}
			           }
			        }
				break;
			default:
				super.onUserEvent(msg);
				break;
		}
	}


	@Override
	public void setActivityTheme() {
		// Skin type 0 picks the black trend theme; any other value picks the white one.
		if (AjaxEngine.getSkinType()==0) {
			setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black.Trend"));
		}else {
			setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White.Trend"));
		}

	}

	@Override
	public void changeSkinType() {
		super.changeSkinType();
		// Recolors the title bar, then redraws the background of every pager page or of the single
		// layout.
		View actionBar = mBodyLayout.findViewById(ResourceUtils.getViewId(null, "tzt_title_stocklayout"));
		if (actionBar != null) {
			actionBar.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_titlebar_bg"));
		}
			if (viewPager != null) {
				int nlens = viewPager.getViewsCount();
				for (int i = 0; i < nlens; i++) {
					tztTrendLayoutBase layoutBase = (tztTrendLayoutBase) viewPager.getOrCreateView(i);
					layoutBase.applyBackground();
				}
			} else if (canvasLayout != null) {
				canvasLayout.applyBackground();
			}

	}

	@Override
	public boolean isCanRefreshTimer(PageHost pushHost, int nrequest) {
		// Whether the timer may refresh is left entirely to the primary push manager.
		return HqPushManager.getInstance().getPrimaryManager().shouldRefresh(pushHost);
	}

	@Override
	public void setPushStockList(PageHost pushHost, tztStockStruct stockStructure, int mode) {
		// Does nothing when refresh is disabled in the session config. Otherwise it registers the
		// stock with this activity as both hosts, whatever pushHost is given.
		if (!AppContext.session.config.refresh.isEnabled()) {
			return;
		}
		HqPushManager.getInstance().getPrimaryManager().push(this, this, stockStructure);
	}

	@Override
	public void dealDialogAction(int nType, int nAction, String url, Dialog dialog) {
	}

	public void initViewList() {
		// For example, four stocks give three 1600 entries and one stock gives one.
		int nCount = Math.min(3, AppContext.getInstance().getStockList().size());
		while (nCount > 0) {
			viewList.add(1600);
			nCount--;
		}
	}

	@Override
	public void cancelRefreshTimer() {
		super.cancelRefreshTimer();
		// Stopping the timer also ends the push session and refreshes the current layout once.
		HqPushManager.getInstance().getPrimaryManager().resetSession();
		tztTrendLayoutBase layoutBase = getCurrentCanvasBase();
		if (layoutBase != null) {
			layoutBase.onRefresh();
		}
	}

	@Override
	public void createReq(final boolean bRefresh) {
		// Skipped while the activity is stopped or a page swipe is in progress; otherwise the
		// pager or single layout refreshes on the UI thread.
		if (mCurrActivityStop) {
			return;
		}
		// 翻页滑动中不刷新
		if (scrollState != 0) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (viewPager != null) {
					viewPager.refreshPages(true, false, false, 0);
				}
				if (canvasLayout != null) {
					canvasLayout.onRefresh();
				}
			}
		});
	}

	@Override
	public void dealNavigationBarVisiableChange(int visibility, int height) {
		// Forwards navigation-bar changes to every pager page, or to the single layout.
		if (viewPager != null) {
			int nlens = viewPager.getViewsCount();
			for (int i = 0; i < nlens; i++) {
				((tztTrendLayoutBase) viewPager.getOrCreateView(i)).onLayoutChanged(visibility, height);
			}
		} else if (canvasLayout != null) {
			canvasLayout.onLayoutChanged(visibility, height);
		}
	}

	@Override
	public void changeLevelRight() {
		super.changeLevelRight();
		// This local bundle shadows the field and carries the code and type. The stock array is
		// written to the activity's own mBundle through this.mBundle.
		Bundle mBundle = new Bundle();
		mBundle.putString("PARAM_STOCKCODE", getCurrStockStruct().code);
		mBundle.putString("PARAM_STOCKTYPE", getCurrStockStruct().type+"");
		if (AppContext.getInstance().toStockArrays() != null){
			this.mBundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(AppContext.getInstance().toStockArrays()));
		}
		changePage(mBundle,1600,true);
		// After a MainThreadCallback created with 800, starts Level2 if it is not active and an
		// account is set.
		new MainThreadCallback(800) {
			@Override
			public void callBack() {
				if(!Level2Util.getInstance().isActive() && !StringUtils.isEmpty(ClientConfig.getInstance().account)){
					Level2Util.getInstance().start();
				}
			}
		};
		try {
			HqPushManager.getInstance().getPrimaryManager().resetSession();
		}catch (Exception e){
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		// Calls the base onDestroy directly after switching to the 1600 page.
		super.onDestroy();
	}

	public boolean isViewFlow() {
		// View-flow mode needs more than one stock and a device that DeviceInfo reports as
		// supported.
		if (AppContext.getInstance().getStockList() != null && AppContext.getInstance().getStockList().size() > 1 && DeviceInfo.isDeviceSupported(AppContext.getApplication())) {
			return true;
		}
		return false;
	}

	public tztTrendRecyclableViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public String getCurrPageString() {
		// Page identifier: the class's simple name plus "_1600".
		return this.getClass().getSimpleName()+"_1600";//走势图当前页面信息
	}

	public tztStockStruct getCurrStockStruct() {
		tztStockStruct stock = null;
		// Asks the pager for its view at -1. For the single layout, the stock comes from the
		// shared list at stockIndex.
		if (viewPager != null) {
			View layout = viewPager.getOrCreateView(-1);
			if (layout != null) {
				if (layout instanceof tztTrendLayout) {
					stock = ((tztTrendLayout) layout).getCurrStockStruct();
				} else if (layout instanceof tztTrendLandScapeLayout) {
					stock = ((tztTrendLandScapeLayout) layout).getCurrStockStruct();
				}
			}
		}
		else if(canvasLayout != null){
			canvasLayout.getCurrStockStruct();
		}
		if (stock == null && AppContext.getInstance().getStockList() != null && AppContext.getInstance().getStockList().size() > 0) {
			// An index past the end is clamped, e.g. index 5 in a list of 3 becomes 2. The result
			// is null when there is no view stock and the list is empty.
			if(stockIndex>= AppContext.getInstance().getStockList().size()) {
				stockIndex = AppContext.getInstance().getStockList().size() - 1;
			}
			stock = AppContext.getInstance().getStockList().get(stockIndex);
		}
		return stock;
	}

	public tztTrendLayoutBase getCurrentCanvasBase() {
		tztTrendLayoutBase canvasBase;
		if (viewPager != null) {
			// Returns null when the pager's selected view is not a trend layout.
			View layout = viewPager.getOrCreateView(viewPager.getSelectionPosition());
			if (layout != null && layout instanceof tztTrendLayoutBase) {
				canvasBase = (tztTrendLayoutBase) layout;
				return canvasBase;
			}
		} else if (canvasLayout != null) {
			return canvasLayout;
		}
		return null;
	}

	/**
	 * 上下股票跳转的协议字符串
	 */
	public String getStockStructString() {
		// One line per stock in the shared list: name|code|type|subtype| followed by CRLF; the
		// result is empty when the list is null.
		StringBuilder upDownStockBuffer = new StringBuilder();
		if (AppContext.getInstance().getStockList() != null) {
			for (int i = 0; i < AppContext.getInstance().getStockList().size(); i++) {
				upDownStockBuffer.append(AppContext.getInstance().getStockList().get(i).getName());
				upDownStockBuffer.append("|");
				upDownStockBuffer.append(AppContext.getInstance().getStockList().get(i).getCode());
				upDownStockBuffer.append("|");
				upDownStockBuffer.append(AppContext.getInstance().getStockList().get(i).getType());
				upDownStockBuffer.append("|");
				upDownStockBuffer.append(AppContext.getInstance().getStockList().get(i).getSubType());
				upDownStockBuffer.append("|");
				upDownStockBuffer.append("\r\n");
			}
		}
		return upDownStockBuffer.toString();
	}

	public void showTip() {
		new tztSoftUpdateTipView(this, this, mBodyLayout).showTip(mPageType);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stock swiping is handled here only without a pager, since the pager does its own paging.
		// The event is always passed on to the base class as well.
		if (!isViewFlow()){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_nPressDownX = (int) ev.getX();
				m_nPressDownY = (int) ev.getY();
				tztAjaxLog.e("changeStock","DOWN:x="+m_nPressDownX +";y="+ m_nPressDownY);
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no recorded press takes its own position as the start.
				if (m_nPressDownX == 0 && m_nPressDownY == 0) {
					m_nPressDownX = (int) ev.getX();
					m_nPressDownY = (int) ev.getY();
				}
				tztAjaxLog.e("changeStock","Move:x="+m_nPressDownX +";y="+ m_nPressDownY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int xyDeltaX = Math.abs(m_nPressDownX - (int) ev.getX());
				int xyDeltaY = Math.abs(m_nPressDownY - (int) ev.getY());
				tztAjaxLog.e("changeStock","UP:x="+xyDeltaX +";y="+ xyDeltaY);
				// The gesture must be mainly horizontal and longer than a quarter of the screen
				// width. For example, on a 1080 px screen, going from x 600 to x 250 with a 40 px
				// vertical change passes (350 > 270) and moves to the next stock.
				if(xyDeltaX>xyDeltaY && xyDeltaX > (ResourceUtils.getScreenWidth()/4)){
					boolean isNotSlide = false;
					boolean isDrawing = false;
					boolean isRefreshing = false;
					int nCurrPageType = 0;
					try {
						nCurrPageType = getCurrentCanvasBase().trendBitmap.getCanvasBase().getPageType();
						// Swiping is blocked on page type 1589 unless the chart is type 1003 or
						// 1023, and also while drawing lines or waiting for a refresh. Exceptions
						// leave these flags false, so the swipe goes ahead.
						isNotSlide = mPageType == 1589 && (nCurrPageType != 1003 && nCurrPageType != 1023);
						isDrawing = getCurrentCanvasBase().getIsDrawLine();

						try {
							isRefreshing = getCurrentCanvasBase().getCanvasBaseByType(nCurrPageType).isPendingRefresh();
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					if(!isNotSlide && !isDrawing && !isRefreshing){
						switchStock(m_nPressDownX > ev.getX() ? true : false);
					}
				}
				m_nPressDownX = m_nPressDownY = 0;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);

	}

	public final void switchStock(boolean issnext){
		// Works only for the single layout and a list of at least two stocks. The index wraps both
		// ways: in a list of 4, next from 3 goes to 0 and previous from 0 goes to 3. The new stock
		// is then registered for push.
		if(AppContext.getInstance().getStockList() == null || AppContext.getInstance().getStockList().size() <=1){
			return;
		}
		if(canvasLayout == null){
			return;
		}
		tztStockStruct stockStruct = null;
		if(issnext){
			stockIndex++;
			if(stockIndex > AppContext.getInstance().getStockList().size() - 1){
				stockIndex = 0;
			}
			stockStruct = AppContext.getInstance().getStockList().get(stockIndex);
			canvasLayout.onStockResult(stockStruct, -1, null);
		}else{
			stockIndex--;
			if(stockIndex < 0){
				stockIndex = AppContext.getInstance().getStockList().size() - 1;
			}
			stockStruct = AppContext.getInstance().getStockList().get(stockIndex);
			canvasLayout.onStockResult(stockStruct, -1, null);
		}
		setPushStockList(this,AppContext.getInstance().getStockList().get(stockIndex),0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first dismisses the fast-trade popup, or else hides the fast-trade panel, and
		// returns false. Only when neither is showing does the base class handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getCurrentCanvasBase()!=null && getCurrentCanvasBase() instanceof tztTrendLayout){
				tztTrendLayout zShLayout=(tztTrendLayout)getCurrentCanvasBase();
				if (zShLayout.getFastTradeToolbarPopup()!=null) {
					zShLayout.dismissFastTradePopup();
					return false;
				}else {
					if (zShLayout.isFastTradeVisible()){
						zShLayout.hideFastTrade();
						return false;
					}
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
