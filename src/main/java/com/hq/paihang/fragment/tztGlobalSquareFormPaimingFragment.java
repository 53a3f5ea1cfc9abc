/*
 * Shows global market quotes as an expandable list with three groups: Americas, Europe and
 * Asia-Pacific. Each group is a title row with a child grid of quote cells. setupListView creates
 * the SectorListPresenter before the superclass setup runs. initListConfig seeds the groups with
 * presenter keys, hands them to the presenter and refreshes the list through showQuotes. createReq
 * re-sends pendingGroupList to the presenter and registers this page as its listener. showQuotes
 * swaps groupList on the list view's UI queue. Tapping a grid cell collects every stock with a
 * valid code and opens the tapped stock's page with that list attached.
 */
package com.hq.paihang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.view.QuoteView;

import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.tztGridView;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.hq.presenter.SectorListPresenter;
import app.model.Request2;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import market.model.MarketStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球市场分组排名Fragment
 */

public class tztGlobalSquareFormPaimingFragment extends StockRankFragment implements QuoteView {

    /**
     * Assigned in setupListView. initListConfig and StockGridAdapter.getView call it without a
     * null check, so they depend on setupListView having run first.
     */
    public SectorListPresenter presenter;

    @Override
    public void setupListView() {
        // The presenter is built before the superclass list setup so that it is non-null for
        // anything that setup triggers.
        presenter = new SectorListPresenter(this, this);
        super.setupListView();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The visible flag is not checked, so both showing and hiding the page re-issue the
        // request with isGet true.
        createReq(true);
    }

    @Override
    public void onGroupTitleClick(View v, String key) {
        if (presenter != null) {
            presenter.onItemClick(v, key);
        }
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a ChildViewHolder. Any other tag, such as
        // a GroupViewHolder from a title row, leaves holder null and forces a fresh inflate below.
        ChildViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
            holder = null;
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (convertView == null || holder == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_squareformpaiming_layout_recyclerviewholder"), null);
            holder.gridView = (tztGridView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_squareformpaiming_griview"));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The grid is bound only when the group exists and its fallback list is non-null.
        // Otherwise the returned view keeps whatever adapter and contents it already had.
        if (groupList != null && groupList.size() > groupPosition && groupList.get(groupPosition) != null
                && groupList.get(groupPosition).getFallback() != null && groupList.get(groupPosition).getFallback().getList() != null) {
            // A new adapter is built on every bind and holds the group's list reference itself, so
            // later changes to that list show on the next grid refresh.
            final StockGridAdapter adapter = new StockGridAdapter(groupList.get(groupPosition).getFallback().getList());
            holder.gridView.setAdapter(adapter);
            //设置GridView的item点击事件
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
        return convertView;
    }

    @Override
    public View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Same reuse rule as the child rows: only a view tagged with a GroupViewHolder is reused,
        // and anything else is inflated again.
        if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
            holder = null;
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (convertView == null || holder == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_squareformpaiming_listview_title_layout"), null);
            // Title rows take their height from the inherited blockSplitHeight.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blockSplitHeight));
            holder.titleView = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztTitle"));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The title text is the group's getUrl() value, painted in headerTextColor. For a position
        // outside groupList the recycled view keeps its previous text.
        if (groupList != null && groupList.size() > groupPosition && groupList.get(groupPosition) != null) {
            holder.titleView.setText(groupList.get(groupPosition).getUrl());
            holder.titleView.setTextColor(headerTextColor);
        }
        return convertView;
    }


    @Override
    public void initListConfig() {
        // The groups are seeded only when the list is empty, so repeated calls keep existing
        // groups. Each group gets a display name, a presenter key and getQuoteData(9).
        if (groupList.isEmpty()) {
            groupList.add(new Request2("美洲市场", presenter.getFirstKey(), "", true, getQuoteData(9)));
            groupList.add(new Request2("欧洲市场", presenter.getSecondKey(), "", true, getQuoteData(9)));
            groupList.add(new Request2("亚太市场", presenter.getThirdKey(), "", true, getQuoteData(9)));
            // pendingGroupList and groupList now refer to the same list object, and createReq
            // later hands that object to the presenter.
            pendingGroupList = groupList;
        }
        presenter.setItems(groupList);
        // showQuotes is called with a null request just to post the groupList assignment and
        // adapter refresh onto the list view.
        showQuotes(null, groupList);
    }

    @Override
    public void createReq(boolean isGet) {
        if (presenter != null) {
            // pendingGroupList is assigned only in initListConfig, and only when the groups are
            // seeded there. Before that, whatever value the inherited field holds is passed.
            presenter.setItems(pendingGroupList);
            presenter.setPageListener(isGet, this);
        }
        // hasLoaded is set even when there is no presenter and no request was made.
        hasLoaded = true;
    }

    @Override
    public void showQuotes(LinkRequest request, final ArrayList<Request2> groups) {
        if (groups != null) {
            // Posting to the list view runs the swap and the refresh on the UI thread, after work
            // already queued there. A null groups argument changes nothing.
            expandableListView.post(new Runnable() {
                @Override
                public void run() {
                    groupList = groups;
                    // While isScrolling is true, groupList is still replaced but the adapter is
                    // not notified. The new data appears only at the next refresh.
                    if (!isScrolling) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached: the first call inflates it and runs setupListView, so the
        // presenter is created once. Later calls only run onViewReused and return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_shichang_layout"), null);
            onRootViewCreated();
            setupListView();
        } else {
            onViewReused();
        }
        return rootView;
    }

    /**
     * 自定义Adapter
     */
    public class StockGridAdapter extends BaseAdapter {

        /**
         * The caller's list is stored as is. getCount calls size() without a null check, which is
         * why createChildView builds this adapter only after checking getList() for null.
         */
        public List<tztShiChangStockListStruct> stocks = null;

        public StockGridAdapter(List<tztShiChangStockListStruct> stocks) {
            this.stocks = stocks;
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only freshly inflated cells get the fixed 105 dp height. Recycled cells keep the
                // layout params they already have.
                convertView = View.inflate(AppContext.getApplication(), ResourceUtils.getLayoutId(null, "tzt_v23_squareformpaiming_globallayout_gridviewholder"), null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(105)));
            }
            // Positions outside the list return the view unbound, so a recycled cell would keep
            // its old contents.
            if (stocks != null && stocks.size() >= 1) {
                if (position >= 0 && position < stocks.size()) {
                    // The presenter picks a color from the stock name. When colorMode is disabled,
                    // the item's filterFlag value is used as the color instead.
                    int color = presenter.getChangeColor(stocks.get(position).getStockName());
                    if(!AppContext.session.settings.colorMode.isEnabled()){
                        color = stocks.get(position).filterFlag;
                    }
                    TextView txtFN = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_global_name"));
                    TextView txtZJ = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_global_price"));
                    TextView txtZDF = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_global_zhangdie"));
                    TextView txtZF = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_global_name_upranger"));
                    txtFN.setText(stocks.get(position).getName());
                    txtFN.setTextColor(stockNameColor);
                    txtZJ.setTextColor(color);
                    // The view named price shows getCode2() and the view named zhangdie shows
                    // the change, getChangeAmount().
                    txtZJ.setText(stocks.get(position).getCode2());
                    txtZDF.setText(stocks.get(position).getChangeAmount());
                    // "+" is prefixed to getMarket() only when the change does not start with
                    // "-" and parses above zero. Example: "1.25" gives "+" + market; "0" or
                    // "-0.50" leaves market unchanged.
                    if(stocks.get(position).getChangeAmount().startsWith("-") || StringUtils.toFloat(stocks.get(position).getChangeAmount()) <= 0){
                        txtZF.setText(stocks.get(position).getMarket());
                    }else{
                        txtZF.setText("+" + stocks.get(position).getMarket());
                    }

                    TextView txtMS = (TextView) convertView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_global_marketstatus"));
                    // The status is parsed as an int and mapped by MarketStatus.statusLabel. The
                    // not-open, noon-break and closed labels all show the "闭市" badge, and
                    // continuous auction shows "开市". An empty status or any other label clears
                    // both text and background, so a recycled cell does not keep a stale badge.
                    String marketStatus = stocks.get(position).getTradeStatus();
                    if(StringUtils.isEmpty(marketStatus)){
                        txtMS.setText("");
                        txtMS.setBackground(null);
                    }else {
                        marketStatus = MarketStatus.statusLabel(StringUtils.toInt(marketStatus));
                        if(StringUtils.isEmpty(marketStatus)){
                            txtMS.setText("");
                            txtMS.setBackground(null);
                        }else if (marketStatus.equals(MarketStatus.notOpenLabel) || marketStatus.equals(MarketStatus.noonBreakLabel) || marketStatus.equals(MarketStatus.closedLabel)) {
                            txtMS.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_squareform_marketstatus_close_boder"));
                            txtMS.setText("闭市");
                            txtMS.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_squareform_marketstatus_close_text_color"));
                        }else if (marketStatus.equals(MarketStatus.continuousAuctionLabel)){
                            txtMS.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_squareform_marketstatus_open_boder"));
                            txtMS.setText("开市");
                            txtMS.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_squareform_marketstatus_open_text_color"));
                        }else{
                            txtMS.setText("");
                            txtMS.setBackground(null);
                        }

                    }
                    // A new listener replaces the old one on every bind and captures this bind's
                    // position.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View vv) {
                            String stock2d[][] = null;
                            // The first pass counts stocks whose code is non-empty and has no "-".
                            // For example, codes "A", "", "B-C" and "D" give size 2.
                            int size = stocks.size();
                            for (int i = stocks.size() - 1; i >= 0; i--) {
                                if (StringUtils.isEmpty(stocks.get(i).code) || stocks.get(i).code.contains("-")) {
                                    size--;
                                }

                            }
                            if (size >= 1) {
                                // The second pass fills one row per valid stock in list order:
                                // code, name, type, subType and mark, each as a string. Bounding j
                                // by size keeps it inside the array.
                                stock2d = new String[size][5];
                                // 只收录代码有效的股票
                                for (int i = 0, j = 0; i < stocks.size() && j < size; i++) {
                                    if (StringUtils.isEmpty(stocks.get(i).code) || stocks.get(i).code.contains("-")) {
                                        continue;
                                    }
                                    stock2d[j][0] = stocks.get(i).code;
                                    stock2d[j][1] = stocks.get(i).name;
                                    stock2d[j][2] = stocks.get(i).type + "";
                                    stock2d[j][3] = stocks.get(i).subType + "";
                                    stock2d[j][4] = stocks.get(i).getMark() + "";
                                    j++;
                                }
                            }
                            // Only a tapped stock with a valid code navigates; tapping any other
                            // cell does nothing. Because the tapped stock passed the same test as
                            // the first pass, size is at least 1 here and stock2d is set.
                            tztShiChangStockListStruct selectItem = stocks.get(position);
                            if (selectItem != null && !StringUtils.isEmpty(selectItem.code) && !selectItem.code.contains("-")) {
                                tztStockStruct stock = new tztStockStruct(selectItem.name, selectItem.code, selectItem.type, selectItem.subType);
                                stock.setMark(selectItem.getMark());
                                // The inherited arguments bundle is reused, so each tap overwrites
                                // these keys before changePage is called with 1600.
                                arguments.putParcelable("PARAM_STOCKSTRUCT", stock);
                                if (stock2d != null) {
                                    arguments.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stock2d));
                                }

                                changePage(arguments, 1600, true);
                            }
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
