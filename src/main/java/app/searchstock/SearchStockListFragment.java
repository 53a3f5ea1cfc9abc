/*
 * Shows quotes for the stocks in the shared user stock list in a RecyclerView, with an empty
 * layout shown in its place when there is nothing to show. initView builds the adapter and list,
 * and sends a first request only if the shared list has stocks. createReq joins the codes into one
 * request string, and the quote callback hands the result rows to the adapter on the UI thread.
 * Tapping a row opens page 1600 with the tapped stock and every row of the current list.
 */
package app.searchstock;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.shared.StockListShared;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import java.util.LinkedList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.rank.QuoteModel;
import app.ui2.ActionHandler;

public class SearchStockListFragment extends ActionHandler {
    /**
     * These three views are null until initView runs on the first view creation.
     */
    public tztRecyclerView recyclerView = null;
    public SearchStockAdapter adapter = null;
    public LinearLayout emptyLayout;

    public static SearchStockListFragment newInstance(int pageType) {
        SearchStockListFragment fragment = new SearchStockListFragment();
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
        // Only the first call inflates and sets up the views. A reused root view is returned as is
        // after onViewReused.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_searchstockchildview_layout"), null);
            initView();
        } else {
            onViewReused();
        }
        return rootView;
    }

    public void initView() {
        adapter = new SearchStockAdapter(getActivity());
        recyclerView = (tztRecyclerView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);

        emptyLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_shorttermradar_empty"));
        List<tztStockStruct> userStockList = getUserStockList();
        // A missing or empty list shows the empty layout and sends nothing. Otherwise the first
        // request is sent with isCache true.
        if (null == userStockList || userStockList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            createReq(true);
        }
    }

    public List<tztStockStruct> getUserStockList() {
        return StockListShared.getInstance().getStockList();
    }

    /**
     * 制作请求包
     */
    @Override
    public void createReq(boolean isCache) {
        // Builds "code|type" pairs separated by commas. For stock A of type 1 and stock B of type
        // 2, the result is "A|1,B|2".
        StringBuilder stockCodesBuilder = new StringBuilder();
        int index = 0;
        List<tztStockStruct> userStockList = getUserStockList();
        for (tztStockStruct stockStruct : userStockList) {
            // The first entry gets no leading comma; every later one is prefixed with one.
            if (index == 0) {
                stockCodesBuilder.append(stockStruct.getCode());
            } else {
                stockCodesBuilder.append(",").append(stockStruct.getCode());
            }
            stockCodesBuilder.append("|").append(stockStruct.getType());
            index += 1;
        }
        // An empty list yields an empty string, and no request is sent.
        if (StringUtils.isEmpty(stockCodesBuilder.toString())) {
            return;
        }
        QuoteModel model = new QuoteModel(this) {
            @Override
            public void onQuoteResult(LinkRequest request, final List<Item> items) {
                // View.post runs the block on the UI thread, so the visibility and adapter changes
                // happen there whatever thread delivers the result.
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
                        // The adapter gets the items even when they are null or empty.
                        // getItemCount then reports 0, which clears the old rows.
                        SearchStockAdapter adapter = getAdapter();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        model.stockCodes = stockCodesBuilder.toString();

        // 分页参数
        model.startPos = 0;
        // Asks for the first page only: it starts at position 0 and holds at most 50 rows.
        model.maxCount = 50;

        // 发起请求
        model.doSend(isCache);
    }

    /**
     * Binds QuoteModel.Item rows into recycled row views. setItems replaces the list wholesale,
     * and the fragment calls notifyDataSetChanged after each swap.
     */
    public class SearchStockAdapter extends RecyclerView.Adapter<SearchStockAdapter.SearchStockViewHolder> {
        public List<QuoteModel.Item> items = new LinkedList<>();
        public Context context;

        public LayoutInflater inflater = null;

        public SearchStockAdapter(Context context) {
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
        public SearchStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(inflater.getContext(), "tzt_v23_paiming_shorttermradar_listview_items"), parent, false);
            SearchStockViewHolder holder = new SearchStockViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(SearchStockViewHolder holder, final int position) {
            if (holder == null || position < 0) {
                return;
            }
            if (items == null || items.size() < 0) {
                return;
            }
            // Positions past the end of the list are ignored rather than indexed.
            if (position >= items.size()) {
                return;
            }

            final QuoteModel.Item item = items.get(position);

            // The price text and the volume text share the item's color.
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

                    // Rows with no code do nothing when tapped.
                    if (StringUtils.isEmpty(item.getCode())) {
                        return;
                    }
                    Bundle bundle = new Bundle();

                    tztStockStruct stock = new tztStockStruct(item.getName(), item.getCode(), item.getType());
                    stock.setMark(item.getMark());
                    bundle.putParcelable("PARAM_STOCKSTRUCT", stock);

                    if (items != null && items.size() > 0) {
                        // The array has one row per list item and five columns: code, name, type
                        // as text, extra info and mark. For a three-item list it is 3 by 5, and
                        // row always equals i.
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
                    // Opens page 1600 with the tapped stock and the whole-list array in the
                    // bundle.
                    changePage(bundle, 1600, true);
                }
            });
            int currentColor = 0;
            // Rows alternate backgrounds by position. Even rows use Pub.currentIndex and odd rows
            // use Pub.selectedIndex, so position 3 gets selectedIndex. Both values are used as
            // background resource ids.
            if (position % 2 == 0) {
                currentColor = Pub.currentIndex;
            } else {
                currentColor = Pub.selectedIndex;
            }
            holder.getItemView().setBackgroundResource(currentColor);
        }

        /**
         * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
         * afterward.
         */
        public void setItems(List<QuoteModel.Item> items) {
            this.items = items;
        }

        public class SearchStockViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView timeText;
            public TextView nameText;
            public TextView tradeText;
            public TextView volumeText;

            /**
             * Looks up the four text views by resource name, then forces the row height to the
             * app's table line height. It creates full-width params when the row has none.
             */
            public SearchStockViewHolder(View itemView) {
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
     * Private accessors used by the posted runnable in createReq.
     */
    private LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    private SearchStockAdapter getAdapter() {
        return adapter;
    }

}
