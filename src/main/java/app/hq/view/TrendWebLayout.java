/*
 * Shows a tab bar above one of four web pages about the current stock, chosen by tab value. Each
 * page type builds its web view on first use from a URL resource filled with the stock's code,
 * type and sometimes mark, then caches it; later visits reuse the cached view and only adjust its
 * height. initView computes the title and web areas and adds the tab bar, while showPage and
 * rebuild swap the shown web view. updateStock drops every cached view when the stock code changes
 * and rebuilds.
 */
package app.hq.view;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import ui.canvas.Bounds;

/**
 * 技术分析里的web布局
 */
public class TrendWebLayout extends TrendPageContainer {

	public TztWebView stockBriefWebView;//股票简介
	public TztWebView readingWebView;//领读
	public TztWebView f10WebView;//信息地雷
	public TztWebView pkhsWebView;//盈亏框
	
	public TrendWebLayout(Activity context,com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource trendStatus, int iDataType, Bounds rect, tztStockStruct stock) {
		super(context, trendStatus, iDataType, rect);
		
		stockStruct = stock;
		// Starts as the full area; computeRects, called from initView, replaces it with the area
		// below the title strip.
		webRect = defaultRect;
		initView();
	}
	
	public void computeRects() {
		int optionHeight;
		int titleHeight;

		optionHeight = AppContext.getInstance().getTrendHqBarHeight();
		
		//标题
		titleHeight = optionHeight;
		// Example: with a 600 px area and a 48 px bar height, the tab strip is 48 px tall and
		// webRect is 552 px tall.
		contentRect = new Bounds(defaultRect.left, defaultRect.top, defaultRect.right, defaultRect.top + titleHeight);
		
		webRect = new Bounds(defaultRect.left, 0, defaultRect.right, defaultRect.height() - titleHeight);		
	}
	
	public void addTabBar(int tab) {
		tabView = new TabBarView(AppContext.getApplication());
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, contentRect.height());
		param.bottomMargin = ResourceUtils.intDpToPx(6);
		tabView.setLayoutParams(param);
		// mInset is passed as the selected value, so values of 1000 or more are looked up as tab
		// values and smaller ones are used as positions.
		tabView.setup(new TabBarView.OnTabSelectListener() {
			
			@Override
			public void onTabSelected(int tabValue, int index) {
				Log.d("YXD88", tabValue+" "+index);
 				TrendWebLayout.this.onTabSelected(tabValue, index);
			}
			
			@Override
			public boolean shouldIntercept() {

				return false;
			}
		}, "tztgjscstyle_stock_infobtn", mInset, contentRect.width());
		// The page type starts at the first tab's value, whichever tab setup selected.
		currentPageType = tabView.getTabValue(0);
	}
	
	/**
	 * 刷新标签栏
	 */
	public void rebuild() {
		// More than one child means the tab bar and a page are both shown, so both are cleared and
		// a new tab bar is made; with only the tab bar present it is kept and the page is
		// appended.
		if(getChildCount() > 1) {//需要移除tab
			removeAllViews();
			addTabBar(0);
			addView(tabView);
		}	
		loadPage(currentPageType);
		addView(currentView);	
	}

	@Override
	public void loadPage(int pageType) {
		currentPageType = pageType;
		String url;
		switch (pageType) {

		case 1541://盈亏框
			// The format string takes code and type in that order; the 1621 and 1980 URLs also
			// take the mark as a third argument.
			url = String.format(resolveUrl(ResourceUtils.getStringValue(null, "tztpkhsurl")), stockStruct.getCode(), stockStruct.getType());
			if(pkhsWebView == null) {
				currentView = new TztWebView(AppContext.getApplication());
				layoutHelper.applyHeight(this, defaultRect.height());
				
				// Zero height with weight 1 makes the web view fill the height left below the tab
				// bar in this vertical layout.
				LayoutParams param = new LayoutParams(webRect.width(), 0);
				param.weight = 1.0f;
				currentView.setLayoutParams(param);
				
				pkhsWebView = (TztWebView) currentView;
				bindWebView(this, pkhsWebView);
				// The URL is loaded only when the view is created; reusing a cached view does not
				// reload it.
				pkhsWebView.loadUrl(url);
			}
			else {
				currentView = pkhsWebView;
				adjustHeight(this,pkhsWebView);
			}
			break;
		case 1621://信息地雷
			url = String.format(resolveUrl(ResourceUtils.getStringValue(null, "tztxinxidileihsf10url")), stockStruct.getCode(), stockStruct.getType(), stockStruct.getMark());
			if(f10WebView == null) {
				currentView = new TztWebView(AppContext.getApplication());
				layoutHelper.applyHeight(this, defaultRect.height());
				
				LayoutParams param = new LayoutParams(webRect.width(), 0);
				param.weight = 1.0f;
				currentView.setLayoutParams(param);

				f10WebView = (TztWebView) currentView;
				bindWebView(this, f10WebView);
				f10WebView.loadUrl(url);
			}
			else {
				currentView = f10WebView;
				adjustHeight(this,f10WebView);
			}
			break;
		case 1980://股票简介
			url = String.format(resolveUrl(ResourceUtils.getStringValue(null, "gtjayiyangzhijieshaohsurl")), stockStruct.getCode(), stockStruct.getType(), stockStruct.getMark());
			if(stockBriefWebView == null) {
				currentView = new TztWebView(AppContext.getApplication());
				layoutHelper.applyHeight(this, defaultRect.height());

				LayoutParams param = new LayoutParams(webRect.width(), 0);
				param.weight = 1.0f;
				currentView.setLayoutParams(param);

				stockBriefWebView = (TztWebView) currentView;
				bindWebView(this, stockBriefWebView);
				stockBriefWebView.loadUrl(url);
			}
			else {
				currentView = stockBriefWebView;
				adjustHeight(this,stockBriefWebView);
			}
			break;
		case 1981://领读
			url = String.format(resolveUrl(ResourceUtils.getStringValue(null, "tztreadingurl")), stockStruct.getCode(), stockStruct.getType());
			if(readingWebView == null) {
				currentView = new TztWebView(AppContext.getApplication());
				layoutHelper.applyHeight(this, defaultRect.height());
				
				LayoutParams param = new LayoutParams(webRect.width(), 0);
				param.weight = 1.0f;
				currentView.setLayoutParams(param);
				
				readingWebView = (TztWebView) currentView;
				bindWebView(this, readingWebView);
				readingWebView.loadUrl(url);
			}
			else {
				currentView = readingWebView;
				adjustHeight(this,readingWebView);
			}
			break;
		default:
			// An unknown page type leaves currentView unchanged, so showPage and rebuild add the
			// previous view again.
			break;
		}
	}
	
	@Override
	public void showPage(int pageType) {
		if(currentView != null) {
			removeView(currentView);
		}
		currentPageType = pageType;
		loadPage(pageType);
		addView(currentView);
	}

	public void updateStock(tztStockStruct stock) {
		// An empty code is ignored, and an unchanged code returns early so the cached pages stay
		// loaded.
		if(!StringUtils.isEmpty(stock.getCode())) {
			if(stock.getCode().equals(stockStruct.getCode()))
				return;
			stockStruct = stock;
			// Cached pages belong to the old stock, so they are created again for the new one.
			pkhsWebView = null;
			f10WebView = null;
			stockBriefWebView = null;
			readingWebView = null;
			rebuild();
		}
	}

	public void refreshVisible(boolean isRefresh) {
		// A missing page is built only on the main thread, since rebuild changes the view tree.
		if(currentView == null && StringUtils.isMainThread()) 
			rebuild();
		if(needRefresh) {
			// needRefresh is inherited; only a web view gets its JavaScript timer refreshed.
			if(currentView instanceof TztWebView)
				((TztWebView)currentView).refreshJsTimer();
		}
	}
	
	/**
	 * 移除原有View，重新加载布局和数据
	 */
	public void initView() {
		removeAllViews();
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		
		//计算布局 
		computeRects();
		
		//绘制标签栏
		addTabBar(0);
		addView(tabView);
		
		// currentPageType was just set by addTabBar to the first tab's value; the page is built
		// here only when that value is 1541, otherwise it waits for showPage or refreshVisible.
		if(currentPageType == 1541) {
			rebuild();
		}
	}
}
