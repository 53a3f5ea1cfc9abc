package com.hq.paihang.widget.newtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import TelneTia.Link;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.page.PageHost;
import brokerstub.BrokerServer;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import grid.GridData;
import grid.PageInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rankings table (page 1001, action 89 over the quote link): rows come sorted by the column the
 * table asks for, in its direction, and "more" pages on from the row it names.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTableTest {
    private BrokerServer server;
    private final BlockingQueue<GridData> pages = new LinkedBlockingQueue<>();

    /** The page the table stands on: rankings 1001, three rows visible (the stand-in lists five A shares), sorted by change (column 0). */
    private final tztTableWidget.DataSource2 host = new tztTableWidget.DataSource2() {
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

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.getInstance().initSession();
        tztLinkThread.hqLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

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
    public void rowsAreSortedByTheChosenColumnAndMorePagesOn() throws Exception {
        TableDataController table = new TableDataController(host);
        table.reload(false);
        GridData first = next();
        assertEquals(3, first.pageInfo.count);
        assertTrue(first.pageInfo.total > 3);
        for (int row = 2; row <= 3; row++) {
            assertTrue(change(first, row - 1) >= change(first, row));
        }
        assertNotNull(first.columnWidths);

        // Sorting by the same column ascending turns the order round.
        table.applySort(new PageInfo(0, 3, 0, first.pageInfo.total), 0, Pub.tztDirectionType.Direction_Ascend, false);
        GridData ascending = next();
        for (int row = 2; row <= ascending.pageInfo.count; row++) {
            assertTrue(change(ascending, row - 1) <= change(ascending, row));
        }

        // "More": the next page starts after the three rows shown and continues the order.
        table.applyPageInfo(new PageInfo(4, 3, 0, first.pageInfo.total), false);
        GridData more = next();
        assertTrue(more.pageInfo.count > 0);
        assertTrue(change(ascending, 3) <= change(more, 1));
    }
}
