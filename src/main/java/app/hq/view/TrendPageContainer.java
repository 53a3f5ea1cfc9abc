/*
 * Holds a trend page made of a tab bar and one page view at a time, with the wiring that web pages
 * in it need. A subclass overrides loadPage to set currentView; showPage swaps that view in,
 * onTabSelected calls showPage only when the type changes, and adjustHeight reports a measured web
 * content height to pageLayout through onItemClick. bindWebView connects a TztWebView's actions,
 * page changes, stock opens and height resets to the object pageLayout returns from getKlineData.
 * resolveUrl turns local or relative addresses into ones under the web engine's base URL.
 * needRefresh and currentPageType are shared between these callbacks and the subclass.
 */
package app.hq.view;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.web.AjaxEngineManager;
import app.web.WebAjaxEngine;
import com.control.utils.tztStockStruct;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewClientUrlDealListener;
import com.control.widget.webview.tztWebViewContainerCallBack;
import com.hq.trendtech.layout.tztTrendLayoutBase;

import java.util.Map;

public class TrendPageContainer extends LinearLayout
{
    /**
     * Receives height reports through onItemClick and supplies the object web view actions go to;
     * the listener methods in bindWebView check it and its getKlineData result for null before
     * using them.
     */
    public com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource pageLayout;
    public AppContext config = AppContext.getInstance();

    public boolean currentViewPagerItem;
    public int inset = 0;

    /**
     * currentPageType is the type on screen; both getters and the web view container's getPageType
     * return it.
     */
    public int currentPageType;
    public Bounds defaultRect;

    public Bounds contentRect;
    public Bounds webRect;

    public View currentView;
    public tztStockStruct stockStruct;
    public TabBarView tabView;
    /**
     * padding, from ResourceUtils.intDpToPx(5), sets the tab bar margins in the subclass and is
     * taken twice off the web width there; inset is passed to the tab bar's setup.
     */
    public int padding = ResourceUtils.intDpToPx(5);

    /**
     * Set when a web page asks for page type 10077 and cleared on every tab change; the subclass
     * uses it to decide whether showing the page again refreshes the web view's JS timer.
     */
    public boolean needRefresh = false;

    /**
     * 页面加载
     * @param pageType
     */
    public void loadPage(int pageType) {
    }

    public TrendPageContainer(Activity activity,
                              com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource pageLayout, int nType, Bounds rect) {
        // The view is built on the application context.
        super(AppContext.getApplication());
        this.pageLayout = pageLayout;
        defaultRect = rect;
        // 49 is Gravity.TOP (48) | Gravity.CENTER_HORIZONTAL (1): children stack from the top,
        // centred horizontally.
        setGravity(49);
    }

    /**
     * @Description 替换地址
     * 1) 处理 url = 127.0.0.1:8888/dmsweb/qspic.html?accesskey=平台key
     * 2) 处理 url = /dmsweb/qspic.html?accesskey=平台key
     * 3) 完整的 http/https/file 地址不用处理
     */
    public String resolveUrl(String url) {
        // An empty url is passed to ResourceUtils.getStringValue as a key, and a non-empty result
        // replaces it; a null url passes both tests below untouched and is returned as null.
        if (StringUtils.isEmpty(url)) {
            String str = ResourceUtils.getStringValue(null, url);
            if (!StringUtils.isEmpty(str))
                url = str;
        }
        if ((url != null) && (url.startsWith("http://127.0.0.1:8888")))
        {
            AjaxEngineManager.getInstance().getEngine();
            url = WebAjaxEngine.getBaseUrl() + url.substring("http://127.0.0.1:8888".length(), url.length());
        }
        else if ((url != null) && (!url.startsWith("http://")) && (!url.startsWith("https://")) && (!url.startsWith("file://")))
        {
            if (!url.startsWith("/"))
                url = "/" + url;
            AjaxEngineManager.getInstance().getEngine();
            url = WebAjaxEngine.getBaseUrl() + url;
        }
        return url;
    }

    /**
     * 展示视图
     * @param pageType
     */
    public void showPage(int pageType)
    {
        // The old view is removed before loadPage replaces currentView, so only one page view sits
        // under the tab bar.
        removeView(currentView);
        currentPageType = pageType;
        // tabView must hold a view tagged with pageType; its tag is read back as text and parsed
        // to get the type handed to loadPage.
        loadPage(StringUtils.parseInt(((TextView) tabView.findViewWithTag(pageType)).getTag().toString()));
        addView(currentView);
    }
    /**
     * @Description 根据内容调整大小
     */
    public void adjustHeight(final View view, final TztWebView webView)
    {
        // Posting defers the measurement to a later turn of the UI message queue instead of
        // reading the height during the current call.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if ((webView != null) && (webView.getCurWebView() != null))
                    {
                        // The reported height is content height times scale plus the title bar
                        // height, e.g. 800 × 1.5 = 1200, then 1200 + title bar; a zero or negative
                        // product falls back to the default rect height without the title bar.
                        int i = (int)(webView.getCurWebView().contentHeight * webView.getCurWebView().getScale());
                        if (i > 0)
                            i += config.getTitleBarHeight();
                        else
                            i = defaultRect.height();
                        pageLayout.onItemClick(view, i);
                    }
                }
                catch (Exception e)
                {
                    tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
                }
            }
        });
    }
    /**
     * @param pageType 新页面类型
     * @param index 下标
     * @Description 点击页面切换事件
     */
    public void onTabSelected(int pageType, int index)
    {
        try{
            // A tap on the tab already shown does nothing and keeps needRefresh; any other tab
            // clears needRefresh before the switch, and a failure while switching is only logged.
            if (currentPageType == pageType){
                return;
            }
            needRefresh = false;
            showPage(pageType);
        }catch (Exception e){
            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
        }
    }

    public void bindWebView(final View view, final TztWebView webView){
        // A null webView gets no listeners.
        if (webView != null)
        {
            webView.setTztWebViewClientUrlDealListener(new TztWebViewClientUrlDealListener()
            {
                @Override
                public boolean OnActionCall(String url, Map<String, String> params)
                {
                    // Returns true when there is no pageLayout or no data object; otherwise the
                    // data object's dispatchAction decides.
                    return (pageLayout == null) || (pageLayout.getKlineData() == null) || (pageLayout.getKlineData().dispatchAction(url));
                }

                @Override
                public boolean OnActionPageType(int pageType, TztWebView curWebView, String url, Map<String, String> params, boolean flag)
                {
                    boolean result = true;

                    // 10077 marks the page for a JS timer refresh the next time it is shown.
                    if (pageType == 10077){
                        needRefresh = true;
                    }
                    // The result turns false only when the data object exists and its changePage
                    // returns false; with no pageLayout or data object it stays true.
                    if ((pageLayout != null) && (pageLayout.getKlineData() != null) && (!pageLayout.getKlineData().changePage(pageLayout.getKlineData().getPageContext().getPageHost(), curWebView, pageType, url, flag)))
                        result = false;
                    return result;
                }

                @Override
                public boolean OnActionStock(String code, String info){
                    // Any non-empty code returns true, even when no data object is there to open
                    // it; an empty code returns false.
                    if (!StringUtils.isEmpty(code))
                    {
                        if ((pageLayout != null) && (pageLayout.getKlineData() != null))
                            pageLayout.getKlineData().openStock(null, code);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean OnResetContentView(Map<String, String> params)
                {
                    int i = -1;
                    // The height comes from the contentheight parameter; when it is missing or
                    // empty, or parsing throws, i stays -1, and a value of 0 or less resizes
                    // nothing.
                    String str = params.get("contentheight");
                    if (!StringUtils.isEmpty(str))
                        try
                        {
                            i = StringUtils.parseInt(str);
                        }catch (Exception e)
                        {
                            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
                        }
                    if (i > 0)
                    {
                        // The parsed value overwrites the web view's contentHeight so that
                        // adjustHeight computes from it; the callback returns true either way.
                        webView.getCurWebView().contentHeight = i;
                        adjustHeight(view, webView);
                    }
                    return true;
                }

                @Override
                public boolean OnLoadingUrl(String url, Map<String, String> params)
                {
                    return false;
                }

                @Override
                public boolean OnReturenBack(){
                    return false;
                }
            });
            webView.setWebViewContainerCallBack(new tztWebViewContainerCallBack()
            {
                @Override
                public Activity getActivityBase(){
                    try{
                        // Returns the activity from the data object's page context, or null when
                        // there is no data object or the lookup throws.
                        if ((pageLayout != null) && (pageLayout.getKlineData() != null)){
                            return pageLayout.getKlineData().getPageContext().getActivity();
                        }
                    }catch (Exception multiThread){
                    }
                    return null;
                }

                @Override
                public int getPageType(){
                    // Reads currentPageType at call time, so it follows later tab changes.
                    return currentPageType;
                }

                @Override
                public void startDialog(int nType, String strTitle, String sContent, int nAction)
                {
                    try{
                        if ((pageLayout != null) && (pageLayout.getKlineData() != null)){
                            // Forwarded with a null button style; failures are ignored.
                            pageLayout.getKlineData().getPageContext().getPageHost().startDialog(nType, strTitle, sContent, nAction, null);
                        }
                    }catch (Exception e){
                    }
                }

                // This and the remaining callbacks offer no file chooser, fragment, keyboard or
                // value callback: they return 0 or null, and the setter stores nothing.
                @Override
                public int getFILECHOOSER_RESULTCODE(){
                    return 0;
                }

                @Override
                public Fragment getFragment(){
                    return null;
                }

                @Override
                public TztKeyBoardView getKeyBoard(){
                    return null;
                }

                @Override
                public ValueCallback<Uri> getWebViewValueCallback(){
                    return null;
                }

                @Override
                public void setWebViewValueCallback(ValueCallback<Uri> valueCallback){
                }
            });
        }
    }

    public int getCurrViewType() {
        return this.currentPageType;
    }

    /**
     * Returns the same value as getCurrViewType.
     */
    public int getPageType() {
        return this.currentPageType;
    }

    public void setBtnSelect(TextView btn){
        // Touch-mode focusability is set first because requestFocus does not give focus to a view
        // that is not focusable in touch mode while the device is in touch mode.
        btn.setFocusableInTouchMode(true);
        btn.requestFocus();
    }

    public void setBtnUnSelect(TextView btn)
    {
        // Reverses the touch-mode focusability set by setBtnSelect; it does not call clearFocus
        // itself.
        btn.setFocusableInTouchMode(false);
    }

    public void setIsCurrentViewPagerItem(boolean isCurrent){
        this.currentViewPagerItem = isCurrent;
    }
}
