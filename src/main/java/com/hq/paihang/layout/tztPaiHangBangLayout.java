/*
 * Shows one ranking list of stocks as a fixed block that does not scroll, with a "more" link, set
 * up from a menu item and a type code. The full constructor takes the sort field, market, count
 * and direction from the menu item and type. It writes a combined level back into the menu item
 * and then builds the views. refresh sends a RankListQuery for the first pageSize rows, and the
 * reply replaces the adapter's items. Tapping a row opens a detail page with that stock and every
 * row's codes, and the more link opens a page that carries the menu item.
 */
package com.hq.paihang.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.RequestContext;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.hq.presenter.StockChangeFormatter;
import app.market.AbstractStockListFragment;
import app.quote.StockDataParser;
import app.quote.rank.RankListQuery;

import com.control.tools.tztHqMenuItemStruct;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

import app.quote.QuoteResult;

import java.util.ArrayList;
import java.util.List;

public class tztPaiHangBangLayout extends LinearLayout {

    public tztRecyclerView recyclerView = null;
    public StockListAdapter adapter = null;
    public int selectedPosition = 0;
    public StockDataParser loader = new StockDataParser();
    /**
     * Ascending unless the constructor's type is 1953 or 1954.
     */
    public Pub.tztDirectionType direction = Pub.tztDirectionType.Direction_Ascend;
    /**
     * Replaced by the menu item's original level in the constructor and sent as the query's
     * accountIndex.
     */
    public int count = 9;
    public int accountId = 0;
    public int market = 0;
    public String sortfild = "";
    public int pageSize = 10; //页面item个数
    /**
     * Read in loadData to check the stock type and in openStockDetail to change page; only the
     * menu-item constructor sets it.
     */
    public com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource host = null; //实际实现的操作类
    public Bounds pageInfo;
    public int type = 0; //当前初始化的类型
    /**
     * Read once, when the object is constructed.
     */
    public int rowHeight = AppContext.getInstance().getTableLineHeight();
    public tztHqMenuItemStruct menuItem;
    public StockChangeFormatter dataModel;
    public TextView moreView;

    /**
     * Sets no host, menu item or page bounds and builds no views; only the menu-item constructor
     * does these.
     */
    public tztPaiHangBangLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public tztPaiHangBangLayout(Context context, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource host, tztHqMenuItemStruct menuItem, int type, Bounds pageInfo, int accountId) {
        super(context);
        this.host = host;
        this.pageInfo = pageInfo;
        this.accountId = accountId;
        this.type = type;
        // The menu item's text becomes the sort field, its id the market and its original level
        // the count.
        sortfild = menuItem.getText();
        market = menuItem.getId();
        int lv = menuItem.getLevel();
        this.count = lv;
        this.menuItem = menuItem;
        // Types 1953 and 1954 sort in descending order, 1956 in ascending order, and any other
        // type keeps the ascending default.
        switch (type) {
            case 1953:
                direction = Pub.tztDirectionType.Direction_Descend;
                break;
            case 1954:
                direction = Pub.tztDirectionType.Direction_Descend;
                break;
            case 1956:
                direction = Pub.tztDirectionType.Direction_Ascend;
                break;
        }
        // Writes the direction value plus twice the original level back into the caller's menu
        // item. With a direction value d and level 3, the new level is d + 6. A second layout
        // built from the same item reads this new level as its count.
        menuItem.setLevel(direction.getValue()+ 2*lv);
        initViews();
    }

    public tztPaiHangBangLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws at once with the current items; the new rows replace them only when the query's
     * reply arrives.
     */
    public void refresh() {
        loadData(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadData(boolean showLoading) {
        RankListQuery query = new RankListQuery(market, null) {
            @Override
            public void onRankData(LinkRequest request, final QuoteResult result) {
                // A reply with no list leaves the current rows as they are.
                if (result.getList() == null) {
                    return;
                }
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        // futures lists drop their first row
                        if (StockCodeUtil.isFuturesCode(host.getStockStruct().getType())) {
                            // The check keeps an empty list from being touched. The list is
                            // changed in place before the adapter takes it.
                            if (result.getList().size() > 0) {
                                result.getList().remove(0);
                            }
                        }
                        adapter.setItems(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                };
            }
        };
        // Always the first page: rows from position 0, at most pageSize of them, sorted on the
        // menu text passed as stockCode.
        query.startPos = 0;
        query.maxCount = pageSize;
        query.stockCode = sortfild;
        query.accountIndex = count;
        query.direction = direction;
        query.doSend(showLoading);
    }

    /**
     * Inflates the layout with no parent and then adds it as this layout's only child. The layout
     * manager turns off vertical scrolling, so the list itself never scrolls. The more link is
     * given the table line height so it matches the rows.
     */
    public void initViews() {
        dataModel = new StockChangeFormatter();
        adapter = new StockListAdapter(AppContext.getApplication());
        View v = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_fragment_paihangbang_layout"), null);
        recyclerView = (tztRecyclerView) v.findViewById(ResourceUtils.getViewId(getContext(), "tzt_userstock_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppContext.getApplication(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        moreView= (TextView) v.findViewById(ResourceUtils.getViewId(getContext(),"tv_more"));
        moreView.getLayoutParams().height = AppContext.getInstance().getTableLineHeight();
        addView(v);
    }

    /**
     * Makes the more link visible. Tapping it passes the menu item, with its rewritten level, to
     * page 1505 on pageHost, and it does nothing when pageHost is null.
     */
    public void bindMoreListener(final RequestContext pageHost){
        moreView.setVisibility(VISIBLE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putParcelable( "PARAM_HQMENU_BANKUAI_INFO", menuItem);

                if(pageHost != null)
                {
                    pageHost.changePage(data, 1505, true);
                }

            }
        });
    }

	public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Replaced as a whole by setItems; loadData passes the reply's list, already checked for
         * null.
         */
        public List<tztShiChangStockListStruct> items = new ArrayList<tztShiChangStockListStruct>();

        public StockListAdapter(Context context) {

        }

        public void setItems(List<tztShiChangStockListStruct> itemlist) {
            items = itemlist;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Null rows and holders of other types are left unbound. For type 1954 the last column
         * shows the open price when accountId is 0, or the now price otherwise, in the border
         * colour. Other types show the market field there, in the colour derived from that same
         * field.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final tztShiChangStockListStruct data = items.get(position);
            StockViewHolder vh = null;
            if (data != null) {
                if (holder != null && holder instanceof StockViewHolder) {
                    vh = (StockViewHolder) holder;
                    dataModel.bindChangeText(loader, items, position, vh.labelView);
                    int nColor = dataModel.getChangeColorAlt(items.get(position).getMarket());
                    vh.nameView.setText(items.get(position).getName());
                    vh.codeView.setText(items.get(position).getCode());
                    vh.priceView.setText(items.get(position).getCode2());
                    vh.priceView.setTextColor(nColor);
                    if (type == 1954) {
                        String text;
                        if (accountId == 0) {
                            text = items.get(position).getOpenPrice();
                        } else {
                            text = items.get(position).getNowPrice();
                        }
                        vh.changeView.setText(text);
                        vh.changeView.setTextColor(Pub.colorBorder);
                    } else {
                        vh.changeView.setText(items.get(position).getMarket());
                        vh.changeView.setTextColor(nColor);
                    }
                    if (vh.itemView != null) {
                        // The position captured at bind time is recorded in selectedPosition and
                        // used to open the detail page.
                        vh.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedPosition = position;
                                openStockDetail(items, position);
                            }
                        });
                    }
                    // Rows get alternating backgrounds only while this setting is on.
                    if(AppContext.session.trade.settings.isEnabled()){
                        AbstractStockListFragment.setRowBackground(vh.itemView,position);
                    }
                }
            }
        }

        /**
         * Does nothing for rows whose code is "--". Builds a rows-by-five array of code, name,
         * type, exchange and mark for every row, leaving out the last row when its code is not
         * valid; for example, 10 rows with an invalid last code give a 9 by 5 array. The tapped
         * stock is sent as a tztStockStruct along with this array to page 1600 through the host's
         * page context.
         */
        public void openStockDetail(List<tztShiChangStockListStruct> datas, int position) {
            if (datas.get(position).getCode().equals("--")) {
                return;
            }
            int posCount = datas.size();
            if (!StringUtils.isValid(datas.get(posCount - 1).getCode())) {
                posCount--;
            }
            String posCode[][] = new String[posCount][5];
            for (int i = 0, j = 0; i < posCount; i++, j++) {
                posCode[j][0] = datas.get(i).getCode();
                posCode[j][1] = datas.get(i).getName();
                posCode[j][2] = datas.get(i).getType() + "";
                posCode[j][3] = datas.get(i).getExchange() + "";
                posCode[j][4] = datas.get(i).getMark() + "";
            }
            Bundle data = new Bundle();
            tztShiChangStockListStruct d = datas.get(position);
            tztStockStruct struct = new tztStockStruct(d.getName(), d.getCode(), d.getType(), d.getSubType());
            struct.setMark(d.getMark());
            data.putParcelable("PARAM_STOCKSTRUCT", struct);
            data.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(posCode));
            host.getKlineData().getPageContext().getPageHost().changePage(data, 1600, true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_layout_recyclerviewholder"), parent, false);
            return new StockViewHolder(itemView);
        }

        public class StockViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView codeView;
            public TextView priceView;
            public TextView changeView;
            public TextView labelView;
            public View itemView;

            public StockViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockCodeName"));
                codeView = (TextView) this.itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztSotckCode"));
                labelView = (TextView) this.itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockLable_rong"));
                priceView = (TextView) this.itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztCodePrice"));
                changeView = (TextView) this.itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztTextWillchange"));
                labelView = (TextView) this.itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tztStockLable_rong"));
                // Each row takes the width of pageInfo and the stored rowHeight, so pageInfo must
                // be set, which only the menu-item constructor does.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(pageInfo.width(), rowHeight));

            }

        }
    }
}
