/*
 * Shows quotes for the stocks in one shared stock group, and offers a button that fills that group
 * from a stock query. initView sets up the list, the empty layout and the button, whose visibility
 * follows the trade login state; initView itself sends no quote request. Tapping the button syncs
 * at once when the user is logged in. Otherwise it marks a pending sync and opens page 2050, and
 * the sync then runs on the next visibility change once trade login holds. syncRadarToUserStock
 * stores the queried stocks in the shared group, saves them and calls createReq, which requests
 * quotes through requestRadarData and fills the adapter on the UI thread.
 */
package app.searchstock;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.shared.StockGroupShared;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.rank.QuoteModel;
import app.trade.request.StockQueryTask;
import app.ui2.ActionHandler;

public class ShortTermRadarFragment2 extends ActionHandler {
    /**
     * These views are null until initView runs on the first view creation.
     */
    public tztRecyclerView recyclerView = null;
    public RadarAdapter adapter = null;
    public LinearLayout emptyLayout;
    public Button addStockButton;
    /**
     * Set when the add button is tapped while logged out; onVisibilityChanged clears it and acts
     * on it.
     */
    public boolean pendingAddStock = false;

    public static ShortTermRadarFragment2 newInstance(int pageType) {
        ShortTermRadarFragment2 fragment = new ShortTermRadarFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views. A reused root view is returned after
        // onViewReused, and no request is sent on either path.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_searchstockchildview_layout"), null);

            initView();
        } else {
            onViewReused();

        }
        return rootView;
    }

    public void initView() {
        adapter = new RadarAdapter(getActivity());
        recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);

        emptyLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_shorttermradar_empty"));
        List<tztStockStruct> userStockList = getUserStockList();
        // A missing or empty group shows the empty layout. Nothing in this method hides it again.
        if (null == userStockList || userStockList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        addStockButton = (Button) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_userstock_btn_nostocks"));
        addStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleUserStock();
            }
        });
        // Repeats the check above. With a non-empty group, the empty layout keeps the visibility
        // set in its layout file.
        if (null == userStockList || userStockList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The button is shown only when isLoggedIn reports false at setup time.
        if (isLoggedIn()) {
            addStockButton.setVisibility(View.GONE);
        } else {
            addStockButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onVisibilityChanged(boolean visibleChanged) {
        super.onVisibilityChanged(visibleChanged);
        // The pending flag is cleared before syncing, so one tap leads to at most one sync even if
        // visibility changes again while the query runs.
        if (TradeAccountManager.tradeLoggedIn && pendingAddStock) {
            pendingAddStock = false;
            syncRadarToUserStock();
        }
    }

    public void openSearchPage() {

        // Opens page 2050 with an empty bundle.
        changePage(new Bundle(), 2050, true);
    }

    public List<tztStockStruct> getUserStockList() {
        // Reads the stocks of group "1707" from the shared group store. createReq and
        // requestRadarData each read the group again on every request.
        return StockGroupShared.getInstance().getStocks(AppContext.getApplication(), "1707");
    }

    public void toggleUserStock() {
        // When logged in, syncs now. When logged out, remembers the request and moves to page
        // 2050, and onVisibilityChanged finishes it later.
        if (isLoggedIn()) {
            syncRadarToUserStock();

        } else {
            pendingAddStock = true;
            openSearchPage();
        }
    }

    public boolean isLoggedIn() {
        // Runs the login check first, so the static flag is read after the status has been
        // checked.
        TradeAccountManager.getInstance().checkLoginStatus();
        return TradeAccountManager.tradeLoggedIn;
    }

    /**
     * 制作请求包
     */
    @Override
    public void createReq(boolean isCache) {
        List<tztStockStruct> userStockList = getUserStockList();
        // An empty group sends no request and leaves the list as it is. The request asks for
        // cached data only when isCache is true.
        if (userStockList.size() > 0) {
            requestRadarData(isCache);

        }
    }

    /**
     * Binds QuoteModel.Item rows into recycled row views. setItems replaces the list wholesale,
     * and requestRadarData calls notifyDataSetChanged after each swap.
     */
    public class RadarAdapter extends RecyclerView.Adapter<RadarAdapter.RadarViewHolder> {
        public List<QuoteModel.Item> items = new LinkedList<>();
        public Context context;
        public LayoutInflater inflater = null;

        public RadarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // setItems may store null, so a null list counts as empty.
            if (null == items) {
                return 0;
            }
            return items.size();
        }

        @Override
        public RadarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(inflater.getContext(), "tzt_v23_paiming_shorttermradar_listview_items"), parent, false);
            RadarViewHolder holder = new RadarViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RadarViewHolder holder, final int position) {
            if (holder == null || position < 0) {
                return;
            }
            if (items == null || items.size() < 0) {
                return;
            }
            // Positions past the end of the list are ignored.
            if (position >= items.size()) {
                return;
            }

            final QuoteModel.Item item = items.get(position);

            holder.timeText.setText(item.getTime());
            holder.nameText.setText(item.getName());
            holder.tradeText.setText(item.getTrade());
            holder.tradeText.setTextColor(item.getColor());

            holder.volumeText.setText(item.getVolume());
            holder.volumeText.setTextColor(item.getColor());

            // 设置点击回调
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows without a code ignore taps.
                    if (StringUtils.isEmpty(item.getCode())) {
                        return;
                    }
                    Bundle bundle = new Bundle();

                    tztStockStruct stock = new tztStockStruct(item.getName(), item.getCode(), item.getType());
                    stock.setMark(item.getMark());
                    bundle.putParcelable("PARAM_STOCKSTRUCT", stock);

                    if (items != null && items.size() > 0) {
                        // Each row holds the code, name, type as text, extra info and mark, with
                        // one row per list item in list order. A list of 4 items gives a 4 by 5
                        // array.
                        String stock2DArray[][] = new String[items.size()][5];
                        int row = 0;
                        for (int i = 0; i < items.size(); i++) {
                            stock2DArray[row][0] = items.get(i).getCode();
                            stock2DArray[row][1] = items.get(i).getName();
                            stock2DArray[row][2] = items.get(i).getType() + "";
                            stock2DArray[row][3] = items.get(i).getExtraInfo();
                            stock2DArray[row][4] = items.get(i).getMark();
                            row++;
                        }
                        bundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stock2DArray));
                    }
                    // Opens page 1600 with the tapped stock and the full list array.
                    changePage(bundle, 1600, true);
                }
            });
            int currentColor = 0;
            // Even positions use Pub.currentIndex and odd positions use Pub.selectedIndex as the
            // background resource, so rows 0 and 2 match and row 1 differs.
            if (position % 2 == 0) {
                currentColor = Pub.currentIndex;
            } else {
                currentColor = Pub.selectedIndex;
            }
            holder.getItemView().setBackgroundResource(currentColor);
        }

        public void setItems(List<QuoteModel.Item> items) {
            this.items = items;
        }

        public class RadarViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView timeText;
            public TextView nameText;
            public TextView tradeText;
            public TextView volumeText;

            /**
             * Finds the four text views by name and fixes the row height to the app's table line
             * height. It creates full-width params if the row has none.
             */
            public RadarViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                timeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_time_text"));
                nameText = (TextView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_name_text"));
                tradeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_trade_text"));
                volumeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_volume_text"));

                ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
                if (lp == null) {
                    lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.getInstance().getTableLineHeight());

                } else {
                    lp.height = AppContext.getInstance().getTableLineHeight();
                }
                this.itemView.setLayoutParams(lp);
            }

            public View getItemView() {
                return itemView;
            }
        }



    }


    /**
     * Builds a quote request for the group's stocks and posts the result to the UI thread. There,
     * an empty result shows the empty layout and hides the list, and any result replaces the
     * adapter's items.
     */
    public final void requestRadarData(boolean isCache) {
        QuoteModel model = new QuoteModel(this) {
            @Override
            public void onQuoteResult(LinkRequest request, final List<Item> items) {
                // View.post runs the update on the UI thread whatever thread delivers the result.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == items || items.size() < 1) {
                            getEmptyLayout().setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            getEmptyLayout().setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        }
                        // Null or empty results are still passed on. getItemCount then reports 0,
                        // and the old rows disappear.
                        RadarAdapter adapter = getAdapter();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // 设置股票代码
        StringBuilder stockCodesBuilder = new StringBuilder();
        int index = 0;
        // Sends codes only, joined by commas with no type suffix: codes A, B and C give "A,B,C".
        for (tztStockStruct stockStruct : getUserStockList()) {
            if (index == 0) {
                stockCodesBuilder.append(stockStruct.getCode());
            } else {
                stockCodesBuilder.append(",").append(stockStruct.getCode());
            }
            index++;
        }
        model.stockCodes = stockCodesBuilder.toString();

        // 分页参数
        model.startPos = 0;
        // Asks for the first page only: it starts at 0 and holds at most 50 rows.
        model.maxCount = 50;

        // 发起请求
        model.doSend(isCache);
    }

    private LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    private RadarAdapter getAdapter() {
        return adapter;
    }

    /**
     * Queries stocks, copies them into the shared group, saves the group and then requests quotes
     * again.
     */
    public final void syncRadarToUserStock() {
        StockQueryTask task = new StockQueryTask(this) {
            @Override
            public void onQueryResult(LinkRequest request, List<tztShiChangStockListStruct> items) {
                // A null root view means no view exists yet, so the result is dropped.
                View root = ShortTermRadarFragment2.this.rootView;
                if (root == null)
                    return;
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only visibility is switched here. The list contents are replaced only by
                        // the quote request that onStocksLoaded starts.
                        if (null == items || items.isEmpty()) {
                            // Each view is changed only when its current state differs from the
                            // target.
                            if (getEmptyLayout().getVisibility() == View.GONE) {
                                getEmptyLayout().setVisibility(View.VISIBLE);
                            }
                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (getEmptyLayout().getVisibility() == View.VISIBLE) {
                                getEmptyLayout().setVisibility(View.GONE);
                            }
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onStocksLoaded(List<tztShiChangStockListStruct> stocks) {

                // Keeps only the name, code and type of each queried stock.
                List<tztStockStruct> structs = new ArrayList<tztStockStruct>();
                for (tztShiChangStockListStruct item : stocks) {
                    tztStockStruct struct = new tztStockStruct(item.getName(), item.getCode(), item.getType());
                    structs.add(struct);
                }

                // The stocks are stored and then saved before createReq runs, and the request is
                // sent with isCache false.
                StockGroupShared.getInstance().setSpecialStocks(structs, AppContext.getApplication());
                StockGroupShared.getInstance().saveAsync(AppContext.getApplication());
                ShortTermRadarFragment2.this.createReq(false);

            }
        };
        // Passes false as isCache to the query task.
        task.doSend(false);
    }


}
