package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

/**
 * The options account against the stand-in, as the options home (the trade tab's 个股期权, after the options login)
 * shows it: a held contract's market value counts its contract unit; the exercise (行权) answers with its order's state;
 * beside the other accounts, each order page's title names its own.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionAccountTest {
    @Rule
    public final TradeJob job = new TradeJob();

    /**
     * Its holdings (403) value the call held (2 contracts) with the contract unit, and its funds (115) sum them; the
     * put written (2 contracts) is listed too, as 义务方.
     */
    @Test
    public void theOptionsHomeValuesAHeldContractWithItsUnit() throws Exception {
        job.server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());
        TradeRun.submit(job.run.open(job.run.fromTab(10120)), "10000001", "111111", () -> TradeAccountManager.ggqqLoggedIn);
        job.run.open(TradeRun.next());   // the options home
        double sum = 0;
        String[] call = null, put = null;
        String[][] held = TradeJob.rows(403, 8);
        for (int k = 1; k < held.length; k++) {
            sum += "义务方".equals(held[k][9]) ? 0 : Double.parseDouble(held[k][6]);
            call = "10007001".equals(held[k][0]) ? held[k] : call;
            put = "10007002".equals(held[k][0]) ? held[k] : put;
        }
        assertEquals("2 义务方", put == null ? null : put[2] + " " + put[9]);
        int unit = job.server.market.find("10007001").lot;
        assertEquals(Long.parseLong(call[2]) * unit * Double.parseDouble(call[5]), Double.parseDouble(call[6]), 0.005);
        assertEquals(sum, Double.parseDouble(TradeJob.rows(115, 8)[1][4]), 0.005);
    }

    /** With the options account logged in too, each order page's title bar names its own account: options, cash, credit. */
    @Test
    public void eachOrderPagesTitleNamesItsOwnAccount() throws Exception {
        assertEquals("行权\n张**  期权客户号:100**001", TradeRun.title(job.run.open(job.run.fromTab(17618))));
        assertEquals("普通交易\n张**  客户号:100**001", TradeRun.title(job.run.open(job.run.fromTab(2151))));
        assertEquals("融资融券\n张**  信用客户号:100**001", TradeRun.title(job.run.open(job.run.fromTab(4003))));
    }

    /** The exercise page (17618) offers at most the held contracts, and its answer shows the order's state. */
    @Test
    public void anExercisesAnswerShowsItsOrdersState() throws Exception {
        Accounts.Book options = job.book(8);
        OptionBuySellFragment2 page = job.open(17618, "10007001");
        TradeJob.await(() -> !page.priceCountGgqqWidget.getPrice().isEmpty() && TradeJob.hasAccount(page.accountSelectWidget));
        String held = Long.toString(options.positions.get("10007001").sellable());   // an exercise's most: the held contracts
        TradeJob.await(() -> ("最大可行:" + held).contentEquals(page.maxVolumeView.getText()));
        assertEquals("最大可行:" + held, page.maxVolumeView.getText().toString());
        page.priceCountGgqqWidget.setStockCountText("1");
        int before = options.orders.size();
        TradeJob.order(page.toolbarLayout.findViewWithTag("17618"));
        TradeJob.await(() -> TradeRun.dialogText().contains("结果:"));
        Accounts.Order exercised = options.orders.get(before);
        assertEquals("X", exercised.ocType);
        assertTrue(TradeRun.dialogText(), TradeRun.dialogText().contains("结果:" + exercised.status() + ","));
    }
}
