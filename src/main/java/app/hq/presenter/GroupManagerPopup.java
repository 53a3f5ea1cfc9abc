/*
 * Keeps the user's stock groups in step with the group manager list. When isServerGroups is true,
 * each change goes to the info server through StockGroupLoader; otherwise it goes to the
 * StockGroupShared store and is followed by loader.refresh. Loaded groups reach the view through
 * onGroupsLoaded. Dialog answers from the host come back to handleDialogAction, whose dialog type
 * picks create, rename or delete, and confirm opens the delete dialog.
 */
package app.hq.presenter;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.market.board.StockGroupLoader;
import app.page.PageHost;
import app.view.StockGroupView;
import stock.callback.StockGroupListener;

/**
 * Works the group manager page: lists the user's stock groups and creates, renames, reorders and
 * deletes them, on the info server when the user is signed in (StockGroupLoader) and in the local
 * StockGroupShared store otherwise. The row whose controls are open is the current selection.
 */
public class GroupManagerPopup implements StockGroupListener {
    public StockGroupView view;
    public PageHost host;
    public StockGroupLoader loader;
    /**
     * -1 means no row has its controls open; dismiss resets it to that value.
     */
    public int selectedRow = -1;

    public GroupManagerPopup(StockGroupView view, PageHost host) {
        this.view = view;
        this.host = host;
        this.loader = new StockGroupLoader(this, host);
    }

    public boolean isServerGroups() {
        // Server groups need both a signed-in user and a non-empty mobileCode; if either is
        // missing, all changes go to the local store.
        return ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().mobileCode);
    }

    @Override
    public void onGroupsLoaded(LinkRequest response, List<tztStockGroupData> groups) {
        view.onDataLoaded(response, groups);
    }

    public void requestGroups(boolean showLoading, RequestContext context) {
        if (isServerGroups()) {
            loader.queryGroups("", "", showLoading);
        } else {
            // The local store is reloaded before refresh, so the list shows what is saved on the
            // device.
            StockGroupShared.getInstance().loadGroups(AppContext.getApplication());
            loader.refresh(showLoading, context, false);
        }
    }

    public void handleVisibility(boolean visible, RequestContext context) {
        if (visible) {
            requestGroups(false, context);
        } else {
            dismiss();
        }
    }

    /** A touch on the list closes an open row; the list still scrolls and drags. */
    public boolean handleTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        // Returning false leaves the event unconsumed, so the list still handles the touch.
        return false;
    }

    public void resetSelection(int row, int column, View anchor) {
        // Only the row is kept; column and anchor are ignored.
        selectedRow = row;
    }

    public void dismiss() {
        resetSelection(-1, -1, null);
    }

    /** Dialog 10000 creates a group named message; 10001 renames, message being "id|name"; 1028 deletes. */
    public void handleDialogAction(int dialogType, int actionType, String message, Dialog dialog) {
        switch (dialogType) {
            case 10000:
                if (isServerGroups()) {
                    // The third argument is 0 for this create, 1 for the rename below and 2 for
                    // the deletes in deleteSelected.
                    loader.createGroup("", message, 0, true);
                } else {
                    String error = StockGroupShared.getInstance().addGroup(message, AppContext.getApplication());
                    if (!StringUtils.isEmpty(error)) {
                        // A non-empty error from addGroup is shown in dialog 1901; the list is
                        // refreshed either way.
                        host.startDialog(1901, "", error, 2, null);
                    }
                    loader.refresh(false, host, false);
                }
                break;
            case 10001: {
                // Splits at the first '|', so "7|A|B" gives id "7" and name "A|B". A null message,
                // or one without '|', changes nothing.
                int at = message == null ? -1 : message.indexOf('|');
                if (at < 0) {
                    return;
                }
                String id = message.substring(0, at), name = message.substring(at + 1);
                if (isServerGroups()) {
                    loader.createGroup(id, name, 1, true);
                } else {
                    StockGroupShared.getInstance().renameGroup(AppContext.getApplication(), id, name);
                    loader.refresh(false, host, false);
                }
                break;
            }
            case 1028:
                deleteSelected();
                break;
        }
    }

    /** The title bar's confirm: asks before deleting the ticked groups. */
    public void confirm() {
        if (getSelected().isEmpty()) {
            host.startDialog(1901, "", "请选择要删除的分组!", 2, null);
        } else {
            // A yes to this dialog comes back as dialog type 1028 and runs deleteSelected.
            host.startDialog(1028, "", "确定删除所选分组？", 0, null);
        }
    }

    public List<tztStockGroupData> getSelected() {
        List<tztStockGroupData> out = new ArrayList<>();
        for (tztStockGroupData group : StockGroupShared.getInstance().getGroups()) {
            // Null, unticked and non-editable groups are left out, so a non-editable group is
            // never deleted through this path.
            if (group != null && group.selected && group.isEditable()) {
                out.add(group);
            }
        }
        return out;
    }

    public void deleteSelected() {
        for (tztStockGroupData group : getSelected()) {
            if (isServerGroups()) {
                loader.createGroup(group.getId(), group.getName(), 2, true);
            } else {
                StockGroupShared.getInstance().removeGroup(group.getId(), AppContext.getApplication());
            }
        }
        // One refresh follows all the deletes, and it runs even when nothing was selected.
        loader.refresh(false, host, true);
    }

    public void moveGroup(tztStockGroupData group, int from, int to) {
        StockGroupShared.getInstance().replaceGroup(group.getName(), group.getId(), group.getTitle(), group.getTag(),
                group.isEditable(), from, to, AppContext.getApplication());
        // The store is reordered before the adapter is told, so the adapter's move matches the
        // stored order.
        view.getAdapter().notifyItemMoved(from, to);
    }
}
