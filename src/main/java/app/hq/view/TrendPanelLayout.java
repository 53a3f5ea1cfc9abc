/*
 * Hosts a tab bar with one content view below it and swaps that view according to a numeric page
 * type: ranking lists (tztPaiHangBangLayout) for pages 1953, 1954 and 1956, a QuotePankouView for
 * 1541, a TztWebView for 1980, and a header of three tabs for 1018. loadPage first derives a list
 * title, menu code and rank mode from stockType and the current stock, then creates the view for
 * the page on first use and caches it in a field so later visits reuse it. showPage removes the
 * old view, sets the content height, loads the page and adds the result. onStockChanged swaps in a
 * new stock and rebuilds the layout when the shown view no longer fits its kind. rebuildLayout has
 * to run initLayouts before initPriceList, because the tab bar is sized from contentRect.
 */
package app.hq.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import com.control.shared.HqMenuStore;
import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.hq.paihang.layout.tztPaiHangBangLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import app.page.PageHost;
import ui.canvas.Bounds;

public class TrendPanelLayout extends TrendPageContainer {
    /**
     * Inflated by initHeader; it holds the three list tabs and is shown only while page 1018 is
     * current.
     */
    public View headerView;
    /**
     * This and the three list fields below are created once in loadPage and reused on later visits
     * to the same page.
     */
    public QuotePankouView trendChartLayout;
    public tztPaiHangBangLayout sortBangLayout;
    public tztPaiHangBangLayout rankBangLayout;
    public tztPaiHangBangLayout hangBangLayout;
    public TztWebView webView;
    /**
     * List page that the header tabs last chose (1953 at start); loading page 1018 passes it to
     * onTabSelected so the same list comes back.
     */
    public int displayMode = 1953;
    /**
     * Selects the title and menu branch in loadPage: 1, 2, 3 and 4 have their own branches, and 0
     * or any other value gets an empty title and menu code 0.
     */
    public int stockType = 0;
    public String stockCode = "";
    public PageHost callback;
    public View tabPriceView;
    public View tabRankView;
    public View tabSortView;

    /**
     * The stock, callback and code are stored before rebuildLayout because rebuilding can reach
     * loadPage, which reads stockStruct.
     */
    public TrendPanelLayout(Activity activity, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource trendDataSource, int pageType, Bounds bounds, tztStockStruct stock, int stockType, PageHost callback, String stockCode) {
        super(activity, trendDataSource, pageType, bounds);
        this.stockStruct = stock;
        this.callback = callback;
        this.stockCode = stockCode;
        if (stock != null) {
            // Example: a stock whose type passes isSpecialIndex768 with code "HSCEI" gives
            // stockType 3, whatever value was passed in.
            this.stockType = resolveStockType(stock.getCode(), this.stockStruct.getType(), stockType);
        } else {
            this.stockType = stockType;
        }
        rebuildLayout();
    }

    @Override
    public void loadPage(int pageType) {
        // Works in two phases: it picks title, menuCode and rankMode, then builds or reuses the
        // view for the page.
        this.currentPageType = pageType;
        String title;
        int menuCode;
        int rankMode;
        int type = stockType;
        if (type == 1) {
            // Futures use the stock code itself as the list title, with menu code 20199.
            if (StockCodeUtil.isFuturesCode(this.stockStruct.getType())) {
                title = this.stockStruct.getCode();
                menuCode = 20199;
            } else {
                String defaultTitle;
                if ("".equals(this.stockStruct.getCode())) {
                    title = "";
                    defaultTitle = "";
                    menuCode = 20191;
                } else if ("".equals(this.stockStruct.getCode())) {
                    title = "";
                    defaultTitle = "";
                    menuCode = 20191;
                } else if ("".equals(this.stockStruct.getCode())) {
                    title = "";
                    defaultTitle = "";
                    menuCode = 20192;
                } else {
                    // Masking with 65520 clears the low four bits of the type, so the group of
                    // types is compared with 4608 and 4352.
                    if (!"".equalsIgnoreCase(this.stockStruct.getCode()) && !"".equalsIgnoreCase(this.stockStruct.getCode()) && 4608 != (this.stockStruct.getType() & 65520)) {
                        if (!"".equalsIgnoreCase(this.stockStruct.getCode()) && !"".equalsIgnoreCase(this.stockStruct.getCode()) && 4352 != (this.stockStruct.getType() & 65520)) {
                            title = "";
                            defaultTitle = "";
                        } else {
                            title = "";
                            defaultTitle = "";
                        }
                    } else {
                        title = "";
                        defaultTitle = "";
                    }
                    menuCode = 20191;
                }
                // A configured menu row may override the title and menu code
                if (!StringUtils.isEmpty(defaultTitle)) {
                    // Only the first row whose column 0 equals defaultTitle is used, and the loop
                    // stops there even when that row has no column 4. A non-empty column 4
                    // replaces the title, and column 3 replaces the menu code only when it parses
                    // above 0. Example: a matching row with "20300" in column 3 and "X" in column
                    // 4 gives title "X" and menuCode 20300. A matching row needs at least five
                    // columns.
                    String[][] menuRows = HqMenuStore.getInstance().getMenuRows();
                    if (menuRows != null) {
                        for (String[] row : menuRows) {
                            if (defaultTitle.equals(row[0])) {
                                if (!StringUtils.isEmpty(row[4])) {
                                    title = row[4];
                                    if (StringUtils.toInt(row[3]) > 0) {
                                        menuCode = StringUtils.toInt(row[3]);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Type 1 lists use rank mode 0, while types 2 to 4 use 1.
            rankMode = 0;
        } else if (type == 2) {
            title = "";
            menuCode = 20192;
            rankMode = 1;
        } else if (type == 3) {
            title = "";
            menuCode = 20192;
            rankMode = 1;
        } else if (type == 4) {
            title = "";
            menuCode = 20192;
            rankMode = 1;
        } else {
            title = "";
            menuCode = 0;
            rankMode = 0;
        }
        // This override runs after every branch, so for a matching stock the name becomes the
        // title and the menu code becomes 20192, even for futures.
        if (AppContext.session.sessionState.chartMetrics.isSameStock(this.stockCode, this.stockStruct.getCode())) {
            title = this.stockStruct.getName();
            menuCode = 20192;
        }
        // A page type not listed below leaves currentView as it was.
        int page = this.currentPageType;
        if (page == 1018) {
            View view = this.headerView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // Hands control to onTabSelected with the remembered displayMode, so the list last
            // chosen in the header is shown.
            onTabSelected(this.displayMode, this.inset);
        } else if (page == 1541) {
            View view = this.headerView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            QuotePankouView quotePankouView = this.trendChartLayout;
            if (quotePankouView == null) {
                // On the first visit the chart view is built and refreshed, and the content height
                // is reset only when stockType is 0.
                this.currentView = new QuotePankouView(AppContext.getApplication(), this.pageLayout, this.currentPageType, this.webRect);
                this.trendChartLayout = (QuotePankouView) this.currentView;
                this.trendChartLayout.refreshData(true);
                if (this.stockType == 0) {
                    this.pageLayout.setContentHeight(this, this.defaultRect.height());
                }
            } else {
                this.currentView = quotePankouView;
                this.trendChartLayout.refreshData(true);
                if (this.stockType == 0) {
                    this.pageLayout.setContentHeight(this, this.defaultRect.height());
                }
            }
        } else if (page == 1953) {
            // A cached list keeps the menu struct it was built with; the struct made here only
            // reaches a newly created list.
            tztHqMenuItemStruct struct = new tztHqMenuItemStruct(menuCode, title, 0, "", 0);
            tztPaiHangBangLayout layout = this.hangBangLayout;
            // A new list gets its more-listener only once and returns right after its first load,
            // so it is not loaded twice.
            if (layout == null) {
                this.currentView = new tztPaiHangBangLayout(getContext(), this.pageLayout, struct, this.currentPageType, this.webRect, rankMode);
                this.hangBangLayout = (tztPaiHangBangLayout) this.currentView;
                this.hangBangLayout.loadData(true);
                this.hangBangLayout.bindMoreListener(this.callback);
                return;
            }
            this.currentView = layout;
            layout.loadData(true);
        } else if (page == 1954) {
            // Page 1954 passes 6 as the third argument when rankMode is 0 and 2 otherwise; the
            // other list pages pass 0.
            tztHqMenuItemStruct struct = new tztHqMenuItemStruct(menuCode, title, rankMode == 0 ? 6 : 2, "", 0);
            tztPaiHangBangLayout layout = this.sortBangLayout;
            if (layout == null) {
                this.currentView = new tztPaiHangBangLayout(getContext(), this.pageLayout, struct, this.currentPageType, this.webRect, rankMode);
                this.sortBangLayout = (tztPaiHangBangLayout) this.currentView;
                this.sortBangLayout.bindMoreListener(this.callback);
            } else {
                this.currentView = layout;
            }
            ((tztPaiHangBangLayout) this.currentView).loadData(true);
        } else if (page == 1956) {
            tztHqMenuItemStruct struct = new tztHqMenuItemStruct(menuCode, title, 0, "", 0);
            tztPaiHangBangLayout layout = this.rankBangLayout;
            if (layout == null) {
                this.currentView = new tztPaiHangBangLayout(getContext(), this.pageLayout, struct, this.currentPageType, this.webRect, rankMode);
                this.rankBangLayout = (tztPaiHangBangLayout) this.currentView;
                this.rankBangLayout.bindMoreListener(this.callback);
            } else {
                this.currentView = layout;
            }
            ((tztPaiHangBangLayout) this.currentView).loadData(true);
        } else if (page == 1980) {
            View view = this.headerView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            String stockCode = this.stockStruct.getCode();
            // The id chosen below by stock type selects the URL template resource, which is filled
            // with the code, the type as a decimal string and the mark, in that order.
            boolean isHkStock = StockCodeUtil.isHkType(this.stockStruct.getType());
            String id = "";
            if (isHkStock) {
                if (stockCode.toUpperCase().startsWith("")) {
                    stockCode = stockCode.substring(1, stockCode.length());
                }
            } else if (StockCodeUtil.isOptionSeries(this.stockStruct.getType())) {
                id = "";
            } else if (StockCodeUtil.isStockBase(this.stockStruct.getType()) && !StockCodeUtil.isSpecialStock5(this.stockStruct.getType())) {
                id = "";
            } else {
                id = "";
            }
            String format = String.format(resolveUrl(ResourceUtils.getStringValue(null, id)), new Object[]{stockCode, "" + this.stockStruct.getType(), this.stockStruct.getMark()});
            TztWebView web = this.webView;
            if (web == null) {
                this.currentView = new TztWebView(AppContext.getApplication());
                this.pageLayout.setContentHeight(this, this.defaultRect.height());
                // Zero height with weight 1 lets the web view fill the vertical space left in this
                // vertical layout.
                LayoutParams layoutParams = new LayoutParams(this.webRect.width(), 0);
                layoutParams.weight = 1.0f;
                this.currentView.setLayoutParams(layoutParams);
                this.webView = (TztWebView) this.currentView;
                TztWebView tztWebView = this.webView;
                bindWebView(this, tztWebView);
                tztWebView.loadUrl(format);
                // The first visit returns right after loading; a reused web view loads the new URL
                // and then has its height adjusted.
                return;
            }
            this.currentView = web;
            web.loadUrl(format);
            adjustHeight(this, web);
        }
    }

    @Override
    public void showPage(int pageType) {
        if (this.currentView != null) {
            removeView(this.currentView);
            if (pageType == 1953 || pageType == 1956 || pageType == 1954) {
                this.pageLayout.setContentHeight(this, this.defaultRect.height());
            } else {
                this.pageLayout.setContentHeight(this, 0);
            }
        }
        this.currentPageType = pageType;
        loadPage(pageType);
        addView(this.currentView);
    }


    /**
     * Example: with defaultRect top 100, height 800 and a bar height of 60, contentRect spans 100
     * to 160 and webRect is 740 high, starting at 0.
     */
    public void initLayouts() {
        int trendHqBarHeight = AppContext.getInstance().getTrendHqBarHeight();
        this.contentRect = new Bounds(this.defaultRect.left, this.defaultRect.top, this.defaultRect.right, this.defaultRect.top + trendHqBarHeight);
        this.webRect = new Bounds(this.defaultRect.left, 0, this.defaultRect.right, this.defaultRect.height() - trendHqBarHeight);

    }

    /**
     * Builds a new tab bar as tall as contentRect with 6dp above and below, and resets
     * currentPageType to the first tab's value each time it runs.
     */
    public void initPriceList(int index) {
        this.tabView=new TabBarView(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, this.contentRect.height());
        layoutParams.bottomMargin = ResourceUtils.intDpToPx(6);
        layoutParams.topMargin = ResourceUtils.intDpToPx(6);
        this.tabView.setLayoutParams(layoutParams);
        this.tabView.setup(new TabBarView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int pageType, int tabInset) {
                TrendPanelLayout.this.onTabSelected(pageType, tabInset);
            }

            @Override
            public boolean shouldIntercept() {
                return false;
            }
        },"",this.inset,this.contentRect.width());
        this.currentPageType = this.tabView.getTabValue(0);
    }

    public void initHeader() {
        // With more than the tab bar present, the children are reset to a new tab bar alone before
        // the header is added.
        if (getChildCount() > 1) {
            removeAllViews();
            initPriceList(0);
            addView(this.tabView);
        }
        // loadPage runs before the header below is inflated, so its visibility calls act on the
        // previous header; the check on the new header sets visibility again.
        loadPage(this.currentPageType);
        this.headerView = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), ""), null);
        // The header is two table lines tall.
        this.headerView.setLayoutParams(new LayoutParams(-1, AppContext.getInstance().getTableLineHeight() * 2));
        if (this.currentPageType != 1018) {
            this.headerView.setVisibility(View.GONE);
        }
        this.tabRankView = this.headerView.findViewById(ResourceUtils.getViewId(getContext(), ""));
        this.tabRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab stores its page in displayMode before selecting it, so a later load of
                // page 1018 brings the same list back.
                TrendPanelLayout.this.displayMode = 1953;
                TrendPanelLayout trendPanelLayout = TrendPanelLayout.this;
                trendPanelLayout.onTabSelected(trendPanelLayout.displayMode, TrendPanelLayout.this.inset);
            }
        });
        this.tabSortView = this.headerView.findViewById(ResourceUtils.getViewId(getContext(), ""));
        this.tabSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrendPanelLayout.this.displayMode = 1956;
                TrendPanelLayout trendPanelLayout = TrendPanelLayout.this;
                trendPanelLayout.onTabSelected(trendPanelLayout.displayMode, TrendPanelLayout.this.inset);
            }
        });
        this.tabPriceView = this.headerView.findViewById(ResourceUtils.getViewId(getContext(), ""));
        this.tabPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrendPanelLayout.this.displayMode = 1954;
                TrendPanelLayout trendPanelLayout = TrendPanelLayout.this;
                trendPanelLayout.onTabSelected(trendPanelLayout.displayMode, TrendPanelLayout.this.inset);
            }
        });
        addView(this.headerView);
        addView(this.currentView);
    }

    public void onStockChanged(tztStockStruct stock) {
        // An empty code skips the swap, and the same code is ignored unless the quote page 1541 is
        // showing.
        if (!StringUtils.isEmpty(stock.getCode())) {
            if (stock.getCode().equals(this.stockStruct.getCode()) && this.currentPageType != 1541) {
                return;
            }
            int oldType = this.stockStruct.getType();
            this.stockStruct = stock;
            // Only a change of type resets the children to a new tab bar followed by the current
            // view.
            if (oldType != stock.getType()) {
                if (this.currentView != null) {
                    removeAllViews();
                    initPriceList(this.currentPageType);
                    addView(this.tabView);
                    addView(this.currentView);
                }
            }
        }
        // From here on, the decision uses the page layout's stock, not the argument.
        if (StringUtils.isEmpty(this.pageLayout.getStockStruct().getCode())) {
            return;
        }
        // Rebuild when the current view no longer fits the new stock's kind
        if (StockCodeUtil.isSpecialIndex768(this.pageLayout.getStockStruct().getType())) {
            this.stockType = resolveStockType(this.pageLayout.getStockStruct().getCode(), this.pageLayout.getStockStruct().getType(), 2);
            // Index stocks need a list view, so any other view forces a rebuild; example: code
            // "HSCCI" gives stockType 4.
            if (!(this.currentView instanceof tztPaiHangBangLayout)) {
                this.tabView = null;
                rebuildLayout();
            }
        } else if (StockCodeUtil.isAssetType(this.pageLayout.getStockStruct().getType()) || StockCodeUtil.isFuturesCode(this.pageLayout.getStockStruct().getType())) {
            this.stockType = 1;
            if (!(this.currentView instanceof tztPaiHangBangLayout)) {
                this.tabView = null;
                rebuildLayout();
            }
        } else {
            this.stockType = 0;
            // Other stocks need a WebView to be showing, or the layout is rebuilt.
            if (!(this.currentView instanceof WebView)) {
                this.tabView = null;
                rebuildLayout();
            }
        }
        // A rebuild above creates a new tab bar, so this last check only matters when tabView is
        // still null.
        if (this.tabView == null) {
            rebuildLayout();
        }
    }

    // Index codes get their own list type; other stocks keep the given one
    public int resolveStockType(String code, int type, int defaultType) {
        // Example: a type that fails isSpecialIndex768 returns defaultType unchanged, while an
        // index type with an unlisted code returns 0, not defaultType.
        if (StockCodeUtil.isSpecialIndex768(type)) {
            switch (code) {
                case "HSI":
                    defaultType = 2;
                    break;
                case "HSCCI":
                    defaultType = 4;
                    break;
                case "HSCEI":
                    defaultType = 3;
                    break;
                default:
                    defaultType = 0;
                    break;
            }
        }
        return defaultType;
    }

    public void rebuildLayout() {
        removeAllViews();
        // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL.
        setGravity(49);
        setOrientation(LinearLayout.VERTICAL);
        initLayouts();
        initPriceList(0);
        addView(this.tabView);
        // initPriceList has just set currentPageType to the first tab's value, so the header is
        // built only when that tab is page 1541.
        if (this.currentPageType == 1541) {
            initHeader();
        }
    }
}
