package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.SectorAdapter;
import app.codes.ResourceUtils;
import app.searchstock.HqGroupFragment;
import app.searchstock.RankingTableFragment;

import brokerstub.Market;

import com.control.shared.HqMenuStore;
import com.hq.paihang.widget.newtable.tztRightCanvas;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztShortTermRadarActivity;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The market home (沪深, the first tab of the root's market tab) against the stand-in's market: the rise/fall
 * counts of both exchanges, the short-term radar's latest moves and its "more" opening the radar, the hot-concept
 * tiles with each board's signed change and leading stock with its change, the rise
 * list's rows with each stock's change, and its "more" opening its ranking (its row looked up in the server's
 * quote menu), which a tap on the 涨幅 header sorts the other way round.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();
    private ShiChangFragment home;

    @Before
    public void setUp() throws Exception {
        tztRootActivity root = QuoteJob.root();
        HqGroupFragment tabs = QuoteJob.marketTabs(root);
        assertTrue(RunApp.pump(() -> tabs.adapter.getCurrentFragment() instanceof ShiChangFragment, 10000));
        home = (ShiChangFragment) tabs.adapter.getCurrentFragment();
    }

    @Test
    public void riseAndFallCountsAreThoseOfBothExchanges() throws Exception {
        Market m = job.server.market;
        int[] sh = m.breadth(m.find("1A0001")), sz = m.breadth(m.find("2A01"));
        String counts = "上涨 " + (sh[0] + sz[0]) + " 只 下跌 " + (sh[2] + sz[2]) + " 只";
        assertTrue(RunApp.pump(() -> QuoteJob.text(home.getView()).contains(counts), 15000));
        // the counts show whole once a swipe brings the panel on screen, and the bar's rise and fall segments, each
        // as wide as its share of the bar
        var p = home.sectorBlock;
        int total = sh[0] + sh[1] + sh[2] + sz[0] + sz[1] + sz[2];
        home.stockRecyclerView.scrollToPosition(2);
        android.graphics.Rect seen = new android.graphics.Rect();
        java.util.function.Predicate<android.view.View> whole = v -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight();
        // (the counts shown: the market moves between refreshes, the number of stocks stays)
        java.util.function.ToIntFunction<android.widget.TextView> count = v -> Integer.parseInt(v.getText().toString().replaceAll("\\D", ""));
        assertTrue(p.upLabel.getWidth() + "/" + p.downValue.getWidth() + " of " + p.container.getWidth(), RunApp.pump(() ->
                whole.test(p.leftText) && whole.test(p.rightText) && p.upLabel.isShown() && p.downValue.isShown()
                && p.upLabel.getWidth() == count.applyAsInt(p.leftText) * p.container.getWidth() / total
                && p.downValue.getWidth() == count.applyAsInt(p.rightText) * p.container.getWidth() / total, 5000));
    }

    @Test
    public void hotConceptTilesNameEachBoardsLeadingStock() throws Exception {
        Market m = job.server.market;
        Supplier<List<String>> tiles = () -> {
            List<String> out = new ArrayList<>();
            for (Market.Instrument board : m.all()) {
                if (board.type == 0x4661 && m.leader(board) != null) {   // the industry boards (4661) the tiles list
                    // the board's name, its change (signed, "+" when it rises), then its leading stock and that
                    // stock's change
                    out.add(board.name + " ([-+][0-9.]+|0\\.00)% " + m.leader(board).name + " \\+?"
                            + String.format(Locale.US, "%.2f%%", m.quote(m.leader(board)).changeBp() / 100.0) + " ");
                }
            }
            return out;
        };
        SectorAdapter.IndexViewHolder group = QuoteJob.group(home, "热门概念", tiles.get().get(0).split(" ")[0]);
        assertTrue(QuoteJob.text(group.itemView) + " / " + tiles.get(), RunApp.pump(() -> tiles.get().stream()
                .allMatch(tile -> (QuoteJob.text(group.itemView) + " ").matches(".*" + tile + ".*")), 15000));
    }

    @Test
    public void radarGroupShowsTheLatestMovesAndItsMoreOpensTheRadar() throws Exception {
        // below the rise/fall bar (no row of its own), the radar's three latest moves: time, stock, move, volume
        SectorAdapter.IndexViewHolder radar = QuoteJob.group(home, "短线雷达", ":");
        Supplier<String> moves = () -> QuoteJob.text(radar.itemView).replace("短线雷达 更多 ", "");
        assertTrue(moves.get(), RunApp.pump(() -> moves.get().matches("([0-9]{2}:[0-9]{2} \\S+ (快速拉升|快速下跌|平稳) [0-9]+ ){3}"), 15000));
        String screen = QuoteJob.text(home.getView());
        assertTrue(screen, screen.contains("上涨 ") && !screen.contains("涨跌分布栏"));
        // its 更多: the radar page, listing those moves
        tztShortTermRadarActivity page = QuoteJob.next(home.getActivity(), tztShortTermRadarActivity.class, radar.tagView);
        assertTrue(RunApp.pump(() -> QuoteJob.text(page.getWindow().getDecorView()).contains(moves.get()), 15000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the header's texts measured as drawn
    public void moreOnTheRiseListOpensItsRankingThatTheHeaderSorts() throws Exception {
        // the menu the "more" links look their rows up in is the server's once it answers (the concept boards'
        // row is in no menu the app ships)
        assertTrue(RunApp.pump(() -> HqMenuStore.getInstance().findRowIndex("4", "概念", "414") >= 0, 10000));
        SectorAdapter.IndexViewHolder rise = QuoteJob.group(home, "涨幅榜", "%");
        // a row of the list: name, industry, price, range and change, as the stand-in quotes the stock now
        Market.Instrument moutai = job.server.market.find("600519");
        Supplier<String> row = () -> {
            Market.Quote q = job.server.market.quote(moutai);
            return moutai.name + " " + moutai.industry + " " + moutai.fmt(q.last) + " "
                    + String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0) + " " + moutai.fmt(q.change()) + " ";
        };
        assertTrue(QuoteJob.text(rise.itemView) + " / " + row.get(),
                RunApp.pump(() -> QuoteJob.text(rise.itemView).contains(row.get()), 15000));
        tztStockPaiMingActivity ranking = QuoteJob.next(home.getActivity(), tztStockPaiMingActivity.class, rise.tagView);
        assertTrue(RunApp.pump(() -> ranking.hqBangGroupFragment != null && table(ranking) != null
                && changes(table(ranking)).size() > 3, 20000));
        tztTableWidget table = table(ranking);
        // the name header as high as the columns' header, no band under it
        assertEquals(table.rightCanvas.getHeight(), table.nameLayout.getHeight());
        List<Double> descending = changes(table);
        for (int i = 1; i < descending.size(); i++) {
            assertTrue(descending.toString(), descending.get(i - 1) >= descending.get(i));
        }

        tap(table.rightCanvas, "涨幅");
        assertTrue(RunApp.pump(() -> {
            List<Double> now = changes(table);
            for (int i = 1; i < now.size(); i++) {
                if (now.get(i - 1) > now.get(i)) {
                    return false;
                }
            }
            return now.size() == descending.size() && !now.equals(descending);
        }, 15000));
    }

    private static tztTableWidget table(tztStockPaiMingActivity ranking) {
        int at = ranking.hqBangGroupFragment.viewPager.getCurrentItem();
        return ranking.hqBangGroupFragment.fragments.size() <= at ? null
                : ((RankingTableFragment) ranking.hqBangGroupFragment.fragments.get(at)).tableWidget;
    }

    /** The 涨幅 cells of the table's rows, as numbers. */
    private static List<Double> changes(tztTableWidget table) {
        List<Double> out = new ArrayList<>();
        if (table == null || table.rightCanvas == null || table.rightCanvas.columnNames == null || table.adapter == null) {
            return out;
        }
        int column = java.util.Arrays.asList(table.rightCanvas.columnNames).indexOf("涨幅");
        for (tztTableWidget.RowData row : new ArrayList<>(table.adapter.getRows())) {
            if (column < 0 || row.values == null || row.values.length <= column || !row.values[column].endsWith("%")) {
                return new ArrayList<>();
            }
            out.add(Double.parseDouble(row.values[column].replace("%", "")));
        }
        return out;
    }

    /** A tap on the table header where the column's title is drawn, as the window delivers it. */
    public static void tap(tztRightCanvas header, String title) {
        int x = header.xPos - header.padding;
        for (int i = 1; i < header.columnNames.length && !header.columnNames[i].equals(title); i++) {
            x += header.columnWidths[i];
        }
        x += header.columnWidths[java.util.Arrays.asList(header.columnNames).indexOf(title)] / 2;
        assertTrue(header.isShown() && x > 0 && x < header.getWidth());
        int[] at = new int[2];
        header.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float wx = at[0] + x, wy = at[1] + header.getHeight() / 2f;
        header.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
        header.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wx, wy, 0));
    }

    @Test
    public void aHotConceptTileAndARowOfItsBoardsOpenTheBoardsMembers() throws Exception {
        SectorAdapter.IndexViewHolder group = QuoteJob.group(home, "热门概念", "%");
        View tile = group.itemView.findViewById(ResourceUtils.getViewId(null, "tzt_htscstyle_remenhangye0"));
        assertTrue(RunApp.pump(() -> job.server.market.all().stream().anyMatch(i -> QuoteJob.text(tile).startsWith(i.name + " ")), 15000));
        String name = QuoteJob.text(tile).split(" ")[0];
        QuoteJob.members(job.server.market, QuoteJob.next(home.getActivity(), tztStockPaiMingActivity.class, tile), name);
        // 更多: the boards' table; a tap on its second row
        tztTableWidget boards = QuoteJob.next(home.getActivity(), tztStockPaiMingActivity.class, group.tagView).paiMingFragment.tableWidget;
        assertTrue(RunApp.pump(() -> boards.listView.getChildCount() > 1 && job.server.market.all().stream()   // the rows' data, not the placeholders
                .anyMatch(i -> i.name.equals(boards.adapter.getRows().get(1).name)), 15000));
        View row = boards.listView.getChildAt(1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10, 0));
        QuoteJob.members(job.server.market, QuoteJob.open(tztStockPaiMingActivity.class,
                Shadows.shadowOf(home.getActivity().getApplication()).getNextStartedActivity()), boards.adapter.getRows().get(1).name);
    }
}
