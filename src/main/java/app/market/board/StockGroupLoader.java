/*
 * Reads and changes stock groups through remote requests and keeps StockGroupShared as the local
 * copy. queryGroups and createGroup send a request, store a returned group list in
 * StockGroupShared and pass it on through notifyGroups. When a query fails, the listener receives
 * the locally stored groups instead. refresh sends nothing: it can clear each local group's
 * selected flag and then republishes the local list.
 */
package app.market.board;

import TelneTia.HS2013;

import com.control.shared.StockGroupShared;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.trade.request.StockGroupListRequest;
import app.trade.request.StockGroupModifyRequest;
import app.page.PageHost;
import app.context.RequestContext;
import stock.callback.StockGroupListener;

/**
 * 自选股分组的查询、修改与本地分组读取
 */
public class StockGroupLoader {
    public StockGroupListener manager;
    public List<tztStockGroupData> groups;
    public PageHost host;

    public StockGroupLoader(StockGroupListener manager, PageHost p) {
        this.manager = manager;
        this.host = p;
    }

    /**
     * Each of the three result callbacks ends in one notifyGroups call, with the server list on
     * success and the local list on a link error or error; showError only decides whether the base
     * class shows the link error.
     */
    public void queryGroups(String groupId, String groupNo, final boolean showError) {
        StockGroupListRequest tztstockgroup_list_3Request = new StockGroupListRequest(this.host) {
            @Override
            public void showLinkError(LinkRequest request) {
                if (showError) {
                    super.showLinkError(request);
                }
                notifyGroups(StockGroupShared.getInstance().getGroups());
            }

            @Override
            public void onGroupListResult(LinkRequest request, List<tztStockGroupData> groupList) {
                StockGroupShared.getInstance().setGroups(groupList, AppContext.getApplication());
                notifyGroups(groupList);
            }

            @Override
            public void fillRequest(LinkRequest request) {

            }

            @Override
            public void onError(Object data, HS2013 packet, String message) {
                super.onError(data, packet, message);
                notifyGroups(StockGroupShared.getInstance().getGroups());
            }
        };
        tztstockgroup_list_3Request.groupId = groupId;
        tztstockgroup_list_3Request.groupNo = groupNo;
        tztstockgroup_list_3Request.doSend(false);
    }

    /**
     * A duplicate groupNo is rejected before sending only when operationType is 0, and other
     * operation types are sent even if the group exists; on rejection a dialog is shown when there
     * is a host, and the listener is not notified.
     */
    public void createGroup(String groupId, String groupNo, int operationType, final boolean showError) {
        if (StockGroupShared.getInstance().hasGroup(groupNo) && operationType == 0) {
            if (this.host != null) {
                this.host.startDialog(1901, "", "分组名称重复", 1, null);
            }
            return;
        }
        StockGroupModifyRequest tztstockgroup_modify_1Request = new StockGroupModifyRequest(this.host) {
            @Override
            public void showLinkError(LinkRequest request) {
                // Unlike queryGroups, a link error here does not notify the listener.
                if (showError) {
                    super.showLinkError(request);
                }
            }

            @Override
            public void onGroupListResult(LinkRequest request, List<tztStockGroupData> groupList) {
                // The error is shown when the answer carries both an overmaxgroupcount value and
                // an error message, and the returned list is still stored and published
                // afterwards.
                if (!StringUtils.isEmpty(request.answer.GetString("overmaxgroupcount")) && !StringUtils.isEmpty(request.errorMessage)) {
                    super.showLinkError(request);
                }
                StockGroupShared.getInstance().setGroups(groupList, AppContext.getApplication());
                notifyGroups(groupList);
            }

            @Override
            public void fillRequest(LinkRequest request) {

            }
        };
        tztstockgroup_modify_1Request.operationType = operationType;
        tztstockgroup_modify_1Request.groupId = groupId;
        tztstockgroup_modify_1Request.groupNo = groupNo;
        tztstockgroup_modify_1Request.doSend(false);
    }

    /**
     * Works only on local data: after clearFlags the listener receives the local groups.
     */
    public void refresh(boolean refresh, RequestContext requestContext, boolean clearSelection) {
        clearFlags(clearSelection);
        notifyGroups(this.groups);
    }

    /**
     * Sends a null request to the listener, and does nothing when no listener is set.
     */
    public void notifyGroups(List<tztStockGroupData> list) {
        if (this.manager != null) {
            this.manager.onGroupsLoaded(null, list);
        }
    }

    public List<tztStockGroupData> getGroups() {
        return this.groups;
    }

    public List<tztStockGroupData> getLocalGroups() {
        return StockGroupShared.getInstance().getGroups();
    }

    /**
     * With clearSelection false the loop changes nothing and only groups is reassigned, to
     * whatever list getGroups returns.
     */
    public void clearFlags(boolean clearSelection) {
        if (!getLocalGroups().isEmpty()) {
            int size = getLocalGroups().size();
            for (int i = 0; i < size; i++) {
                tztStockGroupData bean = getLocalGroups().get(i);
                if (clearSelection) {
                    bean.selected = false;
                }
            }
        }
        this.groups = getLocalGroups();
    }

}
