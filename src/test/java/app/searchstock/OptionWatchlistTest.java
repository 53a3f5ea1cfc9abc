/*
 * Opens the option watchlist from the navigation web page's 12102 link, adds the contract 10007001
 * from its search, and goes back out. Opening the page again must show that contract with a
 * numeric quote, and 编辑 must open the edit page for group 10110 listing it. Each page is reached
 * by tapping its opener and taking the activity started next from TradeRun.
 */
package app.searchstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.widget.webview.TztWebView;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;
import com.jalrevo.activity.hq.activity.tztUserStockActivity;

import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option watchlist (12102, 全部功能's 自选合约): its 添加期权 searches the option contracts, one added there is listed with
 * its quote when the page opens again, and the title bar's 编辑 opens the option edit page (10110) with it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionWatchlistTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    /**
     * Follows the 12102 link on the navigation page and takes the activity it started, so each
     * call builds a fresh watchlist page.
     */
    private tztUserStockActivity open(TztWebView all) throws Exception {
        TradeRun.link(all, "/home/navigation.html", "http://action:12102/");
        return run.open(TradeRun.next());
    }

    @Test
    public void anOptionAddedFromItsSearchIsListedWithItsQuoteAndEdited() throws Exception {
        TztWebView all = run.webPage(TradeRun.tab(QuoteJob.root(), 0), "/home/index.html",   // 首页's 全部功能
                "http://action:10061/?url=%2Fhome%2Fnavigation.html&&title=%E5%85%A8%E9%83%A8%E5%8A%9F%E8%83%BD");
        // The first page serves only to reach the search; the check is made on a second page
        // opened afterwards.
        tztUserStockActivity page = open(all);
        TradeRun.tap(((UserStockFragment) page.contentFragment).addStockButton);   // 添加期权
        tztSearchStockActivity search = run.open(TradeRun.next());
        TradeRun.await(() -> search.listFragment != null && search.listFragment.presenter != null);
        search.listFragment.getInputView().setText("10007001");
        // Matches a TextView whose text is exactly the code, which may sit deep inside a result
        // row.
        Predicate<View> code = v -> v instanceof TextView && "10007001".contentEquals(((TextView) v).getText());
        TradeRun.await(() -> QuoteJob.shown(search.listFragment.resultList, code) != null);
        View row = QuoteJob.shown(search.listFragment.resultList, code);
        // Climbs from the matched TextView to the list's direct child, so the add button found
        // next belongs to that row and no other.
        while (row.getParent() != search.listFragment.resultList) {
            row = (View) row.getParent();
        }
        TradeRun.tap(QuoteJob.shown(row, v -> v.getId() == RunApp.id("tzt_querystock_list_adduserstock")));
        TradeRun.tap(search.findViewById(RunApp.id("tzt_searchstock_backup")));   // 取消
        // Leaving the page means the second open below builds the list anew and must show the
        // contract that was added.
        TradeRun.tap(page.mBodyLayout.getTitleBar().leftView);   // back

        page = open(all);
        tztTableWidget table = ((UserStockFragment) page.contentFragment).tableWidget;
        // The first row's second value turning numeric is the sign its quote has come back; the
        // null and empty checks keep the lookup from failing while the rows load.
        assertTrue("no quote", RunApp.pump(() -> table.adapter.getRows() != null && !table.adapter.getRows().isEmpty()
                && table.adapter.getRows().get(0).values[1].matches("[0-9.]+"), 15000));
        tztTableWidget.RowData option = table.adapter.getRows().get(0);
        assertEquals("300ETF购3月3800", option.title);
        assertEquals("10007001", option.stockCode);

        TradeRun.tap(page.titleBar.editUserStockTextView);   // 编辑
        tztSetLocalStockActivity edit = run.open(TradeRun.next());
        // 10110 is the option group the edit page is opened with, as opposed to the ordinary stock
        // list.
        assertEquals(10110, edit.userStockFragment.groupId);
        assertTrue(RunApp.pump(() -> QuoteJob.text(edit.getWindow().getDecorView()).contains("300ETF购3月3800 10007001"), 5000));
    }
}
