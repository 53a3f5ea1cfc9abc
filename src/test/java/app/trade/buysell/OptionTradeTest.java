package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.market.QuoteJob;
import app.scroll2.TrendTradeView;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;
import com.control.widget.tztEditText;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Options orders of the options account through the trade job, on the contracts the stand-in's options account
 * holds (a call bought, a put written): open at a typed price, close, exercise, fast order. The options login (17997)
 * opens as a user meets it: an option's page (the root's search), its 交易 panel's order entry; or the trade tab's
 * 个股期权 (the options home, 10120).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTradeTest {
    @Rule
    public final TradeJob job = new TradeJob();
    private tztGgqqTBlockActivity board;

    @After
    public void tearDown() {
        if (board != null) board.cancelRefreshTimer();   // the board's refresh would run on into later tests
    }

    /** Options open (17610, buy to open) at the price typed, a limit order: the contract is added at that price. */
    @Test
    public void aBuyToOpenAtTheTypedPriceAddsTheContract() throws Exception {
        Accounts.Book options = job.book(8);
        long held = options.position("10007001").qty;
        OptionBuySellFragment page = job.open(job.optionLogin("10007001", "买入开仓"), 17610);
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        page.priceCountWidget2.priceEdit.setText("0.210");
        page.priceCountWidget2.setStockCountText("1");
        TradeJob.order(page.toolbarButton);
        TradeJob.await(() -> options.position("10007001").qty > held);
        assertEquals(held + 1, options.position("10007001").qty);
        Accounts.Order bought = options.orders.get(options.orders.size() - 1);
        assertEquals(0.210, bought.price, 1e-9);
        // The page's holdings (chicang.html?kind=8: 403) show the cost per unit: the two held at 0.150 and the one bought.
        String grid = new JSONObject(TradeRun.web("/reqxml", "mAction=403&Token=&tokentype=8")).getString("GRID");
        String row = grid.substring(grid.indexOf("10007001|"));
        assertEquals((2 * 0.150 + bought.fillPrice) / 3, Double.parseDouble(row.split("\\|")[4]), 0.001);
    }

    /** Options open (17610): the price's + on a cleared price leaves it empty, with no "NaN" written in. */
    @Test
    public void plusOnAClearedPriceWritesNoNaN() throws Exception {
        OptionBuySellFragment page = job.open(job.optionLogin("10007001", "买入开仓"), 17610);
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty());
        page.priceCountWidget2.priceEdit.setText("");
        TradeRun.tap(page.priceCountWidget2.pricePlusLayout);
        assertEquals("", page.priceCountWidget2.priceEdit.getText().toString());
    }

    /** Options open (17610): the price's + and - move a price below 1 by one tick, kept to the tick's decimals. */
    @Test
    public void plusAndMinusMoveAPriceBelowOneByOneTick() throws Exception {
        OptionBuySellFragment page = job.open(job.optionLogin("10007001", "买入开仓"), 17610);
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty());
        page.priceCountWidget2.priceEdit.setText("0.210");
        TradeRun.tap(page.priceCountWidget2.pricePlusLayout);
        assertEquals("0.211", page.priceCountWidget2.priceEdit.getText().toString());
        TradeRun.tap(page.priceCountWidget2.priceMinusLayout);
        TradeRun.tap(page.priceCountWidget2.priceMinusLayout);
        assertEquals("0.209", page.priceCountWidget2.priceEdit.getText().toString());
    }

    /** Options sell to close (17613): its confirm (after the close reminder) shows the price typed, which the order sends. */
    @Test
    public void aSellToCloseConfirmsTheTypedPrice() throws Exception {
        Accounts.Book options = job.book(8);
        GgqqBuySellFragment page = job.open(job.optionLogin("10007001", "卖出平仓"), 17613);
        TradeJob.await(() -> !page.priceCountWidget3.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        page.priceCountWidget3.priceEdit.setText("0.120");
        page.priceCountWidget3.setStockCountText("1");
        ShadowDialog.reset();
        TradeRun.tap(page.toolbarLayout.findViewWithTag("17613"));
        TradeJob.await(() -> TradeRun.dialogText().contains("确认进行该委托"));
        assertTrue(TradeRun.dialogText(), TradeRun.dialogText().contains("委托价格：0.120\r\n"));
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeJob.await(() -> options.orders.get(options.orders.size() - 1).price == 0.120);
        assertEquals(0.120, options.orders.get(options.orders.size() - 1).price, 1e-9);
    }

    /** Options close (17611, buy to close): buying back a written contract clears what is owed. */
    @Test
    public void aBuyToCloseClearsTheWrittenContract() throws Exception {
        Accounts.Book options = job.book(8);
        long owed = options.owed.get("10007002");
        GgqqBuySellFragment page = job.open(job.optionLogin("10007002", "买入平仓"), 17611);
        TradeJob.await(() -> !page.priceCountWidget3.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        page.priceCountWidget3.setStockCountText("1");
        TradeJob.order(page.toolbarLayout.findViewWithTag("17611"));
        TradeJob.await(() -> options.owed.get("10007002") < owed);
        assertEquals(owed - 1, (long) options.owed.get("10007002"));
    }

    /**
     * Options exercise (17618, the 行权 of the options home that the trade tab's 个股期权 opens after the options login)
     * of a contract picked from the list that the code field's icon opens (the contracts held): exercising a held call
     * gives up the contract.
     */
    @Test
    public void anExerciseOfAContractPickedFromTheListGivesUpTheContract() throws Exception {
        Accounts.Book options = job.book(8);
        long held = options.position("10007001").qty;
        OptionBuySellFragment2 page = job.open(17618, null);
        tztEditText code = page.xingQuanStockCodeWidget.stockCodeEditText;
        TradeJob.await(() -> code.isShown() && code.getWidth() > 0);
        int icon = code.getCompoundDrawables()[2].getBounds().width();
        TradeRun.touch(code, code.getWidth() - code.getPaddingRight() - icon / 2f, code.getHeight() / 2f);
        Predicate<View> call = v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("10007001(");
        TradeJob.await(() -> popup() != null && QuoteJob.shown(popup(), call) != null);
        assertTrue("the icon opens the list", popup() != null);
        View row = QuoteJob.shown(popup(), call);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        TradeJob.await(() -> !page.priceCountGgqqWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        assertEquals("10007001", page.xingQuanStockCodeWidget.getStockCode());
        page.priceCountGgqqWidget.setStockCountText("1");
        TradeJob.order(page.toolbarLayout.findViewWithTag("17618"));
        TradeJob.await(() -> options.position("10007001").qty < held);
        assertEquals(held - 1, options.position("10007001").qty);
    }

    private static View popup() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown == null || !shown.isShowing() ? null : shown.getContentView();
    }

    /**
     * Options fast order (17609) from the option T-board (12032, the picture below the options login that the trade
     * tab's 个股期权 asks for): a call tapped on the board offers the fast order, which asks for the options login;
     * its title bar names the login's customer, and its buy to open, at the price shown within the 涨停/跌停 shown,
     * adds the contract to the options account.
     */
    @Test
    public void aFastBuyToOpenAddsTheContract() throws Exception {
        Accounts.Book options = job.book(8);
        long held = options.position("10007001").qty;
        OptionFastOrderFragment page = fastOrder();
        // The title bar names the options customer of the login: the name's first character, the number's ends.
        Accounts.Customer me = job.server.accounts.customers.get("10000001");
        TextView title = page.getActivity().findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_textview"));
        assertEquals("快速下单\n" + me.name.charAt(0) + "**  期权客户号:" + me.id.substring(0, 3) + "**" + me.id.substring(5),
                title.getText().toString());
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget)
                && !page.priceCountWidget2.getZtPrice().isEmpty());
        page.priceCountWidget2.setStockCountText("1");
        // The 涨停/跌停 the stand-in sends hold the contract's price: an order above 涨停 is warned, one at the price shown not.
        String shown = page.priceCountWidget2.getPrice();
        page.priceCountWidget2.priceEdit.setText(String.format(Locale.US, "%.3f", Double.parseDouble(page.priceCountWidget2.getZtPrice()) + 0.001));
        String above = confirmation(page.buyOpenLayout);
        assertTrue(above, above.contains("委托价格超过涨停价"));
        TradeRun.press("tzt_dialog_toolbar_button_cancel");
        page.priceCountWidget2.priceEdit.setText(shown);
        String at = confirmation(page.buyOpenLayout);
        assertFalse(at, at.contains("停价"));
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeJob.await(() -> options.position("10007001").qty > held);
        assertEquals(held + 1, options.position("10007001").qty);
    }

    /** The confirmation the order button opens. */
    private static String confirmation(View button) throws Exception {
        ShadowDialog.reset();
        TradeRun.tap(button);
        TradeJob.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return TradeRun.dialogText();
    }

    /** The fast order (17609) of the call (10007001) tapped on the option T-board, after the options login it asks for. */
    private OptionFastOrderFragment fastOrder() throws Exception {
        android.app.Activity login = job.run.open(job.run.fromTab(10120));
        TradeRun.tap(login.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_imageview_kaihu")));
        board = job.run.open(TradeRun.next());
        TradeJob.await(() -> board.blockFragment.chartView != null && board.blockFragment.chartView.groups != null
                && !board.blockFragment.chartView.groups[0].isEmpty());
        TrendTradeView chart = board.blockFragment.chartView;
        // A tap on the call column of the first group's first contract (below the group's title row).
        tap(chart, 1, chart.dataRowHeight + chart.dataRowHeight / 2 - chart.getScrollY());
        assertEquals("10007001", chart.selectedStock.getCode());
        TradeRun.tap(chart.popup.getContentView().findViewById(ResourceUtils.getViewId(null, "tzt_ggqq_trendtradepopup_textview_fastorder")));
        TradeRun.submit(job.run.open(TradeRun.next()), "10000001", "111111", () -> TradeAccountManager.ggqqLoggedIn);
        return job.open(TradeRun.next(), 17609);
    }

    /**
     * The fast order's 可卖 (sell to open, 17612) is what the options account's cash leaves after the margin of the
     * contracts it has written: writing two lowers it, and the stand-in refuses a write above it. The options home's
     * holdings (403) list the two written (义务方), and its funds (115) count them in 负债: the premium adds nothing
     * to 总资产.
     */
    @Test
    public void aFastSellToOpensMostFollowsTheMargin() throws Exception {
        job.server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());   // the margins at fixed prices
        Accounts.Book options = job.book(8);
        OptionFastOrderFragment page = fastOrder();
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget)
                && page.sellOpenPriceView.getText().toString().startsWith("可卖："));
        String before = page.sellOpenPriceView.getText().toString();
        double total = Double.parseDouble(TradeJob.rows(115, 8)[1][5]);
        page.priceCountWidget2.setStockCountText("2");
        TradeJob.order(page.sellOpenLayout);
        TradeJob.await(() -> options.owed.containsKey("10007001") && page.sellOpenPriceView.getText().length() == 0);
        String[] written = null;
        for (String[] row : TradeJob.rows(403, 8)) written = "10007001".equals(row[0]) && "义务方".equals(row[9]) ? row : written;
        assertEquals("2", written == null ? null : written[2]);
        double then = Double.parseDouble(TradeJob.rows(115, 8)[1][5]);
        assertTrue(total + " then " + then, then <= total);
        TradeRun.typeCode(page.getView(), "10007001");   // the page clears its contract after an order
        TradeJob.await(() -> page.sellOpenPriceView.getText().toString().startsWith("可卖："));
        long most = Long.parseLong(page.sellOpenPriceView.getText().toString().substring(3));
        assertTrue(before + " then " + most, most < Long.parseLong(before.substring(3)));
        long owed = options.owed.get("10007001");
        page.priceCountWidget2.setStockCountText(Long.toString(most + 1));
        TradeJob.order(page.sellOpenLayout);
        TradeJob.await(() -> TradeRun.dialogText().contains("可开仓数量不足"));
        assertEquals("可开仓数量不足，最多可开" + most, TradeRun.dialogText());
        assertEquals(owed, (long) options.owed.get("10007001"));
    }

    private static void tap(android.view.View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
