/*
 * Decides which of three toolbars a trend page shows (new, margin-trading and fast-trade) and
 * which toolbar name the page is initialised with. Both decisions depend on the current stock's
 * type. The market checks run in a fixed order: option, the isSpecialStock5 type, Hong Kong, the
 * isSpecialCode pair, then ordinary stocks. The first match wins, so a stock that fits several
 * markets is handled only by the earliest. Session flags decide whether each market's own toolbar
 * applies. The page supplies the toolbars, the stock structure and the quote data through
 * TrendToolbarCallback.
 */
package app.trend2;

import android.view.View;

import app.codes.AppContext;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.trend.TrendToolbarCallback;

import app.page.PageHost;

/**
 * 工具栏管理类
 */
public class ToolBarManager {
    /**
     * The page callback that holds the toolbars, the stock and its quote data. Every method reads
     * through it.
     */
    public TrendToolbarCallback page;
    public PageHost router;

    public ToolBarManager(TrendToolbarCallback p, PageHost router) {
        this.page = p;
        this.router = router;
    }
    /**
     * 更新工具栏显示（整合所有市场类型）
     */
    public void updateToolBarVisibility() {
        // All three toolbars must exist; if any is missing, no visibility changes.
        if (page.getFastTradeToolBar() == null
                || page.getNewRzrqToolBar() == null
                || page.getNewToolBar() == null) {
            return;
        }

        // 优先级1: 期权
        if (StockCodeUtil.isOptionType(page.getStockStruct().getType())) {
            // For the first four markets the toolbars change only when the session flag is on.
            // With the flag off, or for a type matching no branch, visibility stays as it was.
            if (AppContext.session.hasOptionToolBar()) {
                page.getNewToolBar().setVisibility(View.VISIBLE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            }
        }
        // 优先级2: 三板
        else if (StockCodeUtil.isSpecialStock5(page.getStockStruct().getType())) {
            if (AppContext.session.hasSanbanToolBar()) {
                page.getNewToolBar().setVisibility(View.VISIBLE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            }
        }
        // 优先级3: 港股
        else if (StockCodeUtil.isHkNonSpecial(page.getStockStruct().getType())) {
            if (AppContext.session.hasHkStockToolBar()) {
                page.getNewToolBar().setVisibility(View.VISIBLE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            }
        }
        // 优先级4: 质押
        else if (StockCodeUtil.isSpecialCode(
                page.getStockStruct().getType(),
                page.getStockStruct().getCode())) {
            if (AppContext.session.hasPledgedToolBar()) {
                page.getNewToolBar().setVisibility(View.VISIBLE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            }
        }
        // 优先级5: 普通股票
        else if (StockCodeUtil.isStockType(page.getStockStruct().getType())) {
            // 融资融券工具栏按钮
            if (AppContext.session.config.trendOptions.isRzrqEnabled()) {
                // The margin toolbar's layout is rebuilt only when rzrq is enabled in the trend
                // options and the quote data carries stock data.
                if (page != null
                        && page.getLonNow2013Data() != null
                        && page.getLonNow2013Data().getStockData() != null
                        && page.getLonNow2013Data() != null) {
                    // Both flags are read from the same canTradeFlag field, tested by
                    // isSpecialFlag3 and isSpecialFlag4.
                    boolean isCanKyzb = page.getLonNow2013Data()
                            .isSpecialFlag3(page.getLonNow2013Data().getStockData()
                                    .getStock_hk_canTradeFlag());
                    boolean isCanRzrq = page.getLonNow2013Data()
                            .isSpecialFlag4(page.getLonNow2013Data().getStockData()
                                    .getStock_hk_canTradeFlag());

                    // With both flags set, the margin toolbar gets the full rzrq layout and the
                    // new toolbar gets the default layout. With only one flag, the rz or rq
                    // variant is used, and with neither nothing is rebuilt. createToolBar runs
                    // only when the stored config differs from the target, compared in lower case,
                    // so repeated calls do not rebuild an unchanged toolbar.
                    if (isCanKyzb && isCanRzrq) {
                        if (!page.getNewRzrqToolBar().toolBarConfig
                                .toLowerCase().equals("trendlayoutrzrqtoolbar")) {
                            page.getNewRzrqToolBar()
                                    .toolBarConfig = "trendlayoutrzrqtoolbar";
                            page.getNewRzrqToolBar().createToolBar();
                        }
                        if (!page.getNewToolBar().toolBarConfig
                                .toLowerCase().equals("trendlayouttoolbar")) {
                            page.getNewToolBar()
                                    .toolBarConfig = "trendlayouttoolbar";
                            page.getNewToolBar().createToolBar();
                        }
                    } else if (isCanKyzb) {
                        if (!page.getNewRzrqToolBar().toolBarConfig
                                .toLowerCase().equals("trendlayoutrzrqtoolbarrz")) {
                            page.getNewRzrqToolBar()
                                    .toolBarConfig = "trendlayoutrzrqtoolbarrz";
                            page.getNewRzrqToolBar().createToolBar();
                        }
                    } else if (isCanRzrq) {
                        if (!page.getNewRzrqToolBar().toolBarConfig
                                .toLowerCase().equals("trendlayoutrzrqtoolbarrq")) {
                            page.getNewRzrqToolBar()
                                    .toolBarConfig = "trendlayoutrzrqtoolbarrq";
                            page.getNewRzrqToolBar().createToolBar();
                        }
                    }
                }
            }

            // 根据工具栏模式显示
            if (AppContext.getInstance().toolBarMode == 1) {
                page.getNewToolBar().setVisibility(View.GONE);
                page.getNewRzrqToolBar().setVisibility(View.VISIBLE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            } else if (AppContext.getInstance().toolBarMode == 2) {
                page.getNewToolBar().setVisibility(View.GONE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.VISIBLE);
            } else {
                page.getNewToolBar().setVisibility(View.VISIBLE);
                page.getNewRzrqToolBar().setVisibility(View.GONE);
                page.getFastTradeToolBar().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化工具条（根据市场类型）
     */
    public void initToolBar() {
        // An empty name means no toolbar for this stock, so OnInitToolBar is skipped.
        String toolBarName = getToolBarName();
        if (!StringUtils.isEmpty(toolBarName)) {
            page.OnInitToolBar(toolBarName);
        }
    }

    /**
     * 获取工具条名称（根据市场类型）
     */
    public String getToolBarName() {
        // The default name is kept for options and the isSpecialStock5 type when their session
        // flag is off. The Hong Kong and isSpecialCode markets, and types matching no branch, fall
        // back to an empty name instead.
        String name = "trendlayouttoolbar";

        // 期权
        if (StockCodeUtil.isOptionType(page.getStockStruct().getType())) {
            if (AppContext.session.hasOptionToolBar()) {
                name = "trendlayoutggqqtoolbar";
            }
        }
        // 三板
        else if (StockCodeUtil.isSpecialStock5(page.getStockStruct().getType())) {
            if (AppContext.session.hasSanbanToolBar()) {
                name = "trendlayoutsanbantoolbar";
            }
        }
        // 港股
        else if (StockCodeUtil.isHkNonSpecial(page.getStockStruct().getType())) {
            if (AppContext.session.hasHkStockToolBar()) {
                name = "trendlayouthkstocktoolbar";
            } else {
                name = "";
            }
        }
        // 质押
        else if (StockCodeUtil.isSpecialCode(
                page.getStockStruct().getType(),
                page.getStockStruct().getCode())) {
            if (AppContext.session.hasPledgedToolBar()) {
                name = "trendlayoutpledgedtoolbar";
            } else {
                name = "";
            }
        }
        // 普通股票
        else if (StockCodeUtil.isStockType(page.getStockStruct().getType())) {
            if (AppContext.session.hasPledgedToolBar()) {
                name = "trendlayouttoolbar";
            } else {
                name = "";
            }
        } else {
            name = "";
        }
        return name;
    }
}
