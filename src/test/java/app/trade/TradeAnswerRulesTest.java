/*
 * Builds answer messages by hand and hands them to the order pages' request objects, then checks
 * what each builder method reads from them: the columns and units of a code lookup, the price
 * book, summary and colours of a quote, and the accounts of a funds answer. Before each test,
 * setUp binds the app context to the Robolectric application and starts its session. The answered
 * helper fills a request, and the test then calls the builder directly. PAGE is the one handler
 * that every request shares.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import TelneTia.HS2013;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.ui2.ActionHandler;
import quote.BaseQuoteTable;
import quote.FundQueryResult;
import quote.OrderIndexes;

import com.control.utils.Pub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the order pages read the code lookup (5061), the trade quote (33) and the funds (150) answers. */
@RunWith(RobolectricTestRunner.class)
public class TradeAnswerRulesTest {
    /**
     * A handler that overrides nothing; the tests call each builder themselves, so nothing has to
     * arrive through it.
     */
    private static final ActionHandler PAGE = new ActionHandler() {
    };

    @Before
    public void setUp() {
        // The context is bound first because the next line works on the instance this call sets
        // up.
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.getInstance().initSession();
        com.jalrevo.app.tztActivityManager.getInstance().initListener();
    }

    /**
     * Gives the request new, empty request and answer messages, then sets the answer from
     * name/value pairs. The loop stops at i + 1 < length, so a trailing name with no value is
     * dropped: ("A", "1", "B") sets only A. Calling it again discards every field set earlier.
     */
    private static <T extends LinkRequest> T answered(T request, String... fields) {
        request.request = new HS2013();
        request.answer = new HS2013();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            request.answer.SetString(fields[i], fields[i + 1]);
        }
        return request;
    }

    /**
     * The callbacks are empty because the test reads the result of buildUnitIndexes directly.
     */
    private static TradeUnitRequest lookup(boolean buy) {
        return new TradeUnitRequest(PAGE, buy, 0) {
            public void onUnitIndexes(LinkRequest result, OrderIndexes unitInfo) {
            }

            public void prepareRequest(LinkRequest request) {
            }
        };
    }

    @Test
    public void theCodeLookupColumnsComeFromTheIndexFieldsAndTheSideDecidesTheUnit() throws Exception {
        // Row 0 of the grid is the header, and each index field names a column: the code is in
        // column 0, the buy unit in 3, the sell unit in 4 and the stock type in 6.
        String[] fields = {"Grid", "代码|名称|类别|买单位|卖单位|步长|证券类别\r\n600519|贵州茅台|SHACCOUNT|100|1|0.01|1\r\n688981|中芯国际|SHACCOUNT|200|1|0.01|7\r\n",
                "StockCodeIndex", "0", "StockNameIndex", "1", "WTAccountTypeIndex", "2", "NewBuyUnitIndex", "3",
                "NewSellUnitIndex", "4", "PriceStepIndex", "5", "stktypecodeIndex", "6"};
        TradeUnitRequest buy = answered(lookup(true), fields);
        OrderIndexes indexes = buy.buildUnitIndexes(buy);
        // Three rows, because the header row is counted with the two stocks.
        assertEquals(3, indexes.getTable().length);
        assertEquals("688981", indexes.getTable()[2][indexes.getCodeIndex()]);
        assertEquals("SHACCOUNT", indexes.getTable()[1][indexes.getAccountIndex()]);
        assertEquals("100", indexes.getTable()[1][indexes.getUnitIndex()]);
        assertEquals("0.01", indexes.getTable()[1][indexes.getPriceUnitIndex()]);
        assertFalse(indexes.isKcbRow(1));
        assertTrue("stock type 7 is the science board", indexes.isKcbRow(2));

        TradeUnitRequest sell = answered(lookup(false), fields);
        OrderIndexes sellIndexes = sell.buildUnitIndexes(sell);
        // The sell side reads column 4, so the same row 1 that gave "100" on the buy side gives
        // "1" here.
        assertEquals("1", sellIndexes.getTable()[1][sellIndexes.getUnitIndex()]);
        // With no fields in the answer, the code column is not found and its index is -1.
        assertEquals(-1, lookup(true).buildUnitIndexes(answered(lookup(true))).getCodeIndex());
    }

    @Test
    public void theBookRunsFromSellFiveToBuyFiveWithTheLimitsInTheSummary() throws Exception {
        StringBuilder buysell = new StringBuilder();
        // Fills buysell with 26 prices, 0.00 through 25.00; row 0 of the book reads "22.00", the
        // 23rd of them.
        for (int i = 0; i < 26; i++) {
            buysell.append(i).append(".00|");
        }
        QuoteRequestTask task = new QuoteRequestTask(PAGE) {
            public void onQuoteReceived(LinkRequest result, BaseQuoteTable info) {
            }

            public void prepareRequest(LinkRequest request) {
            }
        };
        answered(task, "StockCode", "600519", "Title", "贵州茅台", "Volume", "3", "Price", "12.00", "buysell", buysell.toString(),
                "Level2Bin", "9.00|5|23.00|6|13.00|500|3.00|700|");
        // These fields are set after answered, which replaced the request with an empty one; the
        // code set here must match the answer's code (see 206).
        task.request.SetString("StockCode", "600519");
        task.request.SetString("WTACCOUNTTYPE", "SHACCOUNT");
        BaseQuoteTable quote = task.buildQuoteInfo(task);
        assertTrue(quote.isValid());
        assertEquals("贵州茅台", quote.getStockName());
        assertEquals(1000, quote.getPriceUnit());
        assertEquals(11, quote.getDepthGrid().size());
        assertEquals("22.00", quote.getDepthGrid().get(0)[1]);
        assertEquals("3.00", quote.getDepthGrid().get(4)[1]);
        assertEquals("1.00", quote.getDepthGrid().get(6)[1]);
        assertEquals("14.00", quote.getDepthGrid().get(10)[1]);
        assertEquals("涨停", quote.getSummaryGrid()[1][0]);
        assertEquals("buy 7 above the 5.00 reference is red", Pub.colorRed, quote.getLevel2Colors()[1][1]);
        assertEquals("sell 7 below it is green", Pub.colorGreen, quote.getLevel2Colors()[1][4]);

        task.request.SetString("StockCode", "000001");
        assertFalse("an answer for another code is dropped", task.buildQuoteInfo(task).isValid());
    }

    @Test
    public void theFundsAnswerGivesTheAccountsWithoutTheHeaderOnlyWhenItHasRows() throws Exception {
        // Resets the shared static account so that state from earlier tests does not carry over.
        TradeAccountManager.tradeAccount = new HttpMessage();
        BatchEntrustRequest funds = new BatchEntrustRequest(PAGE, true) {
            public void onBatchResult(LinkRequest request, FundQueryResult result) {
            }

            public void onBatchReady(LinkRequest request) {
            }
        };
        // The grid is a header plus one account row; the result leaves the header out, so it holds
        // one account with "500" in column 2.
        answered(funds, "FundTitle", "可用资金", "Usable", "1000.00", "MaxCount", "1", "StockType", "1", "FundUsedDays", "1",
                "Grid", "股东账号|账号类别|最大数量|市价委托\r\nA100000001|SHACCOUNT|500|1\r\n", "CommBatchEntrustInfo", "0");
        FundQueryResult result = funds.buildBatchParams(funds);
        assertEquals(1, result.getAccounts().length);
        assertEquals("500", result.getAccounts()[0][2]);
        assertTrue(result.isBond());
        assertEquals(0, result.getCommBatchEntrustInfo());
        assertEquals("without the suitability switch nothing is matched", -1, result.getRiskMatch());

        // Fresh messages with MaxCount 0 and a one-column grid: the accounts come back null rather
        // than empty.
        answered(funds, "MaxCount", "0", "Grid", "股东账号\r\nA100000001\r\n");
        assertNull(funds.buildBatchParams(funds).getAccounts());
    }
}
