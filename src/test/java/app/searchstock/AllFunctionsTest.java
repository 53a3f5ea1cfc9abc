package app.searchstock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 全部功能 (首页's link) offers no 多股同列 and no 港股: those pages show what their opener hands them, 1510 the stocks
 * (PARAM_STOCK2DARRAY, as my stocks' 多股 does), 1196 the menu item (PARAM_HQMENU_BANKUAI_INFO, as the market pages
 * do), which a page link cannot hand on; the pages opened from them were blank. 行情's 港股 tab shows the HK market.
 */
@RunWith(RobolectricTestRunner.class)
public class AllFunctionsTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void allFunctionsOffersNoPageItCannotFill() throws Exception {
        run.webPage(TradeRun.tab(QuoteJob.root(), 0), "/home/index.html",
                "http://action:10061/?url=%2Fhome%2Fnavigation.html&&title=%E5%85%A8%E9%83%A8%E5%8A%9F%E8%83%BD");
        String page = TradeRun.web("/home/navigation.html", null);
        assertTrue(page, page.contains("http://action:1516/"));
        assertFalse(page, page.contains("多股同列") || page.contains("http://action:1510/"));
        assertFalse(page, page.contains("港股") || page.contains("http://action:1196/"));
    }
}
