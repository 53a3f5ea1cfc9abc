/*
 * Shows the K-line indicator list as rows that can be selected or reordered, can open an
 * indicator's settings page, and has a switch for the high/low/open line option. onCreateView
 * inflates the layout once, then initViews builds the adapter, drag helper and buttons, then
 * createReq loads the indicators from tztKLineParamShared. Tapping a row writes that indicator's
 * id back through setIndicatorShow1 and saves it. After createReq, the fragment's items field and
 * the adapter's list are the same list object, so swaps and removals in the adapter also change
 * the fragment's list.
 */
package com.hq.paihang.fragment;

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

import com.control.shared.KLineParamStore;
import com.control.shared.tztKLineParamShared;
import com.control.widget.recyclerView.tztRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.codes.AppContext;
import app.codes.IndicatorConfig;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.ui2.ActionHandler;

import drag.ItemDragCallback;

public class tztKLineSettingListFragment extends ActionHandler {

    /**
     * Set in initViews; createReq and the row click handler use it, so initViews must run first.
     */
    public tztRecyclerView recyclerView = null;
    public List<IndicatorConfig> items;
    public ItemAdapter adapter = null;
    public ItemTouchHelper itemTouchHelper;
    public ImageView visibleImage;
    /**
     * Local copy of the high/low/open line flag, read from KLineParamStore and flipped on each
     * click of visibleImage.
     */
    public boolean visible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout only once; later calls reuse the cached root view
	if(rootView == null){
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null ,"tzt_v23_fragment_klinesettinglist_layout"),null);
			// Order matters: initViews looks up views in rootView, and createReq posts to the
			// recyclerView that initViews assigns, so calling createReq earlier would fail on a
			// null field.
			onRootViewCreated();
			initViews();
			setTitle(title);
			createReq(false);
	}else{
			// A reused root view is not reloaded here, so the list keeps the data from the last
			// createReq call.
			onViewReused();
	}
        return rootView;
    }

    public void initViews() {
        items = new ArrayList<>();
        // The listener calls itemTouchHelper, which is only assigned a few lines below; that works
        // because the listener first runs on a touch, after initViews has finished.
        adapter = new ItemAdapter(AppContext.getApplication(), new ItemDragCallback.ItemStateListener() {
            @Override
            public void onStateChanged(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        recyclerView = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The callback gets the adapter through its ItemTouchAdapter interface, which supplies
        // onItemMove, onItemSwiped and isDragEnabled.
        ItemDragCallback callback = new ItemDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setupVisibleToggle();
       ((LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_klinesettings_junxian"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mainIndicator = tztKLineParamShared.getInstance().getMainIndicator().getName();
                // When the main indicator's name is empty, nothing happens. Otherwise the name
                // goes to page 1703 under the same key that openSettings uses.
                if (!StringUtils.isEmpty(mainIndicator)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_STOCKTYPE", mainIndicator);
                    changePage(bundle, 1703, true);
                }
            }
        });

    }


    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> implements ItemDragCallback.ItemTouchAdapter {
        public LayoutInflater inflater = null;
        /**
         * Empty until createReq posts setItems, so a row count taken before then is 0.
         */
        public List<IndicatorConfig> items = new ArrayList<>();
        public final ItemDragCallback.ItemStateListener dragListener;

        public Context context;
        public int setIconRes = ResourceUtils.getDrawableId(null, "tzt_klinesetting_set");
        public int infoIconRes = ResourceUtils.getDrawableId(null, "tzt_klinesetting_info");

        public ItemAdapter(Context context, ItemDragCallback.ItemStateListener dragListener) {
            this.dragListener = dragListener;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public void onItemSwiped(int position) {
            // Removes the entry from the shared list and animates only that row, without rebinding
            // the others.
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps just the two entries. For example, [A, B, C] moved from 0 to 1 becomes [B, A,
            // C]. The new order is not saved here.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isDragEnabled() {
            // Returns false; through this adapter, drags are started by the move handle's touch
            // listener.
            return false;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // position is captured as a final value in the listeners below and is not updated by
            // notifyItemMoved. openSettings then uses config, which cannot be null past the check
            // below.
            final IndicatorConfig config = items.get(position);
            if (config != null && viewHolder != null) {
                if (viewHolder.nameEn != null) {
                    viewHolder.nameEn.setText(config.getName());
                }
                if (viewHolder.nameCn != null) {
                    viewHolder.nameCn.setText(config.getName());
                }

                if (viewHolder.aboutIcon != null) {
                    // Both icons open the same page; the drawable only shows whether the indicator
                    // has settings.
                    if (config.hasSettings()) {
                        viewHolder.aboutIcon.setImageResource(setIconRes);
                    } else {
                        viewHolder.aboutIcon.setImageResource(infoIconRes);
                    }
                    viewHolder.aboutIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == null) {
                                return;
                            }
                            openSettings(config,position);
                        }
                    });
                }

                if (viewHolder.icon != null) {
                    if (items.get(position).isSelected()) {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so every row keeps the marker's space
                        // whether or not it is selected.
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }

                viewHolder.moveIcon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            // The drag starts on ACTION_DOWN on the handle. Returning false leaves
                            // the event for other handlers.
                            dragListener.onStateChanged(viewHolder);
                        }
                        return false;
                    }
                });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mark the tapped indicator as selected and persist the choice
                        for (int i = 0; i < items.size(); i++) {
                            if (config.getName().equals(items.get(i).getName())) {
                                items.get(i).setSelected(true);
                                tztKLineParamShared.getInstance().setIndicatorShow1(items.get(i).getId());
                                tztKLineParamShared.getInstance().saveParams(AppContext.getApplication());
                            } else {
                                items.get(i).setSelected(false);
                            }
                        }
                        // adapter is this same instance, held by the fragment. Rebinding every row
                        // refreshes all the selection markers at once.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, because setItems accepts any reference.
            return items == null ? 0 : items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the RecyclerView adds the view itself while the parent
            // still supplies the LayoutParams type.
            View view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(null, "tzt_v23_klinesettinglist_layout_recyclerviewholder"), parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView icon;
            public TextView nameEn;
            public TextView nameCn;
            public ImageView aboutIcon;
            public LinearLayout moveIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                icon = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_multi_klinesetting_icon"));
                nameEn = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_klinesetting_name_en"));
                nameCn = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_klinesetting_name_cn"));
                aboutIcon = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_setabout_iv"));
                moveIcon = itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_move_klinesetting_icon"));
                // Every row's height is forced to the app's table line height. A view without
                // params gets new ones at full width.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());
                } else {
                    params.height = AppContext.getInstance().getTableLineHeight();
                }
                this.itemView.setLayoutParams(params);
            }
        }

        public List<IndicatorConfig> getItems() {
            return items;
        }

        public void setItems(List<IndicatorConfig> items) {
            // Keeps the passed list itself without copying it, so later changes through either
            // reference affect both.
            this.items = items;
        }
    }

    public void openSettings(IndicatorConfig config, int position) {
        String settings = "";
        // When config is null, the name comes from the adapter's list at position. A position out
        // of range or an empty name ends the method with no page change. This branch also points
        // the fragment's items at the adapter's list.
        if (config == null) {
            items = adapter.getItems();
            if (items != null && position >= 0 && position < items.size()) {
                settings = items.get(position).getName();
            } else {
                settings = "";
            }
        } else {
            settings = config.getName();
        }
        if (StringUtils.isEmpty(settings)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_STOCKTYPE", settings);
        changePage(bundle, 1703, true);
    }

    public IndicatorConfig currentItem;
    public int currentType;

    @Override
    public void createReq(boolean bTimer) {
        currentItem = tztKLineParamShared.getInstance().getMainIndicator();
        // The stored show-1 indicator id decides which row starts selected.
        currentType = tztKLineParamShared.getInstance().getIndicatorShow1();
        this.items = tztKLineParamShared.getInstance().getIndicators();
        // Selection rule: only items whose id equals currentType are selected. If no id matches,
        // no row shows the marker. items must not be null, or the loop throws.
        for (IndicatorConfig item :
                items) {
            if (item.getId() == currentType) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        // The adapter update is posted to the view's queue, so it runs after the current pass.
        // Until it runs, the adapter still holds its previous list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setupVisibleToggle() {
        visibleImage = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_klinesettings_visible"));
        // The icon starts from the stored flag. Each click flips the flag, stores it, and redraws
        // the icon, so the switch and the store stay in step.
        visible = KLineParamStore.getInstance().isHighLowOpenLine();
        updateToggleImage(visibleImage, visible);
        visibleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visible = !visible;
                KLineParamStore.getInstance().setHighLowOpenLine(visible);
                updateToggleImage(visibleImage, visible);
            }
        });
    }

    public void updateToggleImage(ImageView visibleImage, boolean isOpen) {
        if (visibleImage == null) {
            return;
        }
        // Chooses the open or closed drawable by name. A null image view is ignored.
        int resId = ResourceUtils.getDrawableId(null, isOpen ? "tzt_klinesetting_open" : "tzt_klinesetting_close");
        visibleImage.setImageResource(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so this title is already set when setTitle(title) is
        // called there.
        title = "设置";
    }


}
