package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cash account (the trade tab's 登录, 2050) on the other boards, each from its link on the trade tab: third board,
 * its reported-trade confirmation, block trade and its confirmation, HK connect. An order page's fields are typed after
 * a tap where they show, whole inside their column.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTradeTest {
    @Rule
    public final TradeJob job = new TradeJob();

    /**
     * Third board (3005 buy): the top row shows the stock's transfer type (the stand-in's third-board stock is
     * market-made); the cash account buys it through its SB account.
     */
    @Test
    public void aThirdBoardBuyAddsTheShares() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        com.brilaria.trade.fragment.TradeSanbanBuySellFragment page = job.open(3005, "430047");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        TradeJob.await(() -> page.transferTypeWidget.valueView.length() > 0);
        assertEquals("做市转让", page.transferTypeWidget.valueView.getText().toString());
        shownWhole(page.transferTypeWidget);
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("13016"));
        TradeJob.await(() -> cash.positions.containsKey("430047"));
        assertEquals(100, cash.position("430047").qty);
    }

    /**
     * Third-board reported-trade confirmation (13016 buy) with the agreement number, the other side's seat and account:
     * the shares are bought.
     */
    @Test
    public void aReportedTradeConfirmationAddsTheShares() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        com.brilaria.trade.fragment.TradeSanbanBuySellFragment page = job.open(13016, "430047");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        page.serialNumberWidget.input.setText("123456");
        page.seatNumberWidget.input.setText("654321");
        page.partnerAccountWidget.accountInput.setText("0800000002");
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("3005"));
        TradeJob.await(() -> cash.positions.containsKey("430047"));
        assertEquals(100, cash.position("430047").qty);
    }

    /** Block trade (4732, priced buy with contact and phone): the cash account buys the shares. */
    @Test
    public void aBlockBuyAddsTheShares() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        long held = cash.positions.get("600519").qty;
        TradeBlockBuySellFragment page = job.open(4732, "600519");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        type(page.contactWidget.contactEdit, "王五");
        type(page.phoneNumberWidget.phoneInput, "13900000000");
        shownWhole(page.keYongZhiJinWidget);
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("3005"));
        TradeJob.await(() -> cash.positions.get("600519").qty > held);
        assertEquals(held + 100, cash.positions.get("600519").qty);
    }

    /** Block trade confirmation (4736 buy) with the agreement number and the other side's seat: the shares are bought. */
    @Test
    public void aBlockConfirmationBuysTheShares() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        long held = cash.positions.get("600519").qty;
        TradeBlockBuySellFragment page = job.open(4736, "600519");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        type(page.serialNumberWidget.input, "123456");
        type(page.seatNumberWidget.input, "654321");
        shownWhole(page.keYongZhiJinWidget);
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("3005"));
        TradeJob.await(() -> cash.positions.get("600519").qty > held);
        assertEquals(held + 100, cash.positions.get("600519").qty);
    }

    /** HK connect: the price minus on a tier's upper bound (10.000, top of 0.50-10.00 at 0.010) steps by that tier's tick. */
    @Test
    public void anHkPriceOnATiersTopStepsDownByItsTick() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        HkBuySellFragment buy = job.open(16010, "00700");
        TradeJob.await(() -> !buy.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(buy.accountSelectWidget));
        type(buy.priceCountWidget.priceEdit, "10.000");
        TradeRun.tap(buy.priceCountWidget.priceMinusLayout);
        assertEquals("9.990", buy.priceCountWidget.priceEdit.getText().toString());
    }

    /** The row shows whole on screen: no part of it lies outside its column (the parents cut off what lies outside). */
    private static void shownWhole(android.view.View row) {
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(row + " shows whole", row.isShown() && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
    }

    /** Types into the field as a user does: a tap where it shows (it takes the focus), then the text. */
    private static void type(android.widget.EditText field, String text) {
        shownWhole(field);
        TradeRun.touch(field, field.getWidth() / 2f, field.getHeight() / 2f);
        assertTrue(field.getHint() + " takes the tap", field.hasFocus());
        field.setText(text);
    }

    /**
     * HK connect (16010 buy, its 卖出 tab 16011 sell): the confirmation lists the order type and the quantity; a buy adds the HK
     * shares; a sell past the holding is refused.
     */
    @Test
    public void anHkBuyAddsSharesAndAnOversellIsRefused() throws Exception {
        job.login(2050, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        long held = cash.positions.get("00700").qty;
        HkBuySellFragment buy = job.open(16010, "00700");
        TradeJob.await(() -> !buy.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(buy.accountSelectWidget));
        buy.priceCountWidget.setStockCountText("100");
        TradeRun.tap(buy.toolbarLayout.findViewWithTag("16010"));
        TradeJob.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String confirm = TradeRun.dialogText();
        assertTrue(confirm, confirm.contains("委托方式：" + buy.weiTuoWidget.getWeiTuoFangShiName()) && confirm.contains("委托数量：100"));
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeJob.await(() -> cash.positions.get("00700").qty > held);
        assertEquals(held + 100, cash.positions.get("00700").qty);

        HkBuySellFragment sell = job.tab(buy, "卖出", 16011);
        TradeRun.typeCode(sell.getView(), "00700");
        TradeJob.await(() -> !sell.priceCountWidget.getPrice().isEmpty() && TradeJob.hasAccount(sell.accountSelectWidget));
        sell.priceCountWidget.setStockCountText("5000");
        TradeJob.order(sell.toolbarLayout.findViewWithTag("16011"));
        TradeJob.await(() -> TradeRun.dialogText().startsWith("可卖数量不足"));
        assertTrue(TradeRun.dialogText(), TradeRun.dialogText().startsWith("可卖数量不足"));
        assertEquals(held + 100, cash.positions.get("00700").qty);
    }
}
