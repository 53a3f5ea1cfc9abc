package brokerstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.Request;
import TelneTia.TStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The stand-in server driven through the app's own Link: frames, ReqNo, cipher, deflate, answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrokerLinkTest {

    private BrokerServer server;
    private Link link;
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        server = new BrokerServer(0, Clock.fixed(LocalDateTime.of(2024, 3, 6, 10, 30).atZone(zone).toInstant(), zone));
        link = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        link.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private HS2013 ask(int action, String... fields) throws Exception {
        Request req = new Request(link, action, new CallBackInterface() {
            public void OnAns(Object o, HS2013 request, HS2013 answer) {
                answers.add(answer);
            }

            public void OnError(Object o, HS2013 request, String error) {
                answers.add(error);
            }
        });
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.SetString(fields[i], fields[i + 1]);
        }
        req.SendReq();
        Object a = answers.poll(15, TimeUnit.SECONDS);
        assertTrue("no answer to " + action + ": " + a, a instanceof HS2013);
        return (HS2013) a;
    }

    @Test
    public void requestsAreAnsweredUnderTheirReqNoWithTheTablesTheParsersRead() throws Exception {
        // A body over 512 bytes goes deflated; the answer still comes back to this request.
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            pad.append("padding-");
        }
        HS2013 quote = ask(33, "StockCode", "600519", "WTACCOUNTTYPE", "SHACCOUNT", "Pad", pad.toString());
        assertEquals(33, quote.GetInt("Action"));
        assertEquals(0, quote.GetInt("ErrorNo", -1));
        assertEquals("贵州茅台", quote.GetString("Title"));
        String[] book = quote.GetString("buysell").split("\\|");
        assertTrue(book.length >= 26);
        // bid 1 is below ask 1, and the last price lies between the day's limits
        assertTrue(Double.parseDouble(book[1]) < Double.parseDouble(book[3]));
        double last = Double.parseDouble(quote.GetString("Price"));
        assertTrue(last <= Double.parseDouble(book[6]) && last >= Double.parseDouble(book[7]));

        // The day's K-line ends at the quote's last price (thousandths, little-endian, close at byte 16).
        HS2013 kline = ask(64, "StockCode", "600519", "StockIndex", "0", "StartPos", "0", "MaxCount", "1");
        assertEquals(1, kline.GetInt("ErrorNo"));
        byte[] bar = java.util.Base64.getDecoder().decode(kline.GetString("Grid"));
        assertEquals(Math.round(last * 1000), TStream.ConvertArrayToInt(bar, 16, 4));

        // A ranking sorted descending by change comes back sorted, with its column indexes.
        HS2013 rank = ask(20191, "StockCode", "1101,1201,1206,120B", "AccountIndex", "0", "Direction", "1",
                "StartPos", "0", "MaxCount", "10");
        String[] rows = rank.GetString("Grid").split("\r\n");
        int pct = rank.GetInt("UpDownPIndex", -1);
        assertEquals(rank.GetInt("ErrorNo"), rows.length);
        assertTrue(rows.length > 3);
        for (int i = 2; i < rows.length; i++) {
            assertTrue(Double.parseDouble(rows[i - 1].split("\\|")[pct].replace("%", ""))
                    >= Double.parseDouble(rows[i].split("\\|")[pct].replace("%", "")));
        }

        // An action the server does not know is refused, naming the action.
        HS2013 unknown = ask(12345);
        assertTrue(unknown.GetInt("ErrorNo") < 0);
        assertTrue(unknown.GetString("ErrorMessage").contains("12345"));
    }
}
