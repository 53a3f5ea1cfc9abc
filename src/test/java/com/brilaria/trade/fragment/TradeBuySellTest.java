package com.brilaria.trade.fragment;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.link;
import static com.brilaria.trade.TradeRun.next;
import static com.brilaria.trade.TradeRun.press;
import static com.brilaria.trade.TradeRun.tap;
import static com.brilaria.trade.TradeRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.market.QuoteJob;
import app.trade.buysell.HkBuySellFragment;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.trendview.tztFastTradeToolbar.FastTradeToolbar;
import com.hq.trendtech.widget.trendview.tztFastTradeToolbar.tztFastTradePriceCountRelativeWidget;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivityBase;
import com.jalrevo.layout.tips.tztSoftUpdateTipView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stock buy and sell (2151/2152) on the stand-in's cash account, from the root screen's trade tab: its login link
 * opens one login page; its 买入 opens the order page, where the code is looked up, the book, funds and largest
 * quantity shown; the order goes out with the login's shareholder account; a buy changes the funds and holdings; a
 * sell past the holding is refused with the server's message; an open order is cancelled from its result, and a
 * cancelled confirm lets the book refresh again. The page
 * shows its order types and usable funds, its fields' texts and the quantity's hint whole, its 撤单 tab today's
 * orders, its title bar the customer, and its title bar's 关闭 closes it; HK connect's buy page (16010) shows the
 * usable funds too, and no 跌停 beside its rate. The stock page's quick panel (its tool bar's 买入) loads the price
 * and the most, and buys; its 收起 closes it for the quote.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    /**
     * The stand-in's market held at the test's minute, as QuoteJob holds it: an order goes at the price the page got from
     * the quote, and one sent after the market's next minute, below the new last price, would rest unfilled
     * (Accounts.fill) where the test checks what it bought.
     */
    @Before
    public void holdTheMarket() {
        run.server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());
    }

    /**
     * Opens the order page, once it has what it asked for: the quote's price, then the funds answer that the quote
     * sends for (tztBuySellFragmentBase.finishQuery, onPriceRefresh: BuySellAccountRequest), whose accounts, usable
     * funds and most (ApplyAccountDataTask) come a moment later; the most is "" until then.
     */
    private TradeBuySellFragment open(Intent intent) throws Exception {
        tztTradeBuySellActivity activity = run.open(intent);
        final TradeBuySellFragment page = (TradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getMaxCount().isEmpty()
                && !page.priceCountWidget.getPrice().isEmpty() && page.riskLevelType < 0);
        return page;
    }

    /** Each field's text line within its height, less its padding: not cut at top or bottom. */
    private static void assertHoldTheirLine(TextView... fields) {
        for (TextView field : fields) {
            assertTrue(field.getText() + " fits its field's height", field.getLayout().getHeight()
                    <= field.getHeight() - field.getExtendedPaddingTop() - field.getExtendedPaddingBottom());
        }
    }

    private static void order(TradeBuySellFragment page, String count) throws Exception {
        page.priceCountWidget.setStockCountText(count);
        tap(page.toolbarLayout.findViewWithTag(String.valueOf(page.pageType)));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBuyFromTheTradeTabChangesFundsAndHoldingsAndASellPastTheHoldingIsRefused() throws Exception {
        tztRootActivity root = run.tradeTab();
        link(root.tradeFragment.getCurrentWebView(), "/jy/index.html", TradeRun.TRADE_LOGIN);
        Activity login = run.open(run.phoneLogin(next()));
        assertPage(tztJYLoginActivity.class, login.getIntent());
        TradeRun.login(login, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        await(login::isFinishing);
        assertTrue("the login page goes back to the trade tab", login.isFinishing());
        Intent after = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("one login page", after == null || after.getComponent() == null
                || !after.getComponent().getClassName().equals(tztJYLoginActivity.class.getName()));
        run.backTo(root);

        link(root.tradeFragment.getCurrentWebView(), "/jy/index.html", "http://action:2151/");
        Intent page = next();
        assertPage(tztTradeBuySellActivity.class, page);
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        double cash = book.cash;
        long held = book.positions.get("600519").qty;
        long sellable = book.positions.get("600519").sellable();

        tztTradeBuySellActivity activity = run.open(page);
        TradeBuySellFragment buy = (TradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        buy.stockCodeWidget.stockCodeEditText.setText("600519");
        await(() -> buy.priceCountWidget.getMaxCount() != null && !buy.priceCountWidget.getMaxCount().isEmpty()
                && !buy.priceCountWidget.getPrice().isEmpty() && buy.riskLevelType < 0);   // the funds answer too (open())
        assertEquals("贵州茅台", buy.stockCodeWidget.getStockName());
        order(buy, "100");
        assertTrue("the login's Shanghai account: " + dialogText(), dialogText().startsWith("股东账号：A100000001"));
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> dialogText().contains("委托"));
        assertEquals(held + 100, book.positions.get("600519").qty);
        assertTrue(book.cash < cash);
        // The page asks for the funds again and shows what is left.
        String left = String.format(Locale.US, "%.2f", book.cash - book.frozenCash);
        buy.onPriceRefresh(false, true);
        await(() -> buy.keYongZhiJinWidget.availableValue.getText().toString().equals(left));
        assertEquals(left, buy.keYongZhiJinWidget.availableValue.getText().toString());

        TradeBuySellFragment sell = open(run.loginTo(2152, "600519"));
        order(sell, "1000");
        press("tzt_dialog_toolbar_button_confirm");
        assertEquals("可卖数量不足，可卖" + sellable + "股", dialogText());
        assertEquals(held + 100, book.positions.get("600519").qty);
    }

    @Test
    public void anOpenOrderIsCancelledFromItsResult() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        double usable = book.cash - book.frozenCash;
        // At the limit-down price the buy stays open.
        buy.priceCountWidget.priceEdit.setText(buy.priceCountWidget.getDieTingValue());
        order(buy, "100");
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> dialogText().contains("委托"));
        Accounts.Order placed = book.orders.get(book.orders.size() - 1);
        assertEquals("已报", placed.status());
        assertTrue(book.cash - book.frozenCash < usable);

        // The result's second button (撤单) cancels it by its number.
        press("tzt_dialog_toolbar_button_cancel");
        await(() -> placed.cancelled);
        assertEquals("已撤", placed.status());
        assertEquals("撤单成功，合同号：" + placed.no, dialogText());
        assertEquals(usable, book.cash - book.frozenCash, 0.001);
    }

    /** A confirm cancelled (its 取消) lets the page take the book's refreshes again: the built order is cleared. */
    @Test
    public void aCancelledConfirmLetsTheBookRefresh() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        order(buy, "100");
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_cancel")));
        Object shown = buy.wuDangWidget.wuDangBen;
        buy.createReq(false);   // what the page's refresh timer (tztActivityBase.startRefreshTimer, 30 s) runs
        await(() -> buy.wuDangWidget.wuDangBen != shown);
        assertTrue("the book refreshed after the cancel", buy.wuDangWidget.wuDangBen != shown);
    }

    /**
     * The order page's 委托方式 row offers the exchange's order types (a pick shows it); its 可用 row shows the usable
     * funds. A STAR share's market order with no protect price gets the protect-price notice, whose 确定 closes it
     * and sends nothing.
     */
    @Test
    public void theOrderPageShowsItsOrderTypesAndTheUsableFunds() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "688981"));
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        assertTrue("the 可用 row is shown", buy.keYongZhiJinWidget.isShown() && buy.keYongZhiJinWidget.getHeight() > 0);
        assertEquals(String.format(Locale.US, "%.2f", book.cash - book.frozenCash),
                buy.keYongZhiJinWidget.availableValue.getText().toString());
        assertEquals("限价委托", buy.weiTuoWidget.spinner.getText().toString());
        tap(buy.weiTuoWidget);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtils.getViewId(null, "lv_main"));
        Predicate<View> named = v -> v instanceof TextView && "最优五档即时成交剩余撤销".contentEquals(((TextView) v).getText());
        await(() -> QuoteJob.shown(types, named) != null);
        View best = QuoteJob.shown(types, named);
        while (best.getParent() != types) best = (View) best.getParent();
        types.performItemClick(best, types.getPositionForView(best), 0);
        assertEquals("最优五档即时成交剩余撤销", buy.weiTuoWidget.spinner.getText().toString());
        assertEquals("R", buy.weiTuoWidget.getPriceType());

        order(buy, "200");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("提示 科创板市价委托须输入保护价格 保护价格用于限定成交价格的范围", Stream.of("title", "content", "subcontent")
                .map(v -> (TextView) notice.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_" + v + "_textview")))
                .filter(View::isShown).map(TextView::getText).collect(Collectors.joining(" ")));
        tap(notice.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_confirm")));
        assertFalse("the notice closes", notice.isShowing());
        assertTrue("no order confirm follows", ShadowDialog.getLatestDialog() == notice);
    }

    /** The code and price fields hold their text's line, and the quantity field its hint of the most, whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the texts measured as drawn
    public void theFieldsShowTheirTextsWhole() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        assertHoldTheirLine(buy.stockCodeWidget.stockCodeEditText, buy.priceCountWidget.priceEdit);
        TextView count = buy.priceCountWidget.countEdit;
        String hint = count.getHint().toString();
        assertTrue(hint + " fits its field's width", hint.startsWith("最大可买") && count.getPaint().measureText(hint)
                <= count.getWidth() - count.getCompoundPaddingLeft() - count.getCompoundPaddingRight());
    }

    /**
     * The stock page's 买入 (600519 from the root's search, the cash account logged in on the trade tab) opens its
     * quick panel with the price and the most it can buy; an empty quantity is refused; 100 ordered there are bought,
     * at the panel's price; its price and quantity fields hold their text's line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the texts measured as drawn
    public void theStockPagesQuickPanelBuys() throws Exception {
        run.tabLogin(0, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        tztTrendLayout stock = run.stockPage("600519");
        tap((View) QuoteJob.shown(stock.toolBar, v -> v instanceof TextView && "买入".contentEquals(((TextView) v).getText())).getParent());
        FastTradeToolbar panel = stock.fastTrade;
        tztFastTradePriceCountRelativeWidget fields = panel.priceCountWidget;
        await(() -> !fields.getPrice().isEmpty() && fields.getMaxCount() != null && !fields.getMaxCount().isEmpty());
        assertEquals("最大可买" + fields.getMaxCount(), fields.countEdit.getHint().toString());
        View buy = panel.getLayout().findViewById(ResourceUtils.getViewId(null, "tzt_fasttrade_linear_buysellaction"));
        tap(buy);
        await(() -> dialogText().equals("请输入正确的委托数量"));
        assertEquals("请输入正确的委托数量", dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_confirm")));

        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        long held = book.positions.get("600519").qty;
        fields.countEdit.setText("100");
        assertHoldTheirLine(fields.priceEdit, fields.countEdit);
        Thread.sleep(800);   // a second tap within 800 ms is taken for a double tap (FastTradeToolbar.isDoubleClick)
        ShadowDialog.reset();
        tap(buy);
        await(() -> dialogText().startsWith("股东账号："));
        assertTrue("the login's Shanghai account: " + dialogText(), dialogText().startsWith("股东账号：A100000001"));
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> dialogText().contains("委托"));
        Accounts.Order placed = book.orders.get(book.orders.size() - 1);
        assertEquals("600519 B 100 " + fields.getPrice(), placed.inst.code + " " + placed.direction + " " + placed.qty + " "
                + String.format(Locale.US, "%.2f", placed.price));
        assertEquals(held + 100, book.positions.get("600519").qty);
    }

    /** The quick panel's 收起 closes it for the quote: a finger's tap where 卖出 shows then opens the sell panel. */
    @Test
    public void theQuickPanelsCloseShowsTheQuote() throws Exception {
        run.tabLogin(0, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        tztTrendLayout stock = run.stockPage("600519");
        touch(QuoteJob.shown(stock.getRootView(), v -> v instanceof tztSoftUpdateTipView), 1, 1);   // the first page's tip
        tap((View) QuoteJob.shown(stock.toolBar, v -> v instanceof TextView && "买入".contentEquals(((TextView) v).getText())).getParent());
        View panel = stock.fastTrade.getLayout();
        tap(QuoteJob.shown(panel, v -> v instanceof TextView && "收起".contentEquals(((TextView) v).getText())));
        assertFalse("the panel stays over the quote", panel.isShown());
        View sell = (View) QuoteJob.shown(stock.toolBar, v -> v instanceof TextView && "卖出".contentEquals(((TextView) v).getText())).getParent();
        touch(sell, sell.getWidth() / 2f, sell.getHeight() / 2f);
        assertEquals(10341, stock.fastTradeType);
    }

    /** HK connect's buy page (16010) shows the usable funds in its 可用 row. */
    @Test
    public void theHkOrderPageShowsTheUsableFunds() throws Exception {
        tztTradeBuySellActivityBase activity = run.open(run.loginTo(16010, "00700"));
        HkBuySellFragment buy = (HkBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        assertShowsUsableFunds(run, buy.keYongZhiJinWidget);
        assertFalse("the price row shows no 跌停 beside the rate", buy.priceCountWidget.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_zhangting_dieting_dietinglable")).isShown());
    }

    /** The order page's 可用 row shows, with the cash account's usable funds. */
    static void assertShowsUsableFunds(TradeRun run, tztTradeKeYongZhiJinRelativeWidget row) throws InterruptedException {
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        String usable = String.format(Locale.US, "%.2f", book.cash - book.frozenCash);
        await(() -> row.isShown() && usable.contentEquals(row.availableValue.getText()));
        assertTrue("the 可用 row is shown", row.isShown());
        assertEquals(usable, row.availableValue.getText().toString());
    }

    /** The order page's 撤单 tab shows the bundle's orders page of the cash account, which lists today's open order. */
    @Test
    public void theCancelTabListsTodaysOrders() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        buy.priceCountWidget.priceEdit.setText(buy.priceCountWidget.getDieTingValue());
        order(buy, "100");
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> dialogText().contains("委托"));
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        Accounts.Order placed = book.orders.get(book.orders.size() - 1);
        tztTradeBuySellActivity activity = (tztTradeBuySellActivity) buy.getActivity();
        tap(activity.tabLayout.getTabAt(2).view);
        tztWebView10061Fragment tab = (tztWebView10061Fragment) activity.pagerAdapter.getCurrentFragment();
        assertTrue("the tab loads a page", tab.getWebView().getCurWebView() != null);
        String url = shadowOf(tab.getWebView().getCurWebView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/jy/weituo.html?kind=0"));
        assertTrue(TradeRun.web("/jy/weituo.html", null).contains("tzt.reqxml(116, {Token: '', tokentype: kind"));
        String today = new JSONObject(TradeRun.web("/reqxml", "mAction=116&Token=&tokentype=0&BeginDate=&EndDate=")).getString("GRID");
        assertTrue(today, today.contains("|600519|贵州茅台|买入|") && today.contains("|已报|" + placed.no + "|"));
    }

    /** The order page's title bar shows the logged-in cash customer, name and number masked, under its title. */
    @Test
    public void theTitleShowsTheCustomer() throws Exception {
        assertEquals("普通交易\n张**  客户号:100**001", TradeRun.title(run.open(run.loginTo(2151, null))));
    }

    /** The title bar's 关闭, beside 设置, takes a tap where it shows and closes the order page. */
    @Test
    public void closeClosesTheOrderPage() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        View close = buy.getActivity().findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_close"));
        assertTrue(close.isShown() && buy.getActivity().findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_rightbtn")).isShown());
        touch(close, close.getWidth() / 2f, close.getHeight() / 2f);
        assertTrue(buy.getActivity().isFinishing());
    }
}
