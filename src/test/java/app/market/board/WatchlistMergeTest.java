package app.market.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import TelneTia.Link;

import app.codes.AppContext;
import app.codes.LinkRequest;
import brokerstub.BrokerServer;

import com.control.shared.StockListShared;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stock.callback.StockStructListener;

/**
 * My stocks (1516) synced with the server's copy (action 55): a replace leaves just the given stocks, a merge
 * adds the phone's stocks after the server's and keeps the result as the local watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistMergeTest {
    private BrokerServer server;
    private Link link;
    private final BlockingQueue<List<tztStockStruct>> loaded = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.getInstance().initSession();
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.zxLink = link;
        tztLinkThread.jyLink = link;
        tztLinkThread.hqLink = link;
    }

    @After
    public void tearDown() {
        link.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static List<String> codes(List<tztStockStruct> stocks) {
        List<String> out = new ArrayList<>();
        for (tztStockStruct s : stocks) {
            out.add(s.getCode());
        }
        return out;
    }

    @Test
    public void mergeKeepsTheServersStocksAndAddsThePhones() throws Exception {
        WatchlistLoader loader = new WatchlistLoader(new StockStructListener() {
            @Override
            public void onStocksLoaded(LinkRequest response, List<tztStockStruct> resultList) {
                loaded.add(resultList);
            }

            @Override
            public int getCount() {
                return 1516;
            }
        }, null);

        // The server's copy becomes 600519 and 000001 (replace, answered without a merge).
        loader.mergeStocks(0, "600519|4353,000001|4609,", 2, false, 1, "");
        // The phone holds 000001 and 00700; merging appends what the server lacks.
        loader.mergeStocks(0, "000001|4609,00700|8449,", 3, true, 0, "");
        List<tztStockStruct> merged = loaded.poll(15, TimeUnit.SECONDS);
        assertNotNull("the merge was not answered", merged);
        assertEquals(3, merged.size());
        assertEquals("600519", merged.get(0).getCode());
        assertEquals("贵州茅台", merged.get(0).getName());
        // The merged list is then reloaded with its quotes (over the quote link), in the same order.
        List<tztStockStruct> reloaded = loaded.poll(15, TimeUnit.SECONDS);
        assertNotNull("the merged stocks were not reloaded", reloaded);
        assertEquals(codes(merged), codes(reloaded));
        assertEquals(codes(merged), codes(StockListShared.getInstance().getStockList()));
    }
}
