/*
 * Shows in a RelativeLayout either one standalone web view or a swipeable pager of a trend layout
 * and two web views. A caller first runs initWidget to store the bounds, the raw page type and a
 * URL, and to build the shared listeners. It then calls setBuySellViewPageCallBack, which triggers
 * loadContent, where BuySellCallBack.isAvailable picks pager mode or single-view mode. In pager
 * mode, pageViews holds the trend layout, the chicang page and the todayWeituo page in that order,
 * and viewPageIndex tracks the one shown. getUrlParts maps the page type to the resource keys and
 * query value each web page loads, and the trend layout's callback reads stockCode and stockName
 * on demand.
 */
package com.brilaria.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.viewflow.CircleFlowIndicator;
import com.control.widget.viewpager.tztTradeBuySellViewPager;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewClientUrlDealListener;
import com.control.widget.webview.TztWebViewProgressListener;
import com.control.widget.webview.tztWebViewContainerCallBack;
import com.hq.trendtech.layout.tztTradeTrendLayout;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.page.PageHost;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import base.BaseFragment;

import db.ViewListPagerAdapter;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

import java.util.LinkedList;
import java.util.Map;

public class tztTradeViewPageRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{
	/**
	 * Supplies what the widget needs from its host: the activity and controller for building pages
	 * and routing web actions, and isAvailable to choose pager or single-view mode. It also gives
	 * the page type tested by isSanBanPage, and onStockSelected, which the subclass's trend
	 * callback calls.
	 */
	public interface BuySellCallBack{
		BaseFragment getController();
		Activity getActivity();
		boolean isAvailable();
		int getPageType();
		void onStockSelected(tztStockData stockData);
	}
	/**
	 * Pager pages in display order, created by initViewPager; null until then and in single-view
	 * mode.
	 */
	public LinkedList<View> pageViews = null;
	/**
	 * Index of the page shown in the pager; starts at 1, the chicang page, and is kept in step by
	 * PageChangeListener and setViewPageIndex.
	 */
	public int viewPageIndex = 1;
	/**
	 * Container callback built by initListeners, answering null or 0 for everything but the
	 * activity. It is given to the todayWeituo page, and to the chicang page when that page loads
	 * its URL at creation.
	 */
	public tztWebViewContainerCallBack   containerCallBack;
	public tztTradeBuySellViewPager viewPager;
	public CircleFlowIndicator indicator;			//页卡滚动
	public Bounds viewSize;						//页卡实际大小
	/**
	 * Raw page type from initWidget, converted by getUrlParts; isSanBanPage reads the host's page
	 * type instead.
	 */
	public int pageType;
	/**
	 * URL passed to initWidget; loadContent hands it to loadWebView in single-view mode.
	 */
	public String initialUrl;
	/**
	 * Chicang page in the pager; loadUrlInCurrentView targets it in pager mode.
	 */
	public TztWebView tradeWebView=null;
	public BuySellCallBack buySellCallBack;
	/**
	 * Standalone web view, set only by loadWebView; goBackWebView prefers it over pager pages.
	 */
	public TztWebView webView;
	/**
	 * Returned by the trend layout's callback getters, so the layout sees the current values
	 * whenever it asks.
	 */
	public String stockCode;
	public String stockName;
	public TztWebViewClientUrlDealListener urlDealListener;
	public TztWebViewProgressListener progressListener;
	@Override
	public void applyTheme()
	{
		setBackgroundColor(Pub.colorWhite);
		// pageViews is null when only the standalone web view is shown. Every page that is not a trend layout is cast to
		// TztWebView. Skin type 1 gives a white web background, any other type gives black.
		for(int i = 0; pageViews != null && i < pageViews.size(); i++){
			if(pageViews.get(i) instanceof tztTradeTrendLayout){
				((tztTradeTrendLayout)pageViews.get(i)).rebuildRealtimeView();
			}else{
				if(((TztWebView)pageViews.get(i)).getCurWebView()!=null){
					((TztWebView)pageViews.get(i)).getCurWebView().setBackgroundColor(((TztWebView)pageViews.get(i)).m_nSkinType==1?Color.WHITE:Color.BLACK);
				}
				((TztWebView)pageViews.get(i)).changeSkinType();
			}
		}
	}
	
	/**
	 * Clears the stock on the trend layout at index 0 and, when bIndex0 is set, returns to the
	 * chicang page; does nothing before the pager exists. Example: bIndex0 true while index 0 is
	 * shown moves to index 1 and asks for trend data there, which does nothing because that page
	 * is a web view.
	 */
	public void resetPage(boolean bIndex0){
		if(viewPager == null)
			return;
		stockCode = "";
		stockName = "";
		if(pageViews != null && pageViews.size() > 0 && pageViews.get(0) instanceof tztTradeTrendLayout){
			((tztTradeTrendLayout)pageViews.get(0)).clearStock();
		}
		if(bIndex0 && viewPageIndex!=1)
			setViewPageIndex(1);
	}
	
	/**
	 * Asks the shown page for fresh data only when the index is inside pageViews and that page is
	 * a trend layout; bClicked is passed through to createReq.
	 */
	public void requestTrendData(boolean bClicked){
		if(pageViews != null && pageViews.size() > viewPageIndex){
			if(pageViews.get(viewPageIndex) instanceof tztTradeTrendLayout){
				tztTradeTrendLayout tradeTrendLayout = (tztTradeTrendLayout) pageViews.get(viewPageIndex);
				tradeTrendLayout.createReq(bClicked);
			}
		}
	}
	
	/**
	 * Reloads a web page through GoBackOnLoad: the standalone view when it exists, otherwise the
	 * shown pager page if it is a web view. Passing true does nothing.
	 */
	public void goBackWebView(boolean bOnlyWebView){
		if(!bOnlyWebView && webView != null){
			webView.GoBackOnLoad();
		}else if(!bOnlyWebView && viewPager != null && pageViews != null && pageViews.size() > viewPageIndex && pageViews.get(viewPageIndex) instanceof TztWebView){
			((TztWebView)pageViews.get(viewPageIndex)).GoBackOnLoad();
		}
	}
	
	////当底部导航栏隐藏或显示时需要处理页卡位置，通过原有的传值可以知道是否需要通知
	public void onNavigationBarVisibilityChanged(int nFormer, int ncurrent)
	{
		// Only trend layouts react to navigation bar changes. Without the pager (only the web
		// view) there is nothing to move.
		if (pageViews == null) return;
		for(int i = 0; i < pageViews.size(); i ++){
			if(pageViews.get(i) instanceof tztTradeTrendLayout){
				((tztTradeTrendLayout)pageViews.get(i)).dealNavigationBarVisiableChange(nFormer, ncurrent);
			}
		}
	}
	
	/**
	 * Both constructors ignore the given context and build on the application context, so
	 * getContext returns that context to the indicator and to any view created from it.
	 */
	public tztTradeViewPageRelativeWidget(Context context, AttributeSet attrs){
		super(AppContext.getApplication(), attrs);
	}
	public tztTradeViewPageRelativeWidget(Context context, AttributeSet attrs,int defStyle){
		super(AppContext.getApplication(), attrs,defStyle);
	}
	
	/**
	 * Maps some raw page types to another number and returns every other type unchanged. For
	 * example, 2151 gives 12310, 3005 gives 13010, 4067 gives 15054 and 1000 gives 1000.
	 */
	public int convertPageType(int nPageType){
		if(nPageType == 2151){
			return 12310;
		}else if(nPageType == 2152){
			return 12311;
		}
		switch(nPageType){
		case 3005:
			return 13010;
		case 3006:
			return 13011;
		case 3009:
			return 13012;
		case 3010:
			return 13013;
		case 3007:
			return 13014;
		case 3008:
			return 13015;
		case 4001:
			return 15010;
		case 4002:
			return 15011;
		case 4005:
			return 15014;
		case 4006:
			return 15015;
		case 4003:
			return 15012;
		case 4004:
			return 15013;
		case 4064:
			return 15052;
		case 4065:
			return 15053;
		case 4066:
			return 15055;
		case 4067:
			return 15054;
		default:
			break;
		}
		return nPageType;
	}
	//返回 {转换后的页面类型, 持仓url键, 当日委托url键}
	public String[] getUrlParts(int nPageType)
	{
		// The converted type as text is never empty, so callers' isEmpty test on the first element
		// always succeeds.
		String pageType = convertPageType(nPageType) + "";
		// Default todayWeituo key, kept only by cases that set chicangUrl alone, such as 4001 or
		// 4022; the default branch clears it.
		String todayWeituoUrl = "tztrzrqtodayweituosamll";
		String chicangUrl = "";
		// Switches on the raw type, not the converted one. Example: 3005 gives {"13010",
		// "tztsanbanstockjysmallurl", "tztsanbanstockjycedansmallurl"}, and an unlisted type such
		// as 1000 gives {"1000", "", ""}.
		switch(nPageType){
		case 2151:
			todayWeituoUrl = "tzttodayweituo";
			chicangUrl = "tztjymychicang";
			break;
		case 2152:
			todayWeituoUrl = "tzttodayweituo";
			chicangUrl = "tztjymychicang";
			break;
		case 12352:
			chicangUrl = "tztjymychicang";
			todayWeituoUrl = "tzttodayweituo";
			break;
		case 12328:
			todayWeituoUrl = "tzttodayweituo";
			chicangUrl = "tztjymychicang";
			break;
		case 12329:
			todayWeituoUrl = "tzttodayweituo";
			chicangUrl = "tztjymychicang";
			break;
		case 3007:
		case 3009:
		case 3005:
		case 13016:
			todayWeituoUrl = "tztsanbanstockjycedansmallurl";
			chicangUrl = "tztsanbanstockjysmallurl";
			break;
		case 3008:
		case 3010:
		case 3006:
		case 13017:
			chicangUrl = "tztsanbanstockjysmallurl";
			todayWeituoUrl = "tztsanbanstockjycedansmallurl";
			break;
		case 4022:
			chicangUrl = "tztrzrqmychicangsamll";
			break;
		case 4023:
			chicangUrl = "tztrzrqmychicangsmall";
			break;
		case 4005:
		case 4001:
		case 4002:
		case 4006:
		case 4003:
		case 4004:
			{
				chicangUrl = "tztrzrqmychicangsmall";
			}
			break;
		case 16010:
		case 16011:
		case 16016:
			chicangUrl = "tztjymyhkchicangsamll";
			todayWeituoUrl = "tzthkstockjychedansmallurl";
			break;
		
		case 17609:
		case 17610:
		case 17611:
		case 17612:
		case 17613:
		case 17616:
		case 17617:
		case 17618:
			todayWeituoUrl = "tztggqqjychedanurl";
			chicangUrl = "tztggqqstockjysmallurl";
			break;
		case 4064:
		case 4065:
		case 4066:
		case 4067:
			chicangUrl = "tztrzrqmychicangsmall";
			break;
		case 4733:
		case 4734:
		case 4735:
		case 4732:
			todayWeituoUrl = "tztblockjychedansmallurl";
			chicangUrl = "tztjymychicang";
			break;
		case 4737:
		case 4736:
			chicangUrl = "tztblockintentionlisturl";
			todayWeituoUrl = "tztblockjychedansmallurl";
			break;
		default:
			todayWeituoUrl = "";
			break;
		}
		return new String[]{pageType,chicangUrl,todayWeituoUrl};
	}

	public int getViewPageDefaultIndex()
	{
		// Starting page index: 2 for host page types 3005 and 3006, where the subclass layout puts
		// the chicang page last, otherwise 1.
		return isSanBanPage()?2:1;
	}

	/**
	 * Single-view mode: because the first element of getUrlParts is never empty, the url argument
	 * is replaced by the chicang key, which is then resolved and given the converted type.
	 */
	public void loadWebView(String url){
		String pageTypeStr = "0";
		String[]strArray = getUrlParts(pageType);
		if(strArray != null && !StringUtils.isEmpty(strArray[0])){
			pageTypeStr = strArray[0];
			url = strArray[1];
		}

		String deUrl = ResourceUtils.getStringValue(null, url);
		if(!StringUtils.isEmpty(pageTypeStr)){
			// The converted type is appended only when the resolved URL already contains '?', so a
			// URL without a query string stays as it is.
			deUrl += deUrl.contains("?")?pageTypeStr:"";
		}
		// Each call adds a fresh web view to this layout, sharing the widget's listeners and given
		// the container callback that forwards dialogs.
		webView = new TztWebView(AppContext.getApplication());
		webView.loadUrl(deUrl);
		webView.setTztWebViewClientUrlDealListener(urlDealListener);
		webView.setTztWebViewProgressListener(progressListener);
		this.setWebViewContainerCallBack(webView);
		addView(webView);
	}

	/**
	 * Builds the three pager pages, the adapter and the bottom indicator. It needs viewSize from
	 * initWidget, the listeners from initListeners, and buySellCallBack for the trend layout.
	 */
	public void initViewPager(boolean bGoneIndicator)
	{
		// Same width as viewSize, with the top moved to 0 and the height kept.
		Bounds nTempSize = new Bounds(viewSize.left, 0, viewSize.right, viewSize.height());
		viewPager = new tztTradeBuySellViewPager(AppContext.getApplication(), true);
		viewPager.setmPager(viewPager);
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(nTempSize.width(), nTempSize.height()));

		pageViews = new LinkedList<>();

		com.hq.trendtech.layout.tztTradeTrendLayout.TradeTrendCallback callBack = new com.hq.trendtech.layout.tztTradeTrendLayout.TradeTrendCallback(){
			@Override
			public String getStockCode(){
				return stockCode;
			}
			@Override
			public String getStockName(){
				return stockName;
			}
			@Override
			public void onDataChanged(tztStockData stockData){ }
		};
		// The trend layout starts with a stock only when a code is already known; the name is
		// stored as the stock's key.
		tztStockStruct stock = null;
		if(!StringUtils.isEmpty(stockCode)){
			stock = new tztStockStruct(stockCode, 0);
		}
		if(stock != null)
			stock.setKey(stockName);
		tztTradeTrendLayout tradeTrendLayout = new tztTradeTrendLayout(buySellCallBack.getActivity(), stock, buySellCallBack.getController(), viewSize, callBack);
		pageViews.add(tradeTrendLayout);

		tradeWebView = new TztWebView(AppContext.getApplication());

		String url = "";
		String chicangUrl = "";
		String todayWeituoUrl = "";
		String pageTypeStr = "0";
		String[]strArray = getUrlParts(pageType);
		if(strArray != null && !StringUtils.isEmpty(strArray[0])){
			pageTypeStr = strArray[0];
			chicangUrl = strArray[1];
			todayWeituoUrl = strArray[2];
		}else{
			chicangUrl = "tztjymychicang";
			todayWeituoUrl = "tzttodayweituo";
		}
		// Only when bGoneIndicator is true does the chicang page load its URL now; otherwise it
		// stays blank until loadUrlInCurrentView.
		if(bGoneIndicator){
			String deUrl = ResourceUtils.getStringValue(null, chicangUrl);
			if(!StringUtils.isEmpty(pageTypeStr)&&deUrl != null){
				deUrl += deUrl.contains("?")?pageTypeStr:"";
			}
			tradeWebView.setWebViewContainerCallBack(containerCallBack);
			tradeWebView.loadUrl(deUrl);
		}
		tradeWebView.setTztWebViewClientUrlDealListener(urlDealListener);
		tradeWebView.setTztWebViewProgressListener(progressListener);
		this.setWebViewContainerCallBack(tradeWebView);
		pageViews.add(tradeWebView);

		// Third page; unlike the chicang page it always loads its URL at once and keeps
		// containerCallBack.
		TztWebView todayWeituoWebView = new TztWebView(AppContext.getApplication());
		url = ResourceUtils.getStringValue(null, todayWeituoUrl);
		if(!StringUtils.isEmpty(pageTypeStr)&&url != null){
			url += url.contains("?")?pageTypeStr:"";
		}

		todayWeituoWebView.setWebViewContainerCallBack(containerCallBack);
		todayWeituoWebView.loadUrl(url);
		todayWeituoWebView.setTztWebViewClientUrlDealListener(urlDealListener);
		todayWeituoWebView.setTztWebViewProgressListener(progressListener);
		pageViews.add(todayWeituoWebView);
		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		// Shows page viewPageIndex, which is 1, the chicang page, unless changed earlier.
		viewPager.setCurrentItem(viewPageIndex);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		addView(viewPager);

		//添加页卡标签
		int nFontSize = AppContext.getInstance().getMainXmlFontSize();
		// The indicator is pinned to the bottom edge and is as tall as the main font size.
		indicator = new CircleFlowIndicator(getContext(), viewPager);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, nFontSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		indicator.setLayoutParams(layoutParams);
		addView(indicator);
		// Positions the indicator through MainThreadCallback instead of right away; the null check
		// covers an indicator that is gone when it runs.
		new MainThreadCallback(100){
			@Override
			public void callBack(){
				if(indicator != null){
					indicator.updatePosition(viewPager,viewPageIndex);
				}
			}
		};
	}

	/**
	 * Reads the host's page type, so buySellCallBack must be set before this is called.
	 */
	public boolean isSanBanPage(){
		return buySellCallBack.getPageType() == 3005 || buySellCallBack.getPageType() == 3006;
	}

	/**
	 * Creates the URL, progress and container listeners shared by the web views here; initWidget
	 * calls it, so it runs before loadContent.
	 */
	public final void initListeners(){
		urlDealListener = new TztWebViewClientUrlDealListener(){
			@Override
			public boolean OnActionCall(String LoadUrl, Map<String,String> mParams){
				// Forwards every action URL to the controller's URL listener when one is present.
				if(buySellCallBack != null&&buySellCallBack.getController()!= null){
					if(buySellCallBack.getController().getUrlListener() != null)
						buySellCallBack.getController().getUrlListener().dispatchAction(LoadUrl);
				}
				// Every handler returns false, except OnActionStock with a non-empty code and
				// OnActionPageType once the page is opened, which return true (handled).
				return false;
			}

			@Override
			public boolean OnActionPageType(int nPageType, TztWebView mwebview, String LoadUrl, Map<String,String> mParams, boolean bJumpTo){
				if(buySellCallBack != null){
					return buySellCallBack.getController().getUrlListener().changePage(buySellCallBack.getController().getPageHost(), mwebview, nPageType, LoadUrl, bJumpTo);
				}
				return false;
			}

			@Override
			public boolean OnActionStock(String StockCode, String Stockname){
				// An empty code returns false. A non-empty one returns true, whether or not a host
				// is set to open the stock.
				if(!StringUtils.isEmpty(StockCode)){
					if(buySellCallBack != null){
						buySellCallBack.getController().getUrlListener().openStock(null, StockCode);
					}
					return true;
				}
				return false;
			}
			@Override
			public boolean OnResetContentView(Map<String,String> mParams){
				return false;
			}

			@Override
			public boolean OnReturenBack(){
				// Steps the host back a page but still returns false.
				if(buySellCallBack != null){
					buySellCallBack.getController().getPageHost().backPage();
				}
				return false;
			}

			@Override
			public boolean OnLoadingUrl(String LoadUrl, Map<String,String> mParams){
				return false;
			}

		};
		// Progress events are ignored.
		progressListener = new TztWebViewProgressListener(){
			@Override
			public void StartPageProgress() { }

			@Override
			public void StartProgress() { }

			@Override
			public void StopPageProgress() { }

			@Override
			public void StopProgress() { }

		};

		containerCallBack = new tztWebViewContainerCallBack(){
			@Override
			public Fragment getFragment(){
				return null;
			}

			@Override
			public Activity getActivityBase(){
				return buySellCallBack.getActivity();
			}

			@Override
			public void startDialog(int type, String title, String content, int resultCode){
			}

			@Override
			public void setWebViewValueCallback(ValueCallback<Uri> uploadMessage) { }
			@Override
			public int getFILECHOOSER_RESULTCODE(){
				return 0;
			}

			@Override
			public ValueCallback<Uri> getWebViewValueCallback(){
				return null;
			}

			@Override
			public int getPageType(){
				return 0;
			}


			@Override
			public TztKeyBoardView getKeyBoard() {
				return null;
			}
		};
	}

	/**
	 * Pager mode when the host is available, with the chicang page loaded at once; otherwise
	 * single-view mode with initialUrl.
	 */
	public void loadContent(){
		if(buySellCallBack.isAvailable()){
			initViewPager(true);
		}else{
			loadWebView(initialUrl);
		}
	}

	/**
	 * Sends the URL to the chicang page in pager mode, else to the standalone view; when neither
	 * is built, the URL is dropped.
	 */
	public void loadUrlInCurrentView(String url){
		if(buySellCallBack.isAvailable()&&tradeWebView != null){
			tradeWebView.loadUrl(url);
		}else if(webView != null){
			webView.loadUrl(url);
		}
	}

	/**
	 * Stores the stock and switches to the trend page at index 0, which requests its data through
	 * setViewPageIndex.
	 */
	public void setStockInfo(String code, String name){
		this.stockCode = code;
		this.stockName = name;
		setViewPageIndex(0);
	}

	/**
	 * Call before setBuySellViewPageCallBack: it stores the bounds and page type that loading
	 * needs and builds the listeners.
	 */
	public void initWidget(Bounds rect, int nPageType, String url) {
		pageType = nPageType;
		viewSize = rect;
		initListeners();
		initialUrl = url;
	}

	/**
	 * Setting the host starts loading at once, so this must come after initWidget.
	 */
	public void setBuySellViewPageCallBack(BuySellCallBack buySellCallBack){
		this.buySellCallBack = buySellCallBack;
		loadContent();
	}

	/**
	 * Moves the pager only when the index changes, but requests trend data on every call; without
	 * a pager it does nothing. Example: index 0 while on 1 sets viewPageIndex to 0, shows the
	 * trend layout and calls createReq(false) on it.
	 */
	public void setViewPageIndex(int index) {
		if (viewPager != null) {
			if (viewPageIndex != index) {
				viewPageIndex = index;
				viewPager.setCurrentItem(index);
			}
			requestTrendData(false);		//请求数据
		}
	}

	/**
	 * Does nothing here; the subclass overrides it.
	 */
	public void setOnlyShowViewPageChicang(boolean isShowChiCang) {}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) { }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		/**
		 * Keeps viewPageIndex in step with swipes and reloads a selected web page with
		 * GoBackOnLoad. Any other page is treated as a PageHost and asked for data, and then the
		 * indicator is moved.
		 */
		@Override
		public void onPageSelected(int position) {
			viewPageIndex = position;
			View pageView = pageViews.get(position);
			if(pageView instanceof TztWebView){
				((TztWebView)pageView).GoBackOnLoad();
			}else{
				((PageHost)pageView).createReq(true);
			}
			indicator.updatePosition(viewPager,viewPageIndex);
		}
	}

	/**
	 * Unlike containerCallBack, this callback forwards startDialog to the host page's startDialog
	 * with a null last argument; the standalone view and the chicang page receive it.
	 */
	public void setWebViewContainerCallBack(TztWebView mWebView){
		mWebView.setWebViewContainerCallBack(new tztWebViewContainerCallBack(){
			@Override
			public Fragment getFragment(){
				return null;
			}
			@Override
			public Activity getActivityBase(){
				return buySellCallBack.getActivity();
			}
			@Override
			public void startDialog(int type, String title, String content, int resultCode){
				buySellCallBack.getController().getPageHost().startDialog(type, title, content, resultCode, null);
			}

			@Override
			public void setWebViewValueCallback(ValueCallback<Uri> uploadMessage){ }

			@Override
			public int getFILECHOOSER_RESULTCODE(){
				return 0;
			}

			@Override
			public ValueCallback<Uri> getWebViewValueCallback(){
				return null;
			}

			@Override
			public int getPageType(){
				return 0;
			}


			@Override
			public TztKeyBoardView getKeyBoard() {
				return null;
			}
		});
	}
}
