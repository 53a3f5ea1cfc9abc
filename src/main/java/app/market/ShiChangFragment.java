/*
 * Drives a market screen: a RecyclerView of groups (Request2), each shown as a top block, a
 * hot-sector grid, a short-term radar list, a stock ranking list or a hidden bottom row.
 * setupRecyclerView creates the RankingPage presenter and the two top blocks (indexBlock and
 * sectorBlock). onCreateView then runs createReq on a background thread, which hands this fragment
 * to presenter.refresh as its QuoteView. showQuotes, which setupData also calls directly, posts a
 * group list onto the list's UI thread, caches it in stockGroups and gives it to the adapter.
 * bindRow picks each group's layout from its getTimeout() code and calls bindAdapter, which wires
 * the child StockAdapter back to createViewHolder, onBindViewHolder and jumpToStockDetail here.
 * The refreshing and requested flags, both set in onCreate, decide whether the index block and the
 * hot concept group are built.
 */
package app.market;

import android.app.Activity;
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
import android.widget.TextView;

import app.adapter.SectorAdapter;
import app.adapter.StockAdapter;
import app.zalvaza.BuySellPanel;
import app.zalvaza.MarketOverviewView;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.hq.presenter.RankingPage;
import app.hq.presenter.StockChangeFormatter;
import app.model.Request2;
import app.quote.QuoteResult;
import app.quote.rank.QuoteModel;
import app.view.QuoteView;
import com.control.shared.ShortTermRadar;
import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;
import model2.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements QuoteView so the RankingPage presenter, which is constructed with this fragment, can
 * push group lists back through showQuotes.
 */
public class ShiChangFragment extends AbstractStockListFragment implements QuoteView {

    /**
     * Created in setupRecyclerView. onItemTagClick, createReq and getStockData check it for null,
     * but setupData, onBindViewHolder and buildSectorLayout call it directly, so they rely on
     * setupRecyclerView having run first.
     */
    public RankingPage presenter;
    /**
     * Built only when refreshing is true at setup time and null otherwise, which is why createReq
     * and onPageDestroy test it. createRowView uses it for list position 0 under the same
     * refreshing condition.
     */
    public MarketOverviewView indexBlock;
    /**
     * Built on every setupRecyclerView call, unlike indexBlock; createRowView returns its root
     * view for list position 2.
     */
    public BuySellPanel sectorBlock;
    /**
     * Colors read in loadThemeValues and used only by buildSectorLayout: tableTextColor for slot
     * names, squareNameColor for the secondary texts of each slot. Both stay 0 until
     * loadThemeValues runs.
     */
    public int tableTextColor;
    public int squareNameColor;

    /**
     * Packs the page type into the argument Bundle under "PARAM_PAGETYPE", where the framework
     * keeps it when it recreates the fragment.
     */
    public static ShiChangFragment newInstance(int pageType) {
        ShiChangFragment fragment = new ShiChangFragment();
        Bundle argument = new Bundle();
        argument.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void setupRecyclerView() {
        presenter = new RankingPage(this, this);
        // refreshing is set to true in onCreate before any view exists, so on a normal first
        // creation the index block is built.
        if (refreshing) {
            indexBlock = new MarketOverviewView(getHostActivity());
            indexBlock.setCallbackHandler(this);
            topAnswerHeight = indexBlock.loadStocks("defaulthushenstock", topAnswerHeight);
            // The first requests from both blocks pass false; later ones come through createReq
            // with its own isRetry value.
            indexBlock.requestData(false);
        }

        sectorBlock = new BuySellPanel(getHostActivity());
        sectorBlock.setCallback(this);
        topAnswerHeight = sectorBlock.computeItemHeight(topAnswerHeight);
        sectorBlock.requestQuote(false);
        super.setupRecyclerView();
    }

    @Override
    public void onPageDestroy() {
        if (indexBlock != null) {
            indexBlock.applyTheme();
        }
        if (sectorBlock != null) {
            sectorBlock.applyBackground();
        }
        super.onPageDestroy();
    }

    @Override
    public void onVisibilityChanged(final boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        createReq(true);
    }

    @Override
    public void onItemTagClick(View view, String tagName) {
        if (presenter != null) {
            presenter.onItemClick(view, tagName);
        }
    }

    @Override
    public void bindRow(SectorAdapter.IndexViewHolder holder, int groupPosition) {
        // An index past the end of stockGroups, or a null group, leaves the holder exactly as it
        // was.
        if (stockGroups != null && stockGroups.size() > groupPosition) {
            if (stockGroups.get(groupPosition) != null) {
                Request2 group = stockGroups.get(groupPosition);
                holder.rowLayout.setBackgroundColor(backgroundColor);
                // setupData passes 4 as the last argument only for the bottom split line group.
                // The return here also skips the arrow, title and tag updates below.
                if (group.getTimeout() == 4) {
                    holder.groupHeaderLayout.setVisibility(View.GONE);
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.extraLayout.setVisibility(View.GONE);
                    holder.childList.setVisibility(View.GONE);
                    return;
                }
                // Holders are recycled across groups, so every part is reset to visible here
                // before each branch hides what it does not use. The group header layout is hidden
                // in every branch.
                holder.groupHeaderLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.extraLayout.setVisibility(View.VISIBLE);
                holder.childList.setVisibility(View.VISIBLE);
                // Needs both primary data and code 2. A code-2 group without primary data falls
                // through to the plain list branch.
                if (stockGroups.get(groupPosition).getPrimary() != null && group.getTimeout() == 2) {
                    //如果是热点板块，只显示热点板块
                    holder.extraLayout.setVisibility(!group.isEnabled() ? View.GONE : View.VISIBLE);
                    holder.childList.setVisibility(View.GONE);
                    LinearLayout sectorLayout = holder.extraLayout;
                    if (stockGroups.get(groupPosition).getPrimary() != null) {
                        // The grid is rebuilt on every bind: old children are removed and a
                        // freshly inflated layout is added from the primary list.
                        sectorLayout.removeAllViews();
                        sectorLayout.addView(buildSectorLayout(stockGroups.get(groupPosition).getPrimary().getList()));
                    }
                    // The tag is the group body joined with the position, e.g. body "K" at
                    // position 3 gives "K3"; createRowView and onBindViewHolder tag their views
                    // the same way.
                    sectorLayout.setTag(stockGroups.get(groupPosition).getBody() + groupPosition);
                } else if (ShortTermRadar.getInstance().isEnabled() && getStockData() != null && getStockData().items != null && getStockData().items.size() > 0
                        && group.getTimeout() == 3) {
                    //显示短线雷达
                    holder.extraLayout.setVisibility(View.GONE);
                    holder.childList.setVisibility(group.isEnabled() ? View.VISIBLE : View.GONE);
                    bindAdapter(holder.childList.getAdapter(), group, groupPosition, true);
                } else {
                    holder.extraLayout.setVisibility(View.GONE);
                    holder.childList.setVisibility(group.isEnabled() ? View.VISIBLE : View.GONE);
                    bindAdapter(holder.childList.getAdapter(), group, groupPosition, false);
                }
                holder.arrowImage.setImageResource(!group.isEnabled() ? openStockGroupTitle : closeStockGroupTitle);
                holder.titleText.setText(group.getUrl());
                holder.titleText.setTextColor(groupHeaderTextColor);
                holder.tagView.setTag(group.getBody());
                holder.titleLayout.setBackgroundResource(tabTitleBackgroundColor);
            }
        }
    }

    @Override
    public View createRowView(View arg0, int position) {
        View l = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils
                .getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_new_listview_title_layout"), null);
        // indexBlock is non-null here because refreshing was also true when setupRecyclerView ran.
        // The block is tagged with the first group's body plus "0".
        if (refreshing && position == 0) {
            indexBlock.getRootView().setTag(stockGroups.get(0).getBody() + "0");
            // The split height is set as the top margin only when the root already has
            // LinearLayout or RelativeLayout params. Any other params type, or none, leaves the
            // margin unchanged.
            if (indexBlock.getRootView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) indexBlock.getRootView().getLayoutParams()).topMargin = ResourceUtils
                        .getDimenPixelSize(null, "tzt_blocksplit_height");
            } else if (indexBlock.getRootView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) indexBlock.getRootView().getLayoutParams()).topMargin = ResourceUtils
                        .getDimenPixelSize(null, "tzt_blocksplit_height");
            }
            return indexBlock.getRootView();
        } else if (position == 2) {
            sectorBlock.getRoot().setTag(stockGroups.get(1).getBody() + "1");
            if (sectorBlock.getRoot().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) sectorBlock.getRoot().getLayoutParams()).topMargin = ResourceUtils
                        .getDimenPixelSize(null, "tzt_blocksplit_height");
            } else if (sectorBlock.getRoot().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) sectorBlock.getRoot().getLayoutParams()).topMargin = ResourceUtils
                        .getDimenPixelSize(null, "tzt_blocksplit_height");
            }
            return sectorBlock.getRoot();
        }
        return l;
    }

    @Override
    public void loadThemeValues() {
        super.loadThemeValues();
        tableTextColor = ResourceUtils.getColor4(null, "tzt_v23_table_text_color");
        squareNameColor = ResourceUtils.getColor4(null, "tzt_v23_squareform_stockname2_color");
    }

    @Override
    public void createReq(boolean isRetry) {
        if (scrolling) {
            return;
        }
        if (indexBlock != null && presenter != null && (!presenter.isInitialized() || shouldRefreshGroup(presenter.getIndexKey()))) {
            indexBlock.requestData(isRetry);
        }
        if (sectorBlock != null && presenter != null && (!presenter.isInitialized() || shouldRefreshGroup(presenter.getChangeRatioKey()))) {
            sectorBlock.requestQuote(isRetry);
        }
        if (presenter != null) {
            presenter.setTabs(stockItems);
            presenter.refresh(isRetry, this);
        }
    }

    @Override
    public void jumpToStockDetail(View view, List<tztShiChangStockListStruct> stocks, int index) {
        if (view != null && view.getTag() != null && view.getTag() instanceof RadarHolder) {
            // No radar data, or an empty radar list, means no navigation.
            if (getStockData() == null) {
                return;
            }
            if (getStockData().items == null || getStockData().items.isEmpty()) {
                return;
            }
            // A tapped item with an empty code also leads to no navigation.
            if (!StringUtils.isEmpty(getStockData().items.get(index).getCode())) {
                // One row per radar item, five columns each: code, name, type, subType and mark,
                // all as strings. For example, three radar items give a String[3][5]. Here i
                // always equals j.
                String stock2DArray[][] = new String[getStockData().items.size()][5];
                int i = 0;
                for (int j = 0; j < getStockData().items.size(); j++) {
                    stock2DArray[i][0] = getStockData().items.get(j).getCode();
                    stock2DArray[i][1] = getStockData().items.get(j).getName();
                    stock2DArray[i][2] = "" + getStockData().items.get(j).getType();
                    stock2DArray[i][3] = "" + getStockData().items.get(j).getSubType();
                    stock2DArray[i][4] = "" + getStockData().items.get(j).getMark();
                    i++;
                }
                Bundle bundle = new Bundle();
                // The tapped item goes in as a tztStockStruct with its mark. The whole radar list
                // goes in as the 2D array, and then page 1600 is opened with these arguments.
                tztStockStruct currentStockStruct = new tztStockStruct(getStockData().items.get(index).getName(), getStockData().items.get(index).getCode(), getStockData().items.get(index).getType());
                currentStockStruct.setMark(getStockData().items.get(index).getMark());
                bundle.putParcelable("PARAM_STOCKSTRUCT", currentStockStruct);
                bundle.putSerializable("PARAM_STOCK2DARRAY", new tztSerializableBean(stock2DArray));
                changePage(bundle, 1600, true);
            }
        } else {
            super.jumpToStockDetail(view, stocks, index);
        }
    }

    @Override
    public void setupData() {
        if (stockGroups.isEmpty()) {
            if (refreshing) {
                stockGroups.add(new Request2("大盘指数", presenter.getIndexKey(), "", true, getQuoteData(1), 1));
            }
            stockGroups.add(new Request2("涨跌分布栏", presenter.getChangeRatioKey(), "", true, getQuoteData(1), 5));
            stockGroups.add(new Request2("短线雷达", presenter.getShortTermRadarKey(), "", true, getQuoteData(1), 3));
            if (requested) {
                stockGroups.add(new Request2("热门概念", presenter.getHotConceptKey(), "", true, getQuoteData(1), 2));
                // The hot concept group gets its grid data from getQuoteData(6) as primary;
                // bindRow draws the grid from this primary list.
                stockGroups.get(stockGroups.size() - 1).setPrimary(getQuoteData(6));
                buildSectorLayout(stockGroups.get(stockGroups.size() - 1).getPrimary().getList());
            }
            stockGroups.add(new Request2("涨幅榜", presenter.getRiseKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("跌幅榜", presenter.getFallKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("资金流入", presenter.getInflowKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("资金流出", presenter.getOutflowKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("总金额榜", presenter.getTotalAmountKey(), "", true, getQuoteData(5)));
            stockGroups.add(new Request2("底部分割线", presenter.getBottomSplitLineKey(), "", true, getQuoteData(0), 4));
            // stockItems now refers to the same list object as stockGroups, so later additions or
            // replacements in one are seen through the other; createReq passes stockItems to the
            // presenter as tabs.
            stockItems = stockGroups;
        }
        presenter.setTabs(stockGroups);
        // The local list goes through the same posted path as a presenter answer, so the adapter
        // is updated on the list's UI thread.
        showQuotes(null, stockGroups);
    }

    /**
     * 绑定个股列表项或短线雷达项
     *
     * @param holder
     * @param groupPosition
     * @param position
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int groupPosition, final int position) {
        if (holder instanceof RadarHolder) {
            bindRadarHolder(holder, position);
        } else if (holder instanceof StockAdapter.StockViewHolder) {
            final StockAdapter.StockViewHolder viewHolder = (StockAdapter.StockViewHolder) holder;
            viewHolder.itemView
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageSize));
            if (stockGroups != null && stockGroups.size() > groupPosition && stockGroups.get(groupPosition) != null) {
                // The group's rows are read once: a later answer swaps them from the link's thread.
                QuoteResult fallback = stockGroups.get(groupPosition).getFallback();
                List<tztShiChangStockListStruct> rows = fallback != null ? fallback.getList() : null;
                if (rows != null && rows.size() > position) {

                    tztShiChangStockListStruct data = rows.get(position);

                    // When the item has market text, that text picks the color and
                    // getListPosition() is the mode value. Otherwise the change amount picks the
                    // color and statusCode is the mode value. chooseByMode combines the two for
                    // the price, the default value column and the extra text.
                    int changeColor = 0;
                    int masterType = 0;
                    if (!StringUtils.isEmpty(data.getMarket())) {
                        changeColor = presenter.getChangeColorAlt(data.getMarket());
                        masterType = data.getListPosition();
                    } else {
                        changeColor = presenter.getChangeColorAlt(data.getChangeAmount());
                        masterType = data.statusCode;
                    }
                    // The old price is read from the holder's current text before it is
                    // overwritten, so it holds whatever this holder last showed. It is compared
                    // with the new price to choose a flash image further down.
                    final float oldPrice = StringUtils.toFloat(viewHolder.priceText.getText().toString());
                    final float newPrice = StringUtils.toFloat(data.getCode2());
                    presenter.bindChangeText(request, rows, position, viewHolder.changeText);
                    viewHolder.nameText.setText(TextUtils.isEmpty(data.getName()) ? "--" : data.getName());
                    viewHolder.industryText.setText(data.getChangeRate());
                    viewHolder.priceText.setText(data.getCode2());
                    viewHolder.priceText.setTextColor(presenter.chooseByMode(changeColor, masterType));
                    String valueText = "";
                    int valueColor = 0;
                    // The value column depends on the group key: the turnover key shows the open
                    // price, the amplitude key the turnover, the total amount key the low price,
                    // the inflow and outflow keys the volume, and any other key the market text.
                    // Turnover and amplitude use Pub.colorBorder as their base color. An empty
                    // value shows "--".
                    if (stockGroups.get(groupPosition).getBody().equals(presenter.getTurnoverKey())) {
                        valueText = data.getOpenPrice();
                        valueColor = presenter.chooseByMode(Pub.colorBorder, data.getScoreValue());
                    } else if (stockGroups.get(groupPosition).getBody().equals(presenter.getAmplitudeKey())) {
                        valueText = data.getTurnover();
                        valueColor = presenter.chooseByMode(Pub.colorBorder, data.getScoreRank());
                    } else if (stockGroups.get(groupPosition).getBody().equals(presenter.getTotalAmountKey())) {
                        valueText = data.getLowPrice();
                        valueColor = presenter.chooseByMode(changeColor, data.sessionType);
                    } else if (stockGroups.get(groupPosition).getBody().equals(presenter.getOutflowKey()) || stockGroups.get(groupPosition).getBody().equals(presenter.getInflowKey())) {
                        valueText = data.getVolume();
                        // Inflow and outflow take their base color from getChangeColor on the
                        // volume text, not from getChangeColorAlt like the other branches.
                        final StockChangeFormatter formatter = presenter;
                        final int colorBase = formatter.getChangeColor(data.getVolume());
                        valueColor = formatter.chooseByMode(colorBase, data.getGroupId());
                    } else {
                        valueText = data.getMarket();
                        valueColor = presenter.chooseByMode(changeColor, masterType);
                    }
                    viewHolder.valueText.setText(!TextUtils.isEmpty(valueText) ? valueText : "--");
                    viewHolder.valueText.setTextColor(valueColor);

                    // The extra text follows the same key split: market text for the inflow and
                    // outflow groups, the change otherwise.
                    if (!AppContext.session.config.display.isHideName()) {
                        if (viewHolder.extraText != null) {
                            if (stockGroups.get(groupPosition).getBody().equals(presenter.getOutflowKey()) || stockGroups.get(groupPosition).getBody().equals(presenter.getInflowKey())) {
                                viewHolder.extraText.setText(data.getMarket());
                            } else {
                                viewHolder.extraText.setText(data.getChangeAmount());
                            }
                            viewHolder.extraText.setTextColor(presenter.chooseByMode(changeColor, masterType));
                        }
                    }

                    // With the icon setting on, the row background comes from the shared base
                    // helper, keyed by the row position.
                    if (AppContext.session.config.display.isShowIcon()) {
                        AbstractStockListFragment.setRowBackground(viewHolder.itemView, position);
                    }

                    if (AppContext.session.config.display.isShowImage()) {
                        final ImageView flushImage = viewHolder.flushImage;
                        // A flash shows only when both prices parse above zero and differ. For
                        // example, old 10.2 and new 10.5 show the up image, and old 10.5 and new
                        // 10.2 show the down image. The callback created with 1000 then hides the
                        // image again. An unchanged price, or one that parses to zero or less,
                        // shows nothing.
                        if (oldPrice > 0 && newPrice > 0 && oldPrice != newPrice) {
                            if (newPrice > oldPrice) {
                                flushImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushup"));
                            } else if (newPrice < oldPrice) {
                                flushImage.setImageResource(ResourceUtils.getDrawableId(AppContext.getApplication(), "tzt_v23_table_bg_flushdown"));
                            }
                            flushImage.setVisibility(View.VISIBLE);
                            new MainThreadCallback(1000) {
                                @Override
                                public void callBack() {
                                    flushImage.setVisibility(View.GONE);
                                }
                            };
                        }
                    }
                    // The tag is the group body plus the row position, in the same pattern used by
                    // bindRow and createRowView.
                    viewHolder.tagText.setTag(stockGroups.get(groupPosition).getBody() + position);
                    viewHolder.tagText.setTextColor(tabTitleTextColor);
                }
            }
        }
    }

    /**
     * 绑定短线雷达项
     * 
     * @param holder
     * @param position
     */
    public void bindRadarHolder(RecyclerView.ViewHolder holder, int position) {
        final RadarHolder radarHolder = (RadarHolder) holder;
        // Read once: the radar's answer swaps the list from the link's thread.
        List<QuoteModel.Item> items = getStockData() != null ? getStockData().items : null;
        if (items != null && position >= 0 && position < items.size()) {
            radarHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageSize));
            QuoteModel.Item rankItem = items.get(position);
            if (rankItem == null) {
                return;
            }
            radarHolder.timeText.setText(rankItem.getTime());
            radarHolder.timeText.setTextColor(tabTitleTextColor);
            radarHolder.nameText.setText(rankItem.getName());
            radarHolder.nameText.setTextColor(tabTitleTextColor);
            radarHolder.tradeText.setText(rankItem.getTrade());
            radarHolder.tradeText.setTextColor(rankItem.getColor());
            radarHolder.volumeText.setText(rankItem.getVolume());
            radarHolder.volumeText.setTextColor(rankItem.getColor());
            if (AppContext.session.config.display.isShowIcon()) {
                AbstractStockListFragment.setRowBackground(radarHolder.itemView, position);
            }
        }
    }

    @Override
    public void showQuotes(final LinkRequest request, final ArrayList<Request2> data) {
        if (data != null) {
            stockRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    stockGroups = data; //缓存数据源
                    // requested is recomputed only when the presenter has a non-empty hot concept
                    // key. It becomes true when any group's body equals that key and false
                    // otherwise; with no key, the old value is kept.
                    if (presenter != null && !StringUtils.isEmpty(presenter.getHotConceptKey())) {
                        boolean requested = false;
                        if (null != stockGroups) {
                            for (int i = 0; i < stockGroups.size(); i++) {
                                if (stockGroups.get(i) != null && !StringUtils.isEmpty(stockGroups.get(i).getBody())
                                        && stockGroups.get(i).getBody().equals(presenter.getHotConceptKey())) {
                                    requested = true;
                                }
                            }
                        }
                        ShiChangFragment.this.requested = requested;
                    }
                    // The adapter update is skipped only while the list is both scrolling and
                    // computing layout. stockGroups has already been replaced, so rows bound later
                    // still read the new data.
                    if (stockRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && stockRecyclerView.isComputingLayout()) {
                        return;
                    }
                    adapter.setItems(stockGroups);
                }
            });
        }
    }

    /**
     * A radar row layout is used only when the caller asked for it and the group sits at position
     * 3; every other case inflates a stock row. The RadarHolder is built with true so that its
     * four text views are looked up.
     */
    public RecyclerView.ViewHolder createViewHolder(View view, int groupPosition, boolean useRadarAdapter) {
        if (useRadarAdapter && groupPosition == 3) {
            View radarView = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils
                    .getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_shorttermradar_listview_items"), null);
            return new RadarHolder(radarView, true);
        } else {
            View stockView = LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils
                    .getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_layout_recyclerviewholder"), null);
            return new StockAdapter.StockViewHolder(stockView, false);
        }
    }

    /**
     * 获取短线精灵数据
     * @return
     */
    public QuoteModel getStockData() {
        if (presenter == null) {
            return null;
        }
        return presenter.getTask();
    }

    /**
     * 创建热门行业布局
     *
     * @return
     */
    public LinearLayout buildSectorLayout(final List<tztShiChangStockListStruct> items) {
        if (items == null) {
            return null;
        }
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(AppContext.getApplication())
                .inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_remenhangye_layout"), null);
        // Each grid gets the full width and the height in topLayoutHeight.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, topLayoutHeight));
        // Only the first slot takes its color from the change (getChangeAmount()). When isShowRank()
        // is off, that color is replaced by the item's status flag. Slots 1 to 5 take their color
        // from getMarket().
        int changeColor = presenter.getChangeColorAlt(items.get(0).getChangeAmount());
        if (!AppContext.session.config.display.isShowRank()) {
            changeColor = items.get(0).statusCode;
        }
        LinearLayout itemLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0"));
        TextView nameText = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0_name"));
        TextView nameText2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangguname"));
        TextView chagneText = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangguupranger"));
        TextView pricePercent = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0_upranger"));
        TextView priceText = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye0_lingzhangnewprice"));
        nameText.setText(items.get(0).getName());
        nameText.setTextColor(tableTextColor);
        nameText2.setText(items.get(0).getChangeRate());
        nameText2.setTextColor(squareNameColor);
        String changeStr = "";
        String pricePercentStr = "";
        // A "+" is added only when the change (getChangeAmount()) does not start with "-" and
        // parses above zero. For example, change "1.5" with market "2.3" shows "+2.3". A zero or
        // negative value leaves both texts as they are.
        if (!items.get(0).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(0).getChangeAmount()) > 0) {
            changeStr = "+" + items.get(0).getMarket();
            pricePercentStr = "+" + items.get(0).getPeRatio();
        } else {
            changeStr = items.get(0).getMarket();
            pricePercentStr = items.get(0).getPeRatio();
        }
        pricePercent.setText(changeStr);
        chagneText.setText(pricePercentStr);
        priceText.setText(items.get(0).getMarketCap());
        pricePercent.setTextColor(changeColor);
        chagneText.setTextColor(squareNameColor);
        priceText.setTextColor(squareNameColor);
        // Each slot's click stores the tapped view in emptyView, then reports the whole list and
        // the slot index to the presenter.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView = v;
                presenter.onListItemClick(items, 0);
            }
        });
        // Slots 1 to 5 repeat slot 0 with their own id suffix, and each needs the list to be
        // longer than its index. For example, a list of four items fills slots 0 to 3 and leaves
        // slots 4 and 5 as inflated.
        if (items.size() > 1) {
            LinearLayout itemLayout2 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1"));
            TextView nameText_2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1_name"));
            TextView nameText2_2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangguname"));
            TextView chagneText_2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangguupranger"));
            TextView pricePercent_2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1_upranger"));
            TextView priceText_2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye1_lingzhangnewprice"));
            // Unlike slot 0, this slot's color comes from the market text, and the show-rank
            // setting never replaces it.
            int changeColor_2 = presenter.getChangeColorAlt(items.get(1).getMarket());
            nameText_2.setText(items.get(1).getName());
            nameText_2.setTextColor(tableTextColor);
            nameText2_2.setText(items.get(1).getChangeRate());
            nameText2_2.setTextColor(squareNameColor);
            String changeStr_2 = "";
            String pricePercentStr_2 = "";
            if (!items.get(1).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(1).getChangeAmount()) > 0) {
                changeStr_2 = "+" + items.get(1).getMarket();
                pricePercentStr_2 = "+" + items.get(1).getPeRatio();
            } else {
                changeStr_2 = items.get(1).getMarket();
                pricePercentStr_2 = items.get(1).getPeRatio();
            }
            pricePercent_2.setText(changeStr_2);
            chagneText_2.setText(pricePercentStr_2);

            priceText_2.setText(items.get(1).getMarketCap());
            pricePercent_2.setTextColor(changeColor_2);
            chagneText_2.setTextColor(squareNameColor);
            priceText_2.setTextColor(squareNameColor);
            itemLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView = v;
                    presenter.onListItemClick(items, 1);
                }
            });
        }
        // Slot 2 is filled only when a third item exists; a tap on it reports index 2.
        if (items.size() > 2) {
            LinearLayout itemLayout3 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2"));
            TextView nameText_3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2_name"));
            TextView nameText2_3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangguname"));
            TextView chagneText_3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangguupranger"));
            TextView pricePercent_3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2_upranger"));
            TextView priceText_3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye2_lingzhangnewprice"));
            int changeColor_3 = presenter.getChangeColorAlt(items.get(2).getMarket());
            nameText_3.setText(items.get(2).getName());
            nameText_3.setTextColor(tableTextColor);
            nameText2_3.setText(items.get(2).getChangeRate());
            nameText2_3.setTextColor(squareNameColor);
            String changeStr_3 = "";
            String pricePercentStr_3 = "";
            if (!items.get(2).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(2).getChangeAmount()) > 0) {
                changeStr_3 = "+" + items.get(2).getMarket();
                pricePercentStr_3 = "+" + items.get(2).getPeRatio();
            } else {
                changeStr_3 = items.get(2).getMarket();
                pricePercentStr_3 = items.get(2).getPeRatio();
            }
            pricePercent_3.setText(changeStr_3);
            chagneText_3.setText(pricePercentStr_3);

            priceText_3.setText(items.get(2).getMarketCap());
            pricePercent_3.setTextColor(changeColor_3);
            chagneText_3.setTextColor(squareNameColor);
            priceText_3.setTextColor(squareNameColor);
            itemLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView = v;
                    presenter.onListItemClick(items, 2);
                }
            });
        }
        // Slot 3 is filled only when a fourth item exists; a tap on it reports index 3.
        if (items.size() > 3) {
            LinearLayout itemLayout4 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3"));
            TextView nameText_4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3_name"));
            TextView nameText2_4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangguname"));
            TextView chagneText_4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangguupranger"));
            TextView pricePercent_4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3_upranger"));
            TextView priceText_4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye3_lingzhangnewprice"));
            int changeColor_4 = presenter.getChangeColorAlt(items.get(3).getMarket());
            nameText_4.setText(items.get(3).getName());
            nameText_4.setTextColor(tableTextColor);
            nameText2_4.setText(items.get(3).getChangeRate());
            nameText2_4.setTextColor(squareNameColor);
            String changeStr_4 = "";
            String pricePercentStr_4 = "";
            if (!items.get(3).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(3).getChangeAmount()) > 0) {
                changeStr_4 = "+" + items.get(3).getMarket();
                pricePercentStr_4 = "+" + items.get(3).getPeRatio();
            } else {
                changeStr_4 = items.get(3).getMarket();
                pricePercentStr_4 = items.get(3).getPeRatio();
            }
            pricePercent_4.setText(changeStr_4);
            chagneText_4.setText(pricePercentStr_4);

            priceText_4.setText(items.get(3).getMarketCap());
            pricePercent_4.setTextColor(changeColor_4);
            chagneText_4.setTextColor(squareNameColor);
            priceText_4.setTextColor(squareNameColor);
            itemLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView = v;
                    presenter.onListItemClick(items, 3);
                }
            });
        }
        // Slot 4 is filled only when a fifth item exists; a tap on it reports index 4.
        if (items.size() > 4) {
            LinearLayout itemLayout5 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4"));
            TextView nameText_5 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4_name"));
            TextView nameText2_5 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangguname"));
            TextView chagneText_5 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangguupranger"));
            TextView pricePercent_5 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4_upranger"));
            TextView priceText_5 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye4_lingzhangnewprice"));
            int changeColor_5 = presenter.getChangeColorAlt(items.get(4).getMarket());
            nameText_5.setText(items.get(4).getName());
            nameText_5.setTextColor(tableTextColor);
            nameText2_5.setText(items.get(4).getChangeRate());
            nameText2_5.setTextColor(squareNameColor);
            String changeStr_5 = "";
            String pricePercentStr_5 = "";
            if (!items.get(4).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(4).getChangeAmount()) > 0) {
                changeStr_5 = "+" + items.get(4).getMarket();
                pricePercentStr_5 = "+" + items.get(4).getPeRatio();
            } else {
                changeStr_5 = items.get(4).getMarket();
                pricePercentStr_5 = items.get(4).getPeRatio();
            }
            pricePercent_5.setText(changeStr_5);
            chagneText_5.setText(pricePercentStr_5);

            priceText_5.setText(items.get(4).getMarketCap());
            pricePercent_5.setTextColor(changeColor_5);
            chagneText_5.setTextColor(squareNameColor);
            priceText_5.setTextColor(squareNameColor);
            itemLayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView = v;
                    presenter.onListItemClick(items, 4);
                }
            });
        }
        // Slot 5 is filled only when a sixth item exists; a tap on it reports index 5. Items past
        // the sixth are never shown.
        if (items.size() > 5) {
            LinearLayout itemLayout6 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5"));
            TextView nameText_6 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5_name"));
            TextView nameText2_6 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangguname"));
            TextView chagneText_6 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangguupranger"));
            TextView pricePercent_6 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5_upranger"));
            TextView priceText_6 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_htscstyle_remenhangye5_lingzhangnewprice"));
            int changeColor_6 = presenter.getChangeColorAlt(items.get(5).getMarket());
            nameText_6.setText(items.get(5).getName());
            nameText_6.setTextColor(tableTextColor);
            nameText2_6.setText(items.get(5).getChangeRate());
            nameText2_6.setTextColor(squareNameColor);
            String changeStr_6 = "";
            String pricePercentStr_6 = "";
            if (!items.get(5).getChangeAmount().startsWith("-") && StringUtils.toFloat(items.get(5).getChangeAmount()) > 0) {
                changeStr_6 = "+" + items.get(5).getMarket();
                pricePercentStr_6 = "+" + items.get(5).getPeRatio();
            } else {
                changeStr_6 = items.get(5).getMarket();
                pricePercentStr_6 = items.get(5).getPeRatio();
            }
            pricePercent_6.setText(changeStr_6);
            chagneText_6.setText(pricePercentStr_6);

            priceText_6.setText(items.get(5).getMarketCap());
            pricePercent_6.setTextColor(changeColor_6);
            chagneText_6.setTextColor(squareNameColor);
            priceText_6.setTextColor(squareNameColor);
            itemLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView = v;
                    presenter.onListItemClick(items, 5);
                }
            });
        }
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshing = true;
        requested = true;
    }

    /**
     * The root view is kept across view recreations. Only the first creation inflates it, builds
     * the list and starts the first request. Later calls go through onViewReused().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils
                    .getLayoutId(null, "tzt_v23_fragment_shichang_new_layout"), null);
            onRootViewCreated();
            setupRecyclerView();
            // The first request runs on a new thread with isRetry false; answers reach the list
            // through showQuotes, which posts back to the UI thread.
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

    /**
     * The child list's adapter must be a StockAdapter. A new listener is installed on every bind,
     * routing taps, holder creation and binding back to this fragment and capturing
     * useRadarAdapter so that holders match the group kind. Radar groups get the presenter's radar
     * items; other groups get their fallback list. When the fallback or its list is null, no items
     * are passed and the adapter keeps what it had.
     */
    public void bindAdapter(RecyclerView.Adapter adapter, final Request2 group, final int index, final boolean useRadarAdapter) {
        final StockAdapter stockAdapter = (StockAdapter) adapter;
        stockAdapter.setItemListener(new StockAdapter.StockItemListener() {
            @Override
            public void onStockClick(View view, List<tztShiChangStockListStruct> stocks, int index) {
                jumpToStockDetail(view, stocks, index);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(View view, int groupPosition) {
                return ShiChangFragment.this.createViewHolder(view, groupPosition, useRadarAdapter);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
                ShiChangFragment.this.onBindViewHolder(holder, groupPosition, position);
            }
        });
        if (useRadarAdapter) {
            // bindRow chooses the radar path only after checking that getStockData() and its items
            // are non-null and not empty.
            stockAdapter.setRadarItems(getStockData().items, index);
        } else if (!(group.getFallback() == null || group.getFallback().getList() == null)) {
            stockAdapter.setItems(group.getFallback().getList(), index);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Holds the four text views of a radar row. With isSub false, none are looked up and all stay
     * null, so bindRadarHolder needs holders built with true, as createViewHolder builds them.
     */
    public static class RadarHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        public TextView nameText;
        public TextView tradeText;
        public TextView volumeText;

        public RadarHolder(View itemView, boolean isSub) {
            super(itemView);
            if (!isSub) {
                return;
            }
            timeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_time_text"));
            nameText = (TextView) itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_name_text"));
            tradeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_trade_text"));
            volumeText = (TextView) itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_volume_text"));
        }
    }
}
