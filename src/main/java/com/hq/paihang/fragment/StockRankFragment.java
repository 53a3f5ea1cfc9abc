/*
 * Shows ranked stock lists as groups in an expandable list, where each entry of groupList is a
 * Request2 whose fallback result holds the stock rows and whose body is passed on as the group
 * name. Subclasses build the group and child views and finish list setup, while setupListView,
 * which must run once rootView exists, looks the list up, attaches the adapter and listeners, then
 * calls initListConfig and initTitle. The touch, click and scroll listeners share lastTouchX and
 * isScrolling: where a header was touched decides between a subclass action and a toggle, and each
 * return to idle scrolling requests data again. Tapping a row packs the whole list into a bundle
 * and changes page with the chosen stock.
 */
package com.hq.paihang.fragment;

import PrineVo.tztAjaxLog;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.model.Request2;
import app.ui2.ActionHandler;

import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.tztExpandableListView;
import com.control.widget.tztGridView;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.quote.QuoteResult;

public abstract class StockRankFragment extends ActionHandler {

    public tztExpandableListView expandableListView = null;
    public RankExpandableAdapter listAdapter = null;

    public View clickedView = null;

    public boolean hasLoaded = false;

    public int blockSplitHeight;

    public int screenHeight;

    /**
     * Backs the adapter directly, so changes here show after notifyDataSetChanged.
     */
    public ArrayList<Request2> groupList = new ArrayList<>();
    public ArrayList<Request2> pendingGroupList = new ArrayList<>();
    /**
     * Five dp converted to pixels once, when the fragment is built.
     */
    public final int columnPadding = ResourceUtils.intDpToPx(5);
    public int topBarHeight;

    /**
     * Final, so it is set only in the constructor, as 188 dp in pixels.
     */
    public final int groupWidth;
    /**
     * Written by the touch listener on every event and read by the group click listener, which
     * fires after the touch that caused it.
     */
    public int lastTouchX = 0;

    public int stockNameColor;
    public int headerTextColor;

    /**
     * Set on touch scroll or fling and cleared on idle by the scroll listener.
     */
    public boolean isScrolling ;

    public int closeStockGroupTitleRes;
    public int openStockGroupTitleRes;

    public boolean pendingExpand = false;

    public boolean pendingRefresh = false;

    /**
     * Read only once, in setupListView; groups added to groupList later are not expanded by it.
     */
    public boolean expandAllGroups = true;

    public StockRankFragment() {
        this.screenHeight = AppContext.getInstance().getTableLineHeight();
        // Forty-five dp plus the theme's block split dimension, both in pixels.
        blockSplitHeight = ResourceUtils.intDpToPx(45) + ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
        topBarHeight = ResourceUtils.getDimenPixelSize(null, "tzt_shichang_topdapan_height");
        groupWidth = ResourceUtils.intDpToPx(188);
    }

    public abstract View createChildView(final int mGroupPosition, final int mChildPosition,
                                            boolean isLastChild, View convertView, ViewGroup parent);

    public abstract View createGroupView(final int mGroupPosition, boolean isExpanded,
                                            View convertView, ViewGroup parent);

    public abstract void initListConfig();

    public void setupListView() {
        loadThemeColors();
        // rootView must already be inflated here, or this lookup fails.
        expandableListView = (tztExpandableListView) rootView
                .findViewById(ResourceUtils.getViewId(null, "tzt_shichang_explistview"));
        listAdapter = new RankExpandableAdapter();
        expandableListView.setAdapter(listAdapter);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
        expandableListView.setVerticalFadingEdgeEnabled(false);
        expandableListView.setHorizontalFadingEdgeEnabled(false);
        isScrolling = false;
        // Subclass configuration runs after the adapter is attached but before the listeners below
        // are set.
        initListConfig();
        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        tztAjaxLog.e("OnChildClick", "childPosition=" + childPosition);
                        clickedView = v;
                        // Each group has exactly one child row (see getChildrenCount), so
                        // childPosition passed here is 0.
                        openStockDetail(v, groupList.get(groupPosition).getFallback().getList(),
                                childPosition);
                        // Returning false leaves the click unconsumed by this handler.
                        return false;
                    }
                });
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                                long id) {
                        // A tap on the right quarter of the header opens the group instead of toggling it
                        if (lastTouchX > ResourceUtils.getScreenWidth() * 3 / 4) {
                            onGroupTitleClick(v, groupList.get(groupPosition).getBody());
                        } else {
                            if (parent.isGroupExpanded(groupPosition)) {
                                parent.collapseGroup(groupPosition);
                            } else {
                                // The two-argument expandGroup, which expands without animation,
                                // exists only from API 14, so on older releases this branch does
                                // not expand the group.
                                if (android.os.Build.VERSION.SDK_INT>=14)
                                    parent.expandGroup(groupPosition, false);
                            }
                        }
                        // Consuming the click stops the list's own toggle, which would undo the
                        // manual one above.
                        return true;
                    }
                });

        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event go on to the list, so clicks and scrolling still
                // work.
                lastTouchX = (int) event.getX();
                return false;
            }
        });

        if (expandAllGroups) {
            // The count is taken from groupList as it is at setup time.
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                tztAjaxLog.e("ly", "onScrollStateChanged");
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScrolling = true;
                }
                // Data is requested only when scrolling stops, not on every scroll step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    createReq(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        initTitle();
    }

    @Override
    public void refreshOnResume() {
        super.refreshOnResume();
        // Data is requested before colors are reloaded; the adapter is null until setupListView
        // runs, hence the check.
        createReq(true);
        loadThemeColors();
        if (listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageId() {
        if (getActivity() != null) {
            // The activity's simple class name with a fixed suffix; empty once the fragment is
            // detached.
            return getActivity().getClass().getSimpleName() + "_1505";
        }
        return "";
    }

    /**
     * Loaded again on every resume so that a theme change is picked up by the next redraw.
     */
    public void loadThemeColors() {
        stockNameColor = ResourceUtils.getColor4(null, "tzt_v23_squareform_stockname_color");
        headerTextColor = ResourceUtils.getColor4(null, "tzt_v23_table_group_header_text_color");

        closeStockGroupTitleRes = ResourceUtils
                .getDrawableId(null, "tzt_v23_shichang_grouptitle_closestocklist");
        openStockGroupTitleRes = ResourceUtils
                .getDrawableId(null, "tzt_v23_shichang_grouptitle_openstocklist");

    }

    public abstract void onGroupTitleClick(View view , String groupName);

    public void openStockDetail(View view, List<tztShiChangStockListStruct> stockList, int position) {
        // Rows whose code is "--" do nothing when tapped.
        if (stockList.get(position).getCode().equals("--")) {
            return;
        }
        int listSize;
        // A trailing row with an empty code is left out, so a five-row list whose last code is
        // empty yields a four-row array. An empty stockList makes this lookup throw.
        if (StringUtils.isEmpty(stockList.get(stockList.size() - 1).getCode())) {
            listSize = stockList.size() - 1;
        } else {
            listSize = stockList.size();
        }
        // Each row holds code, name, type, subtype and mark, in that order, with the numbers
        // turned into strings.
        String[][] data = new String[listSize][5];
        int index = 0;
        for (int i = 0; i < listSize; i++) {
            data[index][0] = stockList.get(i).getCode();
            data[index][1] = stockList.get(i).getStockName();
            data[index][2] = stockList.get(i).getType() + "";
            data[index][3] = stockList.get(i).getSubType() + "";
            data[index][4] = stockList.get(i).getMark();
            index++;
        }

        Bundle bundle = new Bundle();

        // position indexes the full list, not the trimmed array.
        tztShiChangStockListStruct struct = stockList.get(position);
        tztStockStruct stockStruct = new tztStockStruct(struct.getStockName(), struct.getCode(), struct.getType(),
                struct.getSubType());
        stockStruct.setMark(struct.getMark());
        bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
        bundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(data));
        // The bundle carries the chosen stock and the whole list under fixed keys.
        changePage(bundle, 1600, true);
    }

    public void initTitle() {
        // A fixed default title is used when neither onCreate nor anything earlier set one.
        if (StringUtils.isEmpty(title)) {
            title = "综合排名";
        }
        setTitle(title);
    }

    /**
     * Builds a result holding count default-constructed stock entries; a count of 0 or less gives
     * an empty list.
     */
    public QuoteResult getQuoteData(int count) {
        QuoteResult quoteBody = new QuoteResult();
        List<tztShiChangStockListStruct> stockList = new ArrayList<tztShiChangStockListStruct>();
        for (int i = 0; i < count; i++) {
            tztShiChangStockListStruct struct = new tztShiChangStockListStruct();
            stockList.add(struct);
        }
        quoteBody.setList(stockList);
        return quoteBody;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title already set is kept; otherwise the subtitle of the menu item passed in the
        // arguments is used, if there is one.
        if (StringUtils.isEmpty(title)) {
            if (arguments != null) {
                tztHqMenuItemStruct sub = arguments
                        .getParcelable("PARAM_HQMENU_BANKUAI_INFO");
                if (sub != null) {
                    title = sub.getSubtitle();
                }
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Wait briefly for the root view before reporting whether the page is ready
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Sleeps 100 ms while the root view is missing and 1 ms once it exists.
                        Thread.sleep(rootView == null ? 100 : 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // In finally so the callback still runs if the sleep is interrupted;
                        // rootView is checked again after the wait.
                        onVisibilityChanged(rootView != null);
                    }
                }
            }).start();
        }
    }

    /**
     * Forwards view creation to the fragment's abstract methods and reads its data from groupList.
     */
    public class RankExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they stay stable only while the group order does not
            // change.
            return true;
        }

        @Override
        public Object getChild(int mGroupPosition, int mChildPosition) {
            // Each step is checked, so a missing group, result, list or row gives null instead of
            // an exception.
            if (groupList != null && groupList.size()>mGroupPosition
                    && groupList.get(mGroupPosition).getFallback() != null
                    && groupList.get(mGroupPosition).getFallback().getList() != null
                    && groupList.get(mGroupPosition).getFallback().getList().size()>mChildPosition) {
                return groupList.get(mGroupPosition).getFallback().getList().get(mChildPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int mGroupPosition, int mChildPosition) {
            return mChildPosition;
        }

        @Override
        public View getChildView(final int mGroupPosition, final int mChildPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            return createChildView(mGroupPosition, mChildPosition, isLastChild, convertView,
                    parent);
        }

        @Override
        public int getChildrenCount(int mGroupPosition) {
            // One child per group, whatever the group's stock count; that one child view shows the
            // group's rows.
            return 1;
        }

        @Override
        public Object getGroup(int mGroupPosition) {
            if (groupList == null) {
                return null;
            }
            // Unlike getChild, the position is not checked against the list size.
            return groupList.get(mGroupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groupList == null) {
                return 0;
            }
            return groupList.size();
        }

        @Override
        public long getGroupId(int mGroupPosition) {
            return mGroupPosition;
        }

        @Override
        public View getGroupView(int mGroupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            tztAjaxLog.e("expandableListView", "====mGroupPosition=" + mGroupPosition);
            return createGroupView(mGroupPosition, isExpanded, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Holder reused by subclasses for a group header's title.
     */
    public class GroupViewHolder {
        public TextView titleView;
    }

    /**
     * Holder for the single child row, which is a grid view.
     */
    public class ChildViewHolder {
        public tztGridView gridView;
    }
}
