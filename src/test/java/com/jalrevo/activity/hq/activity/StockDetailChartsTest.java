package com.jalrevo.activity.hq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import TelneTia.Link;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.codes.AppContext;
import app.chart.TwoPointLine;
import app.kline.draw.DrawLineLayer;
import app.touch.AnnotationPainter;
import app.touch.DrawLineStore;
import app.touch.DrawLineType;
import app.trend2.NormalTrendCanvas;
import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.trend.chip.IndicatorCalculator;
import app.trend2.KLineChart;
import app.trend2.TrendCanvas;
import brokerstub.BrokerServer;
import brokerstub.Market;

import com.control.shared.tztKLineParamShared;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.jalrevo.activity.RunApp;
import com.jalrevo.app.tztActivityManager;
import com.tztEncrypt;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;

import model2.AppInitializer;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock detail (page 1600) opened on a stock as the quote lists open it, against the stand-in server at
 * 10:30 on a trading day: the time-sharing chart gets the day's minutes, the day K-line its bars and the
 * chosen indicator computed from them; the landscape (1589), multi-stock (1510) and history day (1603, 1641)
 * pages get theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailChartsTest {
    private BrokerServer server;
    private Market.Instrument moutai;

    @Before
    public void setUp() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        server = new BrokerServer(0, Clock.fixed(LocalDateTime.of(2026, 12, 14, 10, 30).atZone(zone).toInstant(), zone));
        moutai = server.market.find("600519");
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // as the start does before the first page: the session and the page manager's listener
        new AppInitializer(app);
        tztActivityManager.getInstance().initListener();
        AppContext.session.options.drawLineEnabled = false;
        tztLinkThread.hqLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        // the app's stored server settings (what the server settings page saves) point at the test's server
        String here = "127.0.0.1:" + server.port() + "&";
        String config = "{\"commhqaddress\":\"" + here + "\",\"commjyaddress\":\"" + here + "\",\"commzxaddress\":\"" + here + "\"}";
        app.getSharedPreferences("tztAddressConfig", Context.MODE_PRIVATE).edit()
                .putString("data", Base64.encodeToString(tztEncrypt.crypt(config.getBytes()), Base64.DEFAULT)).commit();
    }

    @After
    public void tearDown() {
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** As the search list opens it: the tapped stock and the list to swipe through. */
    private tztTrendLayout open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztTrendActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 1600);
        intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("贵州茅台", "600519", 0x1101));
        intent.putExtra("PARAM_STOCK2DARRAY", new tztSerializableBean(new String[][]{
                {"601318", "中国平安", "4353", "", ""}, {"600519", "贵州茅台", "4353", "", ""}, {"688981", "中芯国际", "4359", "", ""}}));
        tztTrendActivity page = Robolectric.buildActivity(tztTrendActivity.class, intent).setup().get();
        assertTrue("no chart layout", RunApp.pump(() -> page.getCurrentCanvasBase() != null, 10000));
        return (tztTrendLayout) page.getCurrentCanvasBase();
    }

    @Test
    public void trendChartShowsTheDaysMinutes() {
        tztTrendLayout layout = open();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertNotNull(trend);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));

        Market.Quote quote = server.market.quote(moutai);
        int now = server.market.nowPoint(moutai);
        assertEquals(now + 1, trend.quoteModel.getRowLimit());
        long[] prices = trend.quoteModel.getTrendData().getBids();
        long[] volumes = trend.quoteModel.getTrendData().getVolumes();
        long high = 0, volume = 0;
        for (int k = 0; k <= now; k++) {
            high = Math.max(high, prices[k]);
            volume += volumes[k];
        }
        assertEquals(moutai.scale(quote.open), prices[0]);
        assertEquals(moutai.scale(quote.last), prices[now]);
        assertEquals(moutai.scale(quote.high), high);
        assertEquals(quote.volume, volume);

        RunApp.pump(() -> false, 500);
        assertTrue("chart drew nothing", colours(shot(layout.trendBitmap)).size() > 3);
    }

    private static Bitmap shot(View chart) {
        Bitmap bmp = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));
        return bmp;
    }

    private static Set<Integer> colours(Bitmap bmp) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bmp.getHeight(); y += 4) {
            for (int x = 0; x < bmp.getWidth(); x += 4) {
                colours.add(bmp.getPixel(x, y));
            }
        }
        return colours;
    }

    /** The day's minutes of a time-sharing chart: first price, last price, high and total volume. */
    private static long[] minutes(TrendCanvas trend) {
        int n = trend.quoteModel.getRowLimit();
        long[] prices = trend.quoteModel.getTrendData().getBids();
        long[] volumes = trend.quoteModel.getTrendData().getVolumes();
        long high = 0, volume = 0;
        for (int k = 0; k < n; k++) {
            high = Math.max(high, prices[k]);
            volume += volumes[k];
        }
        return new long[]{n, prices[0], prices[n - 1], high, volume};
    }

    private long[] today(Market.Instrument stock) {
        Market.Quote q = server.market.quote(stock);
        return new long[]{server.market.nowPoint(stock) + 1, stock.scale(q.open), stock.scale(q.last), stock.scale(q.high), q.volume};
    }

    @Test
    public void dayKLineGetsItsBarsAndTheChosenIndicator() {
        tztKLineParamShared.getInstance().setIndicatorShow1(104);
        tztTrendLayout layout = open();
        layout.onViewTypeChanged(1004);
        KLineChart kline = (KLineChart) layout.getCanvasBaseByType(1004);
        assertTrue("no bars", RunApp.pump(() -> kline.klineData.getCount() > 0
                && kline.klineData.getSeries() != null && kline.klineData.getSeries().primaryBook != null, 15000));

        List<long[]> bars = server.market.bars(moutai, kline.getPeriod());
        ArrayBundle data = kline.klineData.getData();
        int n = kline.klineData.getCount();
        assertEquals(bars.get(bars.size() - 1)[4], data.close[n - 1]);
        assertEquals(bars.get(bars.size() - 2)[2], data.high[n - 2]);

        // MACD with the settings' parameters (12, 26, 9) over the bars, for the visible ones
        ColumnSet shown = kline.klineData.getSeries().primaryBook;
        int visible = shown.line1.length;
        ColumnSet expected = new ColumnSet(visible);
        IndicatorCalculator.calcMacd(data, n - visible, visible, new int[]{12, 26, 9}, expected, n);
        assertArrayEquals(expected.line3, shown.line3);
        assertArrayEquals(expected.line1, shown.line1);

        // the candles of the visible bars draw in the rise and fall colours across the price panel,
        // under the price scale and over the visible bars' dates
        RunApp.pump(() -> false, 500);
        Bitmap bmp = shot(layout.trendBitmap);
        int columns = 0;
        for (int x = kline.trendRect.left; x < kline.trendRect.right; x++) {
            for (int y = kline.trendRect.top; y < kline.trendRect.bottom; y++) {
                int c = bmp.getPixel(x, y);
                if (c == kline.candleWidth || c == kline.candleSpacing) {
                    columns++;
                    break;
                }
            }
        }
        assertTrue("candles on " + columns + " columns", columns > visible * 2);
        assertEquals(11, kline.klineData.getLabels().length);
        assertNotNull(kline.klineData.getLabels()[0]);
        assertTrue(kline.klineData.getDateLabels()[0].contains(String.valueOf(data.time[n - visible]).substring(4)));
    }

    @Test
    public void landscapeDetailOpensFromTheTrendChart() {
        TrendCanvas trend = (TrendCanvas) open().getCanvasBaseByType(1003);
        assertTrue(RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        trend.openLandscape(trend.trendView);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(tztTrendLandScapeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1589, next.getIntExtra("PARAM_PAGETYPE", 0));

        tztTrendLandScapeActivity page = Robolectric.buildActivity(tztTrendLandScapeActivity.class, next).setup().get();
        assertTrue(RunApp.pump(() -> page.getCurrentCanvasBase() instanceof tztTrendLandScapeLayout, 10000));
        TrendCanvas landscape = (TrendCanvas) page.getCurrentCanvasBase().getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> landscape.quoteModel.getRowLimit() > 0, 15000));
        assertEquals("600519", landscape.getStockStruct3().getCode());
        assertArrayEquals(today(moutai), minutes(landscape));
        tztTrendLandScapeLayout layout = (tztTrendLandScapeLayout) page.getCurrentCanvasBase();
        assertTrue("header not filled", RunApp.pump(() -> "贵州茅台".equals(layout.bottomBar.stockData.getStock_Name()), 5000));
        RunApp.pump(() -> false, 500);
        assertTrue(colours(shot(page.getCurrentCanvasBase().trendBitmap)).size() > 3);
    }

    @Test
    public void multiStockTrendShowsEachStocksMinutes() {
        // as the my-stocks list opens it: the first stock and the rows code, name, type, subtype
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztMultiTrendActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 1510);
        intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("中国平安", "601318", 0x1101));
        intent.putExtra("PARAM_STOCK2DARRAY", new tztSerializableBean(new String[][]{
                {"601318", "中国平安", "4353", "0"}, {"600519", "贵州茅台", "4353", "0"}, {"688981", "中芯国际", "4359", "0"}}));
        tztMultiTrendActivity page = Robolectric.buildActivity(tztMultiTrendActivity.class, intent).setup().get();
        assertEquals(2, page.pairList.size());
        NormalTrendCanvas[] shown = {page.pairList.get(0)[0], page.pairList.get(0)[1], page.pairList.get(1)[0]};
        assertTrue("no minutes", RunApp.pump(() -> shown[0].quoteModel.getRowLimit() > 0
                && shown[1].quoteModel.getRowLimit() > 0 && shown[2].quoteModel.getRowLimit() > 0, 15000));
        for (NormalTrendCanvas canvas : shown) {
            assertArrayEquals(today(server.market.find(canvas.getStockStruct3().getCode())), minutes(canvas));
        }
    }

    @Test
    public void historyTrendShowsThePastDaysMinutes() {
        // as the day K-line's date tag opens it: the bars' dates and the chosen one
        List<long[]> days = server.market.dailyBars(moutai);
        StringBuilder dates = new StringBuilder();
        for (long[] day : days) {
            dates.append(day[0]).append("|");
        }
        long[] past = days.get(days.size() - 3);
        for (Class<? extends tztTrendHistoryActivity> kind : List.of(tztTrendHistoryActivity.class, tztTrendHistoryLandScapeActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), kind);
            intent.putExtra("PARAM_PAGETYPE", kind == tztTrendHistoryActivity.class ? 1603 : 1641);
            intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("贵州茅台", "600519", 0x1101));
            intent.putExtra("PARAM_HISTORYTREND_DATES", dates.toString());
            intent.putExtra("PARAM_HISTORYTREND_SELECTINDEX", "" + (days.size() - 3));
            tztTrendHistoryActivity page = Robolectric.buildActivity(kind, intent).setup().get();
            TrendCanvas trend = page.trendPresenter;
            assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
            // the whole day, its 241 minute points from the open to the close
            assertArrayEquals(new long[]{241, past[1], past[4], past[2], past[5]}, minutes(trend));
            RunApp.pump(() -> false, 500);
            assertTrue(colours(shot(page.trendBitmap)).size() > 3);
        }
    }

    /** The landscape day K-line of Moutai, as its 日K tab shows it. */
    private tztTrendLandScapeLayout landscapeKLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztTrendLandScapeActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 1589);
        intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("贵州茅台", "600519", 0x1101));
        tztTrendLandScapeActivity page = Robolectric.buildActivity(tztTrendLandScapeActivity.class, intent).setup().get();
        assertTrue(RunApp.pump(() -> page.getCurrentCanvasBase() instanceof tztTrendLandScapeLayout, 10000));
        tztTrendLandScapeLayout layout = (tztTrendLandScapeLayout) page.getCurrentCanvasBase();
        layout.onViewTypeChanged(1004);
        KLineChart kline = (KLineChart) layout.getCanvasBaseByType(1004);
        assertTrue("no bars", RunApp.pump(() -> kline.klineData.getCount() > 0, 15000));
        return layout;
    }

    private static void tap(tztTrendLandScapeLayout layout, int x, int y) {
        long t = SystemClock.uptimeMillis();
        layout.trendBitmap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.trendBitmap.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        RunApp.pump(() -> false, 300);
    }

    @Test
    public void lineDrawnOnTheKLineIsMovedDeletedAndKeptPerStock() {
        AppContext.session.options.drawLineEnabled = true;
        tztTrendLandScapeLayout layout = landscapeKLine();
        KLineChart kline = (KLineChart) layout.getCanvasBaseByType(1004);
        // the draw-line button and the popup's choice: a two-point line
        layout.callback.setIsCanDrawLine(true);
        layout.pageState.setProgress(DrawLineType.TWO_POINT_LINE);
        layout.pageState.setEnabled(true);
        int x = kline.trendRect.left + kline.trendRect.width() / 2, y = kline.trendRect.top + kline.trendRect.height() / 2;
        tap(layout, x, y);

        DrawLineLayer layer = layout.getDrawLinePresenter();
        assertEquals(1, layer.getDrawLines().size());
        TwoPointLine line = (TwoPointLine) layer.getDrawLines().get(0);
        assertEquals(x, line.pointA.offsetX);
        assertEquals(y, line.pointA.offsetY);
        shot(layout.trendBitmap);
        // the tool bar's right arrow moves the selected line
        layout.pageState.release();
        assertEquals(x + AnnotationPainter.padding, line.pointA.offsetX);
        assertEquals(1, DrawLineStore.getInstance().getLines("600519", 0x1101, 1004).size());
        assertEquals(null, DrawLineStore.getInstance().getLines("601318", 0x1101, 1004));

        // the stock's K-line shown again gets its line back
        DrawLineLayer restored = landscapeKLine().getDrawLinePresenter();
        assertEquals(1, restored.getDrawLines().size());
        assertEquals(x + AnnotationPainter.padding, ((TwoPointLine) restored.getDrawLines().get(0)).pointA.offsetX);
        // the delete button removes the selected line and the stock's kept lines with it
        layout.pageState.reset();
        assertTrue(layer.getDrawLines().isEmpty());
        assertTrue(DrawLineStore.getInstance().getLines("600519", 0x1101, 1004).isEmpty());
    }
}
