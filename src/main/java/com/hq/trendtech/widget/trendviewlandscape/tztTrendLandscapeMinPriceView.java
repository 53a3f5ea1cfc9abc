/*
 * Shows a two-column price and quantity table for one stock, with a header above a RecyclerView
 * list where each row draws a volume bar scaled to the largest volume. attach stores the stock
 * state and the refresh callback, then builds the header and the list. requestData sends a
 * TickRequest with the current sort, and its answer goes into dataSource. refreshList then hands
 * that answer to MinPriceAdapter on the UI thread. Header taps change sortType and sortOrder,
 * relabel the header and re-sort the table already loaded, without sending a new request.
 */
package com.hq.trendtech.widget.trendviewlandscape;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.ChartTable;
import app.quote.history.TickRequest;
import app.trend2.TrendCanvas;

import com.control.widget.recyclerView.tztRecyclerView;
import com.hq.trendtech.layout.TrendLandscapeLayout;

import model2.ArraySorter;

import java.util.ArrayList;

/**
 * Price/volume table: a header with two sortable columns over a list of rows, one row per price
 * level. A tap on a row calls callback.onRefresh, so attach must run before the view receives
 * touches.
 */
public class tztTrendLandscapeMinPriceView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created by initRecyclerView, so it stays null until attach has run.
     */
    public MinPriceAdapter adapter;
    /**
     * Fixed row height in pixels that PriceRowHolder forces onto every inflated row.
     */
    public int rowHeight = ResourceUtils.intDpToPx(25);

    /**
     * Last table received by requestData: column 0 holds prices and column 1 holds volumes, with a
     * matching colors table. It is null until the first answer arrives.
     */
    public ChartTable dataSource;
    /**
     * Supplies the stock code and market type for requestData, and is set by attach.
     */
    public TrendCanvas.CanvasState stockSource;
    /**
     * Header height in pixels, which is also the top offset of the split line and the list, so all
     * three stay aligned.
     */
    public int headerHeight = ResourceUtils.intDpToPx(20);
    public int spacing = ResourceUtils.intDpToPx(5);
    public tztRecyclerView recyclerView;
    public TrendLandscapeLayout.RefreshListener callback;
    public TextView priceSortView;
    public TextView volumeSortView;
    /**
     * SORT_BY_INT means the price column is sorted and SORT_BY_LONG means the quantity column, as
     * set in sortClickListener and shown by updateSortText. Both values go into every request.
     */
    public int sortType = ArraySorter.NO_SORT;
    public int sortOrder = ArraySorter.UNSORTED;

    /**
     * 构造器
     */
    public tztTrendLandscapeMinPriceView(Context context) {
        // The passed context is not used; this view and its children are created on the
        // application context, so getContext() returns that.
        super(AppContext.getApplication());

    }

    /**
     * Constructor
     */
    public tztTrendLandscapeMinPriceView(Context context, AttributeSet attrs) {
        super(AppContext.getApplication(), attrs);
    }

    /**
     * Constructor
     */
    public tztTrendLandscapeMinPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(AppContext.getApplication(), attrs, defStyle);

    }


    /**
     * 绘制表头
     */
    public final void buildHeader() {
        // Builds the header row and a 1dp split line under it, adding both to this layout;
        // initRecyclerView calls it.
        LinearLayout header = new LinearLayout(AppContext.getApplication());
        header.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        header.setLayoutParams(headParams);
        // One params object is shared by all three columns, each with weight 1, so they split the
        // width equally, and editing it later changes all three.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        frameParams.bottomMargin = 1;
        frameParams.weight = 1;
        priceSortView = new TextView(AppContext.getApplication());
        priceSortView.setLayoutParams(frameParams);
        priceSortView.setTextSize(12);
        priceSortView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceSortView.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        priceSortView.setPadding(ResourceUtils.intDpToPx(2), 0, 0, 0);
        // Both sort labels share one listener, which tells them apart by view identity.
        priceSortView.setOnClickListener(sortClickListener);


        // Empty middle column that takes a third of the width and keeps the two sort labels at the
        // outer edges.
        TextView periodText = new TextView(AppContext.getApplication());
        periodText.setLayoutParams(frameParams);
        periodText.setText("");
        periodText.setTextSize(12);
        periodText.setGravity(Gravity.CENTER);
        periodText.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));

        volumeSortView = new TextView(AppContext.getApplication());
        volumeSortView.setLayoutParams(frameParams);
        volumeSortView.setTextSize(12);
        volumeSortView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        volumeSortView.setTextColor(ResourceUtils.getColor4(null, "tzt_v23_table_header_text_color"));
        volumeSortView.setPadding(0, 0, ResourceUtils.intDpToPx(2), 0);
        volumeSortView.setOnClickListener(sortClickListener);

        header.addView(priceSortView);
        header.addView(periodText);
        header.addView(volumeSortView);

        // Sets the label texts now that both views exist, because updateSortText returns early
        // while either is null.
        updateSortText();
        addView(header);

        LinearLayout splitline = new LinearLayout(getContext());
        RelativeLayout.LayoutParams splitParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(1));
        // Offset by headerHeight so the line sits right under the header, at the same top as the
        // list.
        splitParams.topMargin = headerHeight;
        splitline.setLayoutParams(splitParams);
        splitline.setBackgroundColor(ResourceUtils.getColor4(getContext(), "tzt_v23_comm_split_color"));
        addView(splitline);
    }

    public void requestData(boolean reload) {
        // onTicks replaces the whole table and redraws it; stockSource must already be set by
        // attach or the lines below throw.
        TickRequest request = new TickRequest(null, sortType, sortOrder) {
            @Override
            public void onTicks(LinkRequest answer, ChartTable ticks) {
                dataSource = ticks;
                refreshList();
            }
        };
        request.stockCode = stockSource.getStockStruct().getCode();
        // The market type is sent as its decimal string, for example 1 becomes "1".
        request.marketNo = stockSource.getStockStruct().getType() + "";
        request.doSend(reload);
    }

    public void refreshList() {
        // Posted to the view's message queue so the adapter is changed on the UI thread, even when
        // called from the request answer.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing to show before the first answer.
                    if(dataSource == null) {
                        return ;
                    }
                    final ArrayList<String[]> datas = new ArrayList<String[]>();
                    ArrayList<int[]> colors = new ArrayList<int[]>();
                    int MaxVolumeValue = 0;
                    if(dataSource.getTexts() != null) {
                        // Builds one row per price from columns 0 and 1, with their colors, and
                        // tracks the largest volume for the bar scale. Example: prices
                        // {"10.50","10.49"} and volumes {"1200","3400"} give rows {"10.50","1200"}
                        // and {"10.49","3400"}, with MaxVolumeValue 3400.
                        for (int i = 0; i < dataSource.getTexts()[0].length; i++) {
                            datas.add(new String[]{dataSource.getTexts()[0][i], dataSource.getTexts()[1][i]});
                            colors.add(new int[]{dataSource.getColors()[0][i], dataSource.getColors()[1][i]});
                            if (MaxVolumeValue < StringUtils.toInt(dataSource.getTexts()[1][i])) {
                                MaxVolumeValue = StringUtils.toInt(dataSource.getTexts()[1][i]);
                            }
                        }
                    }
                    // This second pass formats volumes with the same call onBindViewHolder uses
                    // for display, so the measured widths fit the shown text. If getTexts() is
                    // null this line throws and the catch ends the update with the adapter
                    // unchanged.
                    String[][] texts = new String[dataSource.getTexts()[0].length][2];
                    if (dataSource.getTexts().length > 1) {
                        for (int col = 0; col < dataSource.getTexts()[0].length; col++) {
                            texts[col] = new String[]{dataSource.getTexts()[0][col], StringUtils.formatNumber(StringUtils.toLong(dataSource.getTexts()[1][col]), 0, 2, false)};
                        }
                    }
                    final int[] widths = new int[2];
                    for (int i = 0; i < 2; i++) {
                        // Widest text in each column; the adapter applies it to every row so the
                        // columns line up.
                        widths[i] = dataSource.maxColumnWidth(texts, i);
                    }
                    adapter.setData(datas, colors, widths, MaxVolumeValue);

                    // setData only swaps references, so this full refresh is what makes the list
                    // redraw.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    tztAjaxLog.getStackTraceString(e);
                }
            }
        });
    }

    public void initRecyclerView() {
        // The header goes first, and the list below is pushed down by the same headerHeight.
        buildHeader();
        recyclerView = new tztRecyclerView(AppContext.getApplication());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = headerHeight;
        recyclerView.setLayoutParams(params);
        recyclerView.setPadding(ResourceUtils.intDpToPx(1), 0, 0, ResourceUtils.intDpToPx(1));

        adapter = new MinPriceAdapter(AppContext.getApplication());
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
        // A tap on the list area, like a tap on a row, goes to onClick and so to
        // callback.onRefresh.
        recyclerView.setOnClickListener(this);
    }

    public void attach(TrendCanvas.CanvasState clickoptions, TrendLandscapeLayout.RefreshListener callback) {
        this.stockSource = clickoptions;
        this.callback = callback;
        // Each call adds a new header and list to this layout, and a second call leaves the first
        // ones in place.
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        // callback is null until attach runs, so a tap before that throws.
        callback.onRefresh();
    }

    public View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first price tap after a quantity sort starts at descending; otherwise the price
            // order steps to the next integer, wrapping from above 1 back to -1. Example: order 0
            // goes to 1, then 1 goes to 2, which wraps to -1, then -1 goes to 0.
            if (v == priceSortView) {
                if (sortType == ArraySorter.SORT_BY_LONG) {
                    sortType = ArraySorter.SORT_BY_INT;
                    sortOrder = ArraySorter.DESCENDING;
                } else {
                    sortType = ArraySorter.SORT_BY_INT;
                    sortOrder++;
                    if (sortOrder > 1) {
                        sortOrder = -1;
                    }
                }
                updateSortHeaders(tztTrendLandscapeMinPriceView.this);
                // Re-sorts the loaded table locally and redraws it without a new request; the next
                // requestData carries the new sort.
                if (dataSource != null) {
                    dataSource.fillRows(sortType, sortOrder);
                    refreshList();
                }
            } else if (v == volumeSortView) {
                // Same cycle as the price branch, for the quantity column.
                if (sortType == ArraySorter.SORT_BY_INT) {
                    sortType = ArraySorter.SORT_BY_LONG;
                    sortOrder = ArraySorter.DESCENDING;
                } else {
                    sortType = ArraySorter.SORT_BY_LONG;
                    sortOrder++;
                    if (sortOrder > 1) {
                        sortOrder = -1;
                    }
                }
                updateSortHeaders(tztTrendLandscapeMinPriceView.this);
                if (dataSource != null) {
                    dataSource.fillRows(sortType, sortOrder);
                    refreshList();
                }
            }
        }
    };

    /**
     * 表头排序方式更新
     */
    public static void updateSortHeaders(tztTrendLandscapeMinPriceView view) {
        view.updateSortText();
    }

    public final void updateSortText() {
        if (volumeSortView == null || priceSortView == null)
            return;

        // Both labels are reset first so only the active column shows an arrow.
        priceSortView.setText("价格");
        volumeSortView.setText("数量");
        // A down arrow marks descending and an up arrow ascending; an unsorted or any other order
        // value leaves the plain label.
        if (sortType == ArraySorter.SORT_BY_INT) {
            if (priceSortView != null) {
                if (sortOrder == ArraySorter.UNSORTED)
                    priceSortView.setText("价格");
                else if (sortOrder == ArraySorter.DESCENDING)
                    priceSortView.setText("价格↓");
                else if (sortOrder == ArraySorter.ASCENDING)
                    priceSortView.setText("价格↑");
            }
        }
        if (sortType == ArraySorter.SORT_BY_LONG && priceSortView != null) {
            if (sortOrder == ArraySorter.UNSORTED)
                volumeSortView.setText("数量");
            else if (sortOrder == ArraySorter.DESCENDING)
                volumeSortView.setText("数量↓");
            else if (sortOrder == ArraySorter.ASCENDING)
                volumeSortView.setText("数量↑");
        }
    }

    /**
     * Holds the last data handed over by refreshList and binds it into PriceRowHolder views.
     */
    public class MinPriceAdapter extends RecyclerView.Adapter<MinPriceAdapter.PriceRowHolder> {
        public LayoutInflater inflater = null;
        public Context context;
        public ArrayList<String[]> rows;
        /**
         * Per-row pair of text colors: index 0 for the price and index 1 for the volume.
         */
        public ArrayList<int[]> volumes;
        public int[] columnWidths;
        /**
         * Largest volume among the rows, used as each bar's maximum so bars are drawn relative to
         * it.
         */
        public int maxVolume;

        public MinPriceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public PriceRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The row layout and its child views are looked up by resource name at run time.
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_landscapetrend_minpricelayout_recycleviewholder"), viewGroup, false);
            return new PriceRowHolder(view);
        }

        @Override
        public void onBindViewHolder(PriceRowHolder holder, int position) {
            // Guards against binding before setData, or past the end of the current list.
            if (holder == null || position < 0) {
                return;
            }
            if (rows == null || rows.size() < 0)
                return;
            if (position >= rows.size()) {
                return;
            }
            PriceRowHolder.getPriceView(holder).setText(rows.get(position)[0]);
            PriceRowHolder.getPriceView(holder).setTextColor(volumes.get(position)[0]);
            PriceRowHolder.getPriceView(holder).setWidth(columnWidths[0]);
            // Bar length is the row volume over maxVolume. Example: with maxVolume 3400, a row of
            // 1200 fills about 35% of its bar.
            PriceRowHolder.getVolumeBar(holder).setMax(maxVolume);
            PriceRowHolder.getVolumeBar(holder).setProgress(StringUtils.toInt(rows.get(position)[1]));
            long volValue = StringUtils.toLong(rows.get(position)[1]);
            // Shown with the same formatNumber call that refreshList measured, so columnWidths[1]
            // fits this text.
            PriceRowHolder.getVolumeView(holder).setText(StringUtils.formatNumber(volValue, 0, 2, false));
            PriceRowHolder.getVolumeView(holder).setTextColor(volumes.get(position)[1]);
            PriceRowHolder.getVolumeView(holder).setWidth(columnWidths[1]);
            // Row taps go to the outer onClick, and from there to callback.onRefresh.
            PriceRowHolder.getRowView(holder).setOnClickListener(tztTrendLandscapeMinPriceView.this);
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first setData, so the list stays empty until data arrives.
            return rows == null ? 0 : rows.size();
        }

        /**
         * Stores references only, so the caller must call notifyDataSetChanged afterwards, as
         * refreshList does.
         */
        public void setData(ArrayList<String[]> rows, ArrayList<int[]> volumes, int[] columnWidths, int maxVolume) {
            this.rows = rows;
            this.volumes = volumes;
            this.columnWidths = columnWidths;
            this.maxVolume = maxVolume;
        }


        public class PriceRowHolder extends RecyclerView.ViewHolder {
            public View rowView;
            public TextView priceView;
            public ProgressBar volumeBar;
            public TextView volumeView;

            public PriceRowHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                priceView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_price_text"));
                volumeBar = (ProgressBar) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_vol_progressbar"));
                volumeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_volume_text"));
                // Forces every row to rowHeight, and creates params when the inflated view has
                // none.
                ViewGroup.MarginLayoutParams param = (RecyclerView.LayoutParams) rowView.getLayoutParams();
                if (param == null) {
                    param = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
                } else {
                    param.height = rowHeight;
                }
                rowView.setLayoutParams(param);
            }

            public static TextView getPriceView(PriceRowHolder mm) {
                return mm.priceView;
            }

            public static ProgressBar getVolumeBar(PriceRowHolder mm) {
                return mm.volumeBar;
            }

            public static TextView getVolumeView(PriceRowHolder mm) {
                return mm.volumeView;
            }

            public static View getRowView(PriceRowHolder mm) {
                return mm.rowView;
            }
        }

    }

}
