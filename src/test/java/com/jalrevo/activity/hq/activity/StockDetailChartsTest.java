package com.jalrevo.activity.hq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.SectorAdapter;
import app.hq.view.StockDetailView;
import app.codes.ResourceUtils;
import app.market.QuoteJob;
import app.market.ShiChangFragment;
import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.quote.QuoteSnapshot;
import app.searchstock.HqGroupFragment;
import app.searchstock.StockSearchFragment;
import app.trend.chip.IndicatorCalculator;
import app.trend2.KLineChart;
import app.trend2.TrendCanvas;
import app.trend2.TrendPageModel;
import brokerstub.Market;

import com.brilaria.trade.TradeRun;
import com.control.shared.tztKLineParamShared;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.trendview.tztFastTradeToolbar.FastTradeToolbar;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeMinPriceView;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.layout.tips.tztSoftUpdateTipView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ui.canvas.Bounds;

/**
 * The stock page (1600) as a user reaches it, with the settings the app ships, against the stand-in server: the
 * code typed into the search and its row tapped; the time-sharing chart gets the day's minutes. A tap on the chart
 * opens the landscape page (1589), turned as the phone turns: its side panel lists the order book, on the 明细 tab
 * the latest trades and on the 分价 tab the day's price levels; its 日K tab shows the bars with their scale, moving
 * averages and the chosen indicator, the header keeps the stock's prices, the cross-hair shows the bar's prices, and
 * a pinch widens the bars. An index's and an HK share's pages. The title bar over the page: the stock's name and
 * code, its buttons; swiped, the list's stocks in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailChartsTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();
    private Market market;
    private Market.Instrument moutai;

    @Before
    public void setUp() throws Exception {
        market = job.server.market;
        moutai = market.find("600519");
        // the stand-in held before today's open, on its last whole day (from 09:30 today's holds only the minutes gone by)
        market.clock = Clock.fixed(LocalDateTime.now().withHour(9).withMinute(0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Taps a view the page shows, as a finger does, and lets the page answer. */
    static void tap(View v) {
        QuoteJob.tap(v);
        RunApp.pump(() -> false, 300);
    }

    /** One touch event on the chart, with a finger at each point. */
    static void touch(View chart, int action, float[]... fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int k = 0; k < fingers.length; k++) {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = k;
            coords[k] = new MotionEvent.PointerCoords();
            coords[k].x = fingers[k][0];
            coords[k].y = fingers[k][1];
        }
        assertTrue("chart not shown", chart.isShown() && chart.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fingers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tapAt(View chart, int x, int y) {
        touch(chart, MotionEvent.ACTION_DOWN, new float[] {x, y});
        touch(chart, MotionEvent.ACTION_UP, new float[] {x, y});
        RunApp.pump(() -> false, 300);
    }

    /** The stock page as the search opens it from the start's root screen. */
    static tztTrendActivity stockPage(String code) throws Exception {
        return stockPage(QuoteJob.root(), code);
    }

    /** The stock page as the search opens it: the root's search box tapped, the code typed, the stock's row tapped. */
    static tztTrendActivity stockPage(tztRootActivity root, String code) {
        tztSearchStockActivity page = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        tztTrendActivity stock = QuoteJob.next(page, tztTrendActivity.class, searchRow(page, code));
        assertTrue("no chart layout", RunApp.pump(() -> stock.getCurrentCanvasBase() instanceof tztTrendLayout, 10000));
        return stock;
    }

    /** The search page's first row once the code is typed into its box. */
    static View searchRow(tztSearchStockActivity page, String code) {
        assertTrue(RunApp.pump(() -> page.listFragment != null && page.listFragment.presenter != null, 5000));
        StockSearchFragment list = page.listFragment;
        list.getInputView().setText(code);
        assertTrue("no search result", RunApp.pump(() -> list.resultList.getChildCount() > 0
                && QuoteJob.text(list.resultList.getChildAt(0)).contains(code), 15000));
        return list.resultList.getChildAt(0);
    }

    /** The landscape page a tap on the stock page's chart (the period shown last) opens, with the phone turned. */
    public static tztTrendLandScapeLayout landscape(tztTrendActivity stock) {
        TrendPageModel shown = stock.getCurrentCanvasBase().trendBitmap.getCanvasBase();
        assertTrue("no data", RunApp.pump(() -> shown instanceof TrendCanvas ? ((TrendCanvas) shown).quoteModel.getRowLimit() > 0
                : ((KLineChart) shown).klineData.getCount() > 0, 15000));
        View chart = stock.getCurrentCanvasBase().trendBitmap;
        shot(chart);
        tapAt(chart, chart.getWidth() / 2, chart.getHeight() / 3);
        Intent next = QuoteJob.started();
        assertEquals(tztTrendLandScapeActivity.class.getName(), next.getComponent().getClassName());
        RuntimeEnvironment.setQualifiers("+land");
        tztTrendLandScapeActivity page = QuoteJob.open(tztTrendLandScapeActivity.class, next);
        assertTrue(RunApp.pump(() -> page.getCurrentCanvasBase() instanceof tztTrendLandScapeLayout, 10000));
        tztTrendLandScapeLayout layout = (tztTrendLandScapeLayout) page.getCurrentCanvasBase();
        String name = ((tztTrendLayout) stock.getCurrentCanvasBase()).detailView.mData.getStock_Name();
        assertTrue("header not filled", RunApp.pump(() -> name.equals(layout.bottomBar.stockData.getStock_Name()), 10000));
        return layout;
    }

    /** The tab of the landscape period bar with the label. */
    static TextView periodTab(tztTrendLandScapeLayout layout, String label) {
        ViewGroup tabs = layout.toolBarView.tabLayout;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            if (label.contentEquals(tab.getText())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The landscape 日K: the tab tapped, the bars arrived. */
    static KLineChart dayKLine(tztTrendLandScapeLayout layout) {
        tap(periodTab(layout, "日K"));
        assertTrue(RunApp.pump(() -> layout.getCanvasBaseByType(1004) != null, 5000));
        KLineChart kline = (KLineChart) layout.getCanvasBaseByType(1004);
        assertTrue("no bars", RunApp.pump(() -> kline.klineData.getCount() > 0 && kline.klineData.getLabels() != null
                && kline.klineData.getSeries() != null && kline.klineData.getSeries().primaryBook != null, 15000));
        RunApp.pump(() -> false, 500);
        shot(layout.trendBitmap);   // the frame the screen shows: the chart lays out its buttons as it draws
        return kline;
    }

    public static Bitmap shot(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    static Set<Integer> colours(Bitmap bmp, int left, int top, int right, int bottom) {
        Set<Integer> colours = new HashSet<>();
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                colours.add(bmp.getPixel(x, y));
            }
        }
        return colours;
    }

    /** A price in thousandths as the app shows it, with the stock's digits. */
    private String price(long thousandths) {
        return price(thousandths, moutai.decimals);
    }

    static String price(long thousandths, int decimals) {
        return BigDecimal.valueOf(thousandths, 3).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    @Test
    public void theStockPageFromTheSearchShowsTheDaysMinutes() throws Exception {
        tztRootActivity root = QuoteJob.root();
        // from 9:00 to 16:30 the root opens on 自选 (HomePageSetting.resetByTime) before 首页 is tapped: its list asks for
        // its stocks' quotes and shows the answer a moment later, an empty list's as 处理成功，查无记录!, a list's as its
        // rows (other hours it opens on 首页, which asks for none)
        tztTableWidget mine = root.userStockFragment == null ? null : root.userStockFragment.tableWidget;
        assertTrue("自选 not answered", mine == null || RunApp.pump(() -> !mine.rows.isEmpty()
                || mine.dataLoader.pageInfo.count == 0 && "处理成功，查无记录!".equals(ShadowToast.getTextOfLatestToast()), 15000));
        int toasts = ShadowToast.shownToastCount();   // the start page's
        tztTrendLayout layout = (tztTrendLayout) stockPage(root, "600519").getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));

        Market.Quote quote = market.quote(moutai);
        int n = trend.quoteModel.getRowLimit();
        long[] prices = trend.quoteModel.getTrendData().getBids();
        long high = 0;
        for (int k = 0; k < n; k++) {
            high = Math.max(high, prices[k]);
        }
        assertEquals(market.nowPoint(moutai) + 1, n);
        assertEquals(moutai.scale(quote.open), prices[0]);
        assertEquals(moutai.scale(quote.last), prices[n - 1]);
        assertEquals(moutai.scale(quote.high), high);
        RunApp.pump(() -> false, 500);
        Bitmap bmp = shot(layout.trendBitmap);
        assertTrue("chart drew nothing", colours(bmp, 0, 0, bmp.getWidth(), bmp.getHeight()).size() > 3);
        // the pager's blank pages beside the stock ask for no code: no data, and no error shown
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
    }

    /** The view's top and bottom in the window. */
    static int[] rows(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[1], at[1] + v.getHeight()};
    }

    /**
     * The stock page's title bar: the stock's name and code in it, over the page's header and chart; a tap on them
     * explains the kind tags (标识说明); 搜索 opens the search (1107), 分享 the share of the chart, 返回 closes the page.
     */
    @Test
    public void theTitleBarNamesTheStockAndItsButtonsWork() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        tztTrendLayout layout = (tztTrendLayout) stock.getCurrentCanvasBase();
        View bar = stock.mBodyLayout.getTitleBar();
        assertTrue(RunApp.pump(() -> text(layout, "贵州茅台") != null, 5000));
        TextView name = text(layout, "贵州茅台");
        TextView code = (TextView) QuoteJob.shown(layout, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals("600519"));
        assertNotNull("no code", code);
        for (TextView t : new TextView[] {name, code}) {
            assertTrue(t.getText() + " not in the bar", rows(t)[0] >= rows(bar)[0] && rows(t)[1] <= rows(bar)[1]);
        }
        assertTrue("the header under the bar", rows(layout.detailView)[0] >= rows(bar)[1]);
        assertTrue("the chart under the header", rows(layout.trendBitmap)[0] >= rows(layout.detailView)[1]);

        tap((View) name.getParent());
        Dialog explain = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            explain = d.isShowing() && QuoteJob.text(d.getWindow().getDecorView()).contains("标识说明") ? d : explain;
        }
        assertNotNull("no 标识说明", explain);
        tap(explain.findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")));
        Intent search = QuoteJob.next(stock, tztSearchStockActivity.class, text(bar, "搜索")).getIntent();
        assertEquals(1107, search.getIntExtra("PARAM_PAGETYPE", 0));
        tap(text(bar, "分享"));
        assertTrue("no share", QuoteJob.text(ShadowAlertDialog.getLatestAlertDialog().getListView()).contains("Wechat"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(text(bar, "返回"));
        assertTrue(stock.isFinishing());
    }

    /** The first stock page shows its tip over the page; a finger's tap closes it, the next one reaches the chart. */
    @Test
    public void theFirstStockPagesTipShowsAndATapClosesIt() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        View tip = QuoteJob.shown(stock.mBodyLayout, v -> v instanceof tztSoftUpdateTipView);
        assertNotNull("no tip", tip);
        assertTrue("the tip draws nothing", Color.alpha(shot(tip).getPixel(tip.getWidth() / 2, tip.getHeight() / 2)) > 0);
        TrendCanvas trend = (TrendCanvas) stock.getCurrentCanvasBase().getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        View chart = stock.getCurrentCanvasBase().trendBitmap;
        TradeRun.touch(chart, chart.getWidth() / 2, chart.getHeight() / 3);
        RunApp.pump(() -> false, 300);
        assertNull("the tip stays", tip.getParent());
        assertNull("the tap went through the tip", shadowOf(stock.getApplication()).peekNextStartedActivity());
        TradeRun.touch(chart, chart.getWidth() / 2, chart.getHeight() / 3);
        assertEquals(tztTrendLandScapeActivity.class.getName(), QuoteJob.started().getComponent().getClassName());
    }

    /**
     * A stock of a market list (沪深's 涨幅榜) opens its page; each swipe to the left shows the next row's stock in the
     * title and in the header with its own quote (the pager hands its recycled pages their new stock), one to the right
     * the one before.
     */
    @Test
    public void swipesShowTheListsStocksInTurn() throws Exception {
        tztRootActivity root = QuoteJob.root();
        HqGroupFragment tabs = QuoteJob.marketTabs(root);
        assertTrue(RunApp.pump(() -> tabs.adapter.getCurrentFragment() instanceof ShiChangFragment, 10000));
        SectorAdapter.IndexViewHolder rise = QuoteJob.group((ShiChangFragment) tabs.adapter.getCurrentFragment(), "涨幅榜", "%");
        String[] rows = new String[rise.childList.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = QuoteJob.text(rise.childList.getChildAt(i)).split(" ")[0];
        }
        tztTrendActivity stock = QuoteJob.next(root, tztTrendActivity.class, rise.childList.getChildAt(0));
        assertShows(stock, rows[0]);
        for (int i = 1; i < rows.length; i++) {
            swipe(stock, 300, 50);
            assertShows(stock, rows[i]);
        }
        swipe(stock, 50, 300);
        assertShows(stock, rows[rows.length - 2]);
    }

    /** The first row's page with its 买入 quick panel open, swiped on until that page shows the fourth row: no panel of the first. */
    @Test
    public void aQuickPanelStaysWithItsStockAsThePagesSwipe() throws Exception {
        tztRootActivity root = QuoteJob.root();
        HqGroupFragment tabs = QuoteJob.marketTabs(root);
        assertTrue(RunApp.pump(() -> tabs.adapter.getCurrentFragment() instanceof ShiChangFragment, 10000));
        SectorAdapter.IndexViewHolder rise = QuoteJob.group((ShiChangFragment) tabs.adapter.getCurrentFragment(), "涨幅榜", "%");
        String fourth = QuoteJob.text(rise.childList.getChildAt(3)).split(" ")[0];
        tztTrendActivity stock = QuoteJob.next(root, tztTrendActivity.class, rise.childList.getChildAt(0));
        tztTrendLayout first = (tztTrendLayout) stock.getCurrentCanvasBase();
        tap((View) text(first.toolBar, "买入").getParent());
        assertNotNull(first.fastTrade);
        for (int i = 1; i <= 3; i++) {
            swipe(stock, 300, 50);
        }
        assertShows(stock, fourth);
        FastTradeToolbar panel = ((tztTrendLayout) stock.getCurrentCanvasBase()).fastTrade;
        assertTrue("another stock's panel over " + fourth, panel == null || market.search(fourth).get(0).code.equals(panel.stockStruct.getCode()));
    }

    /** 600519's page shown again after its title bar's 搜索 opened 000001's page and that one's 返回: its chart tapped turns to 600519. */
    @Test
    public void theLandscapeOfAPageShownAgainShowsItsStock() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        tztSearchStockActivity search = QuoteJob.next(stock, tztSearchStockActivity.class, text(stock.mBodyLayout.getTitleBar(), "搜索"));
        tztTrendActivity other = QuoteJob.next(search, tztTrendActivity.class, searchRow(search, "000001"));
        assertTrue(RunApp.pump(() -> other.getCurrentCanvasBase() instanceof tztTrendLayout, 10000));
        tap(text(other.mBodyLayout.getTitleBar(), "返回"));
        QuoteJob.controller(stock).pause().resume();
        assertEquals("600519", landscape(stock).getCurrStockStruct().getCode());
    }

    /** A finger drawn across the stock page from x to x; the screen's frames drawn until the page has settled. */
    static void swipe(tztTrendActivity stock, int from, int to) {
        View pager = stock.viewPager;
        int y = stock.mBodyLayout.getTitleBar().getHeight() * 2;
        touch(pager, MotionEvent.ACTION_DOWN, new float[] {from, y});
        for (int x = from; x != to; ) {
            x += Integer.signum(to - from) * 25;
            RunApp.pump(() -> false, 20);
            touch(pager, MotionEvent.ACTION_MOVE, new float[] {x, y});
        }
        touch(pager, MotionEvent.ACTION_UP, new float[] {to, y});
        // the page settles as the screen draws its frames; at rest the pager hands its recycled pages their stocks (onPageRangeChanged)
        assertTrue("the page did not settle", RunApp.pump(() -> shot(pager) != null && stock.scrollState == ViewPager.SCROLL_STATE_IDLE
                && stock.lastSelectPosition == stock.viewPager.getSelectionPosition(), 30000));
    }

    /** The shown page's title names the stock, on the screen; its header has the stock's own quote. */
    private void assertShows(tztTrendActivity stock, String name) {
        Market.Instrument shown = market.search(name).get(0);
        assertTrue(name + " not in the title", RunApp.pump(() -> stock.getCurrentCanvasBase() != null
                && text(stock.getCurrentCanvasBase(), name) != null, 10000));
        tztTrendLayout layout = (tztTrendLayout) stock.getCurrentCanvasBase();
        TextView title = text(layout, name);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue("the title is off the screen", at[0] >= 0 && at[0] + title.getWidth() <= stock.viewPager.getWidth());
        assertTrue(shown.code + " not in the title", QuoteJob.text(layout.titleBar.getTitleLayout()).contains(shown.code));
        assertTrue(name + "'s quote not in the header", RunApp.pump(() -> name.equals(layout.detailView.mData.getStock_Name())
                && shown.industry.equals(layout.detailView.mData.getStock_IndustryName()), 10000));
    }

    /** A shown text of the view's, by its words. */
    static TextView text(View in, String words) {
        return (TextView) QuoteJob.shown(in, v -> v instanceof TextView && words.contentEquals(((TextView) v).getText()));
    }

    /** A tap on the grid's item that shows the label (shown, with a size), as the grid hands a finger's tap on. */
    static void tapItem(TextView label) {
        View cell = (View) label.getParent();
        assertTrue(cell + " is not shown", RunApp.pump(() -> cell.isShown() && cell.getWidth() > 0, 2000));
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), grid.getPositionForView(cell));
        RunApp.pump(() -> false, 300);
    }

    /**
     * The stock page's tool bar shows 买入, 卖出 and 更多 (an A share's bar); 更多 opens the more panel: its 预警 opens
     * the stock's early-warning page (10423, the bundle's hq/yujing.html) behind the phone login (2001), its 交易登录
     * the trade sheet, whose 卖出 asks for the sell page 2152 of the stock. 买入 opens the quick buy panel over the
     * page's bottom, whose 更多 asks for the trade login first (2001), then the buy page 2151 of the stock.
     */
    @Test
    public void theToolBarsBuyOpensTheQuickBuyPanel() throws Exception {
        tztTrendLayout layout = (tztTrendLayout) stockPage("600519").getCurrentCanvasBase();
        assertNotNull("no 卖出", text(layout.toolBar, "卖出"));
        tap((View) text(layout.toolBar, "更多").getParent());
        View more = layout.moreToolbar.getMoreLayout();
        assertTrue(RunApp.pump(() -> text(more, "交易登录") != null, 2000));
        assertNotNull("no icon", ((ImageView) QuoteJob.shown(more, v -> v instanceof ImageView)).getDrawable());
        tapItem(text(more, "预警"));
        Intent warning = QuoteJob.started();
        assertEquals(tztHqLoginActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(10423, warning.getIntExtra("PARAM_NEXTPAGERTYPE", 0));
        assertTrue(warning.getStringExtra("PARAM_HTTPServer").startsWith("http://127.0.0.1:8888/hq/yujing.html?code=600519&"));
        tap((View) text(layout.toolBar, "更多").getParent());
        View again = layout.moreToolbar.getMoreLayout();
        assertTrue(RunApp.pump(() -> text(again, "交易登录") != null, 2000));
        tapItem(text(again, "交易登录"));
        tap(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "卖出"));
        Intent sell = QuoteJob.started();
        assertEquals(2152, sell.getIntExtra("PARAM_NEXTPAGERTYPE", 0));
        assertEquals("600519", sell.getStringExtra("PARAM_STOCKCODE"));
        tap((View) text(layout.toolBar, "买入").getParent());

        View panel = layout.fastTrade.getLayout();
        assertNotNull("no 立即买入", text(panel, "立即买入"));
        assertNotNull(text(panel, "可买"));
        tap((View) text(panel, "更多").getParent());
        Intent next = QuoteJob.started();
        assertEquals(tztHqLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("PARAM_PAGETYPE", 0));
        assertEquals(2151, next.getIntExtra("PARAM_NEXTPAGERTYPE", 0));
        assertEquals("600519", next.getStringExtra("PARAM_STOCKCODE"));
    }

    /** The side panel of the landscape page: the five levels of the book, the 分价 tab's price levels, the period shown. */
    @Test
    public void landscapeSidePanelListsTheBookAndThePriceLevels() throws Exception {
        tztTrendLandScapeLayout layout = landscape(stockPage("600519"));
        // 五档: sell 5 .. sell 1, a gap, buy 1 .. buy 5, with the server's prices
        View book = layout.titleBar.wuDangView.recyclerView;
        assertTrue("book empty", RunApp.pump(() -> ((ViewGroup) book).getChildCount() >= 11, 10000));
        // the rows come first from the quote the page holds (-- before its answer), again once the answer is in
        assertTrue("no prices in the book", RunApp.pump(() -> bookHasPrices((ViewGroup) book), 10000));
        Market.Quote quote = market.quote(moutai);
        for (int k = 0; k < 5; k++) {
            assertEquals(moutai.fmt(quote.askPx[4 - k]), rowText((ViewGroup) book, k, "tzt_trade_linear_buysell_5_sellpricevalue"));
            assertEquals(moutai.fmt(quote.bidPx[k]), rowText((ViewGroup) book, 6 + k, "tzt_trade_linear_buysell_5_sellpricevalue"));
        }

        // the 分价 tab: the day's prices, lowest first, each with its volume and a bar
        RadioGroup tabs = layout.titleBar.tabView.radioGroup;
        tap(tabs.getChildAt(2));
        tztTrendLandscapeMinPriceView levels = layout.titleBar.minPriceView;
        assertNotNull("分价 not opened", levels);
        assertTrue("no price levels", RunApp.pump(() -> levels.recyclerView.getChildCount() > 3, 10000));
        long last = 0;
        for (int k = 0; k < levels.recyclerView.getChildCount(); k++) {
            View row = levels.recyclerView.getChildAt(k);
            TextView p = row.findViewById(RunApp.id("tzt_price_text"));
            TextView v = row.findViewById(RunApp.id("tzt_volume_text"));
            assertTrue(row.isShown() && p.getHeight() > 0 && v.getHeight() > 0);
            long at = new BigDecimal(p.getText().toString()).movePointRight(3).longValueExact();
            assertTrue(p.getText() + " not in the day's range", at >= moutai.scale(quote.low) && at <= moutai.scale(quote.high) && at > last);
            assertEquals(moutai.decimals, p.getText().toString().length() - p.getText().toString().indexOf('.') - 1);
            assertTrue(Long.parseLong(v.getText().toString()) > 0);
            last = at;
        }

        // the period bar: the shown period's label readable on its highlighted tab
        TextView shown = periodTab(layout, "分时");
        Bitmap bmp = shot(shown);
        int inset = 4;
        Set<Integer> inner = colours(bmp, inset, inset, bmp.getWidth() - inset, bmp.getHeight() - inset);
        assertTrue("tab has no background around its label", inner.contains(layout.toolBarView.backgroundColor));
        assertTrue("tab label not drawn", inner.size() > 2);
    }

    /** The landscape 明细 tab: each row shows a trade's time, price and volume side by side, each whole, the latest first. */
    @Test
    public void landscapeDetailRowsShowTimePriceAndVolumeSideBySide() throws Exception {
        tztTrendLandScapeLayout layout = landscape(stockPage("600519"));
        RadioGroup tabs = layout.titleBar.tabView.radioGroup;
        assertEquals("明细", ((TextView) tabs.getChildAt(1)).getText().toString());
        tap(tabs.getChildAt(1));
        ViewGroup list = layout.titleBar.detailView.recyclerView;
        assertTrue("no trades", RunApp.pump(() -> list.getChildCount() > 3, 10000));
        Market.Quote quote = market.quote(moutai);
        assertEquals(quote.time, rowText(list, 0, "tzt_time_text"));
        assertEquals(moutai.fmt(quote.last), rowText(list, 0, "tzt_price_text2"));
        assertCellsWholeSideBySide(list, "tzt_time_text", "tzt_price_text2", "tzt_volume_text3");
    }

    /** The landscape 分价 tab: each level's price and volume whole, one line high in its row, 万 included, down the levels. */
    @Test
    public void landscapePriceLevelsShowWholeOnOneLine() throws Exception {
        tztTrendLandScapeLayout layout = landscape(stockPage("000001"));
        tap(layout.titleBar.tabView.radioGroup.getChildAt(2));
        tztTrendLandscapeMinPriceView levels = layout.titleBar.minPriceView;
        assertTrue("no price levels", RunApp.pump(() -> levels.recyclerView.getChildCount() > 3, 10000));
        assertTrue("no volume in 万", QuoteJob.text(levels.recyclerView).contains("万"));
        for (int i = 0; i < levels.recyclerView.getAdapter().getItemCount(); i++) {
            levels.recyclerView.scrollToPosition(i); // a user's swipe down the levels
            shadowOf(Looper.getMainLooper()).idle();
            assertCellsWholeSideBySide(levels.recyclerView, "tzt_price_text", "tzt_volume_text");
        }
    }

    /** Each row's cells beside the one before, each whole and one line high within the row. */
    private static void assertCellsWholeSideBySide(ViewGroup list, String... ids) {
        for (int k = 0; k < list.getChildCount(); k++) {
            ViewGroup row = (ViewGroup) list.getChildAt(k);
            int left = 0;
            for (String id : ids) {
                TextView cell = row.findViewById(RunApp.id(id));
                assertTrue(id + " not beside the one before it", cell.getLeft() >= left && cell.getRight() <= row.getWidth());
                assertTrue(id + " cut", cell.getTop() >= 0 && cell.getBottom() <= row.getHeight()
                        && cell.getHeight() >= cell.getLineHeight() && cell.getLineCount() == 1
                        && cell.getPaint().measureText(cell.getText().toString()) <= cell.getWidth()
                        && cell.getText().length() > 0);
                left = cell.getRight();
            }
        }
    }

    /** The book's ten rows (sell 5 .. sell 1, buy 1 .. buy 5, the gap between) each show a price, none of them --. */
    private static boolean bookHasPrices(ViewGroup book) {
        for (int k = 0; k < 11; k++) {
            if (k != 5 && "--".equals(rowText(book, k, "tzt_trade_linear_buysell_5_sellpricevalue"))) {
                return false;
            }
        }
        return true;
    }

    private static String rowText(ViewGroup list, int row, String id) {
        return ((TextView) list.getChildAt(row).findViewById(RunApp.id(id))).getText().toString();
    }

    @Test
    public void dayKLineShowsItsBarsScaleAveragesAndPrices() throws Exception {
        tztTrendLandScapeLayout layout = landscape(stockPage("600519"));
        KLineChart kline = dayKLine(layout);

        List<long[]> bars = market.bars(moutai, kline.getPeriod());
        ArrayBundle data = kline.klineData.getData();
        int n = kline.klineData.getCount();
        assertEquals(bars.get(bars.size() - 2)[0], data.time[n - 2]);
        assertEquals(bars.get(bars.size() - 2)[2], data.high[n - 2]);

        // a tap on the indicator's name turns volume into the next indicator, MACD, with the settings' parameters
        // (12, 26, 9) over the bars, for the visible ones
        tapAt(layout.trendBitmap, kline.rectArray[1].left + kline.rectArray[1].width() / 2, kline.rectArray[1].top + kline.rectArray[1].height() / 2);
        assertEquals(104, tztKLineParamShared.getInstance().getIndicatorShow1());
        ColumnSet shown = kline.klineData.getSeries().primaryBook;
        int visible = shown.line1.length;
        ColumnSet expected = new ColumnSet(visible);
        IndicatorCalculator.calcMacd(data, n - visible, visible, new int[] {12, 26, 9}, expected, n);
        assertArrayEquals(expected.line3, shown.line3);

        // the price scale: five prices from the visible bars' high down to their low, in the stock's digits
        long high = 0, low = Long.MAX_VALUE;
        for (int k = n - visible; k < n; k++) {
            high = Math.max(high, data.high[k]);
            low = Math.min(low, data.low[k]);
        }
        String[] labels = kline.klineData.getLabels();
        long top = new BigDecimal(labels[0]).movePointRight(3).longValueExact();
        long bottom = new BigDecimal(labels[4]).movePointRight(3).longValueExact();
        assertTrue(labels[0] + " .. " + labels[4], top > bottom && top <= high + 10 && top >= low && bottom <= low);
        assertEquals(price(bottom), labels[4]);

        // the first moving average runs inside the price panel, higher where the average is higher
        int[] ma = kline.klineData.getDrawData().ma1;
        long[] avg = kline.klineData.getLineValues().line1;
        int period = 5;
        for (int k = period; k < visible; k++) {
            assertTrue("MA point " + k + " at " + ma[k], ma[k] >= kline.trendRect.top && ma[k] <= kline.trendRect.bottom);
            if (avg[k] > avg[k - 1] + 1000) {
                assertTrue(ma[k] <= ma[k - 1]);
            }
        }

        // the header keeps the stock's quote once the bars came
        assertEquals(moutai.fmt(market.quote(moutai).last), layout.bottomBar.lonNow2013Data.getStockData().getStock_NewPrice());

        // a long press shows the cross-hair with the pressed bar's prices and its change from the bar before
        int x = kline.trendRect.left + kline.trendRect.width() / 2, y = kline.trendRect.top + kline.trendRect.height() / 2;
        touch(layout.trendBitmap, MotionEvent.ACTION_DOWN, new float[] {x, y});
        RunApp.pump(() -> false, 1500);
        int at = kline.selectedIndex;
        String[] cells = kline.chartDrawer.touchHandler.cells[1];
        touch(layout.trendBitmap, MotionEvent.ACTION_UP, new float[] {x, y});
        long[] bar = null;
        for (long[] b : bars) {
            if (b[0] == data.time[at]) {
                bar = b;
            }
        }
        assertNotNull(bar);
        assertEquals(price(bar[1]), cells[1]);
        assertEquals(price(bar[2]), cells[2]);
        assertEquals(price(bar[3]), cells[3]);
        assertEquals(price(bar[4]), cells[4]);
        assertEquals(price(bar[4] - data.close[at - 1]), cells[5]);
    }

    /**
     * The landscape 日K shown again once the market opened on a new day (a Wednesday): its refresh asks for the newest
     * bar only, the day's bar, which follows the bars shown; the day before stays.
     */
    @Test
    public void dayKLineShownAgainAfterTheOpenAddsTheDaysBar() throws Exception {
        LocalDateTime nine = LocalDateTime.of(2026, 12, 16, 9, 0);
        market.clock = Clock.fixed(nine.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        tztTrendLandScapeLayout layout = landscape(stockPage("600519"));
        KLineChart kline = dayKLine(layout);
        int n = kline.klineData.getCount();
        long before = kline.klineData.getData().time[n - 1];
        assertEquals(20261215L, before);
        tap(periodTab(layout, "分时"));
        market.clock = Clock.fixed(nine.plusHours(1).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        tap(periodTab(layout, "日K"));
        assertTrue("no bar of the day", RunApp.pump(() -> kline.klineData.getData().time[kline.klineData.getCount() - 1] == 20261216L, 15000));
        assertEquals(n + 1, kline.klineData.getCount());
        assertEquals(before, kline.klineData.getData().time[n - 1]);
    }

    @Test
    public void pinchingTheKLineWidensItsBars() throws Exception {
        KLineChart kline = dayKLine(landscape(stockPage("600519")));
        View chart = kline.trendView.getTrendBitmap();
        int before = kline.calcVisibleCount("");
        int x = kline.trendRect.left + kline.trendRect.width() / 2, y = kline.trendRect.top + kline.trendRect.height() / 2;
        // two fingers 80 px apart spread to 240 px
        touch(chart, MotionEvent.ACTION_DOWN, new float[] {x - 40, y});
        touch(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {x - 40, y}, new float[] {x + 40, y});
        for (int d = 60; d <= 120; d += 20) {
            touch(chart, MotionEvent.ACTION_MOVE, new float[] {x - d, y}, new float[] {x + d, y});
        }
        touch(chart, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {x - 120, y}, new float[] {x + 120, y});
        touch(chart, MotionEvent.ACTION_UP, new float[] {x - 120, y});
        RunApp.pump(() -> false, 500);
        int after = kline.calcVisibleCount("");
        assertTrue(before + " bars before, " + after + " after", after < before / 2);
        assertEquals(after, kline.klineData.getSeries().primaryBook.line1.length);
    }

    /** The shown amount ("9万", "445.84万") is the value, to the last digit it shows. */
    static void assertShows(long value, String shown) {
        double unit = shown.endsWith("亿") ? 1e8 : shown.endsWith("万") ? 1e4 : 1;
        String digits = shown.replaceAll("[万亿]", "");
        int decimals = digits.contains(".") ? digits.length() - digits.indexOf('.') - 1 : 0;
        assertEquals(shown, value, Double.parseDouble(digits) * unit, unit / Math.pow(10, decimals) / 2);
    }

    /** A shown 成交额 ("1.23亿") is the amount, to the seven digits of the float it travels in. */
    static void assertAmount(double amount, String shown) {
        double unit = shown.endsWith("亿") ? 1e8 : shown.endsWith("万") ? 1e4 : 1;
        assertEquals(shown, amount, Double.parseDouble(shown.replaceAll("[万亿]", "")) * unit, amount * 1e-7 + unit / 200);
    }

    /** An index's page has its minutes, price and amount; a stock's header shows its rows whole, its volume in hands, its amount. */
    @Test
    public void indexPageAndTheStockHeader() throws Exception {
        tztRootActivity root = QuoteJob.root();
        Market.Instrument index = market.find("399006");
        tztTrendLayout page = (tztTrendLayout) stockPage(root, "399006").getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) page.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        assertEquals(market.nowPoint(index) + 1, trend.quoteModel.getRowLimit());
        assertEquals(index.scale(market.quote(index).last), trend.quoteModel.getTrendData().getBids()[trend.quoteModel.getRowLimit() - 1]);
        assertTrue(RunApp.pump(() -> index.fmt(market.quote(index).last).equals(page.detailView.mData.getStock_NewPrice()), 5000));
        assertAmount(market.quote(index).amount, page.detailView.mData.getStock_TransactionAmount());

        tztTrendLayout stock = (tztTrendLayout) stockPage(root, "600519").getCurrentCanvasBase();
        assertTrue(RunApp.pump(() -> moutai.fmt(market.quote(moutai).last).equals(stock.detailView.mData.getStock_NewPrice()), 15000));
        assertShows(market.quote(moutai).volume / moutai.lot, stock.detailView.mData.getStock_TradingVolume());
        assertAmount(market.quote(moutai).amount, stock.detailView.mData.getStock_TransactionAmount());
        // the rows under the price (最高 成交量 市盈率, then 最低 成交额 总市值) are drawn whole in the header
        Bitmap head = shot(stock.detailView);
        for (int top : new int[] {91, 115}) {
            int y = ResourceUtils.intDpToPx(top), h = ResourceUtils.intDpToPx(14);
            assertTrue("row at " + top + "dp cut", head.getHeight() >= y + h && colours(head, 0, y, head.getWidth(), y + h).size() > 2);
        }
    }

    /** An HK share: its side panel draws the server's ten levels; in landscape the book's tab names its depth, the header the share. */
    @Test
    public void hkSidePanelAndLandscapeHeader() throws Exception {
        Market.Instrument hk = market.find("00700");
        tztTrendActivity stock = stockPage("00700");
        tztTrendLayout layout = (tztTrendLayout) stock.getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        Market.Quote quote = market.quote(hk);
        // the page takes the answer's minutes first, its quote (the ten levels) a moment later (TrendCanvas.onStockHistoryResult)
        assertTrue("no book", RunApp.pump(() -> !"--".equals(trend.trendView.getStockData().getStock_Sell10())
                && !"--".equals(trend.trendView.getStockData().getStock_Buy10()), 5000));
        tztStockData book = trend.trendView.getStockData();
        assertEquals(hk.fmt(quote.askPx[9]), book.getStock_Sell10());
        assertEquals(hk.fmt(quote.bidPx[9]), book.getStock_Buy10());
        RunApp.pump(() -> false, 500);
        Bitmap bmp = shot(layout.trendBitmap);
        Bounds panel = trend.menuPage.rectArray[2];
        assertTrue("side panel drew nothing", colours(bmp, panel.left, panel.top, panel.right, panel.bottom).size() > 20);
        // every frame drew the panel, the first too (drawn before the answers, with no depth yet)
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("error")) {
            assertFalse(log.msg, log.msg.contains("TrendDetailPanel"));
        }

        tztTrendLandScapeLayout land = landscape(stock);
        TextView depth = (TextView) land.titleBar.tabView.radioGroup.getChildAt(0);
        assertTrue(depth.getText() + "", RunApp.pump(() -> "9档".contentEquals(depth.getText()), 5000));
        assertEquals(hk.name, land.bottomBar.stockData.getStock_AHLongtockName());
        assertEquals(hk.code, land.bottomBar.stockData.getStock_AHLongtockCode());
    }

    /** A long press on the K-line's middle: the cross-hair's cells of the pressed bar (kline.selectedIndex). */
    static String[] crossHair(KLineChart kline) {
        int x = kline.trendRect.left + kline.trendRect.width() / 2, y = kline.trendRect.top + kline.trendRect.height() / 2;
        touch(kline.trendView.getTrendBitmap(), MotionEvent.ACTION_DOWN, new float[] {x, y});
        RunApp.pump(() -> false, 1500);
        String[] cells = kline.chartDrawer.touchHandler.cells[1].clone();
        touch(kline.trendView.getTrendBitmap(), MotionEvent.ACTION_UP, new float[] {x, y});
        return cells;
    }

    /** An index's 周K and 月K bars hold the stand-in's volumes (in hands), each bar's, and the cross-hair shows the pressed bar's. */
    @Test
    public void indexWeekAndMonthBarsKeepTheirVolumes() throws Exception {
        Market.Instrument index = market.find("399006");
        tztTrendLandScapeLayout layout = landscape(stockPage("399006"));
        int[][] periods = {{1236, 5}, {1237, 6}};
        for (int[] period : periods) {
            tap(periodTab(layout, period[0] == 1236 ? "周K" : "月K"));
            assertTrue(RunApp.pump(() -> layout.getCanvasBaseByType(period[0]) != null, 5000));
            KLineChart kline = (KLineChart) layout.getCanvasBaseByType(period[0]);
            assertTrue("no bars", RunApp.pump(() -> kline.klineData.getCount() > 0 && kline.klineData.getSeries() != null, 15000));
            RunApp.pump(() -> false, 500);
            shot(layout.trendBitmap);
            List<long[]> bars = market.bars(index, period[1]);
            int n = kline.klineData.getCount();
            ArrayBundle data = kline.klineData.getData();
            for (int k = 0; k < n; k++) {
                long hands = bars.get(bars.size() - n + k)[5] / 100;
                assertEquals(period[0] + " bar " + k, hands, data.volume[k], hands / 1e8);
            }
            String[] cells = crossHair(kline);
            assertShows(data.volume[kline.selectedIndex], cells[7]);
        }
    }

    /** The cross-hair of a stock's 日K shows the pressed bar's amount (额). */
    @Test
    public void dayKLineCrossHairShowsTheBarsAmount() throws Exception {
        Market.Instrument smic = market.find("688981");
        KLineChart kline = dayKLine(landscape(stockPage("688981")));
        String[] cells = crossHair(kline);
        long[] bar = null;
        for (long[] b : market.bars(smic, 0)) {
            bar = b[0] == kline.klineData.getData().time[kline.selectedIndex] ? b : bar;
        }
        assertShows(bar[6], cells[8]);
    }

    /** The stock page's 明细 tab lists the day's latest trades first (the panel shows them from the top), coloured against the previous close. */
    @Test
    public void detailTabListsTheLatestTrades() throws Exception {
        tztTrendLayout layout = (tztTrendLayout) stockPage("600519").getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        Bounds panel = trend.menuPage.rectArray[2];
        tapAt(layout.trendBitmap, panel.left + panel.width() / 2, panel.top + ResourceUtils.intDpToPx(10));
        assertTrue("no trades", RunApp.pump(() -> trend.menuPage.tradeList != null, 10000));
        QuoteSnapshot first = (QuoteSnapshot) trend.menuPage.tradeList.getItems().get(0);
        Market.Quote quote = market.quote(moutai);
        assertEquals(quote.time, first.getName());
        assertEquals(moutai.fmt(quote.last), first.getCode());
        assertEquals("the price each trade is coloured against", moutai.scale(quote.prevClose), trend.menuPage.tradeList.getCount());
    }

    /** 叠加 where the strip over the trend draws it, tapped as a finger taps it: the rows of the menu it opens. */
    static ListView overlayMenu(tztTrendLayout layout, TrendCanvas trend) {
        shot(layout.trendBitmap);   // the frame the screen shows: the strip lays out 叠加 as it draws
        Bounds button = trend.overlayButtonRect;
        assertNotNull("no 叠加", button);
        tapAt(layout.trendBitmap, (button.left + button.right) / 2, (button.top + button.bottom) / 2);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu", menu != null && menu.isShowing());
        return (ListView) menu.getContentView();
    }

    /** How many pixels of the chart's trend area are drawn in the colour (its smoothed edges' shades near it too, not the white ground). */
    static int pixels(Bitmap bmp, Bounds r, int colour) {
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = bmp.getPixel(x, y);
                int dr = Color.red(c) - Color.red(colour), dg = Color.green(c) - Color.green(colour), db = Color.blue(c) - Color.blue(colour);
                n += dr * dr + dg * dg + db * db < 30 * 30 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * 600519's trend: the strip over the chart shows 均价, 现手 and 叠加; 叠加's menu lists the indices, the stock's
     * industry board and 其他>>; 上证指数 picked is drawn over the stock's line; 取消叠加 leaves the stock's line alone, as
     * it was.
     */
    @Test
    public void overlayLaysAnIndexOverTheTrendUntilCancelled() throws Exception {
        tztTrendLayout layout = (tztTrendLayout) stockPage("600519").getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        ListView rows = overlayMenu(layout, trend);
        int alone = pixels(shot(layout.trendBitmap), trend.trendRect, trend.priceLineColors[0]);
        assertEquals("上证指数 深证成指 白酒 其他>> ", QuoteJob.text(rows));
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);   // dark on the menu's white, one line, inside the menu
            assertTrue(row.getText() + " not shown whole", Color.red(row.getCurrentTextColor()) < 128 && row.getLineCount() == 1
                    && row.getBottom() <= rows.getHeight());
        }
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue("no index minutes", RunApp.pump(() -> layout.overlayPresenter != null
                && layout.overlayPresenter.quoteModel.getRowLimit() > 0, 15000));
        RunApp.pump(() -> false, 500);
        Bitmap both = shot(layout.trendBitmap);
        assertTrue("the index's line not drawn", pixels(both, trend.trendRect, trend.overlayLineColor) > trend.trendRect.width() / 2);

        rows = overlayMenu(layout, trend);
        assertEquals("取消叠加", QuoteJob.text(rows.getChildAt(0)).trim());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        RunApp.pump(() -> false, 1000);
        Bitmap after = shot(layout.trendBitmap);
        assertEquals("the index's line stays", 0, pixels(after, trend.trendRect, trend.overlayLineColor));
        assertEquals("the stock's line not as it was", alone, pixels(after, trend.trendRect, trend.priceLineColors[0]), alone / 10);
    }

    /** 叠加's 其他>> opens the search for the stock to lay over: a STAR share is refused, 000001 is laid over 600519. */
    @Test
    public void overlaySearchRefusesASTARShareAndLaysAStockOver() throws Exception {
        tztTrendActivity stock = stockPage("600519");
        tztTrendLayout layout = (tztTrendLayout) stock.getCurrentCanvasBase();
        TrendCanvas trend = (TrendCanvas) layout.getCanvasBaseByType(1003);
        assertTrue("no minutes", RunApp.pump(() -> trend.quoteModel.getRowLimit() > 0, 15000));
        ListView rows = overlayMenu(layout, trend);
        rows.performItemClick(rows.getChildAt(rows.getCount() - 1), rows.getCount() - 1, 0);
        Intent started = QuoteJob.started();
        tztSearchStockActivity search = QuoteJob.open(tztSearchStockActivity.class, started);
        QuoteJob.tap(searchRow(search, "688981"));
        assertTrue(QuoteJob.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("叠加功能不支持科创板品种"));
        assertFalse(search.isFinishing());
        QuoteJob.tap(searchRow(search, "000001"));
        assertTrue(search.isFinishing());
        shadowOf(stock).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue("not laid over", RunApp.pump(() -> trend.isOverlay() && layout.overlayPresenter.quoteModel.getRowLimit() > 0
                && "000001".equals(layout.overlayPresenter.getStockStruct3().getCode()), 15000));
        RunApp.pump(() -> false, 500);
        assertTrue("000001's line not drawn", pixels(shot(layout.trendBitmap), trend.trendRect, trend.overlayLineColor) > trend.trendRect.width() / 2);
    }

    /**
     * The stock page left open while the market trades: the stand-in's clock at a weekday's 10:00, then at 10:03 (a
     * fall) and 10:04 (a rise); the header shows each pushed price and is drawn with its flash.
     */
    @Test
    public void theStockPageLeftOpenShowsEachNewPrice() throws Exception {
        StockDetailView header = ((tztTrendLayout) stockPage("600519").getCurrentCanvasBase()).detailView;
        LocalDateTime ten = LocalDateTime.of(2026, 12, 16, 10, 0);   // a Wednesday
        String shown = null;
        for (int minutes : new int[] {0, 3, 4}) {
            market.clock = Clock.fixed(ten.plusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
            String last = price(moutai.scale(market.quote(moutai).last));
            assertNotEquals("the price did not move", shown, last);
            assertTrue("header shows " + header.mData.getStock_NewPrice() + ", not " + last,
                    RunApp.pump(() -> header.isShown() && last.equals(header.mData.getStock_NewPrice()), 15000));
            shot(header);   // the header drawn as the screen draws it
            shown = last;
        }
    }
}
