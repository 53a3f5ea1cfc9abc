package app.trade.buysell;

import static com.brilaria.trade.TradeRun.assertPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.market.QuoteJob;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;
import com.brilaria.widget.tztTradeStockCodeHuanQuanSpecialRelativeWidget;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.trade.activity.tztTradeRZRQBuySellActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.function.Predicate;

/**
 * Margin orders of the credit account (the margin tab's 登录, 4020), each from its link on the margin tab: the
 * collateral buy, repaying the financing debt and the borrowed shares the stand-in's credit account holds (the quantity typed in its
 * shown field), financed buys, and the special (chosen position) repayments.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {
    @Rule
    public final TradeJob job = new TradeJob();

    /**
     * The trade tab's 融资融券 half logs the credit account in (a cash-only customer has none), and its 买入 opens
     * the collateral buy (4001), paid from the credit account's own cash.
     */
    @Test
    public void theMarginTabsBuyIsACollateralBuy() throws Exception {
        tztRootActivity root = job.run.tradeTab();
        TradeRun.tap(root.titleBar.tradeRightText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1294, root.currentTabId);
        TradeRun.link(root.tradeRzrqFragment.getCurrentWebView(), "/jy/index.html?kind=1", TradeRun.MARGIN_LOGIN);
        Activity login = job.run.open(job.run.phoneLogin(TradeRun.next()));
        ShadowDialog.reset();
        TradeRun.submit(login, "10000002", "222222", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("未开通融资融券账户", TradeRun.dialogText());
        assertFalse("cash-only customers have no credit account", TradeAccountManager.creditLoggedIn);
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeRun.login(login, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        job.run.backTo(root);

        TradeRun.link(root.tradeRzrqFragment.getCurrentWebView(), "/jy/index.html?kind=1", "http://action:4001/");
        Intent next = TradeRun.next();
        assertPage(tztTradeRZRQBuySellActivity.class, next);
        MarginBuySellFragment buy = job.open(next, 4001);
        buy.stockCodeWidget.stockCodeEditText.setText("601318");
        TradeJob.await(() -> buy.priceCountWidget.getMaxCount() != null && !buy.priceCountWidget.getPrice().isEmpty()
                && answered(buy));
        Accounts.Book credit = job.book(1);
        double cash = credit.cash;
        long held = credit.positions.get("601318").qty;
        buy.priceCountWidget.setStockCountText("100");
        TradeJob.order(buy.toolbarLayout.findViewWithTag("4001"));
        TradeJob.await(() -> credit.cash < cash);
        assertTrue(credit.cash < cash);
        assertEquals(held + 100, credit.positions.get("601318").qty);
    }

    /** The financing buy's title bar (4003) shows the logged-in credit customer, name and number masked. */
    @Test
    public void theTitleShowsTheCreditCustomer() throws Exception {
        assertEquals("融资融券\n张**  信用客户号:100**001", TradeRun.title(job.run.open(job.run.fromTab(4003))));
    }

    /** Types the quantity as a user does: a tap where the field shows (it takes the focus), then the digits. */
    private static void typeCount(MarginBuySellFragment page, String count) {
        android.widget.EditText field = page.priceCountWidget.countEdit;
        TradeRun.touch(field, field.getWidth() / 2f, field.getHeight() / 2f);
        assertTrue("the quantity field takes the tap", field.hasFocus());
        field.setText(count);
    }

    /**
     * Whether the page has the funds answer that its quote sends for (tztBuySellFragmentBase.finishQuery, then
     * onPriceRefresh: MarginQueryTask or FundSimpleRequest), which comes a moment after the price: its account, which
     * an order needs (MarginBuySellFragment.onOtherKeyClick), and its most (applyQueryResult, through setShowAccount;
     * "" until then); on the financed buy (4003) also the position that the funds answer then asks for
     * (queryPositions), which an order needs too. The special pages (4066, 4067) need their positionId
     * (RzrqSpecialBuySellFragment.onOtherKeyClick), asked for the same way.
     */
    private static boolean answered(MarginBuySellFragment page) {
        return TradeJob.hasAccount(page.accountSelectWidget) && !page.priceCountWidget.getMaxCount().isEmpty()
                && (page.pageType != 4003 || page.touCunWidget.getCurrPositionId() != null && !page.touCunWidget.getCurrPositionId().isEmpty());
    }

    /** Margin financing buy (4003): the buy is paid from the credit line, and the debt rises. */
    @Test
    public void aFinancedBuyRaisesTheDebt() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        double debt = credit.debt;
        long held = credit.positions.get("601318").qty;
        MarginBuySellFragment page = job.open(4003, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && answered(page));
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4003"));
        TradeJob.await(() -> credit.debt > debt);
        assertTrue(credit.debt > debt);
        assertEquals(held + 100, credit.positions.get("601318").qty);
    }

    /** Margin sell to repay cash (4006): the sale of collateral pays the financing debt down. */
    @Test
    public void aSaleRepaysTheDebt() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        double debt = credit.debt;
        long held = credit.positions.get("601318").qty;
        SellRepayCashFragment page = job.open(4006, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && answered(page));
        typeCount(page, "100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4006"));
        TradeJob.await(() -> credit.debt < debt);
        assertTrue(credit.debt < debt);
        assertEquals(held - 100, credit.positions.get("601318").qty);
    }

    /** Margin buy to return stock (4005): the bought shares pay the borrowed shares back. */
    @Test
    public void aBuyReturnsTheBorrowedShares() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        long owed = credit.owed.get("601318");
        SellRepayStockFragment page = job.open(4005, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && answered(page));
        typeCount(page, "100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4005"));
        TradeJob.await(() -> credit.owed.get("601318") < owed);
        assertEquals(owed - 100, (long) credit.owed.get("601318"));
    }

    /** Margin special (4064 financed buy on a chosen position): the buy is paid from the credit line. */
    @Test
    public void aSpecialFinancedBuyRaisesTheDebt() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        double debt = credit.debt;
        long held = credit.positions.get("601318").qty;
        RzrqSpecialBuySellFragment page = job.open(4064, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && page.touCunWidget.getCurrPositionId() != null && !page.touCunWidget.getCurrPositionId().isEmpty());
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4064"));
        TradeJob.await(() -> credit.debt > debt);
        assertTrue(credit.debt > debt);
        assertEquals(held + 100, credit.positions.get("601318").qty);
    }

    /**
     * Special buy to return stock (4067) as a market order (its 委托方式 picked, the price cleared) with no quantity
     * typed: it asks for the quantity instead of confirming the order.
     */
    @Test
    public void aSpecialMarketOrderWithNoQuantityAsksForIt() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        MarginBuyReturnStockFragment page = job.open(4067, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && !page.positionId.isEmpty());
        TradeRun.tap(page.weiTuoWidget);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtils.getViewId(null, "lv_main"));
        Predicate<View> named = v -> v instanceof TextView && "最优五档即时成交剩余撤销".contentEquals(((TextView) v).getText());
        TradeJob.await(() -> QuoteJob.shown(types, named) != null);
        View best = QuoteJob.shown(types, named);
        while (best.getParent() != types) best = (View) best.getParent();
        types.performItemClick(best, types.getPositionForView(best), 0);
        page.priceCountWidget.priceEdit.setText("");
        ShadowDialog.reset();
        TradeRun.tap(page.toolbarLayout.findViewWithTag("4067"));
        TradeJob.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请输入正确的委托数量", TradeRun.dialogText());
    }

    /** Special sell to repay cash (4066): the sale of collateral pays the financing debt down. */
    @Test
    public void aSpecialSaleRepaysTheDebt() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        double debt = credit.debt;
        MarginBuyRepayFragment page = job.open(4066, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && !page.positionId.isEmpty());   // RzrqSpecialBuySellFragment.queryPositions, after the funds answer
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4066"));
        TradeJob.await(() -> credit.debt < debt);
        assertTrue(credit.debt < debt);
    }

    /** Special buy to return stock (4067): the bought shares pay the borrowed shares back. */
    @Test
    public void aSpecialBuyReturnsTheBorrowedShares() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        long owed = credit.owed.get("601318");
        MarginBuyReturnStockFragment page = job.open(4067, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && !page.positionId.isEmpty());   // RzrqSpecialBuySellFragment.queryPositions, after the funds answer
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4067"));
        TradeJob.await(() -> credit.owed.get("601318") < owed);
        assertEquals(owed - 100, (long) credit.owed.get("601318"));
    }

    /**
     * Special buy to return stock (4067): the code's icon lists the owed positions; a tap on a row's mark (the image
     * before its text) picks nothing, and the list stays open for a pick.
     */
    @Test
    public void aTapOnAListedPositionsMarkKeepsTheListOpen() throws Exception {
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        MarginBuyReturnStockFragment page = job.open(4067, "601318");
        TradeJob.await(() -> !page.positionId.isEmpty());
        TradeRun.tap(((tztTradeStockCodeHuanQuanSpecialRelativeWidget) page.stockCodeWidget).stockCodeImage);
        int markId = ResourceUtils.getViewId(null, "tzt_widgetspinner_selectedImage");
        TradeJob.await(() -> popup() != null && popup().getContentView().findViewById(markId) != null);
        PopupWindow list = popup();
        ImageView mark = list.getContentView().findViewById(markId);
        mark.performClick();
        assertTrue(list.isShowing());
    }

    private static PopupWindow popup() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown == null || !shown.isShowing() ? null : shown;
    }

    /**
     * Margin short sale (4004, the financed buy's 融券卖出 tab): its most is what the credit room sells at the price,
     * so a financed buy (its 融资买入 tab) between two looks lowers it; the stand-in refuses a short sale above it.
     * The shares a short sale owes take credit room too, and the margin tab's funds (115) count them in 负债.
     */
    @Test
    public void aShortSalesMostFollowsTheCreditRoom() throws Exception {
        job.server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());   // the room at fixed prices
        job.login(4020, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        long before = Long.parseLong(shortSale().priceCountWidget.getMaxCount());
        MarginBuySellFragment buy = job.open(4003, "601318");
        TradeJob.await(() -> buy.priceCountWidget.getMaxCount() != null && !buy.priceCountWidget.getPrice().isEmpty()
                && answered(buy));
        double debt = credit.debt;
        buy.priceCountWidget.setStockCountText("1000");
        TradeJob.order(buy.toolbarLayout.findViewWithTag("4003"));
        TradeJob.await(() -> credit.debt > debt);
        MarginBuySellFragment sell = shortSale();
        long after = Long.parseLong(sell.priceCountWidget.getMaxCount());
        assertTrue(before + " then " + after, after < before && after > 0);
        long owed = credit.owed.get("601318");
        sell.priceCountWidget.setStockCountText(Long.toString(after + 100));
        TradeJob.order(sell.toolbarLayout.findViewWithTag("4004"));
        TradeJob.await(() -> TradeRun.dialogText().contains("可融券数量不足"));
        assertEquals("可融券数量不足，最多可融" + after, TradeRun.dialogText());
        assertEquals(owed, (long) credit.owed.get("601318"));
        MarginBuySellFragment sale = shortSale();
        sale.priceCountWidget.setStockCountText("100");
        TradeJob.order(sale.toolbarLayout.findViewWithTag("4004"));
        TradeJob.await(() -> credit.owed.get("601318") > owed);
        long then = Long.parseLong(shortSale().priceCountWidget.getMaxCount());
        assertTrue(after + " then " + then, then < after);
        double last = job.server.market.last(job.server.market.find("601318"));
        // 负债 is shown in cents: half a cent off, and a double's error beyond it when it ends in half a cent
        assertEquals(credit.debt + (owed + 100) * last, Double.parseDouble(TradeJob.rows(115, 1)[1][6]), 0.005 + 1e-6);
    }

    /** The financed buy's 融券卖出 tab with 601318 typed, once it shows its most. */
    private MarginBuySellFragment shortSale() throws Exception {
        MarginBuySellFragment sell = job.tab(job.open(4003, null), "融券卖出", 4004);
        TradeRun.typeCode(sell.getView(), "601318");
        TradeJob.await(() -> sell.priceCountWidget.getMaxCount() != null && !sell.priceCountWidget.getPrice().isEmpty()
                && answered(sell));
        return sell;
    }
}
