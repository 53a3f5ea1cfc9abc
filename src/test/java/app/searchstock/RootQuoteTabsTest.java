package app.searchstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.market.QuoteJob;

import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztMultiTrendActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The root screen's quote tabs against the stand-in server: a stock added from the root's search shows in my
 * stocks (1516) with the server's prices under one header and the index strip, whose 多股 shows them side by
 * side under its title (1510); the market groups tab (1505) gets its tabs from "tzthqviewpagemenu" and the market
 * home shows the indices with their prices.
 */
@RunWith(RobolectricTestRunner.class)
public class RootQuoteTabsTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    @Test
    public void myStocksAndMarketTabsShowTheServersQuotes() throws Exception {
        tztRootActivity root = QuoteJob.root();
        RunApp.pump(() -> false, 500);
        // the user adds 600519: the root's search box, the code typed, the result row's add button, 取消
        tztSearchStockActivity search = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText("600519");
        assertTrue("no search result", RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0, 15000));
        QuoteJob.tap(QuoteJob.shown(search.listFragment.resultList.getChildAt(0),
                v -> v.getId() == RunApp.id("tzt_querystock_list_adduserstock")));
        QuoteJob.tap(search.findViewById(RunApp.id("tzt_searchstock_backup")));

        // 行情 in the bottom bar, then 自选 in the title bar: my stocks (1516)
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        QuoteJob.tap(root.titleBar.centerRightText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue("my stocks got no quotes", RunApp.pump(() -> {
            QuotesOf grid = new QuotesOf(root);
            return grid.rows != null && !grid.rows.isEmpty() && grid.rows.get(0).getCode2().matches("[0-9.]+");
        }, 15000));
        tztShiChangStockListStruct row = new QuotesOf(root).rows.get(0);
        assertEquals("600519", row.getCode());
        assertEquals("贵州茅台", row.getName());
        // One header, the table's own, laid out above its rows.
        tztTableWidget table = root.userStockFragment.tableWidget;
        assertTrue(RunApp.pump(() -> QuoteJob.text(table.listView).startsWith("贵州茅台 600519"), 10000));
        String page = QuoteJob.text(root.userStockFragment.getView());
        assertEquals(page, page.indexOf("名称代码"), page.lastIndexOf("名称代码"));
        View header = (View) table.rightCanvas.getParent();
        int[] head = new int[2], first = new int[2];
        header.getLocationInWindow(head);
        table.listView.getChildAt(0).getLocationInWindow(first);
        assertTrue(header.getHeight() > 0 && head[1] + header.getHeight() <= first[1]);
        // The index strip above it: each index's short name, price, change and range.
        String index = " [0-9]+\\.[0-9]+ -?[0-9]+\\.[0-9]+ [-+]?[0-9]+\\.[0-9]+% ";
        assertTrue("the index strip shows no quotes", RunApp.pump(() -> QuoteJob.text(root.userStockFragment.selfStockManager
                .getRootView()).matches("沪" + index + "深" + index + "创" + index + "多股 "), 10000));

        // the strip's 多股: my stocks' trends side by side (1510)
        tztMultiTrendActivity multi = QuoteJob.next(root, tztMultiTrendActivity.class, root.userStockFragment.selfStockManager.moreStockLayout);
        assertTrue(QuoteJob.text(multi.getWindow().getDecorView()).startsWith("返回 多股同列 "));
        assertEquals("600519", multi.pairList.get(0)[0].quoteModel.getQuoteBuffer().getStockData().getStock_Code());
        multi.finish();

        QuoteJob.tap(root.titleBar.centerLeftText);   // 行情 in the title bar: the market groups (1505)
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(RunApp.pump(() -> root.hqGroupFragment.tabLayout != null && root.hqGroupFragment.tabLayout.getTabCount() == 6, 10000));
        assertEquals(Arrays.asList("沪深", "港股", "全球", "板块", "新三板", "科创板"), root.hqGroupFragment.pageTitles);
        assertTrue("the market home shows no index price", RunApp.pump(() -> {
            List<String> shown = new ArrayList<>();
            texts(root.hqGroupFragment.getView(), shown);
            int at = shown.indexOf("上证指数");
            return at >= 0 && shown.subList(at, Math.min(shown.size(), at + 4)).stream().anyMatch(s -> s.matches("[0-9]+\\.[0-9]+"));
        }, 15000));
    }

    /** The rows the my-stocks table shows. */
    private static final class QuotesOf {
        final List<tztShiChangStockListStruct> rows;

        QuotesOf(tztRootActivity root) {
            UserStockFragment f = root.userStockFragment;
            rows = f == null || f.presenter == null || f.presenter.getHelper() == null || f.presenter.getHelper().gridData == null
                    ? null : f.presenter.getHelper().gridData.getList();
        }
    }
}
