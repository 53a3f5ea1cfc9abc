/*
 * Shows the user's stock groups in a list where they can be added, renamed, selected and dragged
 * into a new order. onCreateView builds the views once, then asks the GroupManagerPopup presenter
 * for the groups. When the presenter calls onDataLoaded, the adapter is refilled from the
 * StockGroupShared singleton, not from the list passed in. List touches, visibility changes,
 * dialog results and row moves all go to the presenter. Editable rows show a select icon, a drag
 * handle and a rename button, and the other rows hide them.
 */
package com.hq.paihang.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.dialog.AddGroupDialog;
import app.hq.presenter.GroupManagerPopup;
import app.market.AbstractStockListFragment;
import app.ui2.ActionHandler;
import app.view.StockGroupView;

import com.control.shared.StockGroupShared;
import com.control.utils.Pub;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.control.widget.recyclerView.tztRecyclerView;

import drag.ItemDragCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements StockGroupView and hands itself to the presenter's constructor twice, once as each of
 * its two arguments.
 */
public class tztUserStockGroupManagerFragment extends ActionHandler implements StockGroupView {

    /**
     * Set to an empty list in initViews; the rows on screen come from the adapter's own list,
     * which onDataLoaded sets.
     */
    public List<tztStockGroupData> groups = null;
    public StockGroupAdapter adapter = null;
    public tztRecyclerView recyclerView = null;
    public GroupManagerPopup presenter;
    public Button newGroupButton;
    /**
     * The adapter's drag listener calls startDrag on this helper, so it must exist before any
     * row's move handle is pressed.
     */
    public ItemTouchHelper touchHelper;

    /**
     * Every view lookup goes through rootView, so this must run after it is inflated; onCreateView
     * calls it once. The adapter's listener refers to touchHelper, which is only created later
     * here from an ItemDragCallback that wraps the same adapter and is then attached to the list.
     */
    public void initViews() {
        groups = new LinkedList<>();
        presenter = new GroupManagerPopup(this, this);
        adapter = new StockGroupAdapter(AppContext.getApplication(), new ItemDragCallback.ItemStateListener() {
            @Override
            public void onStateChanged(RecyclerView.ViewHolder holder) {
                touchHelper.startDrag(holder);
            }
        });
        recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_recycleview"));
        // Touches on the whole list go to the presenter, and its return value decides whether the
        // event is consumed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return presenter.handleTouch(view, motionEvent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        ItemDragCallback dragCallback = new ItemDragCallback(adapter);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        this.newGroupButton = (Button) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_newgroup"));
        newGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGroup();
            }
        });
    }

    /**
     * Re-reads the icon drawable ids and redraws every row, then recolours the new-group button
     * and the toolbar background. The null checks skip each part until initViews has created it.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        if (adapter != null) {
            adapter.loadIcons();
            adapter.notifyDataSetChanged();
        }
        if (newGroupButton != null) {
            newGroupButton.setTextColor(Pub.colorBorder);
            rootView.findViewById(ResourceUtils.getViewId(null, "tzt_userstockgroup_manage")).setBackgroundColor(ResourceUtils.getColor4(null, "tzt_SetLocalUserStock_3toolbar_bgcolor"));
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (presenter != null) {
            presenter.handleVisibility(isVisible, this);
        }
    }

    /**
     * A logged-in account always gets the add dialog (type 10000). Otherwise the dialog opens only
     * while the shared list holds fewer than 12 groups: with 11 groups it opens, with 12 a message
     * is shown instead. A null list counts as room to add.
     */
    public final void createGroup() {
        if (AppContext.session.trade.account.isLoggedIn()) {
            AddGroupDialog dialog = new AddGroupDialog();
            dialog.build(getActivity(), this, 10000, null);
            dialog.show();
        } else {
            // This local list hides the groups field and is read fresh from the shared store.
            List<tztStockGroupData> groups = StockGroupShared.getInstance().getGroups();
            if (groups != null && groups.size() >= 12) {
                showMessage(1901, "", "最多能创建10个分组", 2);
            } else {
                AddGroupDialog dialog = new AddGroupDialog();
                dialog.build(getActivity(), this, 10000, null);
                dialog.show();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that the setTitle call in onCreateView has a title to show.
        this.title = "编辑分组";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and the first request is sent only on the first call. A kept rootView is
        // reused, so initViews and createReq are not repeated when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_fragment_userstockmanager_layout"), null);
            onRootViewCreated();
            initViews();
            setTitle(title);
            // The first load is requested without a loading indicator.
            createReq(false);
        }else {
            onViewReused();
        }
        return rootView;
    }

    /**
     * The groups argument is ignored and the list is reloaded from StockGroupShared. Posting to
     * the RecyclerView's queue makes the adapter change on the UI thread whatever thread the
     * presenter reports from.
     */
    @Override
    public void onDataLoaded(LinkRequest request, List<tztStockGroupData> groups) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                List<tztStockGroupData> stockGroupDatas = StockGroupShared.getInstance().getGroups();
                adapter.setGroups(stockGroupDatas);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the same dialog class as createGroup but with type 10001, filled with the group's id
     * and current name.
     */
    public final void showRenameDialog(String groupId, String name) {
        AddGroupDialog dialog = new AddGroupDialog(groupId, name);
        dialog.build(getActivity(), this, 10001, null);
        dialog.show();
    }

    @Override
    public void createReq(boolean showLoading) {
        if (presenter != null) {
            presenter.requestGroups(showLoading, this);
        }
    }

    /**
     * Results from both the add and the rename dialogs are passed on to the presenter unchanged.
     */
    @Override
    public void dealDialogAction(int dialogType, int actionType, String message, Dialog dialog) {
        presenter.handleDialogAction(dialogType, actionType, message, dialog);
    }

    @Override
    public StockGroupAdapter getAdapter() {
        return adapter;
    }


    /**
     * Holds its own group list, which stays null until setGroups is called. Until then
     * getItemCount gives 0 and no row is bound.
     */
    public class StockGroupAdapter extends RecyclerView.Adapter<StockGroupAdapter.GroupViewHolder> implements ItemDragCallback.ItemTouchAdapter {

        public List<tztStockGroupData> groups;
        public int selectedIcon;
        public int normalIcon;
        public Context context;
        public LayoutInflater inflater = null;
        /**
         * Called on ACTION_DOWN on a row's move handle; the fragment's implementation hands the
         * holder to touchHelper.startDrag.
         */
        public final ItemDragCallback.ItemStateListener dragCallback;

        public StockGroupAdapter(Context context, ItemDragCallback.ItemStateListener dragCallback) {
            this.dragCallback = dragCallback;
            inflater = LayoutInflater.from(context);
            this.context = context;
            // Resolved here so the icon ids are set before the first bind.
            loadIcons();
        }

        @Override
        public void onItemSwiped(int position) {

        }

        /**
         * Passes the moved group and both positions to the presenter without changing the list
         * here, and returns true for every move.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            presenter.moveGroup(groups.get(fromPosition), fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isDragEnabled() {
            return false;
        }

        public List<tztStockGroupData> getGroups() {
            return this.groups;
        }

        /**
         * Looks up both drawable ids by name, and refreshView does this again each time it runs.
         */
        public void loadIcons() {

            selectedIcon = ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_setlocaluserstock_querymultistock_on");
            normalIcon = ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_setlocaluserstock_querymultistock");
        }

        @Override
        public void onBindViewHolder(final GroupViewHolder holder, int position) {
            final tztStockGroupData groupData = groups.get(position);
            if (holder.nameView != null) {
                holder.nameView.setText(groupData.getName());
            }
            AbstractStockListFragment.setRowBackground(holder.itemView, position);
            // Only editable groups, apart from the two named built-in groups, get the select, move
            // and rename controls. The else branch hides the controls and clears the icon's click
            // listener and the handle's touch listener, so a recycled holder does not keep them
            // from an editable row.
            if (groupData.isEditable() && !groupData.name.equals("自选股") && !groupData.name.equals("持仓股")) {
                if (holder.iconView != null) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    int imgId = groupData.selected ? this.selectedIcon : this.normalIcon;
                    holder.iconView.setImageResource(imgId);
                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view == null) {
                                return;
                            }
                            // Flips the flag on the shared data object and then redraws all rows,
                            // so the icon switches between the selected and normal drawables.
                            groupData.selected = !groupData.selected;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                if (holder.moveView != null) {
                    holder.moveView.setVisibility(View.VISIBLE);
                    holder.moveView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Only the press starts a drag: the presenter's selection is reset
                            // first, then this holder is handed on for dragging. Returning false
                            // leaves the event unconsumed.
                            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                                presenter.resetSelection(-1, -1, null);
                                dragCallback.onStateChanged(holder);
                            }
                            return false;
                        }
                    });
                }
                if (holder.renameView != null) {
                    holder.renameView.setVisibility(View.VISIBLE);
                    holder.renameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRenameDialog(groupData.getId(), groupData.getName());
                        }
                    });
                }
            } else {
                if (holder.iconView != null) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.iconView.setOnClickListener(null);
                }
                if (holder.moveView != null) {
                    holder.moveView.setVisibility(View.INVISIBLE);
                    holder.moveView.setOnTouchListener(null);
                }

                if (holder.renameView != null) {
                    holder.renameView.setVisibility(View.INVISIBLE);
                    holder.renameView.setOnTouchListener(null);
                }

            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_userstockgroupmanager_layout_recyclerviewholder"), parent, false);
            return new GroupViewHolder(itemView);
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView iconView;
            public View itemView;
            public LinearLayout moveView;
            public LinearLayout renameView;

            /**
             * Sets every row to the app's table line height. When the inflated view has no params,
             * new ones are made with a width of -1 (MATCH_PARENT).
             */
            public GroupViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                iconView = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_multi_userstock_icon"));
                this.nameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_text"));
                this.moveView = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_move_userstock_icon"));
                this.renameView = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_move_userstock_rename"));
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(-1, AppContext.getInstance().getTableLineHeight());
                } else {
                    params.height = AppContext.getInstance().getTableLineHeight();
                }
                this.itemView.setLayoutParams(params);
            }

        }


        /**
         * Stores the caller's list reference; the caller must then call notifyDataSetChanged, as
         * onDataLoaded does.
         */
        public void setGroups(List<tztStockGroupData> groups) {
            this.groups = groups;
        }
    }
}
