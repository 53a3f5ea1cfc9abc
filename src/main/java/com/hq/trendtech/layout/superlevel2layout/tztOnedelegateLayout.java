/*
 * Shows a scrolling list of tick-by-tick trade records for the stock in stockStruct and keeps it
 * current by polling with TickDetailRequest. init must run first: it stores the context, stock and
 * callbacks, builds the scroll listener and then calls initLayout, which inflates the views and
 * wires the pause button and the bottom-of-list callback. getData loads the first page into
 * records, getRealTimeData then asks from the totalRows cursor and puts new rows at the head, and
 * getHistoryData appends older pages when the list reaches its bottom. stop() schedules the next
 * poll through a single delayAction and start2() cancels it, while paused and isShow gate the
 * polling.
 */
package com.hq.trendtech.layout.superlevel2layout;

import ui.canvas.Painter;
import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.DelayedAction;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.history.TickDetailRequest;
import app.market.model.QuoteState;
import app.quote.ConfigRecord;
import app.trend.BaseTrendView;
import app.trend.TrendControl;

import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐笔成交
 *
 */
public class tztOnedelegateLayout extends FrameLayout implements TrendControl {
    /** 主布局 */
    public LinearLayout rootLayout;
    /**
     * Created in initLayout; its bottom callback triggers getHistoryData.
     */
    public tztRecyclerView recyclerView;
    /**
     * Holds a reference to whatever list was last passed to setItems, not a copy; created in
     * initLayout.
     */
    public RecordAdapter adapter;

    /** Item高度 */
    public int itemHeight = ResourceUtils.intDpToPx(32);
    /**
     * Set by init; every request reads its code and type, and each request method except
     * getData(boolean) returns early while it is null.
     */
    public tztStockStruct stockStruct;
    /**
     * Set by init and read by initLayout and onCreateViewHolder for inflation, so init must run
     * before either.
     */
    public Context context;

    /** 是否暂停刷新 */
    public boolean paused    = false;
    /**
     * Toggles paused; refreshStartImageView keeps its icon in step.
     */
    public ImageView stopButton;
    /**
     * Built in init before initLayout hands it to the recycler view.
     */
    public tztRecyclerView.RecyclerScrollListener scrollListener;
    /**
     * Receives layoutHeight in clear(), so clear() needs init to have run first.
     */
    public tztSuperLevel2Layout.LayoutCallback layoutCallback;
    /**
     * Null until the first page arrives, which the code uses to mean nothing has been loaded:
     * stop()'s action and getData(boolean, boolean) both test it. getRealTimeData swaps in a fresh
     * copy on each response, so this field and the adapter's list can differ.
     */
    public List<ConfigRecord> records;
    /**
     * At most one poll is pending: stop() only creates one when this is null, and the action
     * clears it with start2() before requesting.
     */
    public DelayedAction delayAction;
    /**
     * While its getIsScroll() is true, responses skip notifyDataSetChanged, and getRealTimeData
     * also skips setItems.
     */
    public BaseTrendView trendView;

    /** 高度 */
    public int layoutHeight    = ResourceUtils.intDpToPx(330);
    /** 是否正在滑动 */
    public boolean isScrolling = false;
    /** 顶部游标 */
    public int totalRows     = 0;
    /** 每次请求的最大条数 */
    public int maxCount     = 500;
    /** 是否显示 */
    public boolean isShow = true;
    /** 历史数据是否已取完 */
    public boolean historyFinished = false;
    /** 是否已请求到最早的数据 */
    public boolean reachedFirst = false;

    public tztOnedelegateLayout(Context context) {
        super(context);
    }

    public tztOnedelegateLayout(Context context ,AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public tztOnedelegateLayout(Context context, AttributeSet attributeSet, int attrs) {
        super(context, attributeSet, attrs);
    }

    /**
     * Cancels and drops any pending delayed poll; the pause button and the delayed action itself
     * call it.
     */
    @Override
    public void start2() {
        if (delayAction != null) {
            delayAction.stop();
            delayAction = null;
        }
    }

    @Override
    public void stop() {
        // Schedules the next poll rather than stopping anything: if none is pending, a
        // DelayedAction is started that, when it fires, requests the first page if records is
        // still null and real-time rows otherwise. Repeat calls while one is pending do nothing.
        try {
            if (delayAction == null) {
                delayAction = new DelayedAction(500, false) {
                    @Override
                    public void doDelayAction() {
                        // Clearing delayAction first lets the request sent below call stop() again
                        // and schedule a fresh poll.
                        tztOnedelegateLayout.this.start2();

                        if (records == null) {
                            // Resets the cursor so the first-page request and the later real-time
                            // cursor start over.
                            totalRows = 0;
                            getData(true);
                        } else {
                            getRealTimeData(true, false);
                        }
                    }
                };
                delayAction.start();
            }
        } catch (Exception e) {
            // Failures while scheduling are only logged.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void clear() {
        layoutCallback.onHeightChanged(layoutHeight);
    }

    @Override
    public void createReq(boolean isDelay) {
        // Loads the first page only if records is still null; otherwise nothing is sent.
        getData(isDelay, false);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求首屏数据
     */
    public final void getData(boolean needAutoScroll) {
        // First-page request: start position 1, direction 0 and up to maxCount rows. Its response
        // replaces records outright, takes totalRows from the server count, then chooses between
        // an immediate real-time request and a delayed one.
        TickDetailRequest tickDetailRequest = new TickDetailRequest(null) {
            @Override
            public void onTickDetail(LinkRequest linkRequest, final QuoteState quoteState) {

                // post runs the handler on this view's UI thread, so the list and adapter are only
                // touched there.
                tztOnedelegateLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (quoteState == null) {
                            // An empty response schedules a retry through stop()'s delayed action.
                            tztOnedelegateLayout.this.stop();
                            return;
                        }

                        records = new ArrayList<>();

                        if (quoteState.getItems() != null) {
                            if (quoteState.getItems().size() > 0) {
                                // Walking backwards while inserting at index 0 keeps the server
                                // order: items a, b, c become [c], then [b, c], then [a, b, c].
                                for (int i = quoteState.getItems().size() - 1; i >= 0; i--) {
                                    ConfigRecord record = new ConfigRecord();
                                    record = quoteState.getItems().get(i);
                                    records.add(0, record);
                                }

                                // A zero or negative count leaves the previous cursor in place.
                                if(quoteState.getTotalRows() > 0) {
                                    totalRows = quoteState.getTotalRows();
                                }
                            }
                        }

                        adapter.setItems(records);

                        // While the trend view reports scrolling the new list is set but not
                        // announced; the next notify shows it.
                        if (trendView == null || !trendView.getIsScroll()) {
                            adapter.notifyDataSetChanged();
                        }

                        // While paused neither branch runs, so no further poll is scheduled until
                        // the pause button resumes.
                        if(!paused) {
                            // totalRows 不超过 rowCount 时继续请求，否则停止
                            if (quoteState.getTotalRows() > 0 && (quoteState.getTotalRows() - 1) < (quoteState.getRowCount())) {
                                // Example: totalRows 300 and rowCount 500 give 299 < 500, so
                                // real-time rows are requested at once; totalRows 600 gives 599 <
                                // 500 false, so the next poll waits for stop()'s delayed action.
                                getRealTimeData(true, false);
                            } else {
                                tztOnedelegateLayout.this.stop();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDataReady() {
            }
        };

        // This overload does not check stockStruct itself.
        tickDetailRequest.setStockCode(stockStruct.getCode());
        tickDetailRequest.setMarketNo(stockStruct.getType());
        tickDetailRequest.setStartPos(1);
        tickDetailRequest.setDirection(0);
        tickDetailRequest.setMaxCount(maxCount);
        tickDetailRequest.doSend(needAutoScroll);
    }


    /**
     * 请求历史数据
     */
    public final void getHistoryData(boolean needAutoScroll) {
        // Loads an older page ending just before the oldest row in records and appends it; the
        // recycler view's bottom callback calls it. A page requested with reachedFirst set is the
        // last one, and historyFinished then blocks further calls.
        if (stockStruct == null || historyFinished) {
            return;
        }

        TickDetailRequest tickDetailRequest = new TickDetailRequest(null) {

            @Override
            public void onTickDetail(LinkRequest linkRequest, final QuoteState quoteState) {

                tztOnedelegateLayout.this.post(new Runnable() {
                    @Override
                    public void run() {

                        // reachedFirst was set when the final short page was requested, so its
                        // response closes history even if it comes back empty.
                        if(reachedFirst) {
                            historyFinished = true;
                        }

                        if (quoteState == null) {
                            return;
                        }

                        if (records == null) {
                            records = new ArrayList<>();
                        }

                        if (quoteState.getItems() != null) {
                            // Walking backwards while appending reverses the response: items a, b,
                            // c are added as c, b, a, the same reversal getRealTimeData applies
                            // when inserting at the head.
                            for (int i = quoteState.getItems().size() - 1; i >= 0; i--) {
                                ConfigRecord record = new ConfigRecord();
                                record = quoteState.getItems().get(i);
                                records.add(record);
                            }
                        }

                        // Hands the adapter the current records list, which also exposes any
                        // real-time rows held back in a copy while paused.
                        adapter.setItems(records);

                        if (trendView == null || !trendView.getIsScroll()) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onDataReady() {
            }
        };

        tickDetailRequest.setStockCode(stockStruct.getCode());
        tickDetailRequest.setMarketNo(stockStruct.getType());

        // records must already be set because its size is read here. The window ends just before
        // the oldest loaded row. Example: totalRows 2000, 500 rows loaded and maxCount 500 give
        // 1000, while totalRows 800 gives -200.
        int startPos  = totalRows - records.size() - maxCount;
        // count and newCount only differ from maxCount when the start falls below zero.
        int count     = maxCount;
        int newCount = 0;

        // A negative start means fewer than maxCount older rows remain. With -200 the request
        // becomes start 0 and count 300, and reachedFirst marks it as the last history page.
        if (startPos < 0) {
            newCount = maxCount - Math.abs(startPos);
            startPos = 0;
            count = newCount;
            reachedFirst = true;
            // Nothing older remains once the shortfall reaches maxCount: totalRows 800 with 800
            // rows loaded gives start -500 and count 0, so history ends without a request.
            if (count <= 0) {
                historyFinished = true;
                return;
            }
        }

        tickDetailRequest.setStartPos(startPos);
        tickDetailRequest.setDirection(1);
        tickDetailRequest.setMaxCount(count);
        tickDetailRequest.doSend(needAutoScroll);
    }

    /**
     * 设置是否显示
     */
    @Override
    public void setIsShow(boolean isShow) {
        // When false, getRealTimeData returns without sending or scheduling, so the polling chain
        // ends until a later stop() or request restarts it.
        this.isShow = isShow;
    }

    /**
     * 刷新实时
     * @param bolLastImmediate          是否立刻刷新
     */
    public final void getRealTimeData(boolean needAutoScroll, final boolean bolLastImmediate) {
        // Polls for rows starting at the totalRows cursor with direction 1 and inserts them at the
        // head of records.
        if (stockStruct == null) {
            return;
        }

        if (!isShow) {
            return;
        }

        TickDetailRequest tickDetailRequest = new TickDetailRequest(null) {

            @Override
            public void onTickDetail(LinkRequest linkRequest, final QuoteState quoteState) {

                tztOnedelegateLayout.this.post(new Runnable() {
                    @Override
                    public void run() {

                        if (quoteState == null) {
                            tztOnedelegateLayout.this.stop();
                            return;
                        }

                        if (records == null) {
                            records = new ArrayList<>();
                        } else {
                            // Copying leaves the list the adapter already holds untouched, so the
                            // adapter's data only changes through setItems.
                            records = new ArrayList<>(records);
                        }

                        if (quoteState.getItems() != null) {
                            if (quoteState.getItems().size() > 0) {
                                // 逆序排列
                                for (int i = 0; i < quoteState.getItems().size(); i++) {
                                    ConfigRecord record = new ConfigRecord();
                                    record = quoteState.getItems().get(i);
                                    // Inserting each item at index 0 in forward order reverses it:
                                    // a, b, c end up as c, b, a ahead of the older rows.
                                    records.add(0, record);
                                }

                                // 返回总行数 totalRows
                                if(quoteState.getTotalRows() > 0) {
                                    totalRows = quoteState.getTotalRows();
                                }
                            }
                        }

                        // The new rows go into a copy of the list, so while paused the adapter
                        // keeps its old list. The copy is handed over with the notify, on resume
                        // or when the scroll-idle call passes bolLastImmediate.
                        if (!paused || bolLastImmediate) {
                            // When the trend view is scrolling, the copy is neither set nor
                            // announced here; it stays in records until a later publish.
                            if (trendView == null || !trendView.getIsScroll()) {
                                adapter.setItems(records);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Same continuation rule as the first page, so a scroll-idle refresh made
                        // while paused schedules no further poll.
                        if(!paused) {
                            // totalRows 不超过 rowCount 时继续请求，否则停止
                            if (quoteState.getTotalRows() > 0 && (quoteState.getTotalRows() - 1) < (quoteState.getRowCount())) {
                                getRealTimeData(true, false);
                            } else {
                                tztOnedelegateLayout.this.stop();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDataReady() {
                // onDataReady also schedules the next poll unless paused.
                if (!paused) {
                    tztOnedelegateLayout.this.stop();
                }
            }
        };

        tickDetailRequest.setStockCode(stockStruct.getCode());
        tickDetailRequest.setMarketNo(stockStruct.getType());
        // totalRows comes from the previous response's total, so each poll starts from the
        // position that response reported.
        tickDetailRequest.setStartPos(totalRows);
        tickDetailRequest.setDirection(1);
        tickDetailRequest.setMaxCount(maxCount);
        tickDetailRequest.doSend(needAutoScroll);
    }

    /**
     * 获取逐笔成交
     */
    public void getData(boolean needAutoScroll, boolean isAutoStart) {
        // Entry point used by createReq; once records exists this sends nothing, and later updates
        // come only from the polling chain.
        if (stockStruct == null) {
            return;
        }

        // 首次加载时重置游标
        if (records == null) {
            totalRows  = 0;
            getData(needAutoScroll);
        }
    }

    /**
     * 初始化生成界面
     */
    public final void initLayout() {
        // Needs context and scrollListener from init. The root is sized layoutHeight minus 30dp,
        // so the default 330dp gives 300dp.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_onedelegate_layout"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight - ResourceUtils.intDpToPx(30));
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(layoutParams);
        stopButton = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId(null, "stop"));
        refreshStartImageView();
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming requests real-time rows at once, which restarts the polling chain;
                // pausing cancels the pending delayed poll, and responses already in flight stop
                // re-polling because they check paused.
                paused = !paused;
                if (!paused) {
                    getRealTimeData(true, false);
                } else {
                    start2();
                }
                refreshStartImageView();
            }
        });

        recyclerView = (tztRecyclerView) rootLayout.findViewById(ResourceUtils.getViewId(null, "tzt_onedelegate_recyclerview_translist"));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // Weight 1 lets the list take the space left over in the root LinearLayout.
        layoutParams2.weight = 1;
        recyclerView.setLayoutParams(layoutParams2);
        // The listener must already exist here, which init guarantees by building it before
        // calling initLayout.
        recyclerView.setCallBack(scrollListener);
        recyclerView.init();
        recyclerView.setOnBottomCallback(new tztRecyclerView.BottomCallback() {
            @Override
            public void onBottom() {
                // Reaching the bottom of the list loads the next older page.
                getHistoryData(true);
            }
        });

        adapter = new RecordAdapter(tztOnedelegateLayout.this.rootLayout.getContext());
        recyclerView.setAdapter(adapter);
        //设置成功后的view，添加在此类上。
        addView(rootLayout);
    }

    /**
     * Must be called before use: stores the context, stock, height callback and trend view,
     * creates the scroll listener and builds the views. The order matters because initLayout reads
     * context and scrollListener.
     */
    public void init(Context context, tztStockStruct stockStruct, tztSuperLevel2Layout.LayoutCallback pageListener, BaseTrendView listScrollHelper) {
        this.context = context;
        this.stockStruct = stockStruct;
        layoutCallback = pageListener;
        trendView = listScrollHelper;
        scrollListener = new tztRecyclerView.RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // isScrolling is cleared on every state change and set again only by a positive
                // dy.
                isScrolling = false;
                // 停止滑动且处于暂停状态时，刷新缓存的数据
                if(newState == 0 && paused) {
                    // This also sends a fresh request; with bolLastImmediate true its result is
                    // published together with the rows held back while paused.
                    getRealTimeData(true, true);
                }
            }

            @Override
            public void onScrolled(int dy) {
                if (dy > 0) {
                    isScrolling = true;
                }
            }
        };

         initLayout();
    }

    /**
     * 更改暂停按钮图标
     */
    public final void refreshStartImageView() {
        // Guards against a layout where the stop view is not found.
        if (stopButton == null) {
            return;
        }

        // Shows the play icon while paused and the pause icon while running.
        if (paused) {
            stopButton.setImageResource(ResourceUtils.getDrawableId(null, "tzt_play"));
        } else {
            stopButton.setImageResource(ResourceUtils.getDrawableId(null, "tzt_pause"));
        }
    }

    /**
     * Binds records to rows of the item layout; the list it shows is whatever setItems last
     * received, and nothing here copies it.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
        public LayoutInflater inflater    = null;
        public Context        context;
        public List<ConfigRecord> items;


        public RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            // Every view's text, colour and visibility is set in both branches because holders are
            // recycled and would otherwise keep values from an earlier row. A record with a null
            // price is shown as dashes in the neutral colour.
            if (items.get(position).getPrice() == null) {
                holder.timeView.setText("-");
                holder.priceView.setText("-");
                holder.priceView.setTextColor(ResourceUtils.getColor4(null, "tzt_SuperLevel2_fundflow_BuySellVolumeColor"));
                holder.volumeView.setText("-");
                holder.volumeView.setTextColor(ResourceUtils.getColor4(null, "tzt_SuperLevel2_fundflow_BuySellVolumeColor"));
                holder.volumeBarView.setVisibility(View.GONE);
                holder.directionView.setText("-");
                holder.directionView.setTextColor(ResourceUtils.getColor4(null, "tzt_SuperLevel2_fundflow_BuySellVolumeColor"));
            } else {
                holder.timeView.setText(items.get(position).getTime());
                holder.priceView.setText(items.get(position).getPrice() + "");
                holder.priceView.setTextColor(items.get(position).getPriceColor());
                holder.volumeView.setText("" + items.get(position).getVolume());
                holder.volumeView.setTextColor(items.get(position).getVolumeColor());
                // For a cancelled record a 1dp-high bar is shown centred in its RelativeLayout
                // parent, as wide as the volume text measured by Painter.getTextWidth at the main
                // canvas font size plus 5dp.
                if (items.get(position).isCancelled()) {
                    holder.volumeBarView.setVisibility(View.VISIBLE);
                    int mWidth  =  ResourceUtils.intDpToPx(5) + Painter.getTextWidth("" + items.get(position).getVolume(), AppContext.getInstance().getMainCanvasFontSize());
                    RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mWidth, ResourceUtils.intDpToPx(1));
                    l.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.volumeBarView.setLayoutParams(l);
                } else {
                    holder.volumeBarView.setVisibility(View.GONE);
                }
                holder.directionView.setText(items.get(position).getDirection() + "");
                holder.directionView.setTextColor(items.get(position).getDirectionColor());
            }
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent leaves the item without layout params, which is why the
            // holder sets them.
            LayoutInflater mInflater = LayoutInflater.from(tztOnedelegateLayout.this.context);
            View layout = mInflater.inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_onedelegate_item"), null);
            return new RecordViewHolder(layout);
        }

        public void setItems(List<ConfigRecord> list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            // Zero before the first setItems call.
            return items == null ? 0 : items.size();
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public View     itemView;
            public TextView timeView;
            public TextView priceView;
            public TextView volumeView;
            public TextView volumeBarView;
            public TextView directionView;


            public RecordViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                timeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_time"));
                priceView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_price"));
                volumeView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_volume"));
                volumeBarView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_volumechedan"));
                directionView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_direction"));
                // 调整高度
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // With a null parent at inflation this is normally null, so MATCH_PARENT by
                // itemHeight (32dp) params are created; otherwise only the height is forced.
                if (p == null) {
                    p = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                } else {
                    p.height = itemHeight;
                }
                itemView.setLayoutParams(p);
            }
        }
    }
}
