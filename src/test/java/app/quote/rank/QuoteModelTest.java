/*
 * Sends one short-term radar request through a QuoteModel subclass whose result callback puts the
 * item list on a queue, then checks every item on the test thread. The request and the answer meet
 * only through that queue.
 */
package app.quote.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.codes.LinkRequest;
import app.market.QuoteJob;


import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Short-term radar (20195): each row becomes an item with its time, name, kind of move, volume, code and market. */
@RunWith(RobolectricTestRunner.class)
public class QuoteModelTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    @Test
    public void radarItemsCarryTheirStockAndMove() throws Exception {
        // The callback may run off the test thread, so a blocking queue carries the list across
        // and lets the test wait for it.
        final BlockingQueue<List<QuoteModel.Item>> answers = new LinkedBlockingQueue<>();
        QuoteModel radar = new QuoteModel(null) {
            @Override
            public void onQuoteResult(LinkRequest request, List<QuoteModel.Item> items) {
                answers.add(items);
            }
        };
        // Caps the answer: at most five items may come back, which the size check below relies on.
        radar.maxCount = 5;
        radar.send();
        // poll gives null after 15 seconds with no answer, so a missing reply fails at
        // assertNotNull.
        List<QuoteModel.Item> items = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull(items);
        assertFalse(items.isEmpty());
        assertTrue(items.size() <= 5);
        for (QuoteModel.Item item : items) {
            assertTrue(item.getTime(), item.getTime().matches("\\d\\d:\\d\\d"));
            assertFalse(item.getName().isEmpty());
            assertTrue(item.getTrade(), item.getTrade().matches("快速拉升|快速下跌|平稳"));
            // Only the row for 600519 has its type checked; other codes pass on time, name and
            // move alone.
            if (item.getCode().equals("600519")) {
                assertEquals(0x1101, item.getType());
            }
        }
    }
}
