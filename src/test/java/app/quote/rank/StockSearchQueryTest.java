package app.quote.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.codes.LinkRequest;
import app.market.QuoteJob;

import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock search: the keyword goes to the quote server as StockCode; rows come back as beans with their market. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchQueryTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    private List<tztSearchStockBean> search(String keyword) throws InterruptedException {
        final BlockingQueue<List<tztSearchStockBean>> answers = new LinkedBlockingQueue<>();
        StockSearchQuery query = new StockSearchQuery(null) {
            @Override
            public void onSearchData(LinkRequest request, List<tztSearchStockBean> list) {
                answers.add(list);
            }
        };
        query.keyword = keyword;
        query.send();
        List<tztSearchStockBean> list = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer for " + keyword, list);
        return list;
    }

    @Test
    public void findsStocksByCodeAndByName() throws Exception {
        List<tztSearchStockBean> byCode = search("6005");
        assertFalse(byCode.isEmpty());
        for (tztSearchStockBean bean : byCode) {
            assertTrue(bean.getCode(), bean.getCode().startsWith("6005"));
        }

        List<tztSearchStockBean> byName = search("茅台");
        assertEquals(1, byName.size());
        assertEquals("600519", byName.get(0).getCode());
        assertEquals("贵州茅台", byName.get(0).getName());
        assertEquals(0x1101, byName.get(0).getType());
        assertEquals("A股", byName.get(0).getKeyword());
    }
}
