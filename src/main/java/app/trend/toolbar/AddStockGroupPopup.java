/*
 * Shows a full-screen popup listing the user's stock groups and adds the given stock to whichever
 * group is tapped. The constructor inflates the layout and calls initViews, which wires the close
 * and create buttons and fills the list through populateGroupList. A tap reaches addStockToGroup,
 * which writes to the option store, the default list or a named group, may send a sync request,
 * and then posts a success message. Creating a group goes through AddGroupDialog, whose result
 * returns through dealDialogAction to createGroup. When the server replies, the list is rebuilt
 * and the popup is shown again over a dimmed window.
 */
package app.trend.toolbar;

import base.DialogActionHandler;
import app.context.RequestContext;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.dialog.AddGroupDialog;
import app.dialog.MessageDialog;
import app.trade.request.StockGroupModifyRequest;
import app.trade.request.OrderGridRequest;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.hq.trendtech.layout.tztTrendLayout;

import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中自选股对话框(添加个股到自选)
 */
public class AddStockGroupPopup extends PopupWindow implements DialogActionHandler, RequestContext {

    public Context context;
    /**
     * Used as the Handler for startDialog posts and as the anchor and host activity when the popup
     * is re-shown after a group is created.
     */
    public tztTrendLayout layout;

    public View contentView;
    public ListView listView;

    /**
     * The stock that any tapped group receives; a copy of it is stored, never this object.
     */
    public tztStockStruct stock;
    public Bundle args = new Bundle();

    /**
     * Computed once when the class loads: 45 dp in pixels, used both as each row's minimum height
     * and as the unit for the list height.
     */
    public final static int itemHeight = ResourceUtils.intDpToPx(45);

    public AddStockGroupPopup(Context context, tztStockStruct stock, tztTrendLayout layout) {
        this.stock = stock;
        this.context = context;
        this.layout = layout;

        contentView = LayoutInflater.from(context).inflate(
            ResourceUtils.getLayoutId(null, "tzt_v23_addstockgroup_popupwindow"), null);
        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // Must run after setContentView so that the lookups in initViews find the inflated
        // children.
        initViews(contentView, context);
    }

    /**
     * @param groupCode GroupID
     */
    public void addStockToGroup(String groupCode, String groupName) {
        // 选择加入的是期权/个股或者选择板块没有选择我的自选
        tztStockStruct struct = new tztStockStruct(stock.getName(), stock.getCode(), stock.getType());
        // The option store is chosen only when the stock type is an option, the option feature is
        // enabled and a trade login is active. Otherwise groupCode decides the target.
        boolean isOption = StockCodeUtil.isOptionType(stock.getType()) && AppContext.session.config.ggqq.isEnabled()
            && AppContext.session.account.login.isTrade();

        if (isOption) {
            // containsStock reports whether the stock is already stored. That flag goes to
            // addStock and to syncStock, where it sets withVolume to its negation.
            boolean addOrUpdate = UserGgqqStockStore.getGgqqInstance().containsStock(struct);
            UserGgqqStockStore.getGgqqInstance().addStock(addOrUpdate, struct);
            syncStock(struct.getCode(), "" + struct.getType(), addOrUpdate, isOption);
        } else {
            // "-1" is the default list. Any other code except "1707" is a named group. "1707"
            // writes nothing but still falls through to the success dialog; populateGroupList
            // filters it out, so taps from the list never pass it.
            if (groupCode.equals("-1")) {
                boolean addOrUpdate = StockListShared.getInstance().containsStock(struct);
                StockListShared.getInstance().addStock(addOrUpdate, struct);
                syncStock(struct.getCode(), "" + struct.getType(), addOrUpdate, isOption);
            } else if (!groupCode.equals("1707")) {
                // Only the option and "-1" paths call syncStock; named groups are changed in the
                // local store alone.
                boolean addOrUpdate = StockGroupShared.getInstance().isStockInGroup(AppContext.getApplication(),
                    "" + groupCode, struct);
                StockGroupShared.getInstance().addStock(AppContext.getApplication(), "" + groupCode, addOrUpdate,
                    struct);
            }
        }

        // Shown for every path, including the "1707" branch that writes nothing.
        startDialog(1901, "", "加入到 " + groupName + " 成功", 1, null);
    }

    //同步个股至自选
    public void syncStock(String stockCode, String stockType, boolean defaultType, boolean optionType) {
        // When the default list is disabled, no request is built or sent.
        if (!StockListShared.getInstance().isEnabled()) {
            return;
        }
        // The grid callback is empty, so the server's answer is ignored and only the send matters.
        OrderGridRequest request = new OrderGridRequest(null) {
            @Override
            public void onGridResult(LinkRequest request, List<tztStockStruct> stocks) {
            }

        };
        request.pageSize = 0;
        // The grid is code and type joined by a bar; a stock with code 600000 and type 1 gives
        // "600000|1".
        request.grid = stockCode + "|" + stockType;
        request.withVolume = !defaultType;
        // errorNo2 is 0 for an ordinary stock and 4 for an option.
        if (!optionType) {
            request.errorNo2 = 0;
        } else {
            request.errorNo2 = 4;
        }
        request.doSend(false);
    }

    public final void populateGroupList(final ListView lv) {
        final List<tztStockGroupData> list = StockGroupShared.getInstance().getGroups();
        // With no groups it returns before setting an adapter, so the list keeps its previous
        // adapter and height.
        if (list == null || list.size() < 1) {
            return;
        }

        final List<tztStockGroupData> groups = new ArrayList<>();
        for (tztStockGroupData group : list) {
            // Groups "1707" and "-2" are skipped, and each kept group is copied into a fresh
            // object, so the adapter holds its own list.
            if (!group.getId().equals("1707") && !group.getId().equals("-2")) {
                tztStockGroupData ns = new tztStockGroupData();
                ns.setTitle(group.getTitle());
                ns.setId(group.getId());
                ns.setName(group.getName());
                groups.add(ns);
            }
        }

        // The cast requires the list's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv.getLayoutParams();
        // Height is capped at five rows. With 3 groups it is 3 × itemHeight; with 8 groups it is 5
        // × itemHeight and the list scrolls.
        layoutParams.height = (groups.size() <= 5 ? groups.size() : 5) * itemHeight;

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the group's name string, not the group object.
                return groups.get(position).getName();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is never reused.
                View itemView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "tzt_v23_bottomlist_popupwindow_viewholder"), null);
                TextView text = (TextView) itemView.findViewById(
                    ResourceUtils.getViewId(context, "tv_bottomlist_popupwindow_viewholder"));
                text.setText(groups.get(position).getName());
                itemView.setMinimumHeight(itemHeight);
                return itemView;
            }
        };
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A logged-in user needs ClientConfig.loggedIn and a non-empty defaultGroup before
                // the add runs. Otherwise changePage(2001) is called, and the popup stays open.
                if (AppContext.session.account.login.isLogin()) {
                    if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().defaultGroup)) {
                        addStockToGroup(groups.get(position).getId(), groups.get(position).getName());
                        dismiss();
                    } else {
                        changePage(null, 2001, true);
                    }
                } else {
                    addStockToGroup(groups.get(position).getId(), groups.get(position).getName());
                    dismiss();
                }
            }
        });

        // Called right after setAdapter; the list already draws from the new adapter.
        adapter.notifyDataSetChanged();
    }

    public final void initViews(View contentView, final Context context) {
        contentView.findViewById(ResourceUtils.getViewId(context, "top_adduserstockgroup")).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }
        );

        listView = (ListView) contentView.findViewById(ResourceUtils.getViewId(context, "lv_adduserstockgroup"));
        populateGroupList(listView);

        // The popup is dismissed before the dialog opens; createGroup re-shows it once the server
        // returns the new list.
        contentView.findViewById(ResourceUtils.getViewId(context, "new_adduserstockgroup")).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openCreateGroup();
                }
            }
        );
    }

    public final void openCreateGroup() {
        // Logged-in users skip the local count check. Logged-out users are stopped once 12 or more
        // groups are stored.
        if (AppContext.session.account.login.isLogin()) {
            AddGroupDialog addDialog = new AddGroupDialog();
            // 10000 is the code the dialog passes back as intVal, which dealDialogAction matches.
            addDialog.build(context, this, 10000, null);
            addDialog.show();
        } else {
            List<tztStockGroupData> groups = StockGroupShared.getInstance().getGroups();
            if (groups != null && groups.size() >= 12) {
                String message = "最多能创建10个分组";
                startDialog(1901, "", message, 2, null);
                return;
            }

            AddGroupDialog addDialog = new AddGroupDialog();
            addDialog.build(context, this, 10000, null);
            addDialog.show();
        }
    }

    @Override
    public void dealDialogAction(int intVal, int buttontype, String strVal, Dialog dialog) {
        // Only button type 66 with code 10000 is handled, and an empty name is ignored.
        if (buttontype == 66 && intVal == 10000) {
            if (StringUtils.isEmpty(strVal)) {
                return;
            }

            if (AppContext.session.account.login.isLogin()) {
                if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().defaultGroup)) {
                    // Logged-in users send a create request with operation type 0. Logged-out
                    // users get the group added to the local store only.
                    createGroup(0, strVal);
                } else {
                    changePage(null, 2001, true);
                }
            } else {
                StockGroupShared.getInstance().addGroup(strVal, AppContext.getApplication());
            }
        }
    }

    public final void createGroup(int maxCount, final String groupName) {
        // A duplicate name blocks the request only when maxCount is 0. Any other value sends the
        // request even if the name exists.
        if (StockGroupShared.getInstance().hasGroup(groupName)) {
            if (maxCount == 0) {
                startDialog(1901, "", "分组名称重复", 1, null);
                return;
            }
        }

        StockGroupModifyRequest request = new StockGroupModifyRequest(this) {
            @Override
            public void showLinkError(LinkRequest request) {
                super.showLinkError(request);
            }

            @Override
            public void onGroupListResult(LinkRequest request, final List<tztStockGroupData> groups) {
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        // The new list is stored and repopulated, then scrolled to its last row,
                        // where the new group appears. The popup is re-shown at the bottom and the
                        // host window dimmed to 0.7 alpha.
                        StockGroupShared.getInstance().setGroups(groups, AddStockGroupPopup.getContext(AddStockGroupPopup.this));
                        AddStockGroupPopup.setListView(AddStockGroupPopup.this, AddStockGroupPopup.getListView(AddStockGroupPopup.this));
                        AddStockGroupPopup.getListView(AddStockGroupPopup.this).setSelection(AddStockGroupPopup.getListView(AddStockGroupPopup.this).getCount());
                        AddStockGroupPopup.this.showAtLocation(AddStockGroupPopup.getLayout(AddStockGroupPopup.this), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        WindowManager.LayoutParams lp = AddStockGroupPopup.getLayout(AddStockGroupPopup.this).getActivity().getWindow().getAttributes();
                        lp.alpha = 0.7f;
                        AddStockGroupPopup.getLayout(AddStockGroupPopup.this).getActivity().getWindow().setAttributes(lp);
                    }
                };

                // The link error is shown only when the answer carries "overmaxgroupcount" and the
                // request has a non-empty error message.
                if (!StringUtils.isEmpty(request.answer.GetString("overmaxgroupcount"))) {
                    if (!StringUtils.isEmpty(request.errorMessage)) {
                        super.showLinkError(request);
                    }
                }
            }

            @Override
            public void fillRequest(LinkRequest request) {
                // NOP
            }
        };
        // maxCount doubles as the request's operation type, and the group name is sent as groupNo.
        request.operationType = maxCount;
        request.groupNo = groupName;
        request.doSend(false);
    }

    /**
     * These static accessors let the anonymous callbacks above reach the popup's fields.
     */
    public static Context getContext(AddStockGroupPopup popup) {
        return popup.context;
    }

    public static int getItemHeight() {
        return itemHeight;
    }

    public static ListView getListView(AddStockGroupPopup popup) {
        return popup.listView;
    }

    public static tztTrendLayout getLayout(AddStockGroupPopup popup) {
        return popup.layout;
    }

    public static void callCreateGroup(AddStockGroupPopup popup) {
        popup.openCreateGroup();
    }

    /**
     * Repopulates the given list through populateGroupList; despite its name, it never assigns the
     * listView field.
     */
    public static void setListView(AddStockGroupPopup popup, ListView listView) {
        popup.populateGroupList(listView);
    }

    /**
     * The RequestContext callbacks below have empty bodies, so link errors, error messages and
     * progress requests produce nothing here.
     */
    @Override
    public void setLinkError(String erorrMessage, LinkRequest request) {
    }

    @Override
    public void createReq(boolean required) {
    }

    @Override
    public void showErrorMessage(String erorrMessage) {
    }

    @Override
    public void showProcessBar(int msgId) {
    }

    @Override
    public void startDialog(final int delaytime, final String title, final String message, final int infoStyle, final MessageDialog.ButtonStyle buttonStyle) {
        // Posting to the layout runs the dialog build on the UI thread, so network callbacks can
        // call this too.
        layout.post(new Runnable() {
            @Override
            public void run() {
                MessageDialog dialog = new MessageDialog();
                dialog.build(getContext(AddStockGroupPopup.this), AddStockGroupPopup.this, delaytime, title, message, infoStyle, buttonStyle);
                dialog.show();
            }
        });
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void changePage(Bundle bundle, int pagetype, boolean isClear) {
    }

}
