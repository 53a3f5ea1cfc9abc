/*
 * Shows a two-column list of intraday trend charts for the stocks passed in the launch bundle,
 * with each list row backed by a pair of NormalTrendCanvas objects held in pairList. onInit builds
 * pairList from the serialized two-dimensional stock array and then calls createReq, which asks
 * only the canvases in visible rows to load data; onResume starts the refresh timer. When quote
 * data arrives, the BaseTrendView callback built by initTrendCallBack checks whether the stock
 * sits in a visible row and, if so, rebinds the list through the adapter. TrendAdapter binds each
 * pair to a row, starts a load for canvases that report no rows yet, and opens a stock page when
 * either half of a row is tapped.
 */
package com.jalrevo.activity.hq.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import model2.MainThreadCallback;
import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.trendtech.layout.tztTrendBitmapBase;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.jalrevo.app.tztActivityBase;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import app.kline.draw.DrawLineLayer;
import app.chart.BaseGraphic;
import app.market.model.StockPageData;
import app.quote.StockDataParser;
import app.trend.api.ToolbarActions;
import app.trend.BaseTrendView;
import app.trend2.NormalTrendCanvas;
import app.market.AbstractStockListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 多股同列签
 */
public class tztMultiTrendActivity extends tztActivityBase{
    /**
     * One entry per list row, in the same order as adapter positions. Element 0 is the left canvas
     * and element 1 the right one. Element 1 is null in the last row when the stock count is odd.
     */
    public List<NormalTrendCanvas[]> pairList;
    /**
     * This callback is handed to every canvas at construction. Only bindTrendData and getActivity
     * do any work.
     */
    public BaseTrendView mTrendlayoutCallBack;
    public TrendAdapter adapter = null;
    public tztRecyclerView recyclerView = null;
    /**
     * This is the pixel width of one chart: half the screen width minus 15dp. For example, if
     * intDpToPx(15) returns 45 on a 1080-pixel-wide screen, the width is 540 - 45 = 495.
     */
    public int itemWidth = ResourceUtils.getScreenWidth()/2 - ResourceUtils.intDpToPx(15);//转换为px

    /**
     * 设置标题
     */
    public void setSelfTitle() {
        this.setTitle("多股同列");
    }

    /**
     * The parameterless setTitle hook is routed to the fixed page title.
     */
    public void setTitle() {
        setSelfTitle();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);

        mBodyLayout = (tztRelativeLayout) inflater.inflate(
                ResourceUtils.getLayoutId(this,"tzt_activity_multitrend_layout"), null);

        //内容控制接口设置
        mBodyLayout.initLayout(this, this);
        this.setContentView(mBodyLayout);

        // The adapter is attached before pairList is built. getItemCount returns 0 while pairList
        // is null, so the list starts empty.
        adapter = new TrendAdapter(this);
        recyclerView = mBodyLayout.findViewById(ResourceUtils.getViewId(this,"tzt_recycleview"));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every row is rebound. Rows that just came into view then
                // go through onBindViewHolder and requestQuote, which starts loading for any
                // canvas that has no data.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){//不再滚动
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        setSelfTitle();
        // pairList must be non-null before createReq and the data callback can walk it.
        pairList = new ArrayList<>();

        // The callback has to exist before the canvases are built below, because each canvas
        // receives mTrendlayoutCallBack in its constructor.
        initTrendCallBack();

        // In each row of the array, index 0 is used as the code, index 1 as the name, and index 2
        // as the third argument of tztStockStruct. If the bean or its data is missing, the list
        // stays empty.
        tztSerializableBean bean = (tztSerializableBean)mBundle.getSerializable("PARAM_STOCK2DARRAY");
        String[][] myStockData = null;
        if(bean!=null)
            myStockData = bean.getTwoBeanData();
        if(myStockData!=null){
            // All canvases share one Bounds object: itemWidth wide and 80dp tall.
            Bounds bounds = new Bounds(0, 0, itemWidth, ResourceUtils.intDpToPx(80));
            // The number of rows is the stock count halved and rounded up. For example, 5 stocks
            // give 2 + 1 = 3 rows, and the third row has only a left canvas.
            int pairCount = myStockData.length / 2 + myStockData.length%2;
            int index = 0;
            // index runs across both halves, so stocks fill rows left to right: stocks 0 and 1 go
            // in row 0, stocks 2 and 3 in row 1, and so on.
            for(int i=0; i<pairCount; i++) {
                NormalTrendCanvas[] pair = new NormalTrendCanvas[2];
                if (index < myStockData.length) {
                    pair[0] = new NormalTrendCanvas(this, mTrendlayoutCallBack, bounds, 1627,
                            new tztStockStruct(myStockData[index][1], myStockData[index][0], myStockData[index][2]));
                    // The buffered stock data is cleared and then seeded with name and code, so
                    // the row can show those before any quote arrives.
                    pair[0].quoteModel.getQuoteBuffer().resetStockData();
                    pair[0].quoteModel.getQuoteBuffer().getStockData().setStock_Name(myStockData[index][1]);
                    pair[0].quoteModel.getQuoteBuffer().getStockData().setStock_Code(myStockData[index][0]);
                    pair[0].pendingRefresh = false;
                    index++;
                }
                if (index < myStockData.length) {
                    pair[1] = new NormalTrendCanvas(this, mTrendlayoutCallBack, bounds, 1627,
                            new tztStockStruct(myStockData[index][1], myStockData[index][0], myStockData[index][2]));
                    pair[1].quoteModel.getQuoteBuffer().resetStockData();
                    pair[1].quoteModel.getQuoteBuffer().getStockData().setStock_Name(myStockData[index][1]);
                    pair[1].quoteModel.getQuoteBuffer().getStockData().setStock_Code(myStockData[index][0]);
                    pair[1].pendingRefresh = false;
                    index++;
                }
                pairList.add(pair);
            }
        }
        // This first request can find no laid-out rows yet, because findFirstVisibleItemPosition
        // returns -1 when there are no children. In that case loading is left to requestQuote when
        // the rows bind.
        createReq(true);
    }

    public final void initTrendCallBack(){
        mTrendlayoutCallBack = new BaseTrendView(){
            @Override
            public void bindTrendData(final LinkRequest request, final StockDataParser dataBean) {
                // The list is only touched inside this MainThreadCallback. Its callBack builds a
                // key from the incoming code and type and compares it, with matchesStock, against
                // both canvases of each visible row.
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        if(recyclerView != null && pairList!=null){
                            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstVisiableItem = lm.findFirstVisibleItemPosition();
                            int lastVisiableItem = lm.findLastVisibleItemPosition();
                            // This guard skips the scan when nothing is laid out (position -1) or
                            // the range is empty.
                            if(firstVisiableItem >=0 && lastVisiableItem >= firstVisiableItem){
                                tztStockStruct stock = new tztStockStruct(dataBean.getStockData().getStock_Code(),  dataBean.getStockData().getStock_Type());
                                for(int j = firstVisiableItem;  j <= lastVisiableItem; j++){
                                    if(pairList.get(j)[0]!=null && stock.matchesStock(pairList.get(j)[0].getStockStruct3())){
                                        // A match triggers a full rebind rather than an update of
                                        // a single item.
                                        adapter.notifyDataSetChanged();
                                    }else if(pairList.get(j)[1]!=null && stock.matchesStock(pairList.get(j)[1].getStockStruct3())){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }
                };
            }

            // This method and the overrides below it up to getActivity are empty or return null or
            // false. None of them affects how this page loads or binds its charts.
            @Override
            public void refreshTrend() {

            }

            @Override
            public tztStockData getStockData() {
                return null;
            }

            @Override
            public tztTrendBitmapBase getTrendBitmap() {
                return null;
            }

            @Override
            public tztTrendLayoutBase getTrendLayoutBase() {
                return null;
            }

            @Override
            public boolean getIsShowDrawLine() {
                return false;
            }

            @Override
            public void setDrawLineShown(boolean isShowDrawLine) {

            }

            @Override
            public boolean getIsCanDrawLine() {
                return false;
            }

            @Override
            public void setIsCanDrawLine(boolean isCanDrawLine) {

            }

            @Override
            public DrawLineLayer getLandscapeDrawLinePresenter() {
                return null;
            }

            @Override
            public ToolbarActions getDrawLineCallBack() {
                return null;
            }

            @Override
            public void setDrawLine(BaseGraphic record) {

            }

            @Override
            public void setDrawLineInfo(boolean isRedo, BaseGraphic record) {

            }

            @Override
            public void clearDrawLine() {

            }

            @Override
            public void resetDrawLine() {

            }

            @Override
            public void setDrawLines(String stock, int type, int areaKey, List<BaseGraphic> mDrawLineRecord) {

            }

            @Override
            public void setTrendData(String[][] fieldsString, int[] fieldsInt, boolean twinkle) {

            }

            @Override
            public boolean isDateAvailable(long date) {
                return false;
            }

            @Override
            public StockPageData getFundFlowBean() {
                return null;
            }

            @Override
            public boolean isStockSupported(tztStockStruct stock, int subtype) {
                return false;
            }

            @Override
            public void setToolbarIndexData(List<tztShiChangStockListStruct> list) {

            }

            @Override
            public void setSelecctToolbarIndexData(tztShiChangStockListStruct selectItem) {

            }

            @Override
            public void setScrollEnabled(boolean scrollEnabled) {

            }

            @Override
            public boolean getIsScroll() {
                return false;
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            // Canvases reach their hosting activity through this method.
            @Override
            public Activity getActivity() {
                return tztMultiTrendActivity.this;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh timer is started again on every resume, using the interval from the
        // session's refresh settings.
        startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
    }

    @Override
    public void createReq(boolean refreshMobile) {
        if(refreshMobile){
            if(recyclerView != null && pairList!=null){
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiableItem = lm.findFirstVisibleItemPosition();
                int lastVisiableItem = lm.findLastVisibleItemPosition();
                if(firstVisiableItem >=0 && lastVisiableItem >= firstVisiableItem){
                    for(int j = firstVisiableItem;  j <= lastVisiableItem; j++){
                        // The left canvas is checked for null as well as the right one. The right
                        // canvas is null in the last row when the stock count is odd.
                        if(pairList.get(j)[0]!=null)
                            pairList.get(j)[0].loadInBackground(true, null);
                        if(pairList.get(j)[1]!=null)
                            pairList.get(j)[1].loadInBackground(true, null);
                    }
                }
            }
        }
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        // After a skin change, visible charts are reloaded and all rows are rebound, so texts and
        // colours are reapplied from the current data.
        createReq(true);
        if(adapter !=null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Binds row position p to pairList.get(p). It sets name, code, price, range, change, time
     * labels and chart canvas for both halves, and clears the right half when a row has only one
     * stock.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendViewHolder> {

        public LayoutInflater inflater = null;
        public Context context;

        public TrendAdapter(Context context){
            this.inflater =  LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Each call starts a new thread. That thread loads data only when the canvas's quoteModel
         * row limit is zero or negative, so rebinding a canvas with a positive row limit does
         * nothing.
         */
        public final void requestQuote(final NormalTrendCanvas canvas){
            if(canvas==null)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(canvas.quoteModel.getRowLimit() <=0){
                        canvas.loadInBackground(true,null);
                    }
                }
            }).start();
        }

        @Override
        public TrendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent but not attached to it, because the
            // RecyclerView attaches it itself.
            View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(inflater.getContext(),"tzt_multitrend_listview_items"), parent, false);
            return new TrendViewHolder(root);
        }

        @Override
        public void onBindViewHolder(TrendViewHolder holder, int position) {

            if(holder==null || position < 0)
                return;
            if(pairList!=null && pairList.size()>=0 && position < pairList.size()){
                tztStockData left, right;

                left = pairList.get(position)[0].quoteModel.getQuoteBuffer().getStockData();
                if(pairList.get(position)[0] != null) {

                    holder.leftName.setText(left.getStock_Name());
                    holder.leftCode.setText(left.getStock_Code());
                    // A new price of "--" blanks the price, range and change texts. Their colour
                    // is still applied from the stock data.
                    holder.leftPrice.setText("--".equals(left.getStock_NewPrice())?"":left.getStock_NewPrice());
                    holder.leftRange.setText("--".equals(left.getStock_NewPrice())?"":left.getStock_PriceRange());
                    holder.leftUpDown.setText("--".equals(left.getStock_NewPrice())?"":left.getStock_UpDown());
                    holder.leftPrice.setTextColor(left.getColor_PriceRange());
                    holder.leftRange.setTextColor(left.getColor_PriceRange());
                    holder.leftUpDown.setTextColor(left.getColor_PriceRange());
                    holder.leftBeginTime.setText(pairList.get(position)[0].quoteModel.getFirstCode());
                    holder.leftEndTime.setText(pairList.get(position)[0].quoteModel.getLastCode());
                    holder.leftBitmap.setCanvasBase(pairList.get(position)[0]);
                    holder.leftBitmap.setOnTouchListener(null);
                    // The tag holds a flat stock index: row*2 for the left half and row*2+1 for
                    // the right. For example, row 3 gives 6 and 7.
                    holder.leftLayout.setTag(position*2);
                    requestQuote(pairList.get(position)[0]);
                    holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the tag when the click happens instead of
                            // capturing position. A recycled holder therefore opens the stock it
                            // currently shows.
                            openStockPage(StringUtils.toInt(holder.leftLayout.getTag().toString()));
                        }
                    });
                }

                // When there is no right stock, a fresh tztStockData fills the right texts. This
                // overwrites what a recycled holder showed for an earlier row.
                if(pairList.get(position)[1] != null){
                    right = pairList.get(position)[1].quoteModel.getQuoteBuffer().getStockData();
                }else
                    right = new tztStockData();
                holder.rightName.setText(right.getStock_Name());
                holder.rightCode.setText(right.getStock_Code());
                holder.rightPrice.setText("--".equals(right.getStock_NewPrice())?"":right.getStock_NewPrice());
                holder.rightRange.setText("--".equals(right.getStock_NewPrice())?"":right.getStock_PriceRange());
                holder.rightUpDown.setText("--".equals(right.getStock_NewPrice())?"":right.getStock_UpDown());
                holder.rightPrice.setTextColor(right.getColor_PriceRange());
                holder.rightRange.setTextColor(right.getColor_PriceRange());
                holder.rightUpDown.setTextColor(right.getColor_PriceRange());
                if(pairList.get(position)[1]!=null) {
                    holder.rightBeginTime.setText(pairList.get(position)[1].quoteModel.getFirstCode());
                    holder.rightEndTime.setText(pairList.get(position)[1].quoteModel.getLastCode());
                    holder.rightBitmap.setCanvasBase(pairList.get(position)[1]);
                    holder.rightBitmap.setOnTouchListener(null);
                    requestQuote(pairList.get(position)[1]);
                    holder.rightLayout.setTag(position*2+1);
                    holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openStockPage(StringUtils.toInt(holder.rightLayout.getTag().toString()));
                        }
                    });
                }else{
                    holder.rightBeginTime.setText("");
                    holder.rightEndTime.setText("");
                    holder.rightBitmap.setCanvasBase(null);
                    holder.rightBitmap.setOnTouchListener(null);
                    holder.rightLayout.setOnClickListener(null);
                }

                AbstractStockListFragment.setRowBackground(holder.rootView, position);
            }

        }

        /**
         * The flat index is split into row n/2 and side n%2. For example, n = 7 gives row 3, right
         * side. If the row is out of range, the bundle is left unchanged and the page change below
         * still runs.
         */
        public void openStockPage(int n){
            if(pairList!=null) {
                int row = n/2;
                if (row < pairList.size())
                    mBundle.putParcelable("PARAM_STOCKSTRUCT", pairList.get(row)[n % 2].getStockStruct3());
            }
            changePage(mBundle, 1600, true);
        }

        @Override
        public int getItemCount() {
            // With a null pairList the list shows no rows.
            return pairList==null?0:pairList.size();
        }

        /**
         * All row views are looked up once, by resource name through ResourceUtils.getViewId, when
         * the holder is created.
         */
        public class TrendViewHolder extends RecyclerView.ViewHolder{

            public View rootView;
            public LinearLayout leftLayout;
            public TextView leftName, leftCode, leftPrice, leftRange, leftUpDown, leftBeginTime, leftEndTime;
            public tztTrendBitmapBase leftBitmap;
            public LinearLayout rightLayout;
            public TextView rightName, rightCode, rightPrice, rightRange, rightUpDown, rightBeginTime, rightEndTime;
            public tztTrendBitmapBase rightBitmap;

            public TrendViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                leftLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_layout"));
                leftName = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_name"));
                leftCode = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_code"));
                leftPrice = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_price"));
                leftRange = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_uprange"));
                leftUpDown = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_updown"));
                leftBeginTime = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_lefttime"));
                leftEndTime = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_righttime"));
                leftBitmap = (tztTrendBitmapBase) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_leftstock_bitmap"));
                rightLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_layout"));
                rightName = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_name"));
                rightCode = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_code"));
                rightPrice = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_price"));
                rightRange = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_uprange"));
                rightUpDown = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_updown"));
                rightBeginTime = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_lefttime"));
                rightEndTime = (TextView) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_righttime"));
                rightBitmap = (tztTrendBitmapBase) rootView.findViewById(ResourceUtils.getViewId(inflater.getContext(), "tzt_rightstock_bitmap"));
            }
        }
    }
}
