/*
 * Extends the buy-sell widget for host page types 3005 and 3006 with a three-page pager: a
 * TransferStatusView, the trend layout and the chicang page, starting on the chicang page at index
 * 2. Other types fall back to the parent pager. The trend layout's callback feeds each stock data
 * change to the status view and to the host's onStockSelected. loadContent never loads the chicang
 * URL at creation, and single-view mode gets a blank web view, so content arrives through
 * loadUrlInCurrentView. setOnlyShowViewPageChicang can lock the pager on the chicang page, which
 * also makes setStockInfo leave the page alone.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.control.utils.tztStockStruct;
import com.control.widget.viewflow.CircleFlowIndicator;
import com.control.widget.viewpager.tztTradeBuySellViewPager;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTradeTrendLayout;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import db.ViewListPagerAdapter;

import app.hq.view.TransferStatusView;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

import java.util.LinkedList;

public class tztTradeViewPageSanBanRelativeWidget extends tztTradeViewPageRelativeWidget{

	/**
	 * Clears the trend layout at index 1, the slot it holds in the three-page layout, and returns
	 * to the default page when bIndex1 is set. It also resets the status view with an empty
	 * tztStockData; nothing happens before the pager exists.
	 */
	@Override
	public void resetPage(boolean bIndex1)
	{
		if(viewPager == null)
			return;
		stockCode = "";
		stockName = "";
		if(pageViews != null && pageViews.size() > 0 && pageViews.get(1) instanceof tztTradeTrendLayout)
		{
			((tztTradeTrendLayout)pageViews.get(1)).clearStock();
		}
		if(bIndex1 && viewPageIndex != getViewPageDefaultIndex())
			setViewPageIndex(getViewPageDefaultIndex());
		if(pageViews != null && pageViews.size() > 0 && pageViews.get(0) instanceof TransferStatusView)
		{
			((TransferStatusView)pageViews.get(0)).refreshData(new tztStockData());
		}
	}

	/**
	 * Single-view mode adds a web view with the shared listeners but loads no URL here;
	 * loadUrlInCurrentView fills it later.
	 */
	@Override
	public void loadWebView(String url)
	{
		webView = new TztWebView(AppContext.getApplication());
		webView.setTztWebViewClientUrlDealListener(urlDealListener);
		webView.setTztWebViewProgressListener(progressListener);
		this.setWebViewContainerCallBack(webView);
		addView(webView);
	}

	/**
	 * Passes through to the parent, which builds on the application context.
	 */
	public tztTradeViewPageSanBanRelativeWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public tztTradeViewPageSanBanRelativeWidget(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs,defStyle);
	}

	/**
	 * Builds the three-page layout only for host page types 3005 and 3006; any other type gets the
	 * parent's pager.
	 */
	@Override
	public void initViewPager(boolean bGoneIndicator)
	{
		if(!isSanBanPage())
		{
			super.initViewPager(bGoneIndicator);
			return;
		}
		Bounds nTempSize = new Bounds(viewSize.left, 0, viewSize.right, viewSize.height());
		viewPager = new tztTradeBuySellViewPager(AppContext.getApplication(), true);
		viewPager.setmPager(viewPager);
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(nTempSize.width(), nTempSize.height()));

		pageViews = new LinkedList<>();
		// Set before the pager is filled, so the setCurrentItem call below shows index 2, the
		// chicang page.
		viewPageIndex = getViewPageDefaultIndex();

		// Index 0 status view, filled from trend data through the callback and emptied by
		// resetPage.
		LinearLayout statusView = new TransferStatusView(getContext());
		statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		statusView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		pageViews.add(statusView);

		com.hq.trendtech.layout.tztTradeTrendLayout.TradeTrendCallback callBack = new com.hq.trendtech.layout.tztTradeTrendLayout.TradeTrendCallback()
		{
			@Override
			public String getStockCode()
			{
				return stockCode;
			}
			@Override
			public String getStockName()
			{
				return stockName;
			}
			
			@Override
			public void onDataChanged(tztStockData stockData)
			{
				// Checked on each change because it reads the host's current page type; each
				// change then reaches both the status view and the host.
				if(isSanBanPage())
				{
					if(pageViews != null && pageViews.size() > 0 && pageViews.get(0) instanceof TransferStatusView)
					{
						((TransferStatusView)pageViews.get(0)).refreshData(stockData);
					}
					buySellCallBack.onStockSelected(stockData);
				}
			}
		};

		tztStockStruct stock = null;
		if(!StringUtils.isEmpty(stockCode))
		{
			stock = new tztStockStruct(stockCode, 0);
		}
		if(stock != null)
			stock.setKey(stockName);
		tztTradeTrendLayout tradeTrendLayout = new tztTradeTrendLayout(buySellCallBack.getActivity(), stock, buySellCallBack.getController(), viewSize, callBack);
		pageViews.add(tradeTrendLayout);

		tradeWebView = new TztWebView(AppContext.getApplication());

		String chicangUrl = "";
		String pageTypeStr = "0";
		String[]strArray = getUrlParts(pageType);
		if(strArray != null && !StringUtils.isEmpty(strArray[0])){
			pageTypeStr = strArray[0];
			chicangUrl = strArray[1];
			String todayWeituoUrl = strArray[2];
		}else{
			chicangUrl = "tztjymychicang";
		}
		// loadContent passes false here, so the chicang page starts blank and keeps only this
		// widget's own container callback.
		if(bGoneIndicator)
		{
			String deUrl = ResourceUtils.getStringValue(null, chicangUrl);
			if(!StringUtils.isEmpty(pageTypeStr) && deUrl != null)
				deUrl += deUrl.contains("?")?pageTypeStr:"";
			tradeWebView.setWebViewContainerCallBack(containerCallBack);
			tradeWebView.loadUrl(deUrl);
		}
		tradeWebView.setTztWebViewClientUrlDealListener(urlDealListener);
		tradeWebView.setTztWebViewProgressListener(progressListener);
		this.setWebViewContainerCallBack(tradeWebView);
		pageViews.add(tradeWebView);

		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		viewPager.setCurrentItem(viewPageIndex);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		addView(viewPager);

		//添加页卡标签
		int nFontSize = AppContext.getInstance().getMainXmlFontSize();
		indicator = new CircleFlowIndicator(getContext(), viewPager);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, nFontSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		indicator.setLayoutParams(layoutParams);
		addView(indicator);
		new MainThreadCallback(100)
		{
			@Override
			public void callBack()
			{
				if(indicator != null)
				{
					indicator.updatePosition(viewPager,viewPageIndex);
				}
			}
		};
	}
	
	@Override
	public void loadContent()
	{
		// Passes false, unlike the parent, so no chicang URL is loaded at creation.
		if(buySellCallBack.isAvailable())
		{
			initViewPager(false);
		}
		else
		{
			loadWebView(initialUrl);
		}
	}

	@Override
	public void loadUrlInCurrentView(String url)
	{
		if(buySellCallBack.isAvailable() && tradeWebView != null)
		{
			tradeWebView.loadUrl(url);
		}
		else if(webView != null)
		{
			webView.loadUrl(url);
		}
	}

	/**
	 * Stores the stock, then jumps to the trend page, index 1 for types 3005 and 3006 and 0
	 * otherwise. It skips the jump when there is no pager or when setOnlyShowViewPageChicang(true)
	 * has locked the pager; setViewPageIndex requests the trend data.
	 */
	@Override
	public void setStockInfo(String wCode, String szName)
	{
		this.stockCode = wCode;
		this.stockName = szName;
		if(viewPager == null || !viewPager.scrollable)
		{
			return;
		}
		setViewPageIndex(isSanBanPage() ? 1 : 0);
	}

	/**
	 * Returns to the default page. With isShow true it stops swiping, hides the indicator and lets
	 * the pager fill the height; false restores the indicator and the viewSize height. It does
	 * nothing in single-view mode.
	 */
	@Override
	public void setOnlyShowViewPageChicang(boolean isShow)
	{
		if(!buySellCallBack.isAvailable() || viewPager == null)
		{
			return;
		}
		// Sets the index directly, so no trend data is requested the way setViewPageIndex would
		// request it.
		viewPageIndex = getViewPageDefaultIndex();
		viewPager.setCurrentItem(viewPageIndex);
		viewPager.scrollable = !isShow;
		if(indicator != null)
		{
			Bounds nTempSize = new Bounds(viewSize.left, 0, viewSize.right, viewSize.height());
			if(isShow)
			{
				viewPager.setLayoutParams(new RelativeLayout.LayoutParams(nTempSize.width(), ViewGroup.LayoutParams.FILL_PARENT));
				indicator.setVisibility(View.GONE);
			}
			else
			{
				indicator.setVisibility(View.VISIBLE);
				viewPager.setLayoutParams(new RelativeLayout.LayoutParams(nTempSize.width(), nTempSize.height()));
			}
		}
	}
}
