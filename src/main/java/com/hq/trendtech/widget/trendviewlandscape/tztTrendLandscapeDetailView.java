/*
 * A landscape tick-detail list driven by a stock state object. setCallbacks stores the stock state
 * and the refresh listener, then builds the header row, a divider and a recycler view.
 * requestDetail sends a Level2Request for the stock's code and market. Its reply is posted to the
 * UI thread and turned into rows of three texts with three colors each, plus one set of column
 * widths shared by all rows. These are handed to the adapter. The header's third column starts
 * from the stock state and is replaced by the unit from each response that carries stock data.
 */
package com.hq.trendtech.widget.trendviewlandscape;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import app.market.model.QuoteList;

import app.quote.QuoteSnapshot;
import app.quote.StockDataParser;

import app.quote.history.Level2Request;

import app.trend2.TrendCanvas;

import com.control.utils.Pub;
import com.control.widget.recyclerView.tztRecyclerView;
import com.hq.trendtech.layout.TrendLandscapeLayout;

import java.util.ArrayList;

/**
 * Landscape tick-by-tick list: a three-column header (time, price, volume unit) above a recycler
 * of rows. A tap on a row triggers a refresh.
 */
public class tztTrendLandscapeDetailView extends RelativeLayout implements View.OnClickListener {
    /**
     * Supplies the code and market type for requests and the header unit, and its getMode value
     * serves as the available width when padding columns. setCallbacks must set it before initView
     * or requestDetail runs.
     */
    public TrendCanvas.CanvasState stockInfo;
    public TrendLandscapeLayout.RefreshListener actionCallback;
    public tztRecyclerView recyclerView;
    public TrendDetailAdapter adapter;

    /**
     * Converted from dp once per instance. rowHeight fixes each row, and headerHeight offsets the
     * divider and the recycler below the header.
     */
    public int rowHeight = ResourceUtils.intDpToPx(25);
    public int headerHeight = ResourceUtils.intDpToPx(20);
    public int smallMargin = ResourceUtils.intDpToPx(5);
    public TextView headerView;

    public tztTrendLandscapeDetailView(Context context) {
        super(context);
    }

    public tztTrendLandscapeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendLandscapeDetailView(Context context, AttributeSet attrs,
                                       int defStyle) {
        // Unlike the other constructors, this one passes the application context to the superclass
        // instead of the given context.
        super(AppContext.getApplication(), attrs, defStyle);
    }

    /**
     * The three labels share one LayoutParams with weight 1, so they split the width equally,
     * aligned left, center and right. The third label is kept in headerView so that a response can
     * update the unit later.
     */
    public final void initHeader(){
        LinearLayout layout = new LinearLayout(AppContext.getApplication());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams headerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        layout.setLayoutParams(headerp);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        linearParams.bottomMargin = 1;
        linearParams.weight = 1;
        TextView t = new TextView(AppContext.getApplication());
        t.setLayoutParams(linearParams);
        t.setText("时");
        t.setTextSize(12);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        t.setPadding(ResourceUtils.intDpToPx(2), 0, 0, 0);
        TextView t1 = new TextView(AppContext.getApplication());
        t1.setLayoutParams(linearParams);
        t1.setText("新");
        t1.setTextSize(12);
        t1.setGravity(Gravity.CENTER);
        t1.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        TextView t2 = new TextView(AppContext.getApplication());
        headerView = t2;
        t2.setLayoutParams(linearParams);
        // Reads stockInfo, so setCallbacks must have stored it before this runs.
        t2.setText(StockDataParser.getVolumeUnit(stockInfo.getStockStruct().getType(), stockInfo.getStockStruct().getMark()));
        t2.setTextSize(12);
        t2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        t2.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        t2.setPadding(0, 0, ResourceUtils.intDpToPx(2), 0);
        layout.addView(t);
        layout.addView(t1);
        layout.addView(t2);
        this.addView(layout);
        LinearLayout line = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linep = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(1));
        // The divider is 1 dp high and placed at headerHeight, just under the header row.
        linep.topMargin = headerHeight;
        line.setLayoutParams(linep);
        line.setBackgroundColor(ResourceUtils.getColor4(getContext(), "tzt_v23_comm_split_color"));
        this.addView(line);
    }

    /**
     * onLevel2 is called off the UI thread, so the whole result is handled inside a Runnable
     * posted to this view. The full flag is only forwarded to doSend.
     */
    public void requestDetail(boolean full) {
        Level2Request req = new Level2Request(null){

            @Override
            public void onLevel2(LinkRequest req, final QuoteList result) {
                // 非ui 线程回调。
                tztTrendLandscapeDetailView.this.post(new Runnable() {
                    public void run() {
                        // A null result changes nothing. The header unit is updated even when the
                        // result has no items.
                        if (result == null) {
                            return;
                        }
                        if(headerView != null && result.getStyle() != null && result.getStyle().getStockData() != null)
                            headerView.setText(StockDataParser.getVolumeUnit(result.getStyle().getStockData().getStock_Type(), result.getStyle().getStockData().getStock_hk_canTradeFlag()));
                        if (result.getItems() == null) {
                            return;
                        }
                        // 设置内容了。

                        ArrayList<String[]> froms = new ArrayList<String[]>();
                        ArrayList<int[]> colors = new ArrayList<int[]>();

                        if (result != null && result.getItems() != null){
                            int timeColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_label_text_color");
                            String bsText = "";
                            // A tick value of 0 appends " -", 1 appends "↓" and colors the volume
                            // green, and 2 appends "↑" and colors it red. The volume color
                            // otherwise comes from a resource.
                            for (int i = 0; i < result.getItems().size(); i++) {
                                if (((QuoteSnapshot) result.getItems().get(i)).getPriceTick() == 0)
                                {
                                    bsText = " -";
                                }
                                else if (((QuoteSnapshot) result.getItems().get(i)).getPriceTick() == 1)
                                {
                                    bsText = "↓";
                                }
                                else if (((QuoteSnapshot) result.getItems().get(i)).getPriceTick() == 2)
                                {
                                    bsText = "↑";
                                }
                                int priceColor = 0;
                                // Each item's getPrecision is compared with the result's getCount:
                                // greater gives red, smaller gives green, equal gives the border
                                // color.
                                if (((QuoteSnapshot) result.getItems().get(i)).getPrecision() > result.getCount())
                                {
                                    priceColor = Pub.colorRed;
                                }else if (((QuoteSnapshot) result.getItems().get(i)).getPrecision() < result.getCount())
                                {
                                    priceColor = Pub.colorGreen;
                                }else
                                {
                                    priceColor = Pub.colorBorder;
                                }

                                int volumeColor;
                                if (((QuoteSnapshot) result.getItems().get(i)).getPriceTick() == 1)
                                {
                                    volumeColor = Pub.colorGreen;
                                }else if (((QuoteSnapshot) result.getItems().get(i)).getPriceTick() == 2)
                                {
                                    volumeColor = Pub.colorRed;
                                }else
                                {
                                    volumeColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_volume_color");
                                }
                                // Name, code and label-plus-marker go, in that order, into the
                                // time, price and volume columns of the adapter.
                                String[] frams = new String[]{((QuoteSnapshot) result.getItems().get(i)).getName(), ((QuoteSnapshot) result.getItems().get(i)).getCode(), ((QuoteSnapshot) result.getItems().get(i)).getLabel() + bsText};
                                froms.add(frams);
                                colors.add(new int[]{timeColor, priceColor, volumeColor});
                            }
                        }

                        // Each column is measured over all rows. If the total is less than getMode
                        // minus smallMargin, the shortfall is split in three and added to each
                        // column. For example, widths 100, 120 and 80 (300 total) with a mode of
                        // 400 and a 15 px margin give 85 / 3 = 28, so the widths become 128, 148
                        // and 108.
                        int[] widths = new int[3];
                        int all = 0;
                        for (int i = 0; i < widths.length; i++) {
                            int width = result.measureColumn(froms, i);
                            widths[i] = width;
                            all += width;
                        }
                        if (all < stockInfo.getMode() - smallMargin) {
                            int em = (stockInfo.getMode() - smallMargin - all) / 3;
                            for (int i = 0; i < widths.length; i++) {
                                widths[i] = widths[i] + em;
                            }
                        }
                        // The row lists are replaced wholesale and the list is redrawn. Earlier
                        // rows are not merged.
                        adapter.setRows(froms, colors, widths);
                        adapter.notifyDataSetChanged();
                    }});
            }};
        req.stockCode = stockInfo.getStockStruct().getCode();
        // The market number is sent as the decimal string of the stock's type.
        req.marketNo = "" + stockInfo.getStockStruct().getType();
        req.doSend(full);
    }

    /**
     * initHeader runs first because it reads stockInfo. The recycler gets the same headerHeight
     * top margin so that it starts below the header.
     */
    public void initView(){
        initHeader();
        recyclerView = new tztRecyclerView(AppContext.getApplication());
        RelativeLayout.LayoutParams recyclerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerp.topMargin = headerHeight;
        recyclerView.setLayoutParams(recyclerp);
        recyclerView.setPadding(ResourceUtils.intDpToPx(1), 0, 0, ResourceUtils.intDpToPx(1));
        adapter = new TrendDetailAdapter(AppContext.getApplication());
        recyclerView.setAdapter(adapter);
        this.addView(recyclerView);
        // Taps on the recycler, and on every bound row (see onBindViewHolder), reach onClick and
        // ask for a refresh.
        recyclerView.setOnClickListener(this);
    }

    /**
     * Both values are stored before initView, because the header reads stockInfo while it is
     * built.
     */
    public void setCallbacks(TrendCanvas.CanvasState stock, TrendLandscapeLayout.RefreshListener callback) {
        stockInfo = stock;
        actionCallback = callback;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Requires setCallbacks to have run, since actionCallback is used without a null check.
        actionCallback.onRefresh();
    }

    /**
     * texts and colors are parallel lists indexed by row. widths is one array shared by every row,
     * and all three are replaced together by setRows.
     */
    public class TrendDetailAdapter extends RecyclerView.Adapter<TrendDetailAdapter.DetailViewHolder> {
        public LayoutInflater inflater = null;
        public Context context;

        public TrendDetailAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        public ArrayList<String[]> texts;
        public ArrayList<int[]> colors;
        public int[] widths;

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            if (holder == null || position < 0) {
                return;
            }
            // Positions past the current rows are skipped. colors and widths are assumed to match
            // texts, as setRows supplies them together.
            if (texts == null || texts.size() < 0 || position >= texts.size()) {
                return;
            }
            holder.timeView.setText(texts.get(position)[0]);
            holder.timeView.setTextColor(colors.get(position)[0]);
            holder.timeView.setWidth(widths[0]);//设置文字宽度

            holder.priceView.setText(texts.get(position)[1]);
            holder.priceView.setTextColor(colors.get(position)[1]);
            holder.priceView.setWidth(widths[1]);//设置文字宽度

            holder.volumeView.setText(texts.get(position)[2]);
            holder.volumeView.setTextColor(colors.get(position)[2]);
            holder.volumeView.setWidth(widths[2]);//设置文字宽度
            // The row's root forwards taps to the outer view, so tapping any row triggers a
            // refresh.
            holder.rootView.setOnClickListener(tztTrendLandscapeDetailView.this);
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout id is resolved with the application context, but the layout is
            // inflated with the adapter's context into the parent without attaching.
            int layoutId = ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_landscapetrend_detaillayout_recycleviewholder");
            View mView = LayoutInflater.from(context).inflate(layoutId, parent,
                    false);
            return new DetailViewHolder(mView);
        }

        public void setRows(ArrayList<String[]> texts, ArrayList<int[]> colors,
                            int[] widths) {
            this.texts = texts;
            this.colors = colors;
            this.widths = widths;
        }

        @Override
        public int getItemCount() {
            return texts == null ? 0 : texts.size();
        }

        public class DetailViewHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView priceView;
            public TextView volumeView;
            public View rootView;

            /**
             * Forces every row to rowHeight. If inflation left the root without layout params, new
             * RecyclerView params are created (full width, rowHeight high) and applied.
             */
            public DetailViewHolder(View view) {
                super(view);
                rootView = view;
                timeView = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_time_text"));
                priceView = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_price_text2"));
                volumeView = (TextView) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_volume_text3"));
                android.support.v7.widget.RecyclerView.LayoutParams lp = (android.support.v7.widget.RecyclerView.LayoutParams) rootView
                        .getLayoutParams();
                if (lp == null) {
                    lp = new android.support.v7.widget.RecyclerView.LayoutParams(
                            LayoutParams.MATCH_PARENT, rowHeight);
                } else {
                    lp.height = rowHeight;
                }
                rootView.setLayoutParams(lp);
            }
        }
    }

}
