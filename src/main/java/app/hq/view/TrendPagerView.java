/*
 * Runs the trend page's tab bar and its web pages for one stock. The constructor and init build
 * the rects and the tab bar. showPage, reached from a tab tap, refreshPage or updateStock, calls
 * loadPage, which on a page type's first visit builds a TztWebView from a URL resource picked by
 * stock type and formatted with the stock's fields, then keeps it in a field and reuses it with a
 * height refresh on later visits. updateStock drops those cached views when the code changes,
 * changeSkin reskins the ones built so far, and refreshOnShow loads a first page or refreshes a
 * web page's JS timer.
 */
package app.hq.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTrendLayoutBase;

public class TrendPagerView extends TrendPageContainer
{
    /**
     * Each web view field belongs to one page type and stays null until that tab is first shown;
     * updateStock sets them all back to null.
     */
    public TztWebView infoWebView;//信息
    public TztWebView rechargeWebView;//充值方式
    public TztWebView capitalFlowWebView;//资金流向
    public TztWebView homeWebView;//主页
    public TztWebView previewWebView;
    public TztWebView holdingWebView;// 持仓页面

    /**
     * Stays 0 until loadPage meets an unhandled type and stores the first tab's value here.
     */
    public int defaultPageType;

    public TrendPagerView(Activity activity,
                   com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource pageLayout, int nType, Bounds rect, tztStockStruct stock)
    {
        super(activity, pageLayout, nType, rect);
        stockStruct = stock;
        currentPageType = nType;

        // Types other than these four are replaced by defaultPageType, which is still 0 during
        // construction, so e.g. 1706 or 1980 passed here become 0; loadPage later maps 0 to the
        // first tab's type.
        switch (currentPageType)
        {
            case 1011:
            case 1017:
            case 1258:
            case 1621:
                break;
            default:
                currentPageType = defaultPageType;
                break;
        }
        // init builds the tab bar only; no page view is added until showPage runs.
        init();
    }

    /**
     * 刷新JS定时器
     */
    public void refreshOnShow(boolean onlyTimer){
        // With no page shown yet, a page is loaded only when AppContext.isTradingTime() returns 1.
        if (currentView == null && AppContext.isTradingTime() == 1){
            refreshPage();
        }
        // needRefresh is set when a web page asks for type 10077 and cleared by a tab change, so
        // the JS timer refresh applies to the page shown since that request.
        if (needRefresh && currentView instanceof TztWebView){
            ((TztWebView) currentView).refreshJsTimer();
        }
    }

    @Override
    public void loadPage(int pageType) {
        // The type is stored first because the default branch's recursive call overwrites it with
        // the first tab's type.
        currentPageType = pageType;
        String strUrl;

        // Each handled case follows one pattern: on first visit it creates a TztWebView on the
        // application context, reports the default height through onItemClick, gives it the web
        // rect width with full height and weight 1, stores it, binds it and loads the URL; on
        // later visits it reuses the stored view and lets adjustHeight report the measured height.
        switch (pageType) {
            case 1011://主页
                if (StockCodeUtil.isHkType(stockStruct.getType()))
                    strUrl = ResourceUtils.getStringValue(null, "tzthkrighturl");
                else
                    strUrl = ResourceUtils.getStringValue(null, "tzthomepage");


                // The resolved resource is used as a String.format pattern with the stock code and
                // mark as arguments, in that order.
                strUrl = String.format(this.resolveUrl(strUrl), stockStruct.getCode(), stockStruct.getMark());

                if (homeWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    pageLayout.onItemClick(this, this.defaultRect.height());
                    // -1 is LayoutParams.MATCH_PARENT, and weight 1 lets the page take the space
                    // left under the tab bar in this vertical layout.
                    LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                    params.weight = 1.0F;
                    this.currentView.setLayoutParams(params);
                    this.homeWebView = ((TztWebView) this.currentView);
                    this.bindWebView(this, this.homeWebView);
                    ((TztWebView) this.currentView).loadUrl(strUrl);
                } else {
                    this.currentView = this.homeWebView;
                    this.adjustHeight(this, this.homeWebView);
                }
                break;
            case 1017://充值方式
                // HK stocks use the rechargehkway key, option-series stocks rechargeusway, and
                // every other stock rechargeway.
                strUrl = StockCodeUtil.isHkType(this.stockStruct.getType()) ? ResourceUtils.getStringValue(null, "rechargehkway") : (StockCodeUtil.isOptionSeries(this.stockStruct.getType()) ? ResourceUtils.getStringValue(null, "rechargeusway") : ResourceUtils.getStringValue(null, "rechargeway"));
                strUrl = String.format(this.resolveUrl(strUrl), new Object[]{this.stockStruct.getCode(), this.stockStruct.getMark()});
                if (this.rechargeWebView == null) {
                    this.currentView = new TztWebView(AppContext.getApplication());
                    this.pageLayout.onItemClick(this, this.defaultRect.height());
                    LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                    params.weight = 1.0F;
                    this.currentView.setLayoutParams(params);
                    this.rechargeWebView = ((TztWebView) this.currentView);
                    this.bindWebView(this, this.rechargeWebView);
                    ((TztWebView) this.currentView).loadUrl(strUrl);
                } else {
                    this.currentView = this.rechargeWebView;
                    this.adjustHeight(this, this.rechargeWebView);
                }
                break;
            case 1258://资金流向
                // When logged out, currentView is cleared and showPage adds no page view.
                if (AppContext.session.account.login.isLogin()) {
                    strUrl = ResourceUtils.getStringValue(null, "tztcapitalflowsurl");
                    // This pattern gets code, type and type rather than code and mark.
                    strUrl = String.format(this.resolveUrl(strUrl), new Object[]{this.stockStruct.getCode(), this.stockStruct.getType(), this.stockStruct.getType()});
                    if (this.capitalFlowWebView == null) {
                        this.currentView = new TztWebView(AppContext.getApplication());
                        this.pageLayout.onItemClick(this, this.defaultRect.height());
                        LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                        params.weight = 1.0F;
                        this.currentView.setLayoutParams(params);
                        this.capitalFlowWebView = ((TztWebView) this.currentView);
                        this.bindWebView(this, this.capitalFlowWebView);
                        ((TztWebView) this.currentView).loadUrl(strUrl);
                        // On API 11 and later the web view is switched to software layer
                        // rendering; the call is made only when the view is first built.
                        if (Build.VERSION.SDK_INT >= 11)
                            ((TztWebView) this.currentView).getCurWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        this.currentView = this.capitalFlowWebView;
                        this.adjustHeight(this, this.capitalFlowWebView);
                    }
                } else {
                    // Only currentView is cleared: capitalFlowWebView keeps any view built
                    // earlier, and it is reused after a later login.
                    this.currentView = null;
                }
                break;
            case 1621://信息
                if (StockCodeUtil.isHkType(this.stockStruct.getType()))
                    strUrl = ResourceUtils.getStringValue(null, "tztxinxidileihkurl");
                else if (StockCodeUtil.isOptionSeries(this.stockStruct.getType()))
                    strUrl = ResourceUtils.getStringValue(null, "tztxinxidileiusurl");
                else
                    strUrl = ResourceUtils.getStringValue(null, "tztxinxidileiurl");

                strUrl = String.format(this.resolveUrl(strUrl), this.stockStruct.getCode(), this.stockStruct.getMark());
                if (this.infoWebView == null) {
                    this.currentView = new TztWebView(AppContext.getApplication());
                    this.pageLayout.onItemClick(this, this.defaultRect.height());
                    LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                    params.weight = 1.0F;
                    this.currentView.setLayoutParams(params);
                    this.infoWebView = ((TztWebView) this.currentView);
                    this.bindWebView(this, this.infoWebView);
                    ((TztWebView) this.currentView).loadUrl(strUrl);
                } else {
                    this.currentView = this.infoWebView;
                    this.adjustHeight(this, this.infoWebView);
                }
                break;
            case 1706://持仓
                strUrl = ResourceUtils.getStringValue(null, "tzthschicangurl");
                // Like the 1258 case, this URL is formatted with code, type and type.
                strUrl = String.format(this.resolveUrl(strUrl), new Object[]{this.stockStruct.getCode(), this.stockStruct.getType(), this.stockStruct.getType()});
                if (this.holdingWebView == null) {

                    this.currentView = new TztWebView(AppContext.getApplication());
                    this.pageLayout.onItemClick(this, this.defaultRect.height());
                    LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                    params.weight = 1.0F;
                    this.currentView.setLayoutParams(params);
                    this.holdingWebView = ((TztWebView) this.currentView);
                    this.bindWebView(this, this.holdingWebView);
                    ((TztWebView) this.currentView).loadUrl(strUrl);
                } else {
                    this.currentView = this.holdingWebView;
                    this.adjustHeight(this, this.holdingWebView);
                }
                break;
            // Built like the other cases, with its own previewWebView slot and the code and mark
            // as format arguments.
            case 1980:
                strUrl = ResourceUtils.getStringValue(null, "gtjayiyangzhijieshaousurl");
                strUrl = String.format(this.resolveUrl(strUrl), stockStruct.getCode(), stockStruct.getMark());
                if (this.previewWebView == null) {
                    this.currentView = new TztWebView(AppContext.getApplication());
                    this.pageLayout.onItemClick(this, this.defaultRect.height());
                    LayoutParams params = new LayoutParams(this.webRect.width(), -1);
                    params.weight = 1.0F;
                    this.currentView.setLayoutParams(params);
                    this.previewWebView = ((TztWebView) this.currentView);
                    this.bindWebView(this, this.previewWebView);
                    ((TztWebView) this.currentView).loadUrl(strUrl);
                } else {
                    this.currentView = this.previewWebView;
                    this.adjustHeight(this, this.previewWebView);
                }
                break;
            default:
                // 未知类型时加载第一个标签页
                defaultPageType = tabView.getTabValue(0);
                loadPage(defaultPageType);
                break;
        }
    }

    @Override
    public void showPage(int pageType)
    {
        // currentView is null before the first page loads, and loadPage leaves it null for a tab
        // it cannot show; addView rejects a null child.
        if (currentView != null)
            removeView(currentView);
        currentPageType = pageType;
        loadPage(pageType);
        if (currentView != null)
            addView(currentView);
    }

    public void computeRects()
    {
        int nHeight = AppContext.getInstance().getTrendHqBarHeight();
        // contentRect spans the default rect's width from its top down by the bar height; webRect
        // starts at y 0, loses twice the padding on the right and keeps the height below
        // contentRect, e.g. defaultRect 0,100,1080,1900 with bar height 120 and padding 15 gives
        // contentRect 0,100,1080,220 and webRect 0,0,1050,1680.
        contentRect = new Bounds(this.defaultRect.left, this.defaultRect.top, this.defaultRect.right, nHeight + this.defaultRect.top);
        webRect = new Bounds(this.defaultRect.left, 0, this.defaultRect.right - this.padding * 2, this.defaultRect.bottom - this.contentRect.bottom);
    }

    public void createTabBar(int pageType)
    {
        tabView = new TabBarView(AppContext.getApplication());

        // The tab bar is as tall as contentRect, with the padding as margin above and below.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, this.contentRect.height());
        params.topMargin = (params.bottomMargin = this.padding);
        tabView.setLayoutParams(params);
        String barStyle;
        // The style name follows the stock type: HK first, then isSpecialStock5, then every other
        // stock.
        if (StockCodeUtil.isHkType(this.stockStruct.getType()))
            barStyle = "tztgjscstyle_hkstock2_infobtn";
        else if (StockCodeUtil.isSpecialStock5(this.stockStruct.getType()))
            barStyle = "tztgjscstyle_gzstock2_infobtn";
        else
            barStyle = "tztgjscstyle_hsstock2_infobtn";
        tabView.setup(new TabBarView.OnTabSelectListener()
        {
            @Override
            public void onTabSelected(int type, int index)
            {
                // Taps go to the inherited onTabSelected, which ignores the tab already shown.
                TrendPagerView.this.onTabSelected(type, index);
            }

            @Override
            public boolean shouldIntercept()
            {
                return false;
            }
        }, barStyle, inset, this.contentRect.width());
    }

    public void refreshPage()
    {
        // Shows the current type again; the page view is removed and re-added, and a cached web
        // view is reused with only its height refreshed.
        showPage(currentPageType);
    }

    public void updateStock(tztStockStruct stockStruct)
    {
        // A code equal to the current one changes nothing. An empty code keeps the current stock.
        // A new stock drops the built pages, rebuilds the tab bar and reloads a page that was shown.
        if (!StringUtils.isEmpty(stockStruct.getCode()))
        {
            if (stockStruct.getCode().equals(this.stockStruct.getCode()))
                return;
            this.stockStruct = stockStruct;
            // Dropping the cached views makes every tab build a new web view whose URL carries the
            // new code; the old views leave the layout through init's removeAllViews.
            infoWebView = rechargeWebView = capitalFlowWebView = homeWebView = previewWebView = holdingWebView = null;
            // Whether a page was on screen is read before currentView is cleared, so a page is
            // reloaded only if one was shown.
            boolean loaded = currentView != null;
            currentView = null;
            init();
            if (loaded)
                showPage(currentPageType);
            return;
        }
        // With an empty code the tab bar is built only when it is missing.
        if (tabView == null)
            init();
    }

    public void changeSkin()
    {
        // Web views not built yet are skipped; loadPage creates them later.
        if (tabView != null)
            tabView.reload();
        if (infoWebView != null)
            infoWebView.changeSkinType();
        if (rechargeWebView != null)
            rechargeWebView.changeSkinType();
        if (homeWebView != null)
            homeWebView.changeSkinType();
        if (previewWebView != null)
            previewWebView.changeSkinType();
        if (capitalFlowWebView != null)
            capitalFlowWebView.changeSkinType();
        if (holdingWebView != null)
            holdingWebView.changeSkinType();
    }

    public void init(){
        // Clears every child, including the page view, so init can run again on a stock change.
        removeAllViews();
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        // computeRects must run before createTabBar, which sizes the bar from contentRect, and
        // before loadPage, which sizes pages from webRect.
        computeRects();
        createTabBar(currentPageType);

        // The tab bar is the first child, so page views that showPage adds sit below it.
        addView(tabView);

    }
}
