package brokerstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in server's account rules, over its socket: logins, orders, cancels, SMS codes. */
public class AccountRulesTest {

    private BrokerServer server;
    private Socket socket;
    private int reqNo;
    private String token = "";

    @Before
    public void setUp() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        server = new BrokerServer(0, Clock.fixed(LocalDateTime.of(2024, 3, 6, 10, 30).atZone(zone).toInstant(), zone));
        socket = new Socket(InetAddress.getLoopbackAddress(), server.port());
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        server.stop();
    }

    private Wire.Frame ask(int action, String... fields) throws Exception {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("Action", Integer.toString(action));
        body.put("Token", token);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        OutputStream out = socket.getOutputStream();
        String no = Integer.toString(++reqNo);
        out.write(Wire.frame(action, no, "", body));
        out.flush();
        Wire.Frame f = Wire.read(socket.getInputStream());
        assertEquals(no, f.reqNo);
        assertEquals(action, f.action);
        return f;
    }

    private void login() throws Exception {
        Wire.Frame f = ask(100, "account", "10000001", "password", "111111");
        assertEquals(0, f.getInt("ErrorNo", -1));
        token = f.get("Token");
        assertTrue(f.get("AccountList").startsWith("SHACCOUNT|A100000001|"));
    }

    private double usable() throws Exception {
        return Double.parseDouble(ask(115).get("Grid").split("\r\n")[1].split("\\|")[2]);
    }

    /** Quantity and sellable quantity held of a code, from the holdings query. */
    private long[] held(String code) throws Exception {
        for (String row : ask(117).get("Grid").split("\r\n")) {
            String[] c = row.split("\\|");
            if (c[0].equals(code)) {
                return new long[]{Long.parseLong(c[2]), Long.parseLong(c[3])};
            }
        }
        return new long[]{0, 0};
    }

    @Test
    public void loginsAreCheckedAgainstTheAccountsKept() throws Exception {
        Wire.Frame wrong = ask(100, "account", "10000001", "password", "000000");
        assertTrue(wrong.getInt("ErrorNo", 0) < 0);
        assertEquals("密码错误", wrong.get("ErrorMessage"));
        assertTrue(ask(100, "account", "99999999", "password", "111111").getInt("ErrorNo", 0) < 0);
        // without a login the trade actions are refused
        assertTrue(ask(117).getInt("ErrorNo", 0) < 0);
        // the second customer has no credit account
        assertTrue(ask(104, "account", "10000002", "password", "222222").getInt("ErrorNo", 0) < 0);
    }

    @Test
    public void aBuyMovesFundsAndHoldingsAndASellPastTheHoldingIsRefused() throws Exception {
        login();
        double before = usable();
        String limitUp = ask(33, "StockCode", "600519").get("buysell").split("\\|")[6];
        Wire.Frame buy = ask(110, "StockCode", "600519", "Price", limitUp, "Volume", "100", "Direction", "B",
                "PriceType", "0", "WTAccount", "A100000001", "WTAccountType", "SHACCOUNT");
        assertEquals(buy.get("ErrorMessage"), 0, buy.getInt("ErrorNo", -1));
        assertTrue(buy.getInt("ContactID", 0) > 0);
        double last = Double.parseDouble(ask(33, "StockCode", "600519").get("Price"));
        double cost = last * 100 + Math.max(5, last * 100 * 0.00025);
        assertEquals(before - cost, usable(), 0.01);
        // bought today: held, but not sellable until tomorrow
        assertEquals(300, held("600519")[0]);
        assertEquals(200, held("600519")[1]);

        Wire.Frame sell = ask(110, "StockCode", "600519", "Price", limitUp, "Volume", "300", "Direction", "S",
                "PriceType", "0");
        assertTrue(sell.getInt("ErrorNo", 0) < 0);
        assertTrue(sell.get("ErrorMessage"), sell.get("ErrorMessage").contains("可卖"));
        assertEquals(300, held("600519")[0]);

        // a sell within the holding goes through and pays in
        double beforeSell = usable();
        Wire.Frame ok = ask(110, "StockCode", "600519", "Price", "1", "Volume", "200", "Direction", "S", "PriceType", "1");
        assertEquals(ok.get("ErrorMessage"), 0, ok.getInt("ErrorNo", -1));
        assertEquals(100, held("600519")[0]);
        assertTrue(usable() > beforeSell + 200 * last * 0.99);
    }

    @Test
    public void anOpenOrderFreezesCashUntilCancelled() throws Exception {
        login();
        double before = usable();
        String limitDown = ask(33, "StockCode", "000001").get("buysell").split("\\|")[7];
        Wire.Frame buy = ask(110, "StockCode", "000001", "Price", limitDown, "Volume", "1000", "Direction", "B",
                "PriceType", "0");
        assertEquals(0, buy.getInt("ErrorNo", -1));
        assertTrue(usable() < before);
        assertEquals(5000, held("000001")[0]);
        assertTrue(ask(116).get("Grid").contains("已报"));

        Wire.Frame cancel = ask(111, "ContactID", buy.get("ContactID"));
        assertEquals(cancel.get("ErrorMessage"), 0, cancel.getInt("ErrorNo", -1));
        assertEquals(before, usable(), 0.001);
        assertTrue(ask(111, "ContactID", buy.get("ContactID")).getInt("ErrorNo", 0) < 0);
    }

    @Test
    public void aPhoneLoginNeedsTheCodeIssuedForThatPhone() throws Exception {
        assertTrue(ask(44050, "MobileCode", "12345").getInt("ErrorNo", 0) < 0);
        String code = ask(44050, "MobileCode", "13900000000").get("checkkey");
        assertEquals(6, code.length());
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertTrue(ask(44051, "MobileCode", "13900000000", "CHECKKEY", wrong).getInt("ErrorNo", 0) < 0);
        assertTrue(ask(44051, "MobileCode", "13800000000", "CHECKKEY", code).getInt("ErrorNo", 0) < 0);
        assertEquals(0, ask(44051, "MobileCode", "13900000000", "CHECKKEY", code).getInt("ErrorNo", -1));
        // a code is good once
        assertNotEquals(0, ask(44051, "MobileCode", "13900000000", "CHECKKEY", code).getInt("ErrorNo", 0));
    }
}
