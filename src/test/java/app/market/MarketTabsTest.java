package app.market;

import static org.junit.Assert.assertTrue;

import app.model.Request2;
import app.quote.QuoteResult;
import app.searchstock.HqGroupFragment;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market groups tab (1505) past its first page: each other tab shows the stand-in's instruments of its
 * board with a price (HK, global, sectors with net inflow, third board with its index, STAR board).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTabsTest {
    private QuoteJob job;

    @Before
    public void setUp() throws Exception {
        job = new QuoteJob();
    }

    @After
    public void tearDown() {
        job.stop();
    }

    @Test
    public void eachMarketTabShowsItsBoardFromTheServer() throws Exception {
        tztRootActivity root = QuoteJob.open(tztRootActivity.class, null);
        root.onTabSelected(null, 1505, false, 0);
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(RunApp.pump(() -> root.hqGroupFragment.adapter != null, 10000));
        HqGroupFragment group = root.hqGroupFragment;
        // The first tab's index header: the change beside the price, the signed change rate under it.
        assertTrue(RunApp.pump(() -> group.adapter.getCurrentFragment() instanceof ShiChangFragment
                && ((ShiChangFragment) group.adapter.getCurrentFragment()).indexBlock != null, 10000));
        android.view.View header = ((ShiChangFragment) group.adapter.getCurrentFragment()).indexBlock.getRootView();
        assertTrue(text(header, "zhangdie") + " / " + text(header, "upranger"), RunApp.pump(() ->
                text(header, "zhangdie").matches("-?[0-9]+\\.[0-9]+") && text(header, "upranger").matches(
                        (text(header, "zhangdie").matches("[0.]+|-.*") ? "-?" : "\\+") + "[0-9]+\\.[0-9]+%"), 15000));
        String[] expected = {"上证指数", "腾讯控股", "深证成指", "白酒概念", "诺思兰德", "中芯国际"};
        for (int tab = 1; tab < expected.length; tab++) {
            group.viewPager.setCurrentItem(tab);
            AbstractStockListFragment page = (AbstractStockListFragment) group.adapter.getCurrentFragment();
            final String name = expected[tab];
            assertTrue(group.pageTitles.get(tab) + ": " + rows(page),
                    RunApp.pump(() -> rows(page).matches(".*" + name + " [0-9]+\\.[0-9]+,.*"), 15000));
        }
    }

    private static String text(android.view.View header, String cell) {
        return String.valueOf(((android.widget.TextView) header.findViewById(app.codes.ResourceUtils.getViewId(null,
                "tzt_htscstyle_dapan0_" + cell))).getText());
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
