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
import android.view.View;

import app.codes.AppContext;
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
import com.hq.trendtech.layout.tztTrendLayout;
import com.jalrevo.activity.RunApp;
import com.tztEncrypt;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock detail (page 1600) opened on a stock as the quote lists open it, against the stand-in server at
 * 10:30 on a trading day: the time-sharing chart gets the day's minutes, the day K-line its bars and the
 * chosen indicator computed from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        View chart = layout.trendBitmap;
        Bitmap bmp = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bmp.getHeight(); y += 4) {
            for (int x = 0; x < bmp.getWidth(); x += 4) {
                colours.add(bmp.getPixel(x, y));
            }
        }
        assertTrue("chart drew nothing", colours.size() > 3);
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
    }
}
