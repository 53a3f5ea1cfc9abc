/*
 * Seeds the shared stock list, builds a quote grid on a proxy page that reports type 1516, and
 * asks it for one page. The grid's page callback hands each answer from another thread to a
 * blocking queue, and the test waits on that queue. The server and quote link come from the shared
 * rule.
 */
package app.market.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import app.codes.LinkRequest;
import app.market.QuoteJob;
import app.page.PageHost;
import app.quote.QuoteResult;

import com.control.shared.StockListShared;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stock.callback.DirectionProvider;

/** My stocks (1516): the watchlist's rows come back from the quote server with prices, in the list's own order. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistQuotesTest {
    /**
     * Runs around each test, so the server is up and the links point at it before the test body
     * starts.
     */
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();
    private final BlockingQueue<QuoteResult> pages = new LinkedBlockingQueue<>();

    /**
     * The poll waits 15 s for the answer and fails with a message if it never arrives.
     */
    @Test
    public void watchlistRowsCarryTheServersQuotesInListOrder() throws Exception {
        // This seeded order is the one the final codes assertion expects back.
        StockListShared.getInstance().setStockList(new ArrayList<>(Arrays.asList(new tztStockStruct("000001", 0x1201),
                new tztStockStruct("600519", 0x1101), new tztStockStruct("00700", 0x2101))));
        // the page the grid stands on: my stocks (1516)
        PageHost page = (PageHost) Proxy.newProxyInstance(PageHost.class.getClassLoader(), new Class<?>[]{PageHost.class},
                (proxy, method, args) -> method.getName().equals("getPageType") ? 1516
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // Only getPageType answers 1516; boolean methods answer false, and every other method
        // returns null.
        QuoteGrid grid = new QuoteGrid(new DirectionProvider() {
            public Pub.tztDirectionType getDirection() { return Pub.tztDirectionType.Direction_None; }
            public int getPageSize() { return 0; }
            public int getColumnCount() { return 1; }
            public void onPageLoaded(LinkRequest request, QuoteResult data) {
                // Only answers tied to a request are queued, so a call with a null request never
                // satisfies the poll.
                if (request != null) {
                    pages.add(data);
                }
            }
        }, page);
        grid.loadPage(false, page);
        QuoteResult result = pages.poll(15, TimeUnit.SECONDS);
        assertNotNull("the watchlist's quotes did not come back", result);
        List<String> codes = new ArrayList<>();
        for (tztShiChangStockListStruct row : result.getList()) {
            // Rows without a code are skipped, so only stock rows are compared; each of their
            // getCode2 values must parse as a number above zero.
            if (row.getCode() != null && !row.getCode().isEmpty()) {
                codes.add(row.getCode());
                assertTrue(row.getCode2(), Double.parseDouble(row.getCode2()) > 0);
            }
        }
        assertEquals(Arrays.asList("000001", "600519", "00700"), codes);
        // The second row is 600519, and its name comes from the server.
        assertEquals("贵州茅台", result.getList().get(1).getName());
    }
}
