package com.jalrevo.activity.hq.activity;

import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.assertShows;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.colours;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.dayKLine;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.landscape;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.price;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.shot;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.stockPage;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.tap;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.tapAt;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.text;
import static com.jalrevo.activity.hq.activity.StockDetailChartsTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.chart.TwoPointLine;
import app.kline.draw.DrawLineLayer;
import app.market.QuoteJob;
import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.touch.DrawLineStore;
import app.trend.chip.IndicatorCalculator;
import app.trend.detail.TrendDetailView;
import app.trend2.KLineChart;
import app.trend2.TrendCanvas;
import brokerstub.Market;

import com.brilaria.trade.TradeRun;
import com.control.shared.tztKLineParamShared;
import com.hq.paihang.fragment.tztKLineSettingListFragment;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.trendview.tztTrendHistoryTopQuoteView;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The K-line's own buttons, as a customer signed in to trading gets them with the shipped settings, on the day
 * K-line reached from the search, the stock page and its landscape page: the indicator menu, the chips, the
 * settings (1283), line drawing, and the date tag that opens that day's time-sharing chart with its header (1641 in
 * landscape, 1603 on the stock page once it came back on the K-line).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLineToolsTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private Market market;
    private Market.Instrument moutai;

    @Before
    public void setUp() throws Exception {
        // the trade run's stand-in carries the quote and trade links; the customer signs in on the trade login page
        market = run.server.market;
        moutai = market.find("600519");
        TradeRun.login(run.tradeLogin(), "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    private static void tapIn(KLineChart kline, int button) {
        assertNotNull("button " + button + " not drawn", kline.rectArray[button]);
        View chart = kline.trendView.getTrendBitmap();
        tapAt(chart, kline.rectArray[button].left + kline.rectArray[button].width() / 2,
                kline.rectArray[button].top + kline.rectArray[button].height() / 2);
        shot(chart);
    }

    @Test
    public void indicatorMenuChipsAndSettingsFromTheKLineButtons() throws Exception {
        KLineChart kline = dayKLine(landscape(stockPage("600519")));
        ArrayBundle data = kline.klineData.getData();
        int n = kline.klineData.getCount();
        // the price scale's labels are drawn in the margin left of the bars
        Bitmap frame = shot(kline.trendView.getTrendBitmap());
        assertTrue("no scale labels", colours(frame, 0, kline.trendRect.top - 2, kline.trendRect.left, kline.trendRect.top + 12).size() > 2);
        // the info line over the bars reads the last bar's moving averages: MA5, the mean of its five closes
        String[][] info = kline.chartDrawer.footerBuffer.cells;
        long sum = data.close[n - 1] + data.close[n - 2] + data.close[n - 3] + data.close[n - 4] + data.close[n - 5];
        assertEquals("MA5", info[0][0]);
        assertEquals(sum / 5 / 1000.0, Double.parseDouble(info[1][0]), 0.006);

        // the indicator's name opens the menu of indicators; KDJ is chosen and computed with its parameters (9, 3, 3)
        tapIn(kline, 1);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        ListView rows = (ListView) menu.getContentView();
        View kdj = rows.getChildAt(2);
        assertTrue(kdj.isShown() && kdj.getHeight() > 0);
        rows.performItemClick(kdj, 2, 2);
        assertEquals(105, tztKLineParamShared.getInstance().getIndicatorShow1());
        ColumnSet shown = kline.klineData.getSeries().primaryBook;
        ColumnSet expected = new ColumnSet(shown.line1.length);
        IndicatorCalculator.calcKdj(data, n - shown.line1.length, shown.line1.length, new int[] {9, 3, 3}, expected, n);
        assertArrayEquals(expected.line1, shown.line1);
        assertArrayEquals(expected.line3, shown.line3);

        // the sub chart's name, over its own pane, opens its menu; MACD is chosen there and computed (12, 26, 9)
        tapIn(kline, 8);
        ListView subRows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        subRows.performItemClick(subRows.getChildAt(1), 1, 1);
        assertArrayEquals(new int[] {105, 104}, new int[] {tztKLineParamShared.getInstance().getIndicatorShow1(), tztKLineParamShared.getInstance().getIndicatorShow2()});
        ColumnSet sub = kline.klineData.getSeries().secondaryBook;
        IndicatorCalculator.calcMacd(data, n - sub.line1.length, sub.line1.length, new int[] {12, 26, 9}, expected, n);
        assertArrayEquals(expected.line3, sub.line3);

        // 筹码分布 shows the chips of the visible bars beside them: their mean cost lies in the bars' range (thousandths)
        tapIn(kline, 9);
        assertTrue(kline.chipSelected);
        assertTrue("no chips", RunApp.pump(() -> kline.chartController != null && kline.chartController.chipStats != null, 5000));
        long high = 0, low = Long.MAX_VALUE;
        for (int k = kline.dispStartPos2; k < n; k++) {
            high = Math.max(high, data.high[k]);
            low = Math.min(low, data.low[k]);
        }
        float cost = kline.chartController.chipStats.averageCost;
        assertTrue("mean cost " + cost, cost >= low && cost <= high);
        // the chip rows, drawn right of the bars, hold the chips
        assertTrue("chips not beside the bars", kline.chartController.chartRect.left > kline.trendRect.right);
        int filled = 0;
        for (float row : kline.chartController.chipStats.series[1]) {
            filled += row > 0 ? 1 : 0;
        }
        assertTrue(filled + " rows with chips", filled > kline.chartController.chipStats.series[1].length / 2);

        // 设置 opens the K-line settings with the indicators to choose from
        tapIn(kline, 0);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(tztKLineSettingListActivity.class.getName(), settings.getComponent().getClassName());
        tztKLineSettingListActivity page = QuoteJob.open(tztKLineSettingListActivity.class, settings);
        assertTrue(RunApp.pump(() -> page.settingListFragment.recyclerView.getChildCount() > 0, 5000));
        assertEquals(tztKLineParamShared.getInstance().getIndicators().size(), page.settingListFragment.adapter.getItemCount());
    }

    /**
     * The K-line's 设置 opens the settings (1283) titled 设置; a row's icon opens its indicator's page (1703) titled with
     * its name, the moving averages' row 均线设置.
     */
    @Test
    public void theSettingsAndTheirDetailShowTheirTitles() throws Exception {
        tapIn(dayKLine(landscape(stockPage("600519"))), 0);
        tztKLineSettingListActivity list = QuoteJob.open(tztKLineSettingListActivity.class, QuoteJob.started());
        assertEquals("设置", TradeRun.shownTitle(list));
        tztKLineSettingListFragment f = list.settingListFragment;
        assertTrue(RunApp.pump(() -> f.recyclerView.getChildCount() > 0, 5000));
        tztKLineSettingListFragment.ItemAdapter.ViewHolder row =
                (tztKLineSettingListFragment.ItemAdapter.ViewHolder) f.recyclerView.findViewHolderForAdapterPosition(0);
        tap(row.aboutIcon);
        String name = f.adapter.getItems().get(0).getName();
        assertEquals(name, TradeRun.shownTitle(QuoteJob.open(tztKLineSettingDetailActivity.class, QuoteJob.started())));
        tap(list.findViewById(RunApp.id("tzt_klinesettings_junxian")));
        assertEquals("均线设置", TradeRun.shownTitle(QuoteJob.open(tztKLineSettingDetailActivity.class, QuoteJob.started())));
    }

    @Test
    public void lineDrawnOnTheKLineIsKeptForTheStockAndDeleted() throws Exception {
        tztRootActivity root = QuoteJob.root();
        tztTrendLandScapeLayout layout = landscape(stockPage(root, "600519"));
        KLineChart kline = dayKLine(layout);
        // the pen button opens the drawing bar; 线段, then a tap on the chart starts a line there
        tapIn(kline, 6);
        assertTrue(layout.drawLinePopView.isShown());
        tap(layout.drawLinePopView.toolViews[0]);
        int x = kline.trendRect.left + kline.trendRect.width() / 2, y = kline.trendRect.top + kline.trendRect.height() / 2;
        tapAt(layout.trendBitmap, x, y);
        DrawLineLayer layer = layout.getDrawLinePresenter();
        assertEquals(1, layer.getDrawLines().size());
        TwoPointLine line = (TwoPointLine) layer.getDrawLines().get(0);
        assertEquals(x, line.pointA.offsetX);
        assertEquals(y, line.pointA.offsetY);
        // its end label reads the price under the finger on the chart's scale
        double top = Double.parseDouble(kline.klineData.getLabels()[0]), bottom = Double.parseDouble(kline.klineData.getLabels()[4]);
        assertEquals(top - (top - bottom) * (y - kline.trendRect.top) / kline.trendRect.height(), Double.parseDouble(line.name), 0.02);
        assertEquals(1, DrawLineStore.getInstance().getLines("600519", 0x1101, 1004).size());
        assertNull(DrawLineStore.getInstance().getLines("601318", 0x1101, 1004));

        // the stock's K-line shown again gets its line back
        tztTrendLandScapeLayout again = landscape(stockPage(root, "600519"));
        dayKLine(again);
        assertEquals(1, again.getDrawLinePresenter().getDrawLines().size());
        // 删除 removes the selected line and the stock's kept lines with it
        tap(deleteButton(layout));
        assertTrue(layer.getDrawLines().isEmpty());
        assertTrue(DrawLineStore.getInstance().getLines("600519", 0x1101, 1004).isEmpty());
    }

    private static View deleteButton(tztTrendLandScapeLayout layout) {
        View tools = (View) layout.drawLinePopView.toolViews[0].getParent();
        for (int i = 0; i < ((android.view.ViewGroup) tools).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) tools).getChildAt(i);
            if ("删除".contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no 删除");
    }

    /** A long press on the K-line shows the cross-hair with the bar's date tag; the tag is tapped. */
    private static Intent dateTag(KLineChart kline, int x) {
        View chart = kline.trendView.getTrendBitmap();
        int y = kline.trendRect.top + kline.trendRect.height() / 2;
        touch(chart, MotionEvent.ACTION_DOWN, new float[] {x, y});
        RunApp.pump(() -> false, 1500);
        touch(chart, MotionEvent.ACTION_UP, new float[] {x, y});
        shot(chart);
        tapIn(kline, 4);
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the date tag opened nothing", history);
        return history;
    }

    /** That day's whole time-sharing chart: its 241 minutes from the open to the close of the day's bar, which is returned. */
    private long[] assertDaysMinutes(tztTrendHistoryActivity page, Intent history) {
        String[] dates = history.getStringExtra("PARAM_HISTORYTREND_DATES").split("\\|");
        long date = Long.parseLong(dates[Integer.parseInt(history.getStringExtra("PARAM_HISTORYTREND_SELECTINDEX"))]);
        long[] day = null;
        for (long[] b : market.dailyBars(moutai)) {
            if (b[0] == date) {
                day = b;
            }
        }
        assertNotNull(day);
        TrendCanvas trend = page.trendPresenter;
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        int count = trend.quoteModel.getRowLimit();
        long[] prices = trend.quoteModel.getTrendData().getBids();
        long[] volumes = trend.quoteModel.getTrendData().getVolumes();
        long high = 0, volume = 0;
        for (int k = 0; k < count; k++) {
            high = Math.max(high, prices[k]);
            volume += volumes[k];
        }
        assertArrayEquals(new long[] {241, day[1], day[4], day[2], day[5]}, new long[] {count, prices[0], prices[count - 1], high, volume});
        return day;
    }

    /**
     * The checks of the day's header, once they hold (10 s at most), then once more: the page takes the day's
     * minutes first and fills its header from them after (onStockHistoryResult, on the link's thread).
     */
    private static void onceShown(Runnable checks) {
        RunApp.pump(() -> {
            try {
                checks.run();
                return true;
            } catch (AssertionError | RuntimeException e) {
                return false;
            }
        }, 10000);
        checks.run();
    }

    @Test
    public void dateTagOpensThatDaysTrendInLandscapeAndOnTheStockPage() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        tztTrendLandScapeLayout layout = landscape(stock);
        KLineChart kline = dayKLine(layout);

        Intent landscapeHistory = dateTag(kline, kline.trendRect.left + kline.trendRect.width() / 3);
        assertEquals(tztTrendHistoryLandScapeActivity.class.getName(), landscapeHistory.getComponent().getClassName());
        tztTrendHistoryLandScapeActivity land = QuoteJob.open(tztTrendHistoryLandScapeActivity.class, landscapeHistory);
        long[] day = assertDaysMinutes(land, landscapeHistory);
        // its header: the day's open, the last minute's average and volume as the chart has them
        TrendCanvas trend = land.trendPresenter;
        int last = trend.quoteModel.getRowLimit() - 1;
        tztStockData header = ((TrendDetailView) land.topQuoteView).stockData;
        onceShown(() -> {
            assertEquals(price(day[1], moutai.decimals), header.getStock_StartPrice());
            assertEquals(price(trend.quoteModel.getTrendData().getAvgPrices()[last], moutai.decimals), header.getStock_AveragePrice());
            assertShows(trend.quoteModel.getTrendData().getVolumes()[last], header.getStock_TradingVolume());
        });

        KLineChart upright = upright(stock, layout);
        Intent history = dateTag(upright, upright.trendRect.left + upright.trendRect.width() / 2);
        assertEquals(tztTrendHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1603, history.getIntExtra("PARAM_PAGETYPE", 0));
        tztTrendHistoryActivity page = QuoteJob.open(tztTrendHistoryActivity.class, history);
        long[] shown = assertDaysMinutes(page, history);
        // its header: 高 开 低 beside their values, whole in the header; 开 the day's open
        tztTrendHistoryTopQuoteView top = (tztTrendHistoryTopQuoteView) page.topQuoteView;
        onceShown(() -> {
            assertEquals(price(shown[1], moutai.decimals), top.openPriceView.getText().toString());
            for (TextView value : new TextView[] {top.maxPriceView, top.openPriceView, top.minPriceView}) {
                ViewGroup row = (ViewGroup) value.getParent();
                TextView label = (TextView) row.getChildAt(row.indexOfChild(value) - 1);
                assertTrue(label.getText() + " " + value.getText(), label.isShown() && label.getWidth() > 0 && value.getWidth() > 0
                        && row.getBottom() <= top.getHeight() && "高开低".contains(label.getText()));
            }
        });
    }

    /**
     * The date tag of today's bar (the last) opens today's trend (1603): its header shows today's price; 上一日 moves
     * the chart and the header to the day before: its close, 高 开 低 and date. Its title bar's 搜索 and 返回 work.
     */
    @Test
    public void historyTrendHeaderShowsTodayThenTheDayBefore() throws Exception {
        // the stand-in's market at 10:30 of a trading day: today's minutes end there
        ZoneId zone = ZoneId.systemDefault();
        market.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, 10, 30).atZone(zone).toInstant(), zone);
        tztTrendActivity stock = stockPage("600519");
        tztTrendLandScapeLayout layout = landscape(stock);
        dayKLine(layout);
        KLineChart upright = upright(stock, layout);
        tztTrendHistoryActivity page = QuoteJob.open(tztTrendHistoryActivity.class, dateTag(upright, upright.trendRect.right - 1));
        tztTrendHistoryTopQuoteView top = (tztTrendHistoryTopQuoteView) page.topQuoteView;
        Supplier<String> header = () -> top.newPriceView.getText() + " " + top.maxPriceView.getText() + " "
                + top.openPriceView.getText() + " " + top.minPriceView.getText() + " " + top.dateView.getText();
        String today = moutai.fmt(market.quote(moutai).last);
        assertTrue(header.get(), RunApp.pump(() -> header.get().startsWith(today + " "), 15000));

        tap(QuoteJob.shown(page.toolBar.tabLayout, v -> v instanceof TextView && "上一日".contentEquals(((TextView) v).getText())));
        List<long[]> days = market.dailyBars(moutai);
        long[] day = days.get(days.size() - 2);
        String before = price(day[4], moutai.decimals) + " " + price(day[2], moutai.decimals) + " " + price(day[1], moutai.decimals)
                + " " + price(day[3], moutai.decimals) + " " + String.format("%d-%02d-%02d", day[0] / 10000, day[0] / 100 % 100, day[0] % 100);
        assertTrue(header.get(), RunApp.pump(() -> header.get().startsWith(before), 15000));

        // its title bar: 搜索 opens the search (1107), 返回 closes the page
        View bar = page.mBodyLayout.getTitleBar();
        assertEquals(1107, QuoteJob.next(page, tztSearchStockActivity.class, text(bar, "搜索")).getIntent().getIntExtra("PARAM_PAGETYPE", 0));
        tap(text(bar, "返回"));
        assertTrue(page.isFinishing());
    }

    /** Back on the landscape page turns the phone upright; the stock page comes back on the day K-line. */
    private static KLineChart upright(tztTrendActivity stock, tztTrendLandScapeLayout layout) {
        tztTrendLandScapeActivity land = (tztTrendLandScapeActivity) layout.hostActivity;
        land.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        land.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, land.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        QuoteJob.controller(land).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue(land.isFinishing());
        shadowOf(stock).receiveResult(land.getIntent(), shadowOf(land).getResultCode(), shadowOf(land).getResultIntent());
        tztTrendLayout portrait = (tztTrendLayout) stock.getCurrentCanvasBase();
        assertTrue("not back on the K-line", RunApp.pump(() -> portrait.trendBitmap.getCanvasBase() instanceof KLineChart, 5000));
        KLineChart upright = (KLineChart) portrait.trendBitmap.getCanvasBase();
        assertEquals(1004, upright.getPageType());
        assertTrue("no bars", RunApp.pump(() -> upright.klineData.getCount() > 0, 15000));
        shot(portrait.trendBitmap);
        return upright;
    }

    /** 成本价 on the upright K-line stores the price typed in its dialog; the chart draws it as a line at that price. */
    @Test
    public void costPriceFromTheKLineButtonIsDrawnAsALine() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        tztTrendLandScapeLayout layout = landscape(stock);
        dayKLine(layout);
        KLineChart kline = upright(stock, layout);
        double top = Double.parseDouble(kline.klineData.getLabels()[0]), bottom = Double.parseDouble(kline.klineData.getLabels()[4]);
        String cost = BigDecimal.valueOf(bottom + (top - bottom) * 0.6).setScale(2, RoundingMode.HALF_UP).toPlainString();
        Bitmap before = shot(kline.trendView.getTrendBitmap());
        tapIn(kline, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(RunApp.id("tzt_coastprice_price"))).setText(cost);
        tap(dialog.findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")));
        Bitmap after = shot(kline.trendView.getTrendBitmap());
        // the dashed line runs over the older bars, on the rows of the stored price
        int y = kline.trendRect.top + (int) Math.round((top - Double.parseDouble(cost)) / (top - bottom) * kline.trendRect.height());
        int drawn = 0;
        for (int x = kline.trendRect.left; x < kline.trendRect.left + kline.trendRect.width() / 2; x++) {
            for (int row = y - 1; row <= y + 1; row++) {
                drawn += after.getPixel(x, row) != before.getPixel(x, row) ? 1 : 0;
            }
        }
        assertTrue(drawn + " px of the cost line at y " + y, drawn > kline.trendRect.width() / 4);
    }
}
