package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.model.SessionState;
import app.scroll2.TrendTradeView;
import app.trend2.CompareTrendCanvas;
import app.trend2.TrendCanvas;
import brokerstub.Market;

import com.brilaria.trade.TradeRun;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendBitmap;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayout;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.ggqq.activity.tztGgqqHomeActivity;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;
import com.jalrevo.activity.hq.activity.StockDetailChartsTest;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Option T-board (page 12032), opened by the options login's (17997) 期权行情 picture: the underlyings come from
 * 20410, the expiry months from 20411, and the board from 20412 puts each strike's call on the left and its put on
 * the right, as the stand-in lists its options, the strike shown between them. A contract tapped on the board offers its
 * pages in a popup (TrendTradeView.createPopupLayout). The trade tab's 个股期权 opens the options home (10120).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTBoardTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private tztGgqqTBlockActivity page;

    @After
    public void tearDown() {
        if (page != null) page.cancelRefreshTimer();   // the board's refresh would run on into later tests
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the names measured as drawn
    public void theBoardListsTheUnderlyingsCallsAndPutsByStrike() throws Exception {
        tztGgqqTBlockFragment board = board();
        // the page's title bar is the board's own, naming the underlying (the page itself sets no title)
        assertSame(board.titleBar, page.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_layout")));
        assertEquals("510300", board.currentStock.getCode());
        assertEquals("沪深300ETF", board.stockNameText.getText().toString());
        assertTrue(board.daysLeftText.getText().toString(), board.daysLeftText.getText().toString().matches("剩余[0-9]+天"));
        SessionState strike = (SessionState) board.chartView.groups[0].get(0);
        // the strike cell of a row shows the strike list's entry at the row's place (StockGroupView.drawCenterColumn)
        assertEquals("3.8000", strike.getAcks().getTopics()[0]);
        assertEquals("10007001", strike.getSubscriptions().getTopics()[strike.getState()]);
        assertEquals("10007002", strike.getPublications().getTopics()[strike.getState()]);
        // each side's name, beside the strike, fits its cell with the paint the board draws with
        TrendTradeView chart = board.chartView;
        for (String name : new String[]{strike.getSubscriptions().getTopics()[0], strike.getPublications().getTopics()[0]}) {
            assertTrue(name, chart.painter2.getPaint().measureText(name) <= chart.columnStep);
        }
    }

    /**
     * A call tapped on the board: the popup names the contract, and its rows read and open their pages: 走势 the
     * contract's page, 标的 the underlying's, 快速下单 the fast order (17609) behind the options login; 取消 closes it.
     */
    @Test
    public void aContractTappedOnTheBoardOpensItsPages() throws Exception {
        TrendTradeView chart = board().chartView;
        String[] rows = {"fastorder", "快速下单", "adduserstock", "添加自选", "trend", "走势", "biaodi", "标的", "cancel", "取消"};
        for (int i = 0; i < rows.length; i += 2) {
            TradeRun.touch(chart, chart.leftWidth / 2f, chart.dataRowHeight * 1.5f);   // the first strike's call
            TextView name = chart.popup.getContentView().findViewById(ResourceUtils.getViewId(null, "tzt_ggqq_trendtradepopup_textview_stockname"));
            assertEquals("300ETF购3月3800", name.getText().toString());
            TextView row = chart.popup.getContentView().findViewById(ResourceUtils.getViewId(null, "tzt_ggqq_trendtradepopup_textview_" + rows[i]));
            assertEquals(rows[i + 1], row.getText().toString());
            if (i == 2) continue;   // 添加自选: my options, no page
            TradeRun.tap(row);
            assertFalse(chart.popup.isShowing());
            if (i == 8) continue;   // 取消
            Intent next = TradeRun.next();
            if (i == 0) {
                TradeRun.assertPage(tztJYLoginActivity.class, next);
                assertEquals(17609, next.getIntExtra("PARAM_NEXTPAGERTYPE", 0));
                assertEquals("10007001", next.getStringExtra("PARAM_GGQQ_OPTIONCODE"));
            } else {
                TradeRun.assertPage(tztTrendActivity.class, next);
                Parcelable stock = next.getParcelableExtra("PARAM_STOCKSTRUCT");
                assertEquals(i == 4 ? "10007001" : "510300", stock == null ? null : ((tztStockStruct) stock).getCode());
            }
        }
    }

    /**
     * A call's 走势 on the board: the contract's page (1600) titles it with its expiry and days left, as its quote's
     * option block gives them, between the bar's 返回 and its 搜索 and 分享; the header lays the contract's terms
     * (style, strike, kind, unit) in the rows under the price. Its chart lays the underlying's line over the
     * contract's (CompareTrendCanvas), both drawn, and so does the landscape chart it opens when tapped.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContractsPageShowsItsExpiryAndTerms() throws Exception {
        // the stand-in's market after a trading day's close: the charts hold the day's minutes
        ZoneId zone = ZoneId.systemDefault();
        run.server.market.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, 15, 0).atZone(zone).toInstant(), zone);
        TrendTradeView chart = board().chartView;
        TradeRun.touch(chart, chart.leftWidth / 2f, chart.dataRowHeight * 1.5f);
        TradeRun.tap(chart.popup.getContentView().findViewById(ResourceUtils.getViewId(null, "tzt_ggqq_trendtradepopup_textview_trend")));
        tztTrendActivity stock = run.open(TradeRun.next());
        tztTrendLayout layout = (tztTrendLayout) stock.getCurrentCanvasBase();
        TextView code = layout.titleBar.codeView;
        TradeRun.await(() -> code.getText().toString().contains("剩余") && code.getWidth() > 0);
        Market market = run.server.market;
        Market.Instrument call = market.find("10007001");
        int days = market.daysToExpiry(call);
        assertEquals("300ETF购3月3800(10007001)", layout.titleBar.nameView.getText().toString());
        String expiry = market.marketDate().plusDays(days).toString();
        assertEquals(expiry + "到期  剩余" + days + "天", code.getText().toString().trim());
        View bar = stock.mBodyLayout.getTitleBar();
        Rect title = bounds((View) code.getParent());
        assertTrue("under 返回", title.left >= bounds(bar.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_navbarbackbg"))).right);
        for (String button : new String[] {"tzt_titlebar_searchstock", "tzt_titlebar_share"}) {
            assertTrue("under " + button, title.right <= bounds(bar.findViewById(ResourceUtils.getViewId(null, button))).left);
        }
        assertTrue("out of the bar", title.top >= bounds(bar).top && title.bottom <= bounds(bar).bottom);
        for (TextView t : new TextView[] {layout.titleBar.nameView, code}) {
            assertTrue(t.getText() + " cut", t.getLayout().getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom());
        }
        boolean dateWhole = false;   // not broken over two lines
        for (int k = 0; k < code.getLayout().getLineCount(); k++) {
            dateWhole |= code.getText().subSequence(code.getLayout().getLineStart(k), code.getLayout().getLineEnd(k)).toString().contains(expiry);
        }
        assertTrue("the date broken", dateWhole);

        // the header as drawn: each term's label and value, the first row's labels under the price's change
        Map<String, float[]> drawn = new HashMap<>();   // each text's first baseline and size
        Bitmap bmp = Bitmap.createBitmap(layout.detailView.getWidth(), layout.detailView.getHeight(), Bitmap.Config.ARGB_8888);
        layout.detailView.draw(new Canvas(bmp) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.putIfAbsent(text, new float[] {y, paint.getTextSize()});
                super.drawText(text, x, y, paint);
            }
        });
        for (String shown : new String[] {"行权方式", "欧式期权", "行权价格", "3.800", "期权种类", "认购期权", "合约单位", "" + call.lot,
                "持仓", layout.detailView.mData.getStock_GGQQChiCang()}) {
            assertTrue(shown + " not drawn: " + drawn.keySet(), drawn.containsKey(shown));
        }
        float[] first = drawn.get("总手"), change = drawn.get(layout.detailView.mData.getStock_PriceRange());
        assertTrue("总手 over the price's change", first[0] - first[1] >= change[0]);

        bothLines(layout.trendBitmap, stock);   // upright, under its legend 期权走势 正股走势
        bothLines(StockDetailChartsTest.landscape(stock).trendBitmap, stock);
    }

    /** The chart's underlying's line (CompareTrendCanvas) drawn over the contract's, both seen. */
    private static void bothLines(tztTrendBitmapBase chart, Activity page) throws Exception {
        TradeRun.await(() -> chart.getOverlayCanvasBase() instanceof CompareTrendCanvas
                && ((CompareTrendCanvas) chart.getOverlayCanvasBase()).quoteModel.getRowLimit() > 0);
        RunApp.pump(() -> false, 500);
        Bitmap shown = StockDetailChartsTest.shot(chart);
        // the contract's line alone, as the chart draws a stock with nothing laid over it
        TrendCanvas contract = (TrendCanvas) chart.getCanvasBase();
        tztTrendBitmap alone = new tztTrendBitmap(page);
        alone.setCanvasBase(contract);
        int own = 0, under = 0;
        for (int x = contract.trendRect.left; x < contract.trendRect.right; x++) {
            for (int y = contract.trendRect.top; y < contract.trendRect.bottom; y++) {
                int px = alone.bitmap.getPixel(x, y);
                own += px == contract.priceLineColors[0] && px == shown.getPixel(x, y) ? 1 : 0;
                under += px != shown.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(own + " px of the contract's line", own > contract.trendRect.width());
        assertTrue(under + " px of the underlying's line", under > contract.trendRect.width());
    }

    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The trade tab's 个股期权, after the options login it asks for: the options home, titled. */
    @Test
    public void theOptionsHomeShowsItsTitle() throws Exception {
        TradeRun.submit(run.open(run.fromTab(10120)), "10000001", "111111", () -> TradeAccountManager.ggqqLoggedIn);
        Intent next = TradeRun.next();
        TradeRun.assertPage(tztGgqqHomeActivity.class, next);
        Activity home = run.open(next);
        TextView title = home.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_textview"));
        TradeRun.await(() -> title.getText().length() > 0);
        assertEquals("个股期权", title.getText().toString());
    }

    /**
     * The board (12032) as the options login (17997) shows it: the login an option's order asks for (the option's
     * page, its 交易 panel), after the phone login; its 期权行情 picture.
     */
    private tztGgqqTBlockFragment board() throws Exception {
        Intent login = run.phoneLogin(run.optionOrder("10007001", "买入开仓"));
        TradeRun.assertPage(tztJYLoginActivity.class, login);
        Activity options = run.open(login);
        TradeRun.tap(options.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_imageview_kaihu")));
        Intent next = TradeRun.next();
        TradeRun.assertPage(tztGgqqTBlockActivity.class, next);
        page = run.open(next);
        tztGgqqTBlockFragment board = page.blockFragment;
        assertTrue("no board", RunApp.pump(() -> board.chartView != null && board.chartView.groups != null
                && !board.chartView.groups[0].isEmpty(), 20000));
        return board;
    }
}
