package com.brilaria.trade.fragment;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.next;
import static com.brilaria.trade.TradeRun.press;
import static com.brilaria.trade.TradeRun.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;
import com.control.shared.AccountShared;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivity;
import com.jalrevo.activity.trade.activity.tztTradeGuDongAccountActivity;
import com.jalrevo.activity.trade.activity.tztTradeSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Stock buy and sell (2151/2152) on the stand-in's cash account, opened by page id through the login gate: the
 * code is looked up, the book, funds and largest quantity shown; the order needs the default shareholder account
 * of trade settings (12301, 12302); a buy changes the funds and holdings; a sell past the holding is refused with
 * the server's message; an open order is cancelled from its result.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellTest {
    private TradeRun run;

    @Before
    public void setUp() throws Exception {
        run = new TradeRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Opens the order page, once it has what it asked for. */
    private TradeBuySellFragment open(Intent intent) throws Exception {
        tztTradeBuySellActivity activity = run.open(intent);
        final TradeBuySellFragment page = (TradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && page.riskLevelType < 0);
        return page;
    }

    private static void order(TradeBuySellFragment page, String count) throws Exception {
        page.priceCountWidget.setStockCountText(count);
        page.toolbarLayout.findViewWithTag(String.valueOf(page.pageType)).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBuyChangesFundsAndHoldingsAndASellPastTheHoldingIsRefused() throws Exception {
        Intent page = run.loginTo(2151, "600519");
        assertPage(tztTradeBuySellActivity.class, page);
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        double cash = book.cash;
        long held = book.positions.get("600519").qty;
        long sellable = book.positions.get("600519").sellable();

        TradeBuySellFragment buy = open(page);
        assertEquals("贵州茅台", buy.stockCodeWidget.getStockName());
        order(buy, "100");
        assertEquals("no default shareholder account is set yet", "请选择股东账号", dialogText());
        press("tzt_dialog_toolbar_button_confirm");

        // The title bar's settings button: trade settings (12301), then shareholder accounts (12302).
        buy.getActivity().findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_rightbtn")).performClick();
        Activity settings = run.open(next());
        assertPage(tztTradeSettingActivity.class, settings.getIntent());
        settings.findViewById(ResourceUtils.getViewId(null, "tzt_gudongaccount_setting_layout")).performClick();
        Activity accounts = run.open(next());
        assertPage(tztTradeGuDongAccountActivity.class, accounts.getIntent());
        await(() -> !new AccountShared().getShAccount("10000001").isEmpty() && !new AccountShared().getSzAccount("10000001").isEmpty());
        assertEquals("the first SH account is the default", "A100000001", new AccountShared().getShAccount("10000001"));
        assertEquals("0100000001", new AccountShared().getSzAccount("10000001"));

        order(buy, "100");
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> dialogText().contains("委托"));
        assertEquals(held + 100, book.positions.get("600519").qty);
        assertTrue(book.cash < cash);
        // The page asks for the funds again and shows what is left.
        String left = String.format(Locale.US, "%.2f", book.cash - book.frozenCash);
        buy.onPriceRefresh(false, true);
        await(() -> buy.keYongZhiJinWidget.availableValue.getText().toString().equals(left));
        assertEquals(left, buy.keYongZhiJinWidget.availableValue.getText().toString());

        TradeBuySellFragment sell = open(route(2152, "600519"));
        order(sell, "1000");
        press("tzt_dialog_toolbar_button_confirm");
        assertEquals("可卖数量不足，可卖" + sellable + "股", dialogText());
        assertEquals(held + 100, book.positions.get("600519").qty);
    }

    @Test
    public void anOpenOrderIsCancelledFromItsResult() throws Exception {
        TradeBuySellFragment buy = open(run.loginTo(2151, "600519"));
        run.defaultAccounts();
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
}
