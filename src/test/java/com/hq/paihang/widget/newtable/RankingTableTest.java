package com.hq.paihang.widget.newtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.codes.LinkRequest;
import app.market.QuoteJob;
import app.page.PageHost;

import com.control.utils.Pub;

import grid.GridData;
import grid.PageInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rankings table (page 1001, action 89 over the quote link): "more" pages on from the row it names (the
 * sorting by a tapped header runs from the market tab in app.market.MarketHomeTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTableTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();
    private final BlockingQueue<GridData> pages = new LinkedBlockingQueue<>();

    /** The page the table stands on: rankings 1001, three rows visible (the stand-in lists five A shares), sorted by change (column 0). */
    private final tztTableWidget.DataSource host = new tztTableWidget.DataSource() {
        public PageHost getPageRect() { return null; }
        public int getCanvasWidth() { return 0; }
        public int getVisibleCount() { return 3; }
        public int getSortColumn() { return 0; }
        public Pub.tztDirectionType getSortDirection() { return Pub.tztDirectionType.Direction_Descend; }
        public int getMenuCode() { return 0; }
        public String getMenuId() { return ""; }
        public String getTitle() { return ""; }
        public int getPageType() { return 1001; }
        public void onDataLoaded(LinkRequest response, GridData data) { pages.add(data); }
    };

    private GridData next() throws InterruptedException {
        GridData data = pages.poll(15, TimeUnit.SECONDS);
        assertNotNull("no ranking page came back", data);
        return data;
    }

    /** The "涨幅" cell ("1.23%") as a number. */
    private static double change(GridData data, int row) {
        int column = -1;
        for (int c = 0; c < data.cells[0].length; c++) {
            if (data.cells[0][c].contains("涨幅")) {
                column = c;
            }
        }
        return Double.parseDouble(data.cells[row][column].replace("%", ""));
    }

    @Test
    public void morePagesOnFromTheRowsShown() throws Exception {
        TableDataController table = new TableDataController(host);
        table.reload(false);
        GridData first = next();
        assertEquals(3, first.pageInfo.count);
        assertTrue(first.pageInfo.total > 3);
        assertNotNull(first.columnWidths);

        // "More": the next page starts after the three rows shown and continues the order.
        table.applyPageInfo(new PageInfo(4, 3, 0, first.pageInfo.total), false);
        GridData more = next();
        assertTrue(more.pageInfo.count > 0);
        assertTrue(change(first, 3) >= change(more, 1));
    }
}
