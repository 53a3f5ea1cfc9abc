package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.SectorAdapter;
import app.codes.ResourceUtils;
import app.model.Request2;
import app.quote.QuoteResult;
import app.searchstock.HqGroupFragment;

import brokerstub.Market;

import com.hq.paihang.fragment.tztStockPaiMingFragment;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The root's market tab past its first page, each tab tapped as a user does: each shows the stand-in's
 * instruments of its board with a price (HK, global, sectors, third board with its index, STAR board), the texts of
 * its stock rows each whole and apart, the HK (its last board, 恒指成份) and STAR stock rows with their change, the
 * HK tab's index header the HK indices; the sector tab's net-inflow panel ranks the industries by main net inflow,
 * and its "more" opens their table; its style and region groups show their boards, each with its leading stock,
 * their "more" the table of those boards and a board's tile its members; the STAR tab's index strip shows the indices' prices and changes; the global
 * tab's "more", under its title, lists the Americas' and Europe's indices on opening, each with its change and
 * signed range apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the texts measured as drawn
public class MarketTabsTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();
    private HqGroupFragment tabs;

    @Before
    public void setUp() throws Exception {
        tabs = QuoteJob.marketTabs(QuoteJob.root());
    }

    private AbstractStockListFragment tab(String title) {
        int at = tabs.pageTitles.indexOf(title);
        QuoteJob.tap(((ViewGroup) tabs.tabLayout.getChildAt(0)).getChildAt(at));
        assertEquals(at, tabs.viewPager.getCurrentItem());
        return (AbstractStockListFragment) tabs.adapter.getCurrentFragment();
    }

    @Test
    public void eachMarketTabShowsItsBoardFromTheServer() throws Exception {
        // The first tab's index header: the change beside the price, the signed change rate under it.
        assertTrue(RunApp.pump(() -> tabs.adapter.getCurrentFragment() instanceof ShiChangFragment
                && ((ShiChangFragment) tabs.adapter.getCurrentFragment()).indexBlock != null, 10000));
        View header = ((ShiChangFragment) tabs.adapter.getCurrentFragment()).indexBlock.getRootView();
        assertTrue(text(header, "zhangdie") + " / " + text(header, "upranger"), RunApp.pump(() ->
                text(header, "zhangdie").matches("-?[0-9]+\\.[0-9]+") && text(header, "upranger").matches(
                        (text(header, "zhangdie").matches("[0.]+|-.*") ? "-?" : "\\+") + "[0-9]+\\.[0-9]+%"), 15000));
        // tab, a stock of its board, and for the stock rows the group whose row shows it
        String[][] expected = {{"港股", "腾讯控股", "恒指成份"}, {"全球", "深证成指"}, {"板块", "白酒概念"}, {"新三板", "诺思兰德"},
                {"科创板", "中芯国际", "科创板涨幅榜"}};
        for (String[] tab : expected) {
            AbstractStockListFragment page = tab(tab[0]);
            assertTrue(tab[0] + ": " + rows(page),
                    RunApp.pump(() -> rows(page).matches(".*" + tab[1] + " [0-9]+\\.[0-9]+,.*"), 15000));
            if (!(page instanceof SectorListFragment)) {
                // its first stock row: each text whole, and apart from the one before it on its line
                assertTrue(tab[0] + ": " + unreadable(page), RunApp.pump(() -> unreadable(page).isEmpty(), 5000));
            }
            if (page instanceof HkStockListFragment) {
                // its index header: the stand-in's HK indices (HK class, sub-market 0x300), the change unsigned
                View hk = ((HkStockListFragment) page).tableManager.getRootView();
                Supplier<String> indices = () -> strip(i -> (i.type & 0xFF00) == 0x2300, "");
                assertTrue(QuoteJob.text(hk) + " / " + indices.get(),
                        RunApp.pump(() -> !indices.get().isEmpty() && QuoteJob.text(hk).equals(indices.get()), 15000));
                // its last row, the closing note (a swipe to the list's end)
                RecyclerView list = page.stockRecyclerView;
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                assertTrue(RunApp.pump(() -> QuoteJob.text(list).contains("港股行情延时15分钟"), 5000));
            }
            if (page instanceof IndexTabFragment) {
                // its index header: the third board's indices and ChiNext's (the indices the app names beside a
                // third-board stock), the change unsigned
                View sb = ((IndexTabFragment) page).headerView.getRootView();
                Supplier<String> indices = () -> strip(i -> i.isIndex() && (i.type & 0xFF00) == 0x1500, "")
                        + strip(i -> i.code.equals("399006"), "");
                assertTrue(QuoteJob.text(sb) + " / " + indices.get(),
                        RunApp.pump(() -> QuoteJob.text(sb).equals(indices.get()), 15000));
            }
            if (tab.length > 2) {
                View group = QuoteJob.group(page, tab[2], tab[1]).itemView;
                assertTrue(QuoteJob.text(group) + " / " + row(tab[1]),
                        RunApp.pump(() -> QuoteJob.text(group).contains(row(tab[1])), 15000));
            }
        }
    }

    /** A stock's row as the stand-in quotes it now: name, change, code, range and price. */
    private String row(String name) {
        Market m = job.server.market;
        for (Market.Instrument i : m.all()) {
            if (i.name.equals(name)) {
                Market.Quote q = m.quote(i);
                return name + " " + i.fmt(q.change()) + " " + i.code + " "
                        + String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0) + " " + i.fmt(q.last) + " ";
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The first three instruments of a kind as an index strip shows them now: name, price, change (with changeSign
     * before a rise) and the range signed as the change is.
     */
    private String strip(Predicate<Market.Instrument> kind, String changeSign) {
        Market m = job.server.market;
        StringBuilder out = new StringBuilder();
        int n = 0;
        for (Market.Instrument i : m.all()) {
            if (!kind.test(i) || n++ >= 3) {
                continue;
            }
            Market.Quote q = m.quote(i);
            String sign = Double.parseDouble(i.fmt(q.change())) > 0 ? "+" : "";
            out.append(i.name).append(' ').append(i.fmt(q.last)).append(' ').append(sign.isEmpty() ? "" : changeSign)
                    .append(i.fmt(q.change())).append(' ').append(sign)
                    .append(String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0)).append(' ');
        }
        return out.toString();
    }

    @Test
    public void sectorNetInflowPanelRanksTheIndustriesByMainNetInflow() throws Exception {
        Market m = job.server.market;
        List<Market.Instrument> industries = new ArrayList<>();
        for (Market.Instrument i : m.all()) {
            if (i.type == 0x4661) {
                industries.add(i);
            }
        }
        industries.sort((a, b) -> Double.compare(m.netInflow(b), m.netInflow(a)));
        StringBuilder expected = new StringBuilder("行业主力净流入 更多"), ranked = new StringBuilder();
        for (Market.Instrument i : industries.subList(0, Math.min(5, industries.size()))) {
            expected.append(" -?[0-9.]+[万亿] ").append(i.name);
            ranked.append(i.name).append(" -?[0-9.]+[万亿] ");
        }
        SectorListFragment sectors = (SectorListFragment) tab("板块");
        View panel = sectors.topBlockManager.getRootView();
        assertTrue(QuoteJob.text(panel), RunApp.pump(() -> QuoteJob.text(panel).matches(expected + ".*"), 15000));
        // its 更多 opens the industries' table, ranked the same, each row with its main net inflow
        tztStockPaiMingActivity page = QuoteJob.next(tabs.getActivity(), tztStockPaiMingActivity.class,
                panel.findViewById(ResourceUtils.getViewId(null, "tzt_shichang_blocknetinflow_more_layout")));
        assertTrue(inflows(page), RunApp.pump(() -> inflows(page).matches(ranked + ".*"), 15000));
    }

    @Test
    public void styleAndRegionGroupsListTheirBoardsAndATileOpensItsMembers() throws Exception {
        Market m = job.server.market;
        SectorListFragment sectors = (SectorListFragment) tab("板块");
        for (Object[] kind : new Object[][] {{"风格板块", 0x4664}, {"地域板块", 0x4663}}) {
            // the group's tiles: each board of the kind with its leading stock; its 更多: the table of those boards
            List<String> boards = new ArrayList<>();
            StringBuilder tiles = new StringBuilder();
            for (Market.Instrument i : m.all()) {
                if (i.type == (int) kind[1]) {
                    boards.add(i.name);
                    tiles.append("(?=.* ").append(i.name).append(" \\S+% ").append(m.leader(i).name).append(" )");
                }
            }
            SectorAdapter.IndexViewHolder group = QuoteJob.group(sectors, (String) kind[0], "%");
            assertTrue(QuoteJob.text(group.itemView),
                    RunApp.pump(() -> QuoteJob.text(group.itemView).matches(tiles + ".*"), 15000));
            tztTableWidget table = QuoteJob.next(tabs.getActivity(), tztStockPaiMingActivity.class, group.tagView)
                    .paiMingFragment.tableWidget;
            Supplier<List<String>> rows = () -> table.adapter == null ? List.of()
                    : table.adapter.getRows().stream().map(row -> row.name).sorted().toList();
            boards.sort(null);
            assertTrue(rows.get().toString(), RunApp.pump(() -> table.listView.getChildCount() == boards.size()
                    && rows.get().equals(boards), 15000));
            // a tap on a tile: the board's members
            View tile = group.itemView.findViewById(ResourceUtils.getViewId(null, "tzt_htscstyle_remenhangye0"));
            QuoteJob.members(m, QuoteJob.next(tabs.getActivity(), tztStockPaiMingActivity.class, tile),
                    QuoteJob.text(tile).split(" ")[0]);
        }
    }

    @Test
    public void starTabsIndexStripShowsTheServersIndices() throws Exception {
        StarMarketFragment star = (StarMarketFragment) tab("科创板");
        View strip = star.tableManager.firstPage;
        // the first three of the exchanges' indices the stand-in keeps: name, price, signed change and signed range
        Supplier<String> expected = () -> strip(i -> i.isIndex() && (i.type & 0xF000) == 0x1000, "+");
        assertTrue(QuoteJob.text(strip) + " / " + expected.get(),
                RunApp.pump(() -> QuoteJob.text(strip).equals(expected.get()), 15000));
    }

    @Test
    public void globalIndicesMoreListsTheAmericasAndEurope() throws Exception {
        SectorAdapter.IndexViewHolder global = QuoteJob.group(tab("全球"), "全球指数", "%");
        tztStockPaiMingActivity page = QuoteJob.next(tabs.getActivity(), tztStockPaiMingActivity.class, global.tagView);
        ListView list = page.globalSquareFormFragment.expandableListView;
        TextView title = page.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_textview"));
        assertTrue("the page's title", RunApp.pump(() -> title.getText().toString().equals("全球指数"), 5000));
        Market m = job.server.market;
        for (String[] region : new String[][] {{"美洲市场", "51"}, {"欧洲市场", "52"}}) {
            StringBuilder names = new StringBuilder(region[0]);
            for (Market.Instrument i : m.all()) {
                if (Integer.toHexString(i.type).startsWith(region[1])) {
                    // name, price, change, and the range signed as the change is
                    names.append(".* ").append(i.name).append(" [0-9]+\\.[0-9]+ (-[0-9.]+ -|[0-9.]+ \\+|0\\.00 )[0-9.]+%");
                }
            }
            assertTrue(QuoteJob.text(list), RunApp.pump(() -> QuoteJob.text(list).matches(".*" + names + ".*"), 10000));
        }
        View tile = ((ViewGroup) QuoteJob.shown(list, v -> v instanceof GridView)).getChildAt(0);
        assertEquals("", unreadable(tile));
    }

    /** What of the page's first stock row cannot be read; "no stock row" when none shows. */
    private static String unreadable(AbstractStockListFragment page) {
        int name = ResourceUtils.getViewId(null, "tzt_shichang_stock_name");
        View row = QuoteJob.shown(page.getView(), v -> v.getId() == name && ((TextView) v).length() > 0);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row == null ? "no stock row" : unreadable(row);
    }

    /** The texts shown lower than their line, or touching the text before them on their line. */
    private static String unreadable(View view) {
        List<TextView> texts = new ArrayList<>();
        // (the match adds each shown text and fails, so the walk goes through the whole tree)
        QuoteJob.shown(view, v -> v instanceof TextView && ((TextView) v).length() > 0 && !texts.add((TextView) v));
        StringBuilder out = new StringBuilder();
        int[] a = new int[2], b = new int[2];
        for (int i = 0; i < texts.size(); i++) {
            TextView t = texts.get(i);
            t.getLocationInWindow(a);
            if (t.getHeight() < t.getLineHeight()) {
                out.append(t.getText()).append(" is ").append(t.getHeight()).append(" px high; ");
            }
            for (TextView s : texts.subList(0, i)) {
                s.getLocationInWindow(b);
                if (b[1] < a[1] + t.getHeight() && a[1] < b[1] + s.getHeight()
                        && b[0] + s.getTotalPaddingLeft() <= a[0] + t.getWidth() - t.getTotalPaddingRight()
                        && a[0] + t.getTotalPaddingLeft() <= b[0] + s.getWidth() - s.getTotalPaddingRight()) {
                    out.append(s.getText()).append(t.getText()).append(" run together; ");
                }
            }
        }
        return out.toString();
    }

    private static String text(View header, String cell) {
        return String.valueOf(((android.widget.TextView) header.findViewById(app.codes.ResourceUtils.getViewId(null,
                "tzt_htscstyle_dapan0_" + cell))).getText());
    }

    /** The net-inflow page's table (its shown tab): name and main net inflow of each row. */
    private static String inflows(tztStockPaiMingActivity page) {
        tztTableWidget table = ((tztStockPaiMingFragment) page.stockGroupPaiMingFragment.pagerAdapter.getCurrentFragment()).tableWidget;
        StringBuilder out = new StringBuilder();
        int column = table.rightCanvas.columnNames == null ? -1 : Arrays.asList(table.rightCanvas.columnNames).indexOf("主力净流入");
        for (tztTableWidget.RowData row : column < 0 || table.adapter == null ? new ArrayList<tztTableWidget.RowData>() : table.adapter.getRows()) {
            out.append(row.title).append(' ').append(row.values[column]).append(' ');
        }
        return out.toString();
    }

    /** The rows the page's groups got: name and price each. */
    private static String rows(AbstractStockListFragment page) {
        StringBuilder out = new StringBuilder();
        for (Request2 g : new ArrayList<>(page.stockGroups)) {
            out.append('[').append(g.getUrl()).append(']');
            for (QuoteResult result : new QuoteResult[] {g.getFallback(), g.getPrimary()}) {
                for (Object row : result == null || result.getList() == null ? new ArrayList<>() : result.getList()) {
                    tztShiChangStockListStruct s = (tztShiChangStockListStruct) row;
                    out.append(s.getName()).append(' ').append(s.getCode2()).append(',');
                }
            }
        }
        return out.toString();
    }
}
