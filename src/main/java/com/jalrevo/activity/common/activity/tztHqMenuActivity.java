/*
 * Lists the sub-menus of one sector menu item and opens the entry the user picks. onInit inflates
 * the layout, attaches the adapter to the recycler view and then calls initData. initData reads
 * the parent item from the activity bundle, uses its text as the title, and keeps the shared menu
 * rows whose column 1 equals the parent's id. The inner adapter draws column 2 of each kept row.
 * On a tap it builds a new item from columns 3, 4, 5 and 2 and changes to page 1505 with it.
 * menuData is shared by the activity and its adapter.
 */
package com.jalrevo.activity.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.shared.HqMenuStore;
import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.Pub;
import com.control.widget.recyclerView.tztRecyclerView;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.AbstractStockListFragment;

import java.util.ArrayList;

public class tztHqMenuActivity extends tztActivityBase {
    public tztRecyclerView recyclerView = null;
    public HqMenuAdapter adapter = null;

    /**
     * Rows as returned by the menu store; the code reads indexes 1 through 5 of each row.
     */
    public ArrayList<String[]> menuData = new ArrayList<>();

    /**
     * Rebinding every row makes onBindViewHolder apply the current border colour again. adapter is
     * null until onInit runs.
     */
    @Override
    public void changeSkinType() {
        super.changeSkinType();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_hqmenu_layout"), null);
        mBodyLayout.initLayout(this, this);

        setTitle();
        setContentView(mBodyLayout);

        adapter = new HqMenuAdapter(this);
        recyclerView = (tztRecyclerView) mBodyLayout.findViewById(ResourceUtils.getViewId(null, "tzt_hqmenu_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);

        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the recycler
        // view.
        initData();
    }

    public void initData() {
        // With no bundle or no parcelable item, the list stays empty and the title is not changed.
        if (mBundle != null) {// 板块信息开始界面
            tztHqMenuItemStruct menuItemStruct = mBundle.getParcelable("PARAM_HQMENU_BANKUAI_INFO");
            if (menuItemStruct != null) {
                mTitle = menuItemStruct.getText();
                setTitle(mTitle);
                menuData = new ArrayList<String[]>();
                // The id is compared as text because menu rows hold strings; for example, an id of
                // 12 keeps the rows whose column 1 is "12".
                String sparentId = String.valueOf(menuItemStruct.getId());
                for (String[] strings : HqMenuStore.getInstance().getMenuRows()) {
                    if (sparentId.equals(strings[1])) {
                        menuData.add(strings);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }

    public class HqMenuAdapter extends RecyclerView.Adapter<HqMenuAdapter.HqMenuViewHolder> {
        public LayoutInflater inflater = null;
        public Context context;

        public HqMenuAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public HqMenuViewHolder onCreateViewHolder(ViewGroup parent, int typeId) {
            View itemView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(inflater.getContext(), "tzt_v23_hqmenu_listview_items"), parent, false);
            return new HqMenuViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HqMenuViewHolder holder, final int position) {
            // Binds only positions inside menuData; any other position leaves the row as it is.
            if (holder != null && position >= 0 && menuData != null && menuData.size() >= 0 && position < menuData.size()) {
                if (holder.getTextView(holder) != null) {
                    holder.getTextView(holder).setText(menuData.get(position)[2]);
                    holder.getTextView(holder).setTextColor(Pub.colorBorder);
                }

                // A new listener is set on each bind. position is captured, so a click reads the
                // row that was bound at that position.
                holder.getItemView(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Columns 3 and 5 go through toInt. Columns 4 and 2 are passed as
                        // they are.
                        tztHqMenuItemStruct menuItemStruct = new tztHqMenuItemStruct(StringUtils.toInt(menuData.get(position)[3]),
                                menuData.get(position)[4], StringUtils.toInt(menuData.get(position)[5]), menuData.get(position)[2], 0);
                        bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO", menuItemStruct);
                        // The built item travels in the same bundle key that initData reads, so
                        // the target page can show the next level of menus.
                        changePage(bundle, 1505, true);
                    }
                });
                // The background depends on position, so a reused row gets the shading for its new
                // slot.
                AbstractStockListFragment.setRowBackground(holder.getItemView(holder), position);
            }
        }

        @Override
        public int getItemCount() {
            return menuData.size();
        }

        public class HqMenuViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView textView;
            public ImageView iconView;

            /**
             * Forces each row's height to the app's table line height. If the inflated view has no
             * layout params yet, full-width params are created.
             */
            public HqMenuViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                textView = (TextView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_text"));
                iconView = (ImageView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_icon"));
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());
                } else {
                    params.height = AppContext.getInstance().getTableLineHeight();
                }
                itemView.setLayoutParams(params);
            }

            public View getItemView(HqMenuViewHolder vh) {
                return vh.itemView;
            }

            public TextView getTextView(HqMenuViewHolder vh) {
                return vh.textView;
            }

        }

    }

}
