/*
 * Drives the watchlist page. userGroupId picks the backing store: 1516 the main list, 12102 the
 * option stock store, and any other id a group. Each edit updates both the persisted list from
 * getStockList and the displayed list from stockListModel.getStocks(), then saves. The drag fields
 * link moveStock to onDragTouch, and pendingAction, dialogType, syncType and pendingSync carry a
 * sync choice from the menu through the confirm dialog to the loader. orderChanged, set by
 * reordering, is required before syncLocalStocks uploads anything.
 */
package app.hq.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;

import java.util.Collections;
import java.util.List;

import app.page.PageHost;
import app.context.RequestContext;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.board.WatchlistLoader;
import app.view.UserStockView;
import app.web.AjaxEngineManager;
import stock.callback.StockStructListener;

public class UserStockPresenter2 implements StockStructListener {
    public UserStockView pageView;
    public WatchlistLoader stockListModel;
    public PageHost pageHost;
    public Bundle arguments;

    /**
     * -1 means no drag is in progress. moveStock sets these fields and onDragTouch clears them on
     * release.
     */
    public int dragFromIndex = -1, dragToIndex = -1;
    /**
     * A snapshot of the dragged row, taken at the start of the drag and matched by code and type
     * when the finger is lifted.
     */
    public tztStockStruct dragStock;
    /**
     * 0 means no action. 1 to 4 select download, upload, merge and single-stock sync in
     * executePendingAction.
     */
    public int pendingAction = 0;
    /**
     * A copy of the last stock edited. syncType 3 builds its grid from this copy.
     */
    public tztStockStruct editStock = new tztStockStruct();
    public int dialogType = 0;
    /**
     * Without PARAM_USERSTOCKGROUPID the id stays 0, which getStockList treats as a group id.
     */
    public int userGroupId = 0;
    public int syncType;
    public boolean pendingSync;
    public boolean orderChanged = false;

    public UserStockPresenter2(UserStockView view, PageHost handle, Bundle bd) {
        pageView = view;

        stockListModel = new WatchlistLoader(this, handle);

        pageHost = handle;
        arguments = bd;

        if (bd != null) {
            if (bd.containsKey("PARAM_USERSTOCKGROUPID"))
                userGroupId = bd.getInt("PARAM_USERSTOCKGROUPID");
        }
    }


    @Override
    public void onStocksLoaded(LinkRequest request, List<tztStockStruct> stocks) {
        if (pageView != null)
            pageView.showStocks(request, stocks);
    }

    @Override
    public int getCount() {
        return userGroupId;
    }

    /**
     * Login types 0, 1 and 3 require a trade login and open page 10090 when it is missing. Type 2
     * requires the client login and account and opens page 2001 when they are missing. Any other
     * login type does nothing.
     */
    public void openStockPage() {
        if (AppContext.session.settings.stockOptions.getLoginType() == 0
                || AppContext.session.settings.stockOptions.getLoginType() == 1
                || AppContext.session.settings.stockOptions.getLoginType() == 3) {
            TradeAccountManager.getInstance();
            if (!TradeAccountManager.tradeLoggedIn) {
                Bundle bd = new Bundle();
                pageHost.changePage(bd, 10090, true);
            }
        } else if (AppContext.session.settings.stockOptions.getLoginType() == 2) {
            if (!ClientConfig.getInstance().loggedIn || StringUtils.isEmpty(ClientConfig.getInstance().account))
                pageHost.changePage(null, 2001, true);
        }
    }

    /**
     * The persisted list is cleared and saved before the displayed list is cleared. This way the
     * refresh shows an empty watchlist instead of old rows.
     */
    public final void reloadStocks() {
        getStockList().clear();
        saveStockList(pageView.getHostActivity());

        stockListModel.getStocks().clear();
        pageView.refreshList();
    }

    /**
     * Dialog ids 1, 3 and 2 come back to onDialogResult, where they become pending actions 1, 3
     * and 2.
     */
    public final void showDownloadDialog(int posType) {
        pageHost.startDialog(1,
                "", "确定要将服务器自选股列表下载至本地且覆盖本地自选股?",
                0, null);
    }

    public final void showMergeDialog(int posType) {
        pageHost.startDialog(3,
                "", "确定要将手机本地自选股和服务器自选股进行合并?",
                0, null);
    }

    public final void showUploadDialog(int posType) {
        pageHost.startDialog(2,
                "", "确定要将本地自选股列表上传至服务器且覆盖服务器原有列表?",
                0, null);
    }

    public void openWarningPage(tztStockStruct stock) {
        if (stockListModel.getStocks() == null || getStockList() == null)
            return;

        // editStock is copied before the empty-code check, so it is updated even when no page
        // opens.
        editStock = new tztStockStruct(stock.exchange, stock.code,
                stock.name, stock.exchangeName, stock.pinyin, stock.tag, stock.shortName, stock.remark);

        if (StringUtils.isEmpty(stock.code))
            return;

        // The tztyujingurl resource is a format string that takes the code, the name and the type
        // number.
        String url = String.format(ResourceUtils.getStringValue(null,
                "tztyujingurl"), stock.getCode(), stock.getName(),
                stock.getType() + "");
        Bundle bd = new Bundle();
        bd.putString("PARAM_HTTPServer", url);
        bd.putString("PARAM_PAGETYPE", "10061");
        pageHost.changePage(bd, 10423, true);
    }

    /**
     * Both refresh methods pass the same arguments, except for the final flag, which is false here
     * and true in refreshListSilently.
     */
    public void refreshList(boolean handleAutoRefresh, RequestContext data) {
        if (stockListModel != null)
            stockListModel.onRefresh(handleAutoRefresh, data, false);
    }

    public void refreshListSilently(boolean handleAutoRefresh, RequestContext data) {
        if (stockListModel != null)
            stockListModel.onRefresh(handleAutoRefresh, data, true);
    }

    public void onDialogResult(int dialogType, int item, String message, Dialog dlg) {
        // 66 is the confirm choice; any other item clears pendingAction, so a cancelled sync never
        // runs.
        if (item == 66) {
            switch (dialogType) {
                case 1028:
                    // The loop runs from the end so each removal does not shift rows that are
                    // still to be checked.
                    for (int i = stockListModel.getStocks().size() - 1; i >= 0; i--) {
                        tztStockStruct data = (tztStockStruct) stockListModel.getStocks().get(i);
                        if (data.selected) {
                            removeStock(data);
                        }
                    }

                    // When no rows remain on screen, the persisted list is also emptied and saved,
                    // so entries that matched no row are dropped too.
                    if (stockListModel.getStocks().size() == 0) {
                        getStockList().clear();
                        saveStockList(pageView.getHostActivity());
                    }
                    break;
                case 1:
                    pendingAction = 1;
                    executePendingAction(false);
                    break;
                case 2:
                    pendingAction = 2;
                    executePendingAction(false);
                    break;
                case 3:
                    pendingAction = 3;
                    // Only a merge sets pendingSync; the download and upload menu items clear it
                    // first.
                    pendingSync = true;
                    executePendingAction(false);
                    break;
                case 2050:
                    pageHost.changePage(null, dialogType, false);
                    break;
            }
        } else {// 点击取消按钮
            pendingAction = 0;
        }
    }

    /**
     * The persisted list is changed and saved before the displayed row is removed, and the adapter
     * is then told the data changed.
     */
    public final void removeStock(tztStockStruct data) {
        if (stockListModel.getStocks() == null)
            return;

        //确定删除股票数据
        editStock = new tztStockStruct(data.exchange, data.code,
                data.name, data.exchangeName, data.pinyin, data.tag, data.shortName, data.remark);

        // 删除股票
        editStock.removeFromList(getStockList());
        saveStockList(pageView.getHostActivity());
        stockListModel.getStocks().remove(data);// 删除listview中显示列表
        pageView.getSetFragment().notifyDataSetChanged();
    }


    public List<tztStockStruct> getStockList() {
        // The same id mapping is used in saveStockList, so a list read here is saved to the same
        // store.
        if (userGroupId == 1516)
            return StockListShared.getInstance().getStockList();
        else if (userGroupId == 12102)
            return UserGgqqStockStore.getGgqqInstance().getStockList();
        else
            return StockGroupShared.getInstance().getStocks(AppContext.getApplication(), userGroupId + "");
    }


    /**
     * Login types 0, 1 and 3 depend on the page. Page 10110 uses the option login flag, and other
     * pages accept a trade login or a non-empty fund_account value. Type 2 needs the client login
     * and account, and any other type counts as available.
     */
    public boolean isAccountAvailable() {
        boolean bLogin = false;
        if (AppContext.session.settings.stockOptions.getLoginType() == 0
                || AppContext.session.settings.stockOptions.getLoginType() == 1
                || AppContext.session.settings.stockOptions.getLoginType() == 3) {
            if (pageHost.getPageType() == 10110) {
                TradeAccountManager.getInstance();
                bLogin = TradeAccountManager.ggqqLoggedIn;
            } else {
                TradeAccountManager.getInstance();
                bLogin = TradeAccountManager.tradeLoggedIn
                        || !StringUtils.isEmpty(AjaxEngineManager.getInstance()
                        .getEngine().getValue("fund_account"));
            }
        } else if (AppContext.session.settings.stockOptions.getLoginType() == 2) {
            if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().account))
                bLogin = true;
        } else
            bLogin = true;
        return bLogin;
    }

    public void confirmDelete() {
        if (pageView.getSetFragment() == null
                || pageView.getSetFragment().getListView() == null)
            return;

        // Any selected row leads to confirmation dialog 1028, which onDialogResult handles. With
        // no selection, an info dialog asks the user to pick stocks.
        boolean checked = false;
        for (int i = stockListModel.getStocks().size() - 1; i >= 0; i--) {
            if (((tztStockStruct) stockListModel.getStocks().get(i)).selected)
                checked = true;
        }
        // 判断用户是否进行有效操作
        if (checked) {
            // 提示用户确认
            pageHost.startDialog(1028,
                    "", "确定删除所选自选股？", 0, null);
        } else {
            // 弹出DIALOG提示用户选择要删除的股票
            pageHost.startDialog(1901, "",
                    "请选择要删除的自选股!", 2,
                    null);
        }
    }


    /**
     * Runs at each step of a drag and changes only the displayed list. The first call records the
     * start index and a snapshot of the row, and each call moves the target. For example, dragging
     * row 2 to row 4 through (2,3) and (3,4) leaves dragFromIndex 2 and dragToIndex 4. The
     * persisted list changes only on release, in onDragTouch.
     */
    public void moveStock(tztStockStruct stockItem, int srcPosition, int targetPosition) {
        if (stockListModel.getStocks() == null || getStockList() == null
                || stockListModel.getStocks().size() <= srcPosition)
            return;

        if (dragFromIndex < 0) {// 拖动开始
            dragFromIndex = srcPosition;
            dragStock = new tztStockStruct(stockItem.name, stockItem.code, stockItem.type);
            dragStock.selected = stockItem.selected;
        }
        dragToIndex = targetPosition;

        Collections.swap(stockListModel.getStocks(), srcPosition, targetPosition);
        pageView.getSetFragment().notifyItemMoved(srcPosition, targetPosition);

    }

    public void saveStockList(Context context) {
        if (userGroupId == 1516)
            StockListShared.getInstance().saveSelfStock(context);
        else if (userGroupId == 12102)
            UserGgqqStockStore.getGgqqInstance().saveSelfStock(context);
        else
            StockGroupShared.getInstance().saveAsync(context);
    }

    /**
     * Only ACTION_UP is handled; the method always returns false.
     */
    public boolean onDragTouch(final View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_UP: {
                if (dragFromIndex >= 0 && dragToIndex >= 0 && dragStock != null
                        && stockListModel.getStocks() != null && getStockList() != null
                        && stockListModel.getStocks().size() > dragFromIndex
                        && dragStock != null) {

                    int newIndex = -1;
                    tztStockStruct stock;
                    // The first persisted entry with the same code is taken, and its type must
                    // match unless either type is not positive. A snapshot with type 0 therefore
                    // matches any entry with that code.
                    for (int i = 0; i < getStockList().size(); ++i) {
                        stock = getStockList().get(i);
                        // same code, and the same type unless either type is unset
                        if (stock != null
                                && stock.getCode().equals(
                                dragStock.getCode())
                                && !(stock.getType() != dragStock
                                .getType()
                                && dragStock.getType() > 0 && stock
                                .getType() > 0))
                            newIndex = i;

                        if (newIndex >= 0)
                            break;
                    }

                    if (newIndex >= 0) {
                        // 获取拖动列表的最新数据
                        if (newIndex == dragFromIndex) // 未拖动
                            newIndex = dragFromIndex;

                        orderChanged = true;

                        // The found entry is moved to the drop index, the store is saved, and the
                        // loader is given the reordered list.
                        tztStockStruct moved = getStockList().remove(newIndex);
                        getStockList().add(dragToIndex, moved);
                        saveStockList(pageView.getHostActivity());
                        stockListModel.notifyListener(getStockList());
                    }
                }
                // Drag state is cleared on every release, so the next moveStock starts a new drag.
                dragFromIndex = -1;
                dragToIndex = -1;
                dragStock = null;
                break;
            }
        }
        return handled;
    }

    public void onMenuAction(int itemType) {
        // For QS ids 1100 and 3002, an empty account sends the user to page 2050 instead of
        // running any menu item.
        if ((AppContext.session.getQsId() == 1100 || AppContext.session.getQsId() == 3002)
                && ClientConfig.getInstance().account.equals(""))
            pageHost.changePage(null, 2050,
                    false);
        else {
            switch (itemType) {
                case 1520:
                    pendingSync = false;
                    showDownloadDialog(itemType);
                    break;
                case 1521:
                    showMergeDialog(itemType);
                    break;
                case 1519:
                    pendingSync = false;
                    showUploadDialog(itemType);
                    break;
                case 1517:
                    reloadStocks();
                    break;
            }
        }
    }

    /**
     * Lets the view set or reset the drag fields directly, for example with -1, -1, null.
     */
    public void setDragState(int dragFromIndex, int dragToIndex, tztStockStruct dragStock) {
        this.dragFromIndex = dragFromIndex;
        this.dragToIndex = dragToIndex;
        this.dragStock = dragStock;
    }

    public final void uploadStockList(String stockMarkets, String posStr, String account) {
        stockListModel.queryQuotes(stockMarkets, posStr.toString(), account, false);
    }

    public void syncLocalStocks() {
        // Uploads only for a logged-in user with server sync on and after a reorder.
        if (!ClientConfig.getInstance().loggedIn
                || StringUtils.isEmpty(ClientConfig.getInstance().account)
                || !AppContext.session.settings.stockOptions.isServerSync() || !orderChanged)
            return;

        List<tztStockStruct> stocks = getStockList();
        StringBuilder gridStr = new StringBuilder();
        StringBuilder posStr = new StringBuilder();
        // Group 1516 is sent as "-1" and group 1707 as "-2"; any other group id is sent as it is.
        String account = userGroupId + "";
        if (account.equals("1516"))
            account = String.valueOf(-1);
        else if (account.equals("1707"))
            account = String.valueOf(-2);

        // Each stock adds its exchange field to the grid and its 1-based position to posStr. Three
        // stocks, for example, give posStr "1|2|3|".
        for (int i = 0; i < stocks.size(); ++i) {
            gridStr.append(stocks.get(i).getExchange());
            gridStr.append("|");

            posStr.append(i + 1);
            posStr.append("|");
        }

        uploadStockList(gridStr.toString(), posStr.toString(), account);
    }

    /**
     * Upload (2) runs as a merge call with syncType 1 and dialogType 2. Merge (3) uses syncType 2
     * and dialogType 3. Single-stock sync (4) uses syncType 3, and download (1) goes to item 56.
     * pendingAction is reset afterwards, so each confirmed action runs once.
     */
    public final void executePendingAction(boolean showDialog) {
        if (pendingAction == 0) {
            dialogType = 0;
        } else if (pendingAction == 1) {
            dialogType = 0;
            showActionDialog(56,
                    "showdialog");
        } else if (pendingAction == 2) {
            dialogType = 2;
            syncType = 1;
            showActionDialog(55,
                    "showdialog");
        } else if (pendingAction == 3) {
            dialogType = 3;
            syncType = 2;
            showActionDialog(55,
                    "showdialog");
        } else if (pendingAction == 4) {
            dialogType = 0;
            syncType = 3;
            showActionDialog(55,
                    "showdialog");
        }
        pendingAction = 0;
    }

    public final void showActionDialog(int item, String message) {
        switch (item) {
            case 55:
                // Types 1 and 2 send the whole grid from the loader. Type 3 sends only editStock
                // as "code|type,", for example "600000|1,", with dialog type 1.
                if (syncType == 1 || syncType == 2) {
                    stockListModel.mergeStocks(pageView.getStockCount(), stockListModel.buildGridString(),
                            dialogType, pendingSync, syncType, message);
                } else if (syncType == 3) {
                    String grid = editStock.getCode() + "|"
                            + editStock.getType() + ",";
                    stockListModel.mergeStocks(pageView.getStockCount(), grid, 1, pendingSync, syncType, message);
                }
                break;
            case 56:
                // Download sends an empty grid.
                stockListModel.downloadStocks(pageView.getStockCount(), "", dialogType, pendingSync, message);
                break;
        }
    }

    public void moveToTop(tztStockStruct stock) {
        if (stockListModel.getStocks() == null || getStockList() == null)
            return;

        int index = -1;
        // The loop does not stop early, so when several entries are equal, the last one is moved.
        for (int i = 0; i < getStockList().size(); i++) {
            if (getStockList().get(i).equals(stock))
                index = i;
        }

        if (index < 0)
            return;

        editStock = new tztStockStruct(stock.exchange, stock.code,
                stock.name, stock.exchangeName, stock.pinyin, stock.tag, stock.shortName, stock.remark);

        // A copy of the stock goes to index 0, orderChanged lets syncLocalStocks upload the new
        // order, and the store is saved before the adapter refreshes.
        orderChanged = true;
        getStockList().remove(index);
        getStockList().add(0, editStock);

        saveStockList(pageView.getHostActivity());
        pageView.getSetFragment().notifyDataSetChanged();
    }
}
