package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.market.MarketHomeTest;
import app.market.QuoteJob;
import app.searchstock.UserStockFragment;
import brokerstub.BrokerServer;

import com.control.shared.StockListShared;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.paihang.widget.newtable.tztRightCanvas;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing my stocks (1518), as the root's my-stocks tab opens it from its title bar's edit button: its title, its
 * column headings apart and each over its column, pin a stock, tick two and delete them with the title bar's 删除
 * (the list's only delete; its header heads the tick column); my stocks (1516) list the kept order, their table's
 * 涨幅 heading sorts the rows high to low, low to high, then back to the kept order, and the order chosen stays when
 * the page refreshes; the table's heading stands over each column as the rows swipe left and right.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStocksTest {
    private static List<String> codes() {
        List<String> out = new ArrayList<>();
        for (tztStockStruct s : StockListShared.getInstance().getStockList()) {
            out.add(s.getCode());
        }
        return out;
    }

    private BrokerServer server;

    @After
    public void tearDown() {
        QuoteJob.closeAll();
        server.stop();
    }

    /** The user adds a stock: the root's search box, the code typed, the result row's add button, 取消. */
    private static void add(tztRootActivity root, String code) {
        tztSearchStockActivity search = QuoteJob.next(root, tztSearchStockActivity.class, QuoteJob.shown(
                root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText(code);
        assertTrue("no search result", RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && QuoteJob.text(search.listFragment.resultList.getChildAt(0)).contains(code + " "), 15000));
        QuoteJob.tap(QuoteJob.shown(search.listFragment.resultList.getChildAt(0),
                v -> v.getId() == RunApp.id("tzt_querystock_list_adduserstock")));
        QuoteJob.tap(search.findViewById(RunApp.id("tzt_searchstock_backup")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the headings and the drag mark measured as drawn
    public void pinAndDeleteTickedStocksChangeTheKeptList() throws Exception {
        server = BrokerServer.start(0);
        QuoteJob.storeAddresses(server);   // the server settings page's choice: this test's server
        tztRootActivity root = QuoteJob.root();
        for (String code : new String[] {"00700", "000001", "600519"}) {
            add(root, code);
        }
        assertEquals(Arrays.asList("600519", "000001", "00700"), codes());
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1516, root.currentTabId);
        tztSetLocalStockActivity page = QuoteJob.next(root, tztSetLocalStockActivity.class, root.titleBar.userStockEdit);
        tztSetUserStockFragment f = page.userStockFragment;
        assertTrue(RunApp.pump(() -> f.adapter.getItemCount() == 3 && row(f, 2) != null, 5000));
        assertEquals("返回 编辑自选股 删除 ", QuoteJob.text(page.mBodyLayout.getTitleBar()));
        assertTrue(QuoteJob.text(f.getView()), QuoteJob.text(f.getView()).matches("删除 名称代码 置顶 预警 拖动 [^删]*"));
        float last = Float.NEGATIVE_INFINITY;   // the headings stand apart: half a character at least between two
        for (String heading : new String[] {"del", "namecode", "zhiding", "yujing", "move"}) {
            TextView h = page.findViewById(RunApp.id("tzt_setlocaluserstock_" + heading + "_textview"));
            int[] at = new int[2];
            h.getLocationInWindow(at);
            float left = at[0] + h.getCompoundPaddingLeft() + h.getLayout().getLineLeft(0);
            assertTrue(h.getText() + " stands apart", left - last >= h.getTextSize() / 2);
            last = left + h.getLayout().getLineWidth(0);
        }
        // each heading over its column in the first row; the drag mark whole, short of the screen's edge
        tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder first = row(f, 0);
        View[] columns = {first.getTopIcon(), first.getWarnIcon(), first.getMoveLayout()};
        String[] headings = {"zhiding", "yujing", "move"};
        for (int i = 0; i < columns.length; i++) {
            TextView h = page.findViewById(RunApp.id("tzt_setlocaluserstock_" + headings[i] + "_textview"));
            int[] at = new int[2], column = new int[2];
            h.getLocationInWindow(at);
            columns[i].getLocationInWindow(column);
            float centre = at[0] + h.getWidth() / 2f;
            assertTrue(h.getText() + " over its column", centre >= column[0] && centre <= column[0] + columns[i].getWidth());
        }
        TextView mark = (TextView) ((ViewGroup) first.getMoveLayout()).getChildAt(0);
        Rect ink = new Rect();
        mark.getPaint().getTextBounds(mark.getText().toString(), 0, mark.length(), ink);
        int[] at = new int[2];
        mark.getLocationInWindow(at);
        assertTrue("the drag mark whole", at[0] + mark.getCompoundPaddingLeft() + mark.getLayout().getLineLeft(0) + ink.right
                < page.getWindow().getDecorView().getWidth());

        QuoteJob.tap(row(f, 2).getTopIcon());
        assertEquals(Arrays.asList("00700", "600519", "000001"), codes());

        assertTrue(RunApp.pump(() -> row(f, 2) != null, 3000));
        QuoteJob.tap(row(f, 0).getMultiIcon());
        QuoteJob.tap(row(f, 2).getMultiIcon());
        QuoteJob.tap(page.findViewById(RunApp.id("tzt_multi_delstocks")));
        assertTrue(RunApp.pump(() -> ShadowDialog.getLatestDialog() != null, 2000));
        QuoteJob.tap(ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")));
        // the store writes in the background: a fresh one reads the list once it is written
        assertTrue(RunApp.pump(() -> {
            StockListShared.instance = null;
            return codes().equals(Arrays.asList("600519"));
        }, 5000));
    }

    @Test
    public void myStocksListTheKeptOrderAndTheirHeadingSortsThem() throws Exception {
        server = BrokerServer.start(0);
        server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());   // the prices held while the test ranks them
        QuoteJob.storeAddresses(server);
        tztRootActivity root = QuoteJob.root();
        for (String code : new String[] {"300750", "000001", "600519"}) {
            add(root, code);
        }
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        root.getSupportFragmentManager().executePendingTransactions();
        UserStockFragment my = root.userStockFragment;
        assertTrue(RunApp.pump(() -> shown(my, -1).equals(codes()), 10000));
        // 置顶 on 1518 the stock that rises neither most nor least: the kept order is then no sort by 涨幅
        List<String> rows = shown(my, -1), changes = shown(my, 2);
        String middle = rows.stream().sorted(Comparator.comparing(c -> change(changes.get(rows.indexOf(c))))).toArray(String[]::new)[1];
        tztSetLocalStockActivity page = QuoteJob.next(root, tztSetLocalStockActivity.class, root.titleBar.userStockEdit);
        tztSetUserStockFragment f = page.userStockFragment;
        assertTrue(RunApp.pump(() -> row(f, 2) != null, 5000));
        QuoteJob.tap(row(f, codes().indexOf(middle)).getTopIcon());
        QuoteJob.tap(QuoteJob.shown(page.mBodyLayout.getTitleBar(), v -> v instanceof TextView && "返回".contentEquals(((TextView) v).getText())));
        QuoteJob.tap(root.titleBar.centerLeftText);    // 行情, then 自选 again
        QuoteJob.tap(root.titleBar.centerRightText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(RunApp.pump(() -> shown(my, -1).equals(codes()) && codes().get(0).equals(middle), 10000));
        // the table's heading (the only one over the rows): 涨幅 high to low, low to high, the kept order, high to low
        Comparator<String> up = Comparator.comparing(LocalStocksTest::change);
        for (Comparator<String> order : Arrays.asList(up.reversed(), up, null, up.reversed())) {
            MarketHomeTest.tap(my.tableWidget.rightCanvas, "涨幅");
            assertTrue(QuoteJob.text(my.getView()), RunApp.pump(() -> sorted(my, order), 10000));
            assertEquals(order == null ? "" : order == up ? "涨幅↑" : "涨幅↓", mark(my.tableWidget.rightCanvas));
        }
        // the page refreshed (行情, then 自选 again): its new answer in the order chosen
        Object answered = my.tableWidget.stockData;
        QuoteJob.tap(root.titleBar.centerLeftText);
        QuoteJob.tap(root.titleBar.centerRightText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(RunApp.pump(() -> my.tableWidget.stockData != answered, 10000));
        RunApp.pump(() -> false, 500);
        assertTrue(sorted(my, up.reversed()));
        assertEquals("涨幅↓", mark(my.tableWidget.rightCanvas));
    }

    @Test
    public void myStocksHeadingStandsOverItsColumnsAsTheRowsSwipe() throws Exception {
        server = BrokerServer.start(0);
        QuoteJob.storeAddresses(server);
        tztRootActivity root = QuoteJob.root();
        for (String code : new String[] {"600519", "000001", "300750", "601318", "688981"}) {
            add(root, code);
        }
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        root.getSupportFragmentManager().executePendingTransactions();
        tztTableWidget table = root.userStockFragment.tableWidget;
        assertTrue(RunApp.pump(() -> shown(root.userStockFragment, -1).equals(codes()) && table.listView.getChildCount() == 5, 15000));
        overItsColumns(table);
        swipe(table, -1);   // the columns further on
        int left = table.rightCanvas.xPos;
        assertTrue(left < 0);
        overItsColumns(table);
        swipe(table, 1);
        assertTrue(table.rightCanvas.xPos > left);
        overItsColumns(table);
    }

    /** The table's heading shown over its rows, each column's title (the answer's) over where the first row draws it. */
    private static void overItsColumns(tztTableWidget table) {
        tztRightCanvas head = table.rightCanvas, row = ((tztTableWidget.RowHolder) table.listView.getChildAt(0).getTag()).canvas;
        int[] h = new int[2], r = new int[2];
        head.getLocationInWindow(h);
        row.getLocationInWindow(r);
        assertTrue("the table's heading over its rows", head.isShown() && h[1] + head.getHeight() <= r[1]);
        assertEquals(Arrays.asList(table.stockData.cells[0]), Arrays.asList(head.columnNames));
        for (int i = 1, hx = h[0] + head.xPos, rx = r[0] + row.xPos; i < head.columnNames.length - 1; i++) {
            hx += head.columnWidths[i];   // the right edges the titles and the cells are drawn against
            rx += row.columnWidths[i];
            assertEquals(head.columnNames[i] + " over its column", rx, hx);
        }
    }

    /** A user's swipe across the first row, half the screen to the left (-1) or right (1), and the rows' glide after it. */
    private static void swipe(tztTableWidget table, int way) {
        View row = table.listView.getChildAt(0), window = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f, from = at[0] + row.getWidth() * (2 - way) / 4f, dx = way * row.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + dx * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from + dx, y, 0));
        assertTrue(RunApp.pump(() -> !table.listView.animating, 3000));
        RunApp.pump(() -> false, 300);   // the glide's last steps drawn
    }

    /** The mark the table's heading draws: the sorted column's title and its arrow (ascImage or descImage), or none. */
    private static String mark(tztRightCanvas head) {
        return head.sortedIndex < 0 ? "" : head.sortItems[head.sortedIndex][0]
                + (Pub.tztDirectionType.getDirection(head.sortDirection, false) ? "↑" : "↓");
    }

    /** My stocks' rows in the order (their 涨幅 column's), or in the kept order for none. */
    private static boolean sorted(UserStockFragment my, Comparator<String> order) {
        List<String> sorted = new ArrayList<>(shown(my, 2));
        sorted.sort(order);
        return order == null ? shown(my, -1).equals(codes()) : shown(my, 2).equals(sorted) && !shown(my, -1).equals(codes());
    }

    /** The rows my stocks' table shows, top down: their codes (column -1) or the column's cells. */
    private static List<String> shown(UserStockFragment my, int column) {
        List<String> out = new ArrayList<>();
        for (tztTableWidget.RowData r : my.tableWidget.adapter.getRows()) {
            out.add(column < 0 ? r.stockCode : r.values[column]);
        }
        return out;
    }

    private static float change(String percent) {
        return Float.parseFloat(percent.replace("%", ""));
    }

    private static tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder row(tztSetUserStockFragment f, int i) {
        return (tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i);
    }
}
