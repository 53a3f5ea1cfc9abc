/*
 * Shows the analysis area for a stock or index as a tab bar above one content page. The
 * constructor and rebuildLayout size the regions, build the tab bar from a menu chosen by page
 * kind and security type, and open the first tab. A tab selection reaches showPage, which swaps
 * the content child and calls loadPage. loadPage derives a market and stock list from pageType,
 * then maps the tab value to a ranking list, a fund-flow panel or a web page, creating each on
 * first use and reusing it later. onStockChanged, refreshContent and changeSkin keep those cached
 * children in step with a new security, a data refresh or a skin change.
 */
package app.hq.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.control.shared.HqMenuStore;
import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.hq.paihang.layout.tztPaiHangBangLayout;
import com.hq.trendtech.layout.tztTrendLayoutBase;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.page.PageHost;
import ui.canvas.Bounds;

/**
 * 行情分析页：指数排行榜与个股资讯网页标签
 */
public class StockPageView extends TrendPageContainer {

    /**
     * Set by resolvePageType in the constructor and recomputed in onStockChanged. It selects the
     * ranking inputs in loadPage and the tab menu in buildInfoBar.
     */
    public int pageType = 0;// 0:个股分析 1:大盘分析 2:恒生指数 3：国企指数 4：红筹指数
    /**
     * Passed to each ranking layout's bindMoreListener, only at the moment that layout is created.
     */
    public PageHost pageConfig;

    /**
     * Each view field here starts null and is created by loadPage the first time its tab is shown;
     * later visits reuse it, and changeSkin touches only the ones already created.
     */
    public tztPaiHangBangLayout turnoverRankLayout;
    public TztWebView analysisWebView;
    public TztWebView riskWebView;

    public TztWebView jinpinWebView;
    public tztPaiHangBangLayout riseRankLayout;
    public tztPaiHangBangLayout fallRankLayout;

    /**
     * Page for tab 1541. It is the only page that onStockChanged lets through when the same stock
     * code arrives again.
     */
    public QuotePankouView fundFlowLayout;
    public TztWebView capitalFlowWebView;  //资金流向（web）

    public TztWebView infoDetailWebView;
    public TztWebView rechargeWebView;
    public TztWebView aboutWebView;

    /**
     * stockStruct and pageConfig are stored before rebuildLayout because buildInfoBar and loadPage
     * read them during the build.
     */
    public StockPageView(Activity context, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource dataSource, int _pageType, Bounds bound, tztStockStruct struct, int defaultValue,PageHost pageConfig) {
        super(context, dataSource, _pageType, bound);
        this.stockStruct = struct;
        this.pageConfig = pageConfig;

        if (struct != null) {
            // For a Hong Kong index type this gives 2, 3, 4 or 0 from the code; for any other type
            // defaultValue is kept.
            this.pageType = resolvePageType(struct.getCode(), stockStruct.getType(), defaultValue);
        } else {
            this.pageType = defaultValue;
        }

        rebuildLayout();
    }

    @Override
    public void loadPage(int pageTypeValue) {
        this.currentPageType = pageTypeValue;

        // The ranking inputs start as layoutType 0, market 0 and an empty stock list, and these
        // are what a stock page (pageType 0) passes on, since no case below matches it.
        int layoutType = 0;
        int market = 0;
        String stockcodes = "";

        //指数默认的选中股票
        switch (this.pageType) {
            // Index page: a block index lists its own code; otherwise known index codes pick a
            // fixed stock list and market, and some also name a menu row that may replace them.
            case 1:
                if (StockCodeUtil.isBlockIndex(stockStruct.getType())) {
                    market = 20199;
                    stockcodes = stockStruct.getCode();
                } else {
                    String subTab = "";
                    if ("399006".equals(stockStruct.getCode())) {
                        subTab = "311";
                        stockcodes = "120B";
                        market = 20191;
                    } else if ("899001".equals(stockStruct.getCode())) {
                        subTab = "346";
                        stockcodes = "1105,1205";
                        market = 20191;
                    } else if ("899002".equals(stockStruct.getCode())) {//新三板
                        subTab = "";
                        market = 20192;
                        stockcodes = "新三板_转让类型_做市";
                    } else if ("2A01".equalsIgnoreCase(stockStruct.getCode()) || "399300".equalsIgnoreCase(stockStruct.getCode())
                            || 0x1200 == (stockStruct.getType() & 0xFFF0)) {
                        market = 20191;
                        stockcodes = "1201,1206";
                    } else if ("1A0001".equalsIgnoreCase(stockStruct.getCode()) || "1B0016".equalsIgnoreCase(stockStruct.getCode())
                            || 0x1100 == (stockStruct.getType() & 0xFFF0)) {
                        market = 20191;
                        stockcodes = "1101";
                    } else {
                        market = 20191;
                    }

                    // 按配置的菜单项替换股票列表和市场
                    if (!StringUtils.isEmpty(subTab)) {
                        // Rows are read by position: column 0 is matched against subTab, column 4
                        // supplies the stock list and column 3 the market. Example: for code
                        // 399006 the subTab is 311; a row starting with 311 whose column 4 is
                        // empty leaves 120B and 20191 in place, and the loop still stops at that
                        // first match.
                        String[][] gjsBarStockCodes = HqMenuStore.getInstance().getMenuRows();
                        if (gjsBarStockCodes != null) {
                            for (int i = 0; i < gjsBarStockCodes.length; i++) {
                                if (subTab.equals(gjsBarStockCodes[i][0])) {
                                    if (!StringUtils.isEmpty(gjsBarStockCodes[i][4])) {
                                        stockcodes = gjsBarStockCodes[i][4];

                                        // A market is taken from the row only when it parses above
                                        // zero; otherwise the market chosen above stays.
                                        if (StringUtils.toInt(gjsBarStockCodes[i][3]) > 0) {
                                            market = StringUtils.toInt(gjsBarStockCodes[i][3]);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            // Hong Kong index pages use layoutType 1, market 20192 and a named stock group instead
            // of a code list.
            case 2:
                stockcodes = "恒指成份";
                market = 20192;
                layoutType = 1;
                break;
            case 3:
                stockcodes = "国企股";
                market = 20192;
                layoutType = 1;
                break;
            case 4:
                stockcodes = "红筹股";
                market = 20192;
                layoutType = 1;
                break;
        }

        // 可选指数
        if (AppContext.session.user.permissions.isCustomIndex(stockStruct.getCode())) {
            // This override runs after the pageType switch, so a configured index always lists by
            // its name under market 20192, whatever pageType gave.
            stockcodes = stockStruct.getName();
            market = 20192;
        }

        /** 业务处理 */
        switch (currentPageType) {
            case 1017:
                // The configured value passes through resolveUrl and is then formatted with the
                // code and the type as text.
                String rechargeweburl = String.format(resolveUrl(ResourceUtils.getStringValue(null, "rechargeusway")), stockStruct.getCode(), stockStruct.getType() + "");
                // The web view is created on the first visit. Later visits load the current
                // stock's URL into it again and resize it.
                if (rechargeWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    // Height 0 with weight 1 lets the web view take the space left below the tab
                    // bar in this vertical layout, at webRect's width; every web tab below uses
                    // the same parameters.
                    LinearLayout.LayoutParams refreshlp = new LinearLayout.LayoutParams(webRect.width(), 0);
                    refreshlp.weight = 1;
                    currentView.setLayoutParams(refreshlp);
                    rechargeWebView = (TztWebView) currentView;
                    bindWebView(this, rechargeWebView);
                    rechargeWebView.loadUrl(rechargeweburl);
                } else {
                    currentView = rechargeWebView;
                    rechargeWebView.loadUrl(rechargeweburl);

                    adjustHeight(this, rechargeWebView);
                }
                break;

            case 1258:
                // Without the capital-flow permission currentView is left as it was, so showPage
                // adds back the view it had just removed.
                if (AppContext.session.user.permissions.hasCapitalFlow()) {
                    String capitalFlowsurl = ResourceUtils.getStringValue(null, "tztcapitalflowsurl");
                    String weburl = String.format(resolveUrl(capitalFlowsurl), stockStruct.getCode(), stockStruct.getType(), stockStruct.getType() + "");
                    if (capitalFlowWebView == null) {
                        currentView = new TztWebView(AppContext.getApplication());
                        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                        webParams.weight = 1;
                        currentView.setLayoutParams(webParams);
                        capitalFlowWebView = (TztWebView) currentView;
                        bindWebView(this, capitalFlowWebView);
                        capitalFlowWebView.loadUrl(weburl);
                    } else {
                        currentView = capitalFlowWebView;
                        capitalFlowWebView.loadUrl(weburl);

                        adjustHeight(this, capitalFlowWebView);
                    }
                }
                break;

            case 1541:
                // Both branches ask for fresh data; only creation passes pageLayout, the tab value
                // and webRect.
                if (fundFlowLayout == null) {
                    fundFlowLayout = new QuotePankouView(AppContext.getApplication(), pageLayout, currentPageType, webRect);
                    currentView = fundFlowLayout;

                    fundFlowLayout.refreshData(true);
                } else {
                    currentView = fundFlowLayout;

                    fundFlowLayout.refreshData(true);
                }
                break;

            case 1954:
                // Worked case: on the Hang Seng page (pageType 2) layoutType is 1, so sortId is 2
                // and the label stays 成交量榜; on an index page (pageType 1) layoutType is 0, giving
                // sortId 6 and the label 换手率榜.
                int sortId = 0;
                String menuText = "成交量榜";
                if (this.pageType == 1) {
                    menuText = "换手率榜";
                }

                if (layoutType == 0) {
                    sortId = 6;
                } else {
                    sortId = 2;
                }
                tztHqMenuItemStruct itemStruct = new tztHqMenuItemStruct(market, stockcodes, sortId, menuText, 0);
                // The item is handed over only at creation; a later visit reuses the layout as
                // built on its first visit and just reloads it.
                if (turnoverRankLayout == null) {
                    turnoverRankLayout = new tztPaiHangBangLayout(AppContext.getApplication(), pageLayout, itemStruct,
                            currentPageType, webRect, layoutType);
                    currentView = turnoverRankLayout;

                    turnoverRankLayout.bindMoreListener(pageConfig);
                } else {
                    currentView = turnoverRankLayout;
                }
                // Runs after both branches, so the list reloads on every visit.
                turnoverRankLayout.loadData(true);
                break;

            case 1953:
                // Rise and fall lists use sort id 0 and differ only in label and cached field;
                // both reload on every visit.
                itemStruct = new tztHqMenuItemStruct(market, stockcodes, 0, "涨幅榜", 0);
                if (riseRankLayout == null) {
                    riseRankLayout = new tztPaiHangBangLayout(AppContext.getApplication(), pageLayout, itemStruct,
                            currentPageType, webRect, layoutType);
                    currentView = riseRankLayout;

                    riseRankLayout.loadData(true);
                    riseRankLayout.bindMoreListener(pageConfig);
                } else {
                    currentView = riseRankLayout;

                    riseRankLayout.loadData(true);
                }
                break;

            case 1956:
                itemStruct = new tztHqMenuItemStruct(market, stockcodes, 0, "跌幅榜", 0);
                if (fallRankLayout == null) {
                    fallRankLayout = new tztPaiHangBangLayout(AppContext.getApplication(), pageLayout, itemStruct,
                            currentPageType, webRect, layoutType);
                    currentView = fallRankLayout;

                    fallRankLayout.bindMoreListener(pageConfig);
                } else {
                    currentView = fallRankLayout;
                }
                fallRankLayout.loadData(true);
                break;

            case 1979:// 实时精品咨询
                // The code is appended to the configured value before resolveUrl, rather than
                // formatted into it.
                String jinpinweburl = resolveUrl(ResourceUtils.getStringValue(null, "gtjajinpinzhixunurl") + stockStruct.getCode());
                if (jinpinWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                    webParams.weight = 1;
                    currentView.setLayoutParams(webParams);
                    jinpinWebView = (TztWebView) currentView;
                    bindWebView(this, jinpinWebView);
                    jinpinWebView.loadUrl(jinpinweburl);
                } else {
                    currentView = jinpinWebView;
                    jinpinWebView.loadUrl(jinpinweburl);

                    adjustHeight(this, jinpinWebView);
                }
                break;

            case 1980:
                // For Hong Kong stocks a leading H in either case is cut off, so H123 becomes 123;
                // other markets keep the code and choose the URL key by market.
                String code = stockStruct.getCode();
                String urlKey = "gtjayiyangzhijieshaohkurl";
                if (StockCodeUtil.isHkStock(stockStruct.getType())) {
                    if (code.toUpperCase().startsWith("H")) {
                        code = code.substring(1, code.length());
                    }
                } else {
                    //美股
                    if (StockCodeUtil.isUsStock(stockStruct.getType())) {
                        urlKey = "gtjayiyangzhijieshaousurl";
                    } else if (StockCodeUtil.isHuShenMarket(stockStruct.getType()) && !StockCodeUtil.isGzStock(stockStruct.getType())) {
                        urlKey = "gtjayiyangzhijieshaohushenurl";
                    } else {
                        urlKey = "gtjayiyangzhijieshaourl";
                    }
                }
                // The format receives the possibly trimmed code, the type as a number and the type
                // again as text.
                String weburl = String.format(resolveUrl(ResourceUtils.getStringValue(null, urlKey)), code, stockStruct.getType(), stockStruct.getType() + "");
                if (analysisWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                    webParams.weight = 1;
                    currentView.setLayoutParams(webParams);
                    analysisWebView = (TztWebView) currentView;
                    bindWebView(this, analysisWebView);
                    analysisWebView.loadUrl(weburl);
                } else {
                    currentView = analysisWebView;
                    analysisWebView.loadUrl(weburl);
                    adjustHeight(this, analysisWebView);
                }
                break;

            case 1981:
                // Same H-prefix trimming as tab 1980. Only Hong Kong stocks use the Hong Kong key,
                // all others the generic one, and the code is appended rather than formatted.
                String riskKey = "gtjafengxiantishihkurl";
                code = stockStruct.getCode();
                if (StockCodeUtil.isHkStock(stockStruct.getType())) {
                    if (code.toUpperCase().startsWith("H")) {
                        code = code.substring(1, code.length());
                    }
                } else {
                    riskKey = "gtjafengxiantishiurl";
                }
                String riskurl = resolveUrl(ResourceUtils.getStringValue(null, riskKey) + code);
                if (riskWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                    webParams.weight = 1;
                    currentView.setLayoutParams(webParams);
                    riskWebView = (TztWebView) currentView;
                    bindWebView(this, riskWebView);
                    riskWebView.loadUrl(riskurl);
                } else {
                    currentView = riskWebView;
                    riskWebView.loadUrl(riskurl);
                    adjustHeight(this, riskWebView);
                }
                break;

            case 1621:
                String infourl = String.format(resolveUrl(ResourceUtils.getStringValue(null, "tztxinxidileiusurl")), stockStruct.getCode(), stockStruct.getType() + "");
                if (infoDetailWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                    webParams.weight = 1;
                    currentView.setLayoutParams(webParams);
                    infoDetailWebView = (TztWebView) currentView;
                    bindWebView(this, infoDetailWebView);
                    infoDetailWebView.loadUrl(infourl);
                } else {
                    currentView = infoDetailWebView;
                    infoDetailWebView.loadUrl(infourl);
                    adjustHeight(this, infoDetailWebView);
                }
                break;

            case 1705:
                // This format receives the type as an int rather than as text.
                String abouturl = String.format(resolveUrl(ResourceUtils.getStringValue(null, "tzthsabouturl")), stockStruct.getCode(), stockStruct.getType());
                if (aboutWebView == null) {
                    currentView = new TztWebView(AppContext.getApplication());
                    LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webRect.width(), 0);
                    webParams.weight = 1;
                    currentView.setLayoutParams(webParams);
                    aboutWebView = (TztWebView) currentView;
                    bindWebView(this, aboutWebView);
                    aboutWebView.loadUrl(abouturl);
                } else {
                    currentView = aboutWebView;
                    aboutWebView.loadUrl(abouturl);
                    adjustHeight(this, aboutWebView);
                }
                break;
        }
    }

    /**
     * 显示指定页面
     *
     * @param newPageType
     */
    @Override
    public void showPage(int newPageType) {
        // The old child is removed and the content height reset before loading, then reset again
        // once loadPage has chosen the new child.
        View oldView = currentView;
        if (oldView != null) {
            removeView(oldView);
            pageLayout.updateContentHeight(this, defaultRect.height());
        }

        this.currentPageType = newPageType;

        // loadPage can leave currentView unchanged (an unmatched tab value, or 1258 without
        // permission), and then the view removed above is added back.
        loadPage(newPageType);
        pageLayout.updateContentHeight(this, defaultRect.height());
        addView(currentView);
    }

    public void buildRects() {
        // contentRect is the tab-bar strip at the top of defaultRect; webRect holds the rest and
        // starts at 0 because children use only its size. Example: defaultRect height 800 with a
        // 100 title bar gives webRect height 700.
        int topHeight = AppContext.getInstance().getTitleBarHeight();
        contentRect = new Bounds(defaultRect.left, defaultRect.top, defaultRect.right, defaultRect.top
                + topHeight);

        webRect = new Bounds(defaultRect.left, 0, defaultRect.right, defaultRect.height() - topHeight);
    }

    public void buildInfoBar(int index) {
        tabView = new TabBarView(AppContext.getApplication());

        // -1 is MATCH_PARENT, so the bar spans the full width at the strip height; 6dp bottom
        // spacing separates it from the page.
        LinearLayout.LayoutParams titlePl = new LinearLayout.LayoutParams(-1, contentRect.height());
        titlePl.bottomMargin = ResourceUtils.intDpToPx(6);

        // The top margin is dropped only when the compact-header permission, compact display mode
        // and a compact-header stock type all hold.
        if (!(AppContext.session.user.permissions.hasCompactHeader()
                && AppContext.session.config.display.isCompactMode()
                && StockCodeUtil.isCompactHeaderType(stockStruct.getType()))) {
            titlePl.topMargin = ResourceUtils.intDpToPx(6);
        }
        tabView.setLayoutParams(titlePl);

        String menuname = "";
        // pageType 1 uses one index menu and pageTypes 2 to 4 share another; stock pages test
        // markets in order, so a type matching several checks takes the first.
        if (this.pageType > 0) {
            if (this.pageType == 1) {
                menuname = "tztgjscstyle_hsindex_infobtn";
            } else {
                menuname = "tztgjscstyle_hkindex_infobtn";
            }
        } else {
            if (StockCodeUtil.isHkStock(stockStruct.getType())) {
                menuname = "tztgjscstyle_hkstock_infobtn";
            } else if (StockCodeUtil.isUsStock(stockStruct.getType())) {
                menuname = "tztgjscstyle_usstock_infobtn";
            } else if (StockCodeUtil.isGzStock(stockStruct.getType())) {
                menuname = "tztgjscstyle_gzstock_infobtn";
            } else if (StockCodeUtil.isHsStock(stockStruct.getType())) {
                menuname = "tztgjscstyle_hsstock_infobtn";
            } else {
                menuname = "tztgjscstyle_otherstock_infobtn";
            }
        }

        // Checked last, so a configured index always gets its own menu over every choice above.
        if (AppContext.session.user.permissions.isCustomIndex(stockStruct.getCode())) {
            menuname = "tztgjscstyle_cfgindex_infobtn";
        }

        // The listener never intercepts and forwards each selection, with old and new index, to
        // the container's onTabSelected.
        tabView.setup(new TabBarView.OnTabSelectListener() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onTabSelected(int newIndex, int oldIndex) {
                StockPageView.this.onTabSelected(newIndex, oldIndex);
            }
        }, menuname, inset, contentRect.width());

        // The first tab's value becomes the page that refreshViews and loadPage open next, so each
        // new tab bar resets the page to its first tab.
        this.currentPageType = tabView.getTabValue(0);
    }

    public void refreshViews() {
        // More than one child means a tab bar and a page are already shown, so both are rebuilt;
        // when called from rebuildLayout only the tab bar exists and this branch is skipped.
        if (getChildCount() > 1) {
            removeAllViews();
            pageLayout.updateContentHeight(this, defaultRect.height());
            buildInfoBar(0);
            addView(tabView);
        }
        loadPage(this.currentPageType);
        addView(currentView);
    }

    public void onStockChanged(tztStockStruct newStruct) {

        // An empty code skips the replacement and goes straight to the page-kind check below.
        if (!StringUtils.isEmpty(newStruct.getCode())) {
            if (newStruct.getCode().equals(stockStruct.getCode())) {
                // For the same code nothing changes unless the fund-flow page (1541) is shown.
                if (currentPageType != 1541) {
                    return;
                }
            }
            // The tab bar is rebuilt only when the type changes.
            boolean typeChanged = stockStruct.getType() != newStruct.getType();
            stockStruct = newStruct;
            if (typeChanged) {

                // With no page yet only stockStruct is replaced. Otherwise buildInfoBar resets
                // currentPageType to the first tab while the previous page view is added back.
                if (currentView != null) {
                    removeAllViews();
                    buildInfoBar(this.currentPageType);
                    addView(tabView);
                    addView(currentView);
                }
            }
        }

        // The page kind is judged from pageLayout's stock, not from newStruct.
        if (StringUtils.isEmpty(pageLayout.getStockStruct().getCode())) return;

        if (StockCodeUtil.isHkIndex(pageLayout.getStockStruct().getType())) {
            // For a Hong Kong index resolvePageType ignores the default 2 and returns 0 for any
            // code other than HSI, HSCEI or HSCCI.
            pageType = resolvePageType(pageLayout.getStockStruct().getCode(), pageLayout.getStockStruct().getType(), 2);

            // Index pages expect a ranking list and stock pages a web view; when the shown view is
            // of the other kind, the whole layout is rebuilt from the first tab.
            if (!(currentView instanceof tztPaiHangBangLayout)) {
                tabView = null;
                rebuildLayout();
            }
        } else if (StockCodeUtil.isIndex(pageLayout.getStockStruct().getType()) || StockCodeUtil.isBlockIndex(pageLayout.getStockStruct().getType())) {
            pageType = 1;

            if (!(currentView instanceof tztPaiHangBangLayout)) {
                tabView = null;
                rebuildLayout();
            }
        } else {
            pageType = 0;

            if (!(currentView instanceof WebView)) {
                tabView = null;
                rebuildLayout();
            }
        }

        // Each rebuild above sets tabView again, so this fires only when tabView was already null
        // and no branch rebuilt.
        if (tabView == null) {
            rebuildLayout();
        }
    }

    public void changeSkin() {
        // Only created views are updated: ranking lists refresh, web views switch skin, and the
        // fund-flow panel is reset.
        if (tabView != null)
            tabView.reload();

        if (riseRankLayout != null)
            riseRankLayout.refresh();

        if (fallRankLayout != null)
            fallRankLayout.refresh();

        if (turnoverRankLayout != null)
            turnoverRankLayout.refresh();

        if (analysisWebView != null)
            analysisWebView.changeSkinType();

        if (riskWebView != null)
            riskWebView.changeSkinType();

        if (jinpinWebView != null)
            jinpinWebView.changeSkinType();

        if (infoDetailWebView != null)
            infoDetailWebView.changeSkinType();

        if (rechargeWebView != null)
            rechargeWebView.changeSkinType();

        if (aboutWebView != null)
            aboutWebView.changeSkinType();

        if (fundFlowLayout != null) {
            fundFlowLayout.reset();
        }
        
        if (capitalFlowWebView != null)
        	capitalFlowWebView.changeSkinType();
    }

    public void refreshContent(boolean force) {
        // With no page yet, building waits for a call on the UI thread.
        if (currentView == null) {
            if (StringUtils.isMainThread()) {
                refreshViews();
            }
        } else {
            // Only the panel and ranking children reload data here; a shown web view reloads
            // nothing apart from the timer call below.
            if (currentView instanceof QuotePankouView) {
                ((QuotePankouView) currentView).refreshData(force);
            } else if (currentView instanceof tztPaiHangBangLayout) {
                ((tztPaiHangBangLayout) currentView).loadData(force);
            }
        }

        // needRefresh is inherited from the container; when set, a shown web view gets
        // refreshJsTimer.
        if (needRefresh) {
            if (currentView instanceof TztWebView) {
                ((TztWebView) currentView).refreshJsTimer();
            }
        }
    }

    /**
     * Maps a Hong Kong index code to a page type: HSI gives 2, HSCEI 3, HSCCI 4 and any other code
     * 0. For any other type defaultValue passes through unchanged.
     */
    public int resolvePageType(String code, int type, int defaultValue) {
        int pageTypeValue = defaultValue;
        if (StockCodeUtil.isHkIndex(type)) {
            switch (code) {
                case "HSCEI":
                    pageTypeValue = 3;
                    break;
                case "HSI":
                    pageTypeValue = 2;
                    break;
                case "HSCCI":
                    pageTypeValue = 4;
                    break;
                default:
                    pageTypeValue = 0;
                    break;
            }
        }
        return pageTypeValue;
    }

    /**
     * Order matters: buildRects must run before buildInfoBar, which reads contentRect, and before
     * refreshViews, whose new page is sized from webRect. Since buildInfoBar resets
     * currentPageType, a rebuild always opens the first tab.
     */
    public void rebuildLayout() {
        removeAllViews();
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);
        buildRects();
        buildInfoBar(0);
        addView(tabView);
        refreshViews();
    }
}
