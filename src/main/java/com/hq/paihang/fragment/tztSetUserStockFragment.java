/*
 * Runs the screen for editing the user's stock list. A drag-sortable list shows one row per stock
 * with its name, code, Hong Kong flag, multi-select box, move-to-top, alert and move handle.
 * onCreate reads the arguments to choose groupId, stockType and the title, then builds the
 * presenter. onCreateView inflates the layout once, calls initViews, sets the title and asks for
 * data through createReq(false). The presenter sends stocks back through showStocks, and the
 * fragment forwards row and menu actions back to the presenter. groupId drives which login panel
 * is shown and whether the alert column appears.
 */
package com.hq.paihang.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.UserStockView;

import com.control.shared.StockGroupShared;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.control.widget.recyclerView.tztRecyclerView;

import app.hq.presenter.UserStockPresenter2;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

import app.ui2.ActionHandler;

import drag.ItemDragCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserStockView so the presenter can push stock lists, reach the adapter and host
 * activity, and ask for a redraw or a dialog result.
 */
public class tztSetUserStockFragment extends ActionHandler implements UserStockView {
    public UserStockPresenter2 presenter;
    public ItemTouchHelper touchHelper;
    public LinearLayout loginedLayout;
    public LinearLayout noLoginLayout;
    public TextView warningText;
    // 数据适配器
    public UserStockAdapter adapter = null;
    // 可拖动排序
    public tztRecyclerView recyclerView = null;
    /**
     * Holds 0 by default and 4 only when the PARAM_GGQQ_STOCKTYPE argument is present;
     * getStockCount returns this value.
     */
    public int stockType = 0;
    /**
     * Comes from PARAM_USERSTOCKGROUPID, or is forced to 10110 by PARAM_GGQQ_STOCKTYPE. It is
     * compared against 1516 and 10110 to pick the login panels and against 10110 to hide the alert
     * header and the alert icons on rows.
     */
    public int groupId = 0;

    /**
     * Used by the adapter's drag listener. The listener reads touchHelper only when a row is
     * touched, which is after initViews has created and attached the helper.
     */
    public static ItemTouchHelper getTouchHelper(tztSetUserStockFragment tztSetUserStockFragment) {
        return tztSetUserStockFragment.touchHelper;
    }

    /**
     * Returns groupId; row binding compares the result with 10110 to hide the alert icon.
     */
    public static int getPageTypeValue(tztSetUserStockFragment tztSetUserStockFragment) {
        return tztSetUserStockFragment.groupId;
    }

    /**
     * Reports the stockType chosen in onCreate (4 or 0), not the size of the adapter's list.
     */
    @Override
    public int getStockCount() {
        return stockType;
    }

    /**
     * Needs rootView to be inflated, so onCreateView calls it right after inflation. noLoginLayout
     * and loginedLayout must exist in the layout: they are used without null checks here and in
     * updateLoginView.
     */
    public void initViews() {

        // The presenter (made in onCreate, so the hosting page can ask it before the views exist)
        // must exist first: getCount(), the click handlers and updateLoginView() below all call it.

        if (presenter.getCount() == 1707) {
            // 隐藏删除这列
            View delView = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_del"));
            if (delView != null) {
                delView.setVisibility(View.GONE);
            }
        }
        // The listener refers to touchHelper, which is only created a few lines below. This works
        // because the listener first runs on a later touch, not during construction.
        adapter = new UserStockAdapter(AppContext.getApplication(), new ItemDragCallback.ItemStateListener() {
            @Override
            public void onStateChanged(RecyclerView.ViewHolder viewHolder) {
                // 启动拖动
                getTouchHelper(tztSetUserStockFragment.this).startDrag(viewHolder);
            }
        });
        // Only the header label is hidden here; onBindViewHolder hides each row's alert icon under
        // the same groupId 10110 test.
        warningText = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_yujing_textview"));
        if (warningText != null && groupId == 10110) {// 隐藏预警
            warningText.setVisibility(View.GONE);
        }
        recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_recycleview"));
        // 分发
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list goes to the presenter, and its return value decides
                // whether the list's own touch handling is skipped.
                return presenter.onDragTouch(v, event);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // ItemDragCallback is given the adapter, so moves detected by the ItemTouchHelper reach
        // UserStockAdapter.onItemMove.
        ItemDragCallback callback = new ItemDragCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);// activate
        // 没登录
        noLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_localuserstock_nologin"));
        // 已经登录
        loginedLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_localuserstock_logined"));

        // All three buttons live inside loginedLayout. Each is optional and wired only if found,
        // sending menu code 1519, 1520 or 1521 to presenter.onMenuAction.
        LinearLayout uploadLayout = (LinearLayout) loginedLayout.findViewById(ResourceUtils.getViewId(null, "tzt_setuserstock_uploadlayout"));
        LinearLayout downloadLayout = (LinearLayout) loginedLayout.findViewById(ResourceUtils.getViewId(null, "tzt_setuserstock_downloadlayout"));
        LinearLayout mergeLayout = (LinearLayout) loginedLayout.findViewById(ResourceUtils.getViewId(null, "tzt_setuserstock_mergelayout"));

        // 上传
        if (uploadLayout != null) {
            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onMenuAction(1519);
                }
            });
        }
        // 加载
        if (downloadLayout != null) {
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onMenuAction(1520);
                }
            });
        }
        // 合并
        if (mergeLayout != null) {
            mergeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onMenuAction(1521);
                }
            });
        }
        // Tapping the not-logged-in panel hands control to presenter.openStockPage.
        noLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openStockPage();
            }
        });
        // Sets the starting visibility of both panels; onVisibilityChanged repeats this check each
        // time the page is shown or hidden.
        updateLoginView();
    }

    /**
     * Reloads the checked and unchecked icon ids and redraws every row, then recolours the table
     * header. When the title bar exists, all five header labels must exist too, because they are
     * cast and coloured without null checks.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (adapter != null) {
            adapter.loadIconResources();
            adapter.notifyDataSetChanged();
        }
        View tableHeadView = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_userstock_listview_titlebar"));
        if (tableHeadView != null) {
            tableHeadView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_tableheadbg"));

            TextView textView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_del_textview"));
            textView.setTextColor(Pub.colorBorder);

            textView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_namecode_textview"));
            textView.setTextColor(Pub.colorBorder);

            textView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_yujing_textview"));
            textView.setTextColor(Pub.colorBorder);

            textView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_zhiding_textview"));
            textView.setTextColor(Pub.colorBorder);

            textView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_setlocaluserstock_move_textview"));
            textView.setTextColor(Pub.colorBorder);
        }
    }

    /**
     * Passes the visibility flag to presenter.refreshList and then re-runs the account check, so
     * the panels follow the current login state on every change.
     */
    @Override
    public void onVisibilityChanged(boolean bVisible) {
        super.onVisibilityChanged(bVisible);
        if (presenter != null) {
            presenter.refreshList(bVisible, this);
        }
        updateLoginView();
    }

    /**
     * Only groupId 1516 or 10110 uses the login panels. Example: groupId 1516 with an available
     * account shows loginedLayout and hides noLoginLayout; groupId 3 hides both. It must run after
     * initViews has found both layouts.
     */
    public void updateLoginView() {
        if (groupId == 1516 || groupId == 10110) {// 需要登录的页面
            if (presenter.isAccountAvailable()) { // 已经登录
                noLoginLayout.setVisibility(View.GONE);
                loginedLayout.setVisibility(View.VISIBLE);
            }
            else {//没登录
                loginedLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noLoginLayout.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null list is ignored. Otherwise the swap is posted to recyclerView's message queue, so the
     * adapter's list changes and redraws on the view's thread. setStocks keeps the passed list
     * itself, so later changes to that list show up on the next redraw.
     */
    @Override
    public void showStocks(LinkRequest request, final List<tztStockStruct> stocks) {
        if (stocks != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setStocks(stocks);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Does nothing until onCreate has built the presenter; the first call comes from onCreateView
     * with bUserAction false.
     */
    @Override
    public void createReq(boolean bUserAction) {
        if (presenter != null) {
            presenter.refreshListSilently(bUserAction, this);
        }
    }

    /**
     * Forwards the message, parameter and text to the presenter, passing null in place of the
     * dialog.
     */
    @Override
    public void dealDialogAction(int Msg, int lParam, String strMessage, Dialog iDlg) {
        presenter.onDialogResult(Msg, lParam, strMessage, null);
    }

    /**
     * Redraws every row from the adapter's current list without replacing it.
     */
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the presenter the adapter so it can read or change the displayed stocks.
     */
    @Override
    public UserStockAdapter getSetFragment() {
        return this.adapter;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * PARAM_GGQQ_STOCKTYPE takes priority over PARAM_USERSTOCKGROUPID. Example: with
     * PARAM_USERSTOCKGROUPID = 3, the shared groups are searched for id "3" and, on a match named
     * N, the title becomes "编辑" + N; with no match the title stays "编辑自选股". Without arguments the
     * final else sets the same default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (arguments != null) {
            title = "编辑自选股";
        }
        if (arguments != null && arguments.containsKey("PARAM_USERSTOCKGROUPID")) {//查看分组
            title = "编辑自选股";
        }

        if (arguments != null && arguments.containsKey("PARAM_GGQQ_STOCKTYPE")) {
            stockType = 4;
            groupId = 10110;
            title = "编辑自选";
        } else if (arguments != null && arguments.containsKey("PARAM_USERSTOCKGROUPID")) {//查看分组
            groupId = arguments.getInt("PARAM_USERSTOCKGROUPID");
            for (tztStockGroupData item : StockGroupShared.getInstance().getGroups()) {
                // Group ids are stored as strings, so the int groupId is turned into text before
                // the compare.
                if (item.getId().equals("" + groupId)) {
                    title = "编辑" + item.getName();
                    break;
                }
            }
        } else {
            title = "编辑自选股";
        }
        // The presenter is built last so it sees the final groupId, stockType and arguments;
        // initViews, createReq and updateLoginView all need it.
        presenter = new UserStockPresenter2(this, this, arguments);
    }

    /**
     * rootView is kept across view recreation. Only the first call inflates, wires the views, sets
     * the title and requests data; later calls just run onViewReused, so the setup is not repeated
     * while rootView stays set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init ui
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_setlocaluserstock_layout"), null);
            onRootViewCreated();
            initViews();
            setTitle(title);
            createReq(false);
        } else {
            onViewReused();
        }
        return rootView;
    }

    /*
     * 数据适配器
     */
    public class UserStockAdapter extends RecyclerView.Adapter<UserStockAdapter.UserStockViewHolder>
            implements ItemDragCallback.ItemTouchAdapter {

        /**
         * Called on ACTION_DOWN on a row's move handle; the fragment's listener turns this into
         * ItemTouchHelper.startDrag.
         */
        public final ItemDragCallback.ItemStateListener dragCallback;
        public Context context;
        public LayoutInflater inflater = null;
        /**
         * Replaced wholesale by setStocks. Drag moves are reported to the presenter and are not
         * applied to this list here.
         */
        public List<tztStockStruct> stocks = new ArrayList<>();
        // 图标
        public int checkedIconRes;
        public int uncheckedIconRes;

        /**
         * Icon ids are loaded once here and again on every applySkin.
         */
        public UserStockAdapter(Context context, ItemDragCallback.ItemStateListener dragCallback) {
            this.dragCallback = dragCallback;
            inflater = LayoutInflater.from(context);
            this.context = context;
            // icon
            loadIconResources();
        }

        public RecyclerView getListView() {
            return recyclerView;
        }

        public List<tztStockStruct> getStocks() {
            return stocks;
        }

        /**
         * Resolves the two multi-select drawables by name; onBindViewHolder picks between them
         * using stock.selected.
         */
        public void loadIconResources() {
            checkedIconRes = ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_setlocaluserstock_querymultistock_on");
            uncheckedIconRes = ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_setlocaluserstock_querymultistock");
        }

        @Override
        public UserStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_setlocaluserstock_layout_recyclerviewholder"), parent, false);
            UserStockViewHolder holder = new UserStockViewHolder(view);
            return holder;
        }

        /**
         * Each bind attaches fresh listeners that capture this position's stock, so a recycled row
         * always acts on the stock it currently shows.
         */
        @Override
        public void onBindViewHolder(final UserStockViewHolder holder, int position) {
            final tztStockStruct stock = stocks.get(position);

            if (holder.getNameText() != null) {
                holder.getNameText().setText(stock.name);
            }
            if (holder.getCodeText() != null) {
                holder.getCodeText().setText(stock.code);
            }
            if (holder.getHkFlagIcon() != null) {
                if(StockCodeUtil.isHkType(stock.type))
                    holder.getHkFlagIcon().setVisibility(View.VISIBLE);
                else
                    holder.getHkFlagIcon().setVisibility(View.GONE);
            }
            // With presenter.getCount() equal to 1707 the multi-select column is hidden, both here
            // and in the holder constructor, so no icon or listener is set.
            if (presenter.getCount() != 1707) {
                if (holder.getMultiIcon() != null) {
                    int iconRes = (stock.selected) ? checkedIconRes : uncheckedIconRes;
                    holder.getMultiIcon().setImageResource(iconRes);
                    holder.getMultiIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == null) return;
                            // Flips the flag on the shared stock object itself, then redraws all
                            // rows so the icon switches between checkedIconRes and
                            // uncheckedIconRes.
                            stock.selected = !stock.selected;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            if (holder.getTopIcon() != null) {
                holder.getTopIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null) return;
                        // Only the presenter is told; this method does not reorder the adapter's
                        // own list.
                        presenter.moveToTop(stock);
                    }
                });
            }
            if (holder.getWarnIcon() != null) {
                // The icon is hidden for groupId 10110, but its click listener is still attached.
                if (tztSetUserStockFragment.getPageTypeValue(tztSetUserStockFragment.this) == 10110) {// 隐藏预警
                    holder.getWarnIcon().setVisibility(View.GONE);
                }
                holder.getWarnIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null) return;
                        presenter.openWarningPage(stock);
                    }
                });
            }
            // 移动
            holder.getMoveLayout().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On touch-down on the move handle, the presenter's drag state is reset to
                    // (-1, -1, null) and the drag is started. Returning true consumes every event
                    // on the handle. The handle is used without a null check, so each row layout
                    // must contain it.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        presenter.setDragState(-1, -1, null);
                        dragCallback.onStateChanged(holder);
                    }
                    return true;
                }
            });
        }

        /**
         * A null list counts as zero rows.
         */
        @Override
        public int getItemCount() {
            return stocks == null ? 0 : stocks.size();
        }

        /**
         * Sends the stock at fromPosition and both indices to the presenter and always accepts the
         * move. Example: dragging row 2 onto row 0 calls moveStock(stocks.get(2), 2, 0).
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // 数据移动
            presenter.moveStock(stocks.get(fromPosition), fromPosition, toPosition);
            return true;
        }

        /**
         * Swipes are ignored; rows are never removed by swiping.
         */
        @Override
        public void onItemSwiped(int position) {
        }

        /**
         * Returns false; in this list drags start explicitly from the move handle's touch listener
         * through startDrag.
         */
        @Override
        public boolean isDragEnabled() {
            return false;
        }

        // 股票ViewHolder
        public class UserStockViewHolder extends RecyclerView.ViewHolder {
            /**
             * The inflated row root, kept as given to the holder.
             */
            public View holderView;
            // 多选
            public ImageView multiIcon;
            // 名字
            public TextView nameText;
            // 代码
            public TextView codeText;
            // 港股flag
            public ImageView hkFlagIcon;
            // 置顶
            public ImageView topIcon;
            // 预警
            public ImageView warnIcon;
            // 移动
            public LinearLayout moveLayout;

            /**
             * Calls the presenter when a holder is created. When getCount() is 1707, the
             * multi-select container is hidden and must exist in the row layout.
             */
            public UserStockViewHolder(View itemView) {
                super(itemView);
                this.holderView = itemView;
                if (presenter.getCount() == 1707) {
                    View multiLayout = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_multi_userstock_layout"));
                    multiLayout.setVisibility(View.GONE);
                }
                multiIcon = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_multi_userstock_icon"));
                nameText = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_text"));
                codeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_text2"));
                hkFlagIcon = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hkflag_icon"));
                topIcon = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_zhiding_userstock_icon"));
                warnIcon = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_yujing_icon"));
                moveLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_move_userstock_icon"));
            }

            public TextView getNameText() {
                return nameText;
            }

            public TextView getCodeText() {
                return codeText;
            }
            public ImageView getHkFlagIcon(){
                return hkFlagIcon;
            }

            public ImageView getMultiIcon() {
                return multiIcon;
            }

            public ImageView getTopIcon() {
                return topIcon;
            }

            public ImageView getWarnIcon() {
                return warnIcon;
            }

            public LinearLayout getMoveLayout() {
                return moveLayout;
            }
        }

        /**
         * Keeps the caller's list by reference; showStocks calls this and then
         * notifyDataSetChanged.
         */
        public void setStocks(List<tztStockStruct> stocks) {
            this.stocks = stocks;
        }
    }
}
