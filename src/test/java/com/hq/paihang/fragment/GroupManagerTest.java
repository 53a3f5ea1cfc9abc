/*
 * Opens group management the way a user would. The home tab's web page follows a link to the
 * all-functions page, a link on that page opens page 1708, and run.open starts the intent that
 * TradeRun.next returns. newGroup taps the new-group button, types a name into the newest dialog,
 * confirms, and waits until the list shows the name. The tests check the list's text, the title
 * bar, and StockGroupShared's stored groups in order.
 */
package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.shared.StockGroupShared;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztUserStockGroupManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Group management (1708, 全部功能's 分组管理): 新建分组's dialog names a group, which the list shows and the store keeps; 删除 deletes a ticked one. */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    private tztUserStockGroupManagerActivity open() throws Exception {
        // The first link, on /home/index.html, is action 10061 with the navigation page as its
        // percent-encoded url plus a title. The second link, on /home/navigation.html, is action
        // 1708.
        TradeRun.link(run.webPage(TradeRun.tab(QuoteJob.root(), 0), "/home/index.html",   // 首页's 全部功能, then 分组管理
                "http://action:10061/?url=%2Fhome%2Fnavigation.html&&title=%E5%85%A8%E9%83%A8%E5%8A%9F%E8%83%BD"),
                "/home/navigation.html", "http://action:1708/");
        return run.open(TradeRun.next());
    }

    private static Dialog newGroup(tztUserStockGroupManagerFragment groups, String name) throws Exception {
        TradeRun.tap(groups.newGroupButton);
        // The newest dialog is the one the button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(RunApp.id("tzt_edittext"))).setText(name);
        TradeRun.tap(dialog.findViewById(RunApp.id("tzt_confirm")));
        // The helper waits until the list shows the name and then returns the dialog, so the
        // caller can check that it closed.
        TradeRun.await(() -> QuoteJob.text(groups.getView()).contains(name));
        return dialog;
    }

    @Test
    public void aGroupNamedInTheNewGroupDialogIsListedAndKept() throws Exception {
        tztUserStockGroupManagerFragment groups = open().groupManagerFragment;
        // QuoteJob.text joins the visible texts with a space after each. The two default groups
        // come first and the new-group button last.
        assertEquals("自选股 持仓股 新建分组 ", QuoteJob.text(groups.getView()));

        Dialog dialog = newGroup(groups, "长线持有");
        assertFalse(dialog.isShowing());
        assertEquals("自选股 持仓股 长线持有 重命名 ≡ 新建分组 ", QuoteJob.text(groups.getView()));
        // Index 2 holds the new group, stored after the two default groups.
        assertEquals("长线持有", StockGroupShared.getInstance().getGroups().get(2).getName());
    }

    /** The title bar shows the page's title and 删除, which deletes the ticked group once confirmed. */
    @Test
    public void aTickedGroupIsDeletedByTheTitleBarsDelete() throws Exception {
        tztUserStockGroupManagerActivity page = open();
        tztUserStockGroupManagerFragment groups = page.groupManagerFragment;
        newGroup(groups, "长线持有");
        TradeRun.await(() -> QuoteJob.text(page.mBodyLayout.getTitleBar()).contains("删除"));
        assertEquals("返回 编辑分组 删除 ", QuoteJob.text(page.mBodyLayout.getTitleBar()));

        // Adapter position 2 is the new group's row, after the two defaults. Tapping its tick icon
        // selects it for deletion.
        TradeRun.tap(groups.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(RunApp.id("tzt_multi_userstock_icon")));
        TradeRun.tap(page.findViewById(RunApp.id("tzt_multi_delstocks")));
        assertEquals("确定删除所选分组？", TradeRun.dialogText());
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeRun.await(() -> !QuoteJob.text(groups.getView()).contains("长线持有"));
        assertEquals("自选股 持仓股 新建分组 ", QuoteJob.text(groups.getView()));
        // After the deletion only the two default groups remain in the store.
        assertEquals(2, StockGroupShared.getInstance().getGroups().size());
    }
}
