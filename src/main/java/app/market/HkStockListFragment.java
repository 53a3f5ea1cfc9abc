/*
 * Shows Hong Kong market quotes as a list of stock groups, each row holding a group title and a
 * nested StockAdapter list of stocks. On first view creation the layout is inflated,
 * setupRecyclerView builds the HkBoardPage presenter, the index table and the footer, and a
 * background thread calls createReq(false); later visibility changes call createReq(true).
 * setupData builds the fixed group list once and shares it with stockItems and the presenter.
 * Answers arrive in showQuotes, which swaps stockGroups on the RecyclerView's thread, after which
 * bindRow fills each group row and bindViewHolder each stock row through the listener set in
 * bindAdapter.
 */
package app.market;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.quote.QuoteResult;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.model.Request2;
import app.view.QuoteView;
import app.hq.presenter.HkBoardPage;
import app.zalvaza.FooterView;
import app.zalvaza.MarketOverviewView;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import model2.MainThreadCallback;
import app.adapter.SectorAdapter;
import app.adapter.StockAdapter;

import java.util.ArrayList;
import java.util.List;

public class HkStockListFragment extends AbstractStockListFragment implements QuoteView {

    /**
     * Inflated by initHeaderLayout, which runs only while requested is true; onCreate sets
     * requested to false.
     */
    public LinearLayout headerLayout;
    /**
     * Index table shown as row 0; created only when refreshing is true at setup, so it may stay
     * null.
     */
    public MarketOverviewView tableManager;
    /**
     * Created in setupRecyclerView; the null checks elsewhere cover calls that arrive before that.
     */
    public HkBoardPage stockPresenter;
    /**
     * Supplies the layout that createRowView returns for position 3.
     */
    public FooterView radarManager;

    //分配一个实例
    public static HkStockListFragment newInstance(int pageType) {
        // The page type travels in the arguments Bundle under PARAM_PAGETYPE, so it is restored
        // when the framework recreates the fragment.
        HkStockListFragment fragment = new HkStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the first-run flags before onCreateView: refreshing true makes setupRecyclerView
        // build the index table and setupData add the index group; requested false skips the
        // header layout.
        refreshing = true;
        requested = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the full setup and the first request happen
        // only once; a later call reuses the held view and hands off to onViewReused.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_shichang_new_layout"), null);
            // 控件初始化及事件处理、适配器数据绑定等
            onRootViewCreated();
            setupRecyclerView();
            //进入页面直接请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createReq(false);
                }
            }).start();
        } else {
            onViewReused();
        }
        return rootView;
    }

    @Override
    public void setupRecyclerView() {
        //股票表格数据控制类
        stockPresenter = new HkBoardPage(this, this);
        if (refreshing) {
            tableManager = new MarketOverviewView(getActivity());
            tableManager.setCallbackHandler(this);
            // loadStocks takes the current topAnswerHeight and its return value replaces it.
            topAnswerHeight = tableManager.loadStocks("defaulganggustock", topAnswerHeight);
            stockPresenter.setPanel(tableManager);
        }
        if (requested) {
            // 初始化头部布局
            initHeaderLayout();
        }
        // 初始化底部布局
        radarManager = new FooterView();
        // The base setup runs last, after this fragment's presenter, table and footer fields are
        // set.
        super.setupRecyclerView();
    }

    @Override
    public void onPageDestroy() {
        // tableManager exists only if refreshing was true during setup, hence the check.
        if (tableManager != null) {
            tableManager.applyTheme();
        }
        super.onPageDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Runs for both true and false values of visible, asking for cached data each time;
        // createReq itself skips the call while scrolling.
        createReq(true);
    }

    @Override
    public void onItemTagClick(View view, String strTag) {
        // stockPresenter is null until setupRecyclerView runs, so an early click is dropped.
        if (stockPresenter != null) {
            stockPresenter.onItemClick(view, strTag);
        }
    }

    //绑定
    @Override
    public void bindRow(SectorAdapter.IndexViewHolder holder, int position) {
        // Out-of-range positions and null groups leave the holder as it was, so a recycled row
        // keeps its earlier content.
        if (stockGroups != null&&stockGroups.size()>position) {
            Request2 stockGroup = stockGroups.get(position);
            if(stockGroup==null)
                return;
            holder.rowLayout.setBackgroundColor(backgroundColor);
            // A group whose getTimeout() is 4 collapses its whole row: extra, title, header and
            // child list all GONE.
            if (stockGroup.getTimeout() == 4) {
                holder.extraLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.GONE);
                holder.groupHeaderLayout.setVisibility(View.GONE);
                holder.childList.setVisibility(View.GONE);
            } else {
                // For every other group the visibility ends as extra GONE, title VISIBLE, header
                // GONE (set visible and then hidden again), and the child list visible only while
                // the group isEnabled().
                holder.extraLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.groupHeaderLayout.setVisibility(View.VISIBLE);
                holder.childList.setVisibility(View.VISIBLE);
                holder.groupHeaderLayout.setVisibility(View.GONE);
                holder.childList.setVisibility(stockGroup.isEnabled() ? View.VISIBLE : View.GONE);
                // 绑定股票数据
                bindAdapter(holder.childList.getAdapter(), stockGroup, position, false);
                // The arrow picks openStockGroupTitle for a disabled group and
                // closeStockGroupTitle for an enabled one.
                holder.arrowImage.setImageResource(!stockGroup.isEnabled() ? openStockGroupTitle : closeStockGroupTitle);
                holder.titleText.setText(stockGroup.getUrl());
                holder.titleText.setTextColor(groupHeaderTextColor);
                // The tag view carries the group's getBody() value, while the title text comes
                // from getUrl().
                holder.tagView.setTag(stockGroup.getBody());
                holder.titleLayout.setBackgroundResource(tabTitleBackgroundColor);
            }
        }
    }

    //创建，根据position区分
    @Override
    public View createRowView(View view, int position) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());
        View titleView = inflater.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_new_listview_title_layout"), null);
        // Row 0 reuses the single index table view while refreshing is true; its tag is the first
        // group's body plus "0", e.g. body "K" gives "K0", matching the body-plus-index tags
        // bindViewHolder puts on stock names.
        if (refreshing && position == 0) {
            tableManager.getRootView().setTag(stockGroups.get(0).getBody() + "0");
            // The top margin is set only for LinearLayout or RelativeLayout params; other or null
            // params leave the margin unchanged.
            if (tableManager.getRootView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) tableManager.getRootView().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
            } else if (tableManager.getRootView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) tableManager.getRootView().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
            }
            return tableManager.getRootView();
        } else if(position==3){
            if (radarManager.getFooterLayout().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) radarManager.getFooterLayout().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
            } else if (radarManager.getFooterLayout().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) radarManager.getFooterLayout().getLayoutParams()).topMargin = ResourceUtils.getDimenPixelSize(null, "tzt_blocksplit_height");
            }
            return radarManager.getFooterLayout();
        } else {
            // Every other position gets the freshly inflated title layout.
            return titleView;
        }
    }

    @Override
    public void createReq(boolean useCache) {
        // Nothing is requested while scrolling, and the presenter is skipped until
        // setupRecyclerView has created it.
        if (!scrolling) {
            if (stockPresenter != null) {
                // The presenter is handed the current stockItems before each refresh, with this
                // fragment passed as the QuoteView for the answer.
                stockPresenter.setItems(stockItems);
                stockPresenter.refresh(useCache, this);
            }
        }
    }

    //设置静态股票数据
    @Override
    public void setupData() {
        // Groups are built only while the list is empty, so repeated calls keep the list and only
        // re-send it to the presenter and the view.
        if (stockGroups.isEmpty()) {
            // The index group comes first only when refreshing is true; showQuotes later
            // re-derives refreshing from whether the first group's body equals the index key.
            if (refreshing) {
                stockGroups.add(new Request2("大盘指数", stockPresenter.getIndexKey(), "", true, getQuoteData(1), 1));
            }
            stockGroups.add(new Request2("港股通", stockPresenter.getGgtKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("国企股", stockPresenter.getStateOwnedKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("红筹股", stockPresenter.getRedChipKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("蓝筹股", stockPresenter.getBlueChipKey(), "", true, getQuoteData(5)));

            stockGroups.add(new Request2("AH股", stockPresenter.getAhKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("香港主板", stockPresenter.getHkMainKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("创业板", stockPresenter.getGemKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("恒指成份",  stockPresenter.getHengIndexKey(), "", true, getQuoteData(5)));

            // The last two entries are the split line and the tip; the tip has an empty body and
            // is the only group built with false as its fourth argument.
            stockGroups.add(new Request2("底部分割线", stockPresenter.getSplitLineKey(), "", true, getQuoteData(0), 4));
            stockGroups.add(new Request2("港股提示", "", "", false, getQuoteData(0), 6));
            // stockItems and stockGroups now name the same list object, so createReq later hands
            // this same list to the presenter.
            stockItems = stockGroups;
        }
        stockPresenter.setItems(stockGroups);
        // The static list goes through the same posted path as a network answer, with a null
        // request.
        showQuotes(null, stockGroups);
    }

    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int innerPosition) {
        if (viewHolder instanceof StockAdapter.StockViewHolder) {
            StockAdapter.StockViewHolder holder = (StockAdapter.StockViewHolder) viewHolder;
            // Each stock row is sized to full width and a height of pageSize.
            holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pageSize));
            // This guards the group index, the group, its data and the inner index; any miss
            // leaves the holder unbound.
            // The group's data is read once: a later answer swaps it from the link's thread.
            QuoteResult data = stockGroups != null&&stockGroups.size()>position && stockGroups.get(position)!=null ? stockGroups.get(position).getFallback() : null;
            List<tztShiChangStockListStruct> rows = data != null ? data.getList() : null;
            if (rows!=null && rows.size()>innerPosition) {
                tztShiChangStockListStruct shiChangStockListStruct = rows.get(innerPosition);
                // type comes from the change amount and flag from the row's list position;
                // chooseByMode(type, flag) then gives one colour shared by the percent, market and
                // change texts.
                int type = stockPresenter.getChangeColorAlt(shiChangStockListStruct.getChangeAmount());
                int flag = shiChangStockListStruct.getListPosition();

                // The old percent must be read before the setText below overwrites it, since the
                // flash compares old and new values.
                String oldRisePercent = holder.percentText.getText().toString();
                float oldRisePercentValue = StringUtils.toFloat(oldRisePercent);

                String newRisePercent = shiChangStockListStruct.getCode2();
                float newRisePercentValue = StringUtils.toFloat(newRisePercent);

                //更新自选股票状态
                stockPresenter.updateFavoriteState(request, rows, innerPosition, holder.favoriteView);

                // Null or empty names and markets show "--".
                String stockName = TextUtils.isEmpty(shiChangStockListStruct.getName()) ? "--" : shiChangStockListStruct.getName();
                holder.nameText.setText(stockName);

                holder.codeText.setText(shiChangStockListStruct.getCode());
                // The percent text is filled from getCode2(), the same value parsed above as the
                // new percent.
                holder.percentText.setText(shiChangStockListStruct.getCode2());
                holder.percentText.setTextColor(stockPresenter.chooseByMode(type, flag));

                String market = TextUtils.isEmpty(shiChangStockListStruct.getMarket()) ? "--" : shiChangStockListStruct.getMarket();
                holder.marketText.setText(market);
                holder.marketText.setTextColor(stockPresenter.chooseByMode(type, flag));

                // In compact mode the change view is left untouched.
                if (!AppContext.session.config.display.isCompactMode()) {
                    // stockNameText may be absent from the inflated row, hence the null check;
                    // when present it shows the change amount.
                    if (holder.stockNameText != null) {
                        holder.stockNameText.setText(shiChangStockListStruct.getChangeAmount());
                        holder.stockNameText.setTextColor(stockPresenter.chooseByMode(type, flag));
                    }
                }

                // Striped backgrounds are keyed on the row's index within its group.
                if (AppContext.session.config.display.isRowStriped()) {
                    setRowBackground(holder.itemView, innerPosition);
                }

                //涨跌变化时闪烁提示
                if (AppContext.session.config.display.isFlashEnabled()) {
                    final ImageView flashView = holder.flashImage;
                    // A flash needs both values above zero and different; e.g. old "1.20" and new
                    // "1.35" parse to 1.2 and 1.35 and pick the up drawable, while a zero or
                    // negative value on either side shows none.
                    if (oldRisePercentValue > 0 && newRisePercentValue > 0 && oldRisePercentValue != newRisePercentValue) {
                        if (newRisePercentValue > oldRisePercentValue) {
                            flashView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushup"));
                        } else if (newRisePercentValue < oldRisePercentValue) {
                            flashView.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushdown"));
                        }
                        flashView.setVisibility(View.VISIBLE);
                        // The callback is created with 1000L and hides the flash view again;
                        // flashView is final so the anonymous class can capture it.
                        new MainThreadCallback(1000L) {
                            @Override
                            public void callBack() {
                                flashView.setVisibility(View.GONE);
                            }
                        };
                    }
                }
                // The name tag is the group body plus the inner index, e.g. body "K" at row 2
                // gives "K2".
                holder.nameText.setTag(stockGroups.get(position).getBody() + innerPosition);
                holder.nameText.setTextColor(tabTitleTextColor);
            }
        }
    }

    public RecyclerView.ViewHolder createViewHolder(View v, int position, boolean isSub) {
        RecyclerView.ViewHolder viewHolder;
        //第3组的子项使用短线雷达布局
        if (isSub && position == 3) {
            return new ShiChangFragment.RadarHolder(LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_shorttermradar_listview_items"), null), true);
        } else {
            viewHolder = new StockAdapter.StockViewHolder(LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_layout_recyclerviewholder"), null), false);
        }
        return viewHolder;
    }

    //拉取数据后显示数据
    @Override
    public void showQuotes(LinkRequest linkRequest, final ArrayList<Request2> list) {
        if (list != null) {
            stockRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the RecyclerView's message queue, so stockGroups is replaced there
                    // and not on the requesting thread.
                    stockGroups = list;
                    if (stockGroups.size() > 0) {
                        // refreshing becomes true only when the first group's body equals the
                        // presenter's index key, which steers row 0 in createRowView.
                        refreshing = stockGroups.get(0).getBody().equals(stockPresenter.getIndexKey());
                    }
                    // The adapter is updated when the list is idle or not computing a layout;
                    // otherwise stockGroups is replaced but the adapter keeps its old items until
                    // a later answer.
                    if (stockRecyclerView.getScrollState() == 0 || !stockRecyclerView.isComputingLayout()) {
                        adapter.setItems(stockGroups);
                    }
                }
            });
        }
    }

    /**
     * 初始化头布局
     */
    public void initHeaderLayout() {
        LayoutInflater headerInflater = LayoutInflater.from(AppContext.getApplication());
        // The inflated header is only stored in headerLayout; nothing here adds it to a parent.
        headerLayout = (LinearLayout) headerInflater.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_shichang_remenhangye_layout"), null);
    }

    public void bindAdapter(RecyclerView.Adapter adapter, Request2 stockGroup, int position, final boolean isSub) {
        ((StockAdapter) adapter).setItemListener(new StockAdapter.StockItemListener() {
            @Override
            public void onStockClick(View view, List<tztShiChangStockListStruct> mList, int position) {
                jumpToStockDetail(view, mList, position);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(View v, int position) {
                return HkStockListFragment.this.createViewHolder(v, position, isSub);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int innerPosition) {
                bindViewHolder(viewHolder, position, innerPosition);
            }
        });
        // Items are replaced only when the group has data with a list; otherwise the adapter keeps
        // what it held, which may come from an earlier bind of this recycled row.
        if (stockGroup.getFallback() != null && stockGroup.getFallback().getList() != null) {
            ((StockAdapter) adapter).setItems(stockGroup.getFallback().getList(), position);
        }
    }
}
