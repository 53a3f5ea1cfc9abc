/*
 * Picks between a view-pager mode and a single web view mode, depending on
 * buySellCallBack.isAvailable(), using state inherited from tztTradeViewPageRelativeWidget.
 * loadContent decides the mode, and later URL loads follow the same check. Stock changes reset the
 * pager to page 0 only while it can still be swiped. The only-holdings switch pins the pager on
 * page 1, and it hides or shows the indicator by resizing the pager.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.control.widget.webview.TztWebView;

import app.codes.AppContext;
import app.codes.ResourceUtils;

import ui.canvas.Bounds;

public class tztTradeViewPageBlockRelativeWidget extends tztTradeViewPageRelativeWidget {

    public tztTradeViewPageBlockRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradeViewPageBlockRelativeWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadWebView(String initialUrl){
        // Built on the application context rather than the widget's, and added as a direct child
        // of this layout.
        webView = new TztWebView(AppContext.getApplication());
        webView.setTztWebViewClientUrlDealListener(urlDealListener);
        webView.setTztWebViewProgressListener(progressListener);
        setWebViewContainerCallBack(webView);
        addView(webView);
        // The final URL is the string resource named by initialUrl, with the
        // convertPageType(pageType) suffix appended.
        webView.loadUrl(ResourceUtils.getStringValue(null, initialUrl) + convertPageType(pageType));
    }
    
    // 获取初始页面数据
    @Override
    public void loadContent() {
        if(buySellCallBack.isAvailable()){
            initViewPager(false);
        } else {
            loadWebView(initialUrl);
        }
    }

    /**
     * 当前页面展示当前url
     * @param url
     */
    @Override
    public void loadUrlInCurrentView(String url){
        // Prefers tradeWebView in pager mode, but falls back to webView when tradeWebView is null
        // or the callback is unavailable.
        if(buySellCallBack.isAvailable()){
            if (tradeWebView != null) {
                tradeWebView.loadUrl(url);
                return;
            }
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 
     * 更换股票(股票名称)
     * 
     * @param stockCode 股票代码
     * @param stockName 股票名称
     */
    @Override
    public void setStockInfo(String stockCode, String stockName){
        this.stockCode = stockCode;
        this.stockName = stockName;
        // When the pager is not scrollable (only-holdings mode), the current page is kept.
        if (null != viewPager && viewPager.scrollable) {
            setViewPageIndex(0);
        }
    }
    
    @Override
    public void setOnlyShowViewPageChicang(boolean isOnlyShowViewPageChicang) {
        if (!buySellCallBack.isAvailable() || null == viewPager) {
            return;
        }
        // 只显示持仓
        viewPageIndex = 1;
        // Page 1 is forced whether the flag is true or false, so turning the mode off also lands
        // on page 1.
        viewPager.setCurrentItem(viewPageIndex);
        // 只显示持仓时不可滑动
        viewPager.scrollable = !isOnlyShowViewPageChicang;
        if (null != indicator) {
            // Copies viewSize with top set to 0; only its width and height are used below.
            Bounds viewSize1 = new Bounds(viewSize.left, 0,
                    viewSize.right, viewSize.height());
            if (isOnlyShowViewPageChicang) {
                // Hiding the indicator lets the pager fill the parent's height; otherwise the
                // pager is held to viewSize's height.
                viewPager.setLayoutParams(new RelativeLayout.LayoutParams(viewSize1.width(), LayoutParams.MATCH_PARENT));
                indicator.setVisibility(GONE);
            } else {
                indicator.setVisibility(VISIBLE);
                viewPager.setLayoutParams(new RelativeLayout.LayoutParams(viewSize1.width(), viewSize1.height()));
            }
        }
    }
}
