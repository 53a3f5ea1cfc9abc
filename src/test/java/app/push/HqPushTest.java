package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.market.QuoteJob;
import brokerstub.BrokerServer;
import brokerstub.Market;

import com.control.utils.addressManager.AddressManager;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.hq.trendtech.layout.tztTrendLayout;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The quote links' events as the start hands them to HqPushManager, against a stand-in server whose market stands
 * at 10:30 on a trading day: a stock found through the quote tab's search opens its page, which subscribes the
 * stock (20253); when the market moves the server pushes the new price and the page's header shows it. A network
 * change asks the balancer (action 2), whose answer moves the addresses and, offering a newer version, brings up
 * the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HqPushTest {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private BrokerServer server;
    private Application app;

    private static Clock at(int hour, int minute) {
        return Clock.fixed(LocalDateTime.of(2026, 12, 14, hour, minute).atZone(ZONE).toInstant(), ZONE);
    }

    @Before
    public void setUp() throws Exception {
        server = new BrokerServer(0, at(10, 30));
        app = RuntimeEnvironment.getApplication();
        QuoteJob.storeAddresses(server);
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
        server.stop();
    }

    private tztTrendActivity openStock(String code) throws Exception {
        return openStock(QuoteJob.root(), code);
    }

    /** The quote tab, its search, the code typed, the found stock tapped: its page. */
    private tztTrendActivity openStock(tztRootActivity root, String code) throws Exception {
        View quotes = root.bottomNavigationBar.buttonList.get(1);
        assertTrue(RunApp.pump(() -> quotes.isShown() && quotes.getWidth() > 0, 5000));
        quotes.performClick();
        // the shown 搜索, laid out with a size
        Predicate<View> searchText = v -> v instanceof TextView && "搜索".contentEquals(((TextView) v).getText()) && v.getWidth() > 0;
        assertTrue(RunApp.pump(() -> QuoteJob.shown(root.getWindow().getDecorView(), searchText) != null, 5000));
        QuoteJob.shown(root.getWindow().getDecorView(), searchText).performClick();
        tztSearchStockActivity search = QuoteJob.open(tztSearchStockActivity.class, QuoteJob.started());
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.getInputView() != null, 5000));
        search.listFragment.getInputView().setText(code);
        assertTrue("no search result", RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && search.listFragment.resultList.getChildAt(0).isShown()
                && search.listFragment.resultList.getChildAt(0).getWidth() > 0, 10000));
        search.listFragment.resultList.getChildAt(0).performClick();
        return QuoteJob.open(tztTrendActivity.class, QuoteJob.started());
    }

    private static String headerPrice(tztTrendActivity page) {
        tztTrendLayout layout = (tztTrendLayout) page.getCurrentCanvasBase();
        return layout == null || layout.detailView.mData == null ? null : layout.detailView.mData.getStock_NewPrice();
    }

    @Test
    public void theShownStocksPushedPriceShowsOnItsPage() throws Exception {
        Market.Instrument moutai = server.market.find("600519");
        tztTrendActivity page = openStock("600519");
        String before = moutai.fmt(server.market.last(moutai));
        assertTrue("the page shows no price", RunApp.pump(() -> before.equals(headerPrice(page)), 10000));
        assertTrue("not subscribed", RunApp.pump(() -> HqPushManager.getInstance().getPrimaryManager().isSessionCurrent(), 5000));

        // The market moves on; the server pushes the subscribed price and the page asks for its quote again.
        server.market.clock = at(10, 45);
        String after = moutai.fmt(server.market.last(moutai));
        assertTrue(!after.equals(before));
        assertTrue("the pushed price is not shown", RunApp.pump(() -> after.equals(headerPrice(page)), 5000));
    }

    @Test
    public void aSingleStocksPushedPriceRefreshesItsChartAndLeavesItsDrawnLinesAsThePageSetThem() throws Exception {
        Market.Instrument moutai = server.market.find("600519");
        tztRootActivity root = QuoteJob.root();
        // 600519 kept as the user's one stock: the root's search box, the code typed, the row's add button, 取消
        tztSearchStockActivity search = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText("600519");
        assertTrue("no search result", RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && QuoteJob.text(search.listFragment.resultList.getChildAt(0)).contains("600519 "), 15000));
        QuoteJob.tap(QuoteJob.shown(search.listFragment.resultList.getChildAt(0),
                v -> v.getId() == RunApp.id("tzt_querystock_list_adduserstock")));
        QuoteJob.tap(search.findViewById(RunApp.id("tzt_searchstock_backup")));
        // my stocks (the quote tab's 自选): the one row tapped opens its page, with one chart and no pages to swipe
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        root.getSupportFragmentManager().executePendingTransactions();
        tztTableWidget table = root.userStockFragment.tableWidget;
        assertTrue("no row", RunApp.pump(() -> table.listView.getChildCount() > 0 && table.listView.getChildAt(0).isShown()
                && table.listView.getChildAt(0).getWidth() > 0, 10000));
        View row = table.listView.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        table.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        tztTrendActivity page = QuoteJob.open(tztTrendActivity.class, QuoteJob.started());
        String before = moutai.fmt(server.market.last(moutai));
        assertTrue("the page shows no price", RunApp.pump(() -> before.equals(headerPrice(page)), 10000));
        assertTrue("not subscribed", RunApp.pump(() -> HqPushManager.getInstance().getPrimaryManager().isSessionCurrent(), 5000));
        tztTrendLayout chart = (tztTrendLayout) page.getCurrentCanvasBase();
        assertTrue("not the page's one chart", chart == page.canvasLayout);
        // the page made its chart with the drawn lines hidden (DrawLineLayer draws none while this is false)
        assertFalse(chart.callback.getIsShowDrawLine());

        // The market moves on; the pushed price is asked for again and shown, the drawn lines stay as they were.
        server.market.clock = at(10, 45);
        String after = moutai.fmt(server.market.last(moutai));
        assertTrue("the pushed price is not shown", RunApp.pump(() -> after.equals(headerPrice(page)), 5000));
        assertFalse("the refresh showed the drawn lines", chart.callback.getIsShowDrawLine());
    }

    @Test
    public void aStockOpenedAfterTheLastPageStoppedIsSubscribed() throws Exception {
        tztRootActivity root = QuoteJob.root();
        tztTrendActivity first = openStock(root, "600519");
        assertTrue("not subscribed", RunApp.pump(() -> HqPushManager.getInstance().getPrimaryManager().isSessionCurrent(), 5000));
        // The user leaves that page; the next stock's page subscribes its own stock.
        QuoteJob.controller(first).pause().stop();
        tztTrendActivity second = openStock(root, "000001");
        AutoPushManager push = HqPushManager.getInstance().getPrimaryManager();
        assertTrue("the next page is not subscribed", RunApp.pump(() -> push.getOwner() == second && push.isSessionCurrent(), 5000));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(RunApp.id("tzt_dialog_content_textview"));
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void aNetworkChangeRebalancesAndANewerVersionBringsTheUpgradeDialog() throws Exception {
        server.offerVersion("1.3.0", false);
        openStock("600519");
        // The network drops and comes back: the links' connectivity receivers tell the push manager.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RunApp.pump(() -> false, 300);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue("no upgrade dialog", RunApp.pump(() -> "发现新版本 1.3.0，请升级".equals(dialogText()), 10000));
        assertTrue(AddressBalanceRequest.addressLoaded);
        assertEquals("127.0.0.1:" + server.port() + "&", AddressManager.getInstance().hqAddress.currentAddress);
    }
}
