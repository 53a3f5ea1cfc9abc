/*
 * A FrameLayout panel that shows a stock's buy and sell fund-flow breakdown (totals, four-tier
 * volumes and percentages, a pie chart) above a scrolling list of per-price or per-volume detail
 * rows. init stores the stock, callback and BaseTrendView data source and builds the views, and
 * nothing else works before it. createReq fills the summary from the data source's fund-flow bean
 * and sends one of two detail requests, chosen by sortMode. Their replies are posted to the UI
 * thread, cached in priceData or volumeData and passed through refreshAdapter into
 * FundFlowAdapter. The two header titles switch sortMode, show the cached rows for that mode and
 * request fresh ones, while refresh redraws from the caches.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import app.account.RightsInfo;
import app.trade4.Quote;
import app.market.model.DetailData;
import app.market.model.StockPageData;
import app.quote.QuoteDetail;
import app.quote.history.OrderBookRequest2;
import app.quote.history.PriceVolumeRequest;
import app.trend.BaseTrendView;
import app.trend.TrendControl;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TrendControl so a host can drive it through clear, createReq, refresh and the empty
 * lifecycle hooks; the views only exist once init has run, since the constructors just call the
 * FrameLayout ones.
 */
public class tztFundFlowLayout extends FrameLayout implements TrendControl
{
    /**
     * Fixed height of the inflated content, also reported to the callback by clear.
     */
    private int layoutHeight = ResourceUtils.intDpToPx(780);
    /**
     * Height forced on every detail row in FundFlowViewHolder.
     */
    private int itemHeight = ResourceUtils.intDpToPx(20);
    /**
     * Row text size, used both for setTextSize and for measuring column widths in refreshAdapter.
     */
    private int textSize = 12;
    /**
     * Mode values are also compared with DetailData.getPadding() on each reply and row, so a
     * detail tagged 0 is drawn as price rows and one tagged 1 as volume rows.
     */
    private static int MODE_PRICE = 0;
    private static int MODE_VOLUME = 1;

    /**
     * Selects which request createReq sends, which cache a title click shows and which header
     * layout is visible.
     */
    private int sortMode = MODE_PRICE;
    /**
     * Last detail received per mode, kept even while the data source is scrolling so refresh or a
     * title click can show it later; either may be null until its first reply.
     */
    private DetailData priceData, volumeData;

    //界面相关
    private Context context;
    private LinearLayout contentLayout;
    private tztRecyclerView recyclerView;
    private FundFlowAdapter adapter;

    //价格明细、成交量明细
    private TextView minPriceTitleView, minVolumeTitleView;
    private RelativeLayout minPriceTitleLayout, minVolumeTitleLayout;

    //买卖盘量额
    private TextView sellVolumeCountView, superBigSellVolumeView, bigSellVolumeView, midSellVolumeView, smallSellVolumeView;
    private TextView buyVolumeCountView, superBigBuyVolumeView, bigBuyVolumeView, midBuyVolumeView, smallBuyVolumeView;


    //买卖盘百分比
    private TextView superBigSellPercentView, bigSellPercentView, midSellPercentView, smallSellPercentView;
    private TextView superBigBuyPercentView, bigBuyPercentView, midBuyPercentView, smallBuyPercentView;

    //饼图
    private tztPieView pieView;

    //业务相关
    private tztStockStruct stock;//股票代码
    private tztSuperLevel2Layout.LayoutCallback listener;

    /**
     * Inflates the content layout, wires the adapter and title clicks, looks up every summary view
     * and adds the content to this frame. It must run before bindFundFlow, refreshAdapter or
     * updateSortTitles, which use these fields without null checks.
     */
    private void initViews()
    {
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("tzt_superlevel2_zjlx_layout"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        lp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(lp);
        recyclerView = (tztRecyclerView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_fundflow_recyclerview"));
        // One adapter lives for the whole panel; only its data and widths are swapped by
        // refreshAdapter.
        adapter = new FundFlowAdapter(contentLayout.getContext());
        recyclerView.setAdapter(adapter);

        //价格明细、成交量明细
        minPriceTitleView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_minpricetitlelable"));
        // Switching to price mode shows the cached price rows at once (or an empty list if none
        // arrived yet) and then asks for fresh ones with the forced-network flag set.
        minPriceTitleView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sortMode = MODE_PRICE;
                updateSortTitles();
                refreshAdapter(priceData);

                createReq(true);
            }
        });
        minVolumeTitleView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_minvolumetitlelable"));
        // Same flow as the price title, for volume mode and volumeData.
        minVolumeTitleView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sortMode = MODE_VOLUME;
                updateSortTitles();
                refreshAdapter(volumeData);

                createReq(true);
            }
        });
        minPriceTitleLayout = (RelativeLayout) contentLayout.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_minpricetitlelayout"));
        minVolumeTitleLayout = (RelativeLayout) contentLayout.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_minvolumetitlelayout"));
        // Called only after both title layouts are found above, because it toggles their
        // visibility.
        updateSortTitles();

        //买卖盘量额
        sellVolumeCountView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_sellvolumecount"));
        superBigSellVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_superbigsellvolume"));
        bigSellVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_bigsellvolume"));
        midSellVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_midsellvolume"));
        smallSellVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_smallsellvolume"));
        buyVolumeCountView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_buylvolumecount"));
        superBigBuyVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_superbigbuyvolume"));
        bigBuyVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_bigbuyvolume"));
        midBuyVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_midbuyvolume"));
        smallBuyVolumeView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_smallbuyvolume"));

        //买卖盘百分比
        superBigSellPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_superbigsellpercent"));
        bigSellPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_bigsellpercent"));
        midSellPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_midsellpercent"));
        smallSellPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_smallsellpercent"));
        superBigBuyPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_superbigbuypercent"));
        bigBuyPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_bigbuylpercent"));
        midBuyPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_midbuypercent"));
        smallBuyPercentView = (TextView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_textview_superlevel2_fundflow_smallbuypercent"));

        //饼图
        pieView = (tztPieView) contentLayout.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_pieview"));

        // The inflated content becomes the single child of this frame.
        addView(contentLayout);
    }

    /**
     * Binds one DetailData to rows made of sell text and bar, a centre price or note cell, and buy
     * bar and text. Column widths come from refreshAdapter so every row lines up; data may be
     * null, which shows no rows.
     */
    public class FundFlowAdapter extends RecyclerView.Adapter<FundFlowAdapter.FundFlowViewHolder>
    {
        private LayoutInflater inflater = null;
        private Context context;
        private DetailData data;//数据
        /**
         * Pixel widths of the centre column and of each volume column, always set together with
         * data.
         */
        int priceWidth = 0, volumeWidth = 0;//宽度

        public FundFlowAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setData(DetailData data, int price, int volume)
        {
            this.data = data;
            this.priceWidth = price;
            this.volumeWidth = volume;
        }

        @Override
        public FundFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with the outer view's context and no parent; the holder then sets the row's
            // layout params itself.
            View cView = LayoutInflater.from(tztFundFlowLayout.this.context).inflate(ResourceUtils.getLayoutId("tzt_superlevel2_fundflow_recycleview"), null);
            FundFlowAdapter.FundFlowViewHolder cHolder = new FundFlowViewHolder(cView);
            return cHolder;
        }

        @Override
        public void onBindViewHolder(FundFlowViewHolder holder, int position)
        {
            // Guards against a missing holder, no data or a position past the end of the point
            // list, leaving the row as it was bound before.
            if (holder == null || position < 0 || data == null || data.getPoints() == null || position >= data.getPoints().size())
            {
                return;
            }



            //成交量（卖方）
            holder.sellVolumeView.setText(data.getPoints().get(position).getTradePrice());
            // The sell text and the sell bar take two different fields of the same point; the buy
            // side likewise uses two more fields.
            holder.sellVolumeView.setTextColor(Pub.colorBorder);
            LinearLayout.LayoutParams sellVolumeLp = new LinearLayout.LayoutParams(volumeWidth, -2);
            sellVolumeLp.gravity = Gravity.CENTER_VERTICAL;
            holder.sellVolumeView.setLayoutParams(sellVolumeLp);
            holder.sellVolumeView.setTextSize(textSize);
            // Both bars of every row share one maximum, data.getOffset(), so bar lengths compare
            // across rows.
            holder.sellProgressBar.setMax(data.getOffset());

            long sellVolume = data.getPoints().get(position).getTradeQty();
            // A tiny nonzero value is raised to the ceiling of one ten-thousandth of the maximum
            // so it stays visible. Example: offset 123456 and value 5 gives 50000 < 123456, so
            // 123456 / 10000 = 12 and the remainder 3456 makes it 13. Zero stays zero, and any
            // value of at least a ten-thousandth is kept as is.
            if (sellVolume > 0 && sellVolume * 10000 < data.getOffset())//非零但不足最大值万分之一时，按万分之一显示
            {
                sellVolume = data.getOffset() / 10000;
                if (data.getOffset() % 10000 > 0)
                {
                    sellVolume += 1;
                }
            }
            holder.sellProgressBar.setProgress((int) sellVolume);

            //成交价格
            if (data.getPadding() == MODE_PRICE)
            {
                //价格
                holder.priceView.setText(data.getPoints().get(position).getOrderNo());
                if (data.getPoints().get(position).getSide() > data.getRight())
                {
                    holder.priceView.setTextColor(Pub.colorRed);
                }
                else if (data.getPoints().get(position).getSide() < data.getRight())
                {
                    holder.priceView.setTextColor(Pub.colorGreen);
                }
                else
                {
                    holder.priceView.setTextColor(Pub.colorFlat);
                }
            }
            else if (data.getPadding() == MODE_VOLUME)
            {
                holder.priceView.setText(data.getPoints().get(position).getTradeNote());
                holder.priceView.setTextColor(Pub.colorRed);
            }
            // -2 is WRAP_CONTENT for the height; the width is fixed so the centre column lines up
            // across rows.
            LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(priceWidth, -2);
            priceLp.gravity = Gravity.CENTER_VERTICAL;
            holder.priceView.setLayoutParams(priceLp);
            holder.priceView.setTextSize(textSize);

            //成交量（买方）
            holder.buyProgressBar.setMax(data.getOffset());
            long buyVolume = data.getPoints().get(position).getTradeTime();
            // Same minimum-visibility rule as the sell bar.
            if (buyVolume > 0 && buyVolume * 10000 < data.getOffset())//非零但不足最大值万分之一时，按万分之一显示
            {
                buyVolume = data.getOffset() / 10000;
                if (data.getOffset() % 10000 > 0)
                {
                    buyVolume += 1;
                }
            }
            holder.buyProgressBar.setProgress((int) buyVolume);
            holder.buyVolumeView.setText(data.getPoints().get(position).getTradeCode());
            holder.buyVolumeView.setTextColor(Pub.colorBorder);
            LinearLayout.LayoutParams buyVolumeLp = new LinearLayout.LayoutParams(volumeWidth, -2);
            buyVolumeLp.gravity = Gravity.CENTER_VERTICAL;
            holder.buyVolumeView.setLayoutParams(buyVolumeLp);
            holder.buyVolumeView.setTextSize(textSize);
        }

        @Override
        public int getItemCount()
        {
            // No data or no point list means an empty list rather than an exception.
            if (data == null || data.getPoints() == null)
            {
                return 0;
            }
            else
            {
                return data.getPoints().size();
            }
        }

        /**
         * Looks up the five row views once and forces the row height.
         */
        public class FundFlowViewHolder extends RecyclerView.ViewHolder
        {
            public View itemView;
            public TextView sellVolumeView, priceView, buyVolumeView;
            public ProgressBar sellProgressBar, buyProgressBar;

            public FundFlowViewHolder(View itemView)
            {
                super(itemView);
                this.itemView = itemView;
                sellVolumeView = (TextView) itemView.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_sellvolume"));
                sellProgressBar = (ProgressBar) itemView.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_sellprogressbar"));
                priceView = (TextView) itemView.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_price"));
                buyProgressBar = (ProgressBar) itemView.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_buyprogressbar"));
                buyVolumeView = (TextView) itemView.findViewById(ResourceUtils.getViewId("tzt_superlevel2_fundflow_buylvolume"));

                // A row inflated without a parent usually has no layout params, so new
                // MATCH_PARENT by itemHeight ones are made; otherwise only the height is
                // overwritten.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
                if (params == null)
                {
                    params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                }
                else
                {
                    params.height = itemHeight;
                }
                this.itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * 刷新价格明细或成交量明细
     */
    private void refreshAdapter(DetailData data)
    {
        // Null clears the list. Otherwise the centre width is the measured width of a run of 9s,
        // getScale() long in price mode or getTotal() long in volume mode, plus 5dp; a scale of 5
        // measures "99999". The volume width measures the decimal digits of getOffset(), the bar
        // maximum, plus 5dp. Any other padding leaves the centre width at 0.
        if (data == null)
        {
            adapter.setData(null, 0, 0);
            adapter.notifyDataSetChanged();
        }
        else
        {
            int priceWidth = 0, volumeWidth = 0;

            if (data.getPadding() == MODE_PRICE)
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.getScale(); i++)
                {
                    sb.append("9");
                }

                priceWidth = Painter.measureTextWidth(sb.toString(), textSize) + ResourceUtils.intDpToPx(5);
            }
            else if (data.getPadding() == MODE_VOLUME)
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.getTotal(); i++)
                {
                    sb.append("9");
                }
                priceWidth = Painter.measureTextWidth(sb.toString(), textSize) + ResourceUtils.intDpToPx(5);
            }

            volumeWidth = Painter.measureTextWidth("" + data.getOffset(), textSize) + ResourceUtils.intDpToPx(5);
            adapter.setData(data, priceWidth, volumeWidth);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换明细排序
     */
    private void updateSortTitles()
    {
        // Shows only the header layout of the active mode and moves the selected background and
        // rise colour onto its title; a sortMode outside both modes changes nothing.
        if (sortMode == MODE_PRICE)
        {
            minPriceTitleLayout.setVisibility(View.VISIBLE);
            minVolumeTitleLayout.setVisibility(View.GONE);
            minPriceTitleView.setBackgroundResource(ResourceUtils.getDrawableId("tzt_superlevel2_funflowminprice_selected"));
            minVolumeTitleView.setBackgroundResource(ResourceUtils.getDrawableId("tzt_superlevel2_funflowminvolume"));
            minPriceTitleView.setTextColor(ResourceUtils.getColor(getContext(), "tzt_v23_rise_color"));
            minVolumeTitleView.setTextColor(ResourceUtils.getColor(getContext(), "tzt_v23_trend_quote_wudang_lable_color"));
        }
        else if (sortMode == MODE_VOLUME)
        {
            minPriceTitleLayout.setVisibility(View.GONE);
            minVolumeTitleLayout.setVisibility(View.VISIBLE);
            minPriceTitleView.setBackgroundResource(ResourceUtils.getDrawableId("tzt_superlevel2_funflowminprice"));
            minVolumeTitleView.setBackgroundResource(ResourceUtils.getDrawableId("tzt_superlevel2_funflowminvolume_selected"));
            minPriceTitleView.setTextColor(ResourceUtils.getColor(getContext(), "tzt_v23_trend_quote_wudang_lable_color"));
            minVolumeTitleView.setTextColor(ResourceUtils.getColor(getContext(), "tzt_v23_rise_color"));
        }
    }

    /**
     * Example: 5000 formats as "5000.0" and is trimmed to "5000". Only the plain branch of
     * formatAmount can end in ".0", since the scaled results end in a unit character, and there
     * the text equals String.valueOf(amount), so cutting two characters off that length removes
     * just ".0".
     */
    private String trimAmount(float amount)
    {
        String retString = formatAmount(amount);
        if (retString.endsWith(".0"))
        {
            retString = retString.substring(0, String.valueOf(amount).length() - 2);
        }

        return retString;
    }

    private String formatAmount(float amount)
    {
        // Zero short-circuits to "0". Above 100,000,000 in magnitude the value is expressed in 亿,
        // above 10,000 in 万, each with one decimal: 123456 gives 12.3456, formatted "12.3万".
        // Exactly 10,000 or less is returned unscaled, e.g. "10000.0".
        if (0 == amount)
        {
            return "0";
        }

        float calValue = 0;
        String unit = "";
        if (Math.abs(amount) > 100000000)
        {
            unit = "亿";
            calValue = amount / 100000000;
        }
        else if (Math.abs(amount) > 10000)
        {
            unit = "万";
            calValue = amount / 10000;
        }
        else
        {
            return String.valueOf(amount);
        }

        return new DecimalFormat("###.0").format(calValue) + unit;
    }

    /**
     * Everything runs in a Runnable posted to this view, so the text views are touched on the UI
     * thread. Returns silently when the page data, its info or its detail is missing, keeping the
     * values already shown.
     */
    public void bindFundFlow(final StockPageData fundFlowData)//绑定资金流向
    {
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (fundFlowData == null || fundFlowData.getInfo() == null || fundFlowData.getInfo().getDetail() == null)
                {
                    return;
                }

                // r supplies every number in the summary, the percentages and the pie chart.
                QuoteDetail r = fundFlowData.getInfo().getDetail();
                String temp = "";

                //设置显示----买卖盘量额
                //卖盘量额
                temp = "共" + trimAmount(r.openInterest) + "手" + "  " + trimAmount(r.getRatioValue()) + "手/笔";
                sellVolumeCountView.setText(temp);
                temp = StringUtils.formatNumber(r.getPreClose()) + "手";
                superBigSellVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getLowLimit()) + "手";
                bigSellVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getSettle()) + "手";
                midSellVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getLimitSeq()) + "手";
                smallSellVolumeView.setText(temp);
                //买盘量额
                temp = "共" + trimAmount(r.getHighLimit()) + "手" + "  " + trimAmount(r.getOpenInterest()) + "手/笔";
                buyVolumeCountView.setText(temp);
                temp = StringUtils.formatNumber(r.getVolumeValue()) + "手";
                superBigBuyVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getTimestamp()) + "手";
                bigBuyVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getOpenPrice()) + "手";
                midBuyVolumeView.setText(temp);
                temp = StringUtils.formatNumber(r.getBidLots()) + "手";
                smallBuyVolumeView.setText(temp);

                //买卖盘百分比显示
                //卖盘百分比
                temp = formatPercent(r.getRatio());
                superBigSellPercentView.setText(temp);
                temp = formatPercent(r.getAvgPrice());
                bigSellPercentView.setText(temp);
                temp = formatPercent(r.getMargin());
                midSellPercentView.setText(temp);
                temp = formatPercent(r.getPeRatio());
                smallSellPercentView.setText(temp);
                //买盘百分比
                temp = formatPercent(r.getVolumeRatio());
                superBigBuyPercentView.setText(temp);
                temp = formatPercent(r.getChangeAmount());
                bigBuyPercentView.setText(temp);
                temp = formatPercent(r.getWeight());
                midBuyPercentView.setText(temp);
                temp = formatPercent(r.getSpread());
                smallBuyPercentView.setText(temp);

                //显示饼图
                List<Quote> qList = new ArrayList<Quote>();
                qList.add(new Quote(r.getVolumeRatio() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_SuperBigBuyColor")));
                qList.add(new Quote(r.getChangeAmount() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_BigBuyColor")));
                qList.add(new Quote(r.getWeight() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_MidBuyColor")));
                qList.add(new Quote(r.getSpread() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_SmallBuyColor")));
                qList.add(new Quote(r.getPeRatio() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_SmallSellColor")));
                qList.add(new Quote(r.getMargin() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_MidSellColor")));
                qList.add(new Quote(r.getAvgPrice() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_BigSellColor")));
                qList.add(new Quote(r.getRatio() / 100.0F, ResourceUtils.getColor(null, "tzt_SuperLevel2_fundflow_SuperBigSellColor")));
                pieView.setCenterHintText("资金流入");
                // The centre value is the symbol field parsed as a float and multiplied by 10,000
                // before formatting.
                float inNum = StringUtils.toFloat(r.getSymbol()) * 10000.0F;
                temp = StringUtils.formatNumber(inNum);
                pieView.setCenterText(temp);
                pieView.setPieData(qList);

                //根据文本框宽度，动态调整文字大小以及是否换行
                int infolayoutWidth = sellVolumeCountView.getWidth();
                int measureWidth = Painter.measureTextWidth(sellVolumeCountView.getText().toString(), 14);
                int fontSize = 14;
                while(measureWidth > infolayoutWidth)
                {
                    if (fontSize <= 10)
                    {
                        fontSize = 10;
                        break;
                    }
                    --fontSize;
                    measureWidth = Painter.measureTextWidth(sellVolumeCountView.getText().toString(), fontSize);
                }
                sellVolumeCountView.setTextSize(fontSize);

                // Same fitting for the buy line, which is also forced onto one line.
                infolayoutWidth = buyVolumeCountView.getWidth();
                measureWidth = Painter.measureTextWidth(buyVolumeCountView.getText().toString(), 14);
                fontSize = 14;
                while(measureWidth > infolayoutWidth)
                {
                    if (fontSize <= 10)
                    {
                        fontSize = 10;
                        break;
                    }
                    --fontSize;
                    measureWidth = Painter.measureTextWidth(buyVolumeCountView.getText().toString(), fontSize);
                }
                buyVolumeCountView.setTextSize(fontSize);
                buyVolumeCountView.setSingleLine(true);
            }
        });
    }

    /**
     * Fixed two decimals plus a percent sign, e.g. 7.5 gives "7.50%".
     */
    private String formatPercent(float value)
    {
        return String.format("%.2f", value) + "%";
    }

    //业务相关
    private BaseTrendView dataSource;

    /**
     * Must be called once before anything else: it stores the context used for inflation, the
     * stock whose code and type every request sends, the height callback and the data source, then
     * builds the views.
     */
    public void init(Context context, tztStockStruct stock, tztSuperLevel2Layout.LayoutCallback listener, BaseTrendView dataSource)
    {
        this.context = context;
        this.stock = stock;
        this.listener = listener;
        this.dataSource = dataSource;
        initViews();
    }

    @Override
    public void clear()
    {
        // Reports the fixed layout height to the callback; the data shown is kept.
        listener.onHeightChanged(layoutHeight);
    }

    @Override
    public void createReq(boolean bForceNet)
    {
        // With no fund-flow bean yet the data source only gets setScrollEnabled(bForceNet); with
        // one, the summary is rebound unless the data source is scrolling.
        if (dataSource != null)
        {
            if (dataSource.getFundFlowBean() == null)
            {
                dataSource.setScrollEnabled(bForceNet);
            }
            else if (dataSource == null || !dataSource.getIsScroll())
            {
                bindFundFlow(dataSource.getFundFlowBean());
            }
        }
        // Only the active mode's request is sent, and its reply is applied only if its padding
        // still matches sortMode, so a reply arriving after a mode switch is dropped.
        if(sortMode == MODE_PRICE)
        {
            OrderBookRequest2 nRequest = new OrderBookRequest2(null)
            {
                @Override
                public void onOrderBookResult(LinkRequest link, final DetailData detail)
                {
                    // Replies are posted to the UI thread before touching caches or views. While
                    // the data source is scrolling the detail is cached but not drawn, so refresh
                    // or a title click can draw it later. Exceptions while handling go to
                    // tztAjaxLog.getStackTraceString instead of propagating.
                    tztFundFlowLayout.this.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if(detail.getPadding() != sortMode)
                                {
                                    return;
                                }
                                priceData = detail;
                                if(dataSource != null && dataSource.getIsScroll())
                                {
                                    return;
                                }
                                refreshAdapter(detail);
                            }
                            catch (Exception e)
                            {
                                tztAjaxLog.getStackTraceString(e);
                            }
                        }
                    });
                }
            };
            nRequest.setStockCode(stock.getCode());
            nRequest.setMarketNo(stock.getType());
            // The level comes from resolveLoginHint applied to the RightsInfo end date; the total
            // count passed is MODE_PRICE, that is 0.
            nRequest.setLevel(AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
            nRequest.setRetType("1");
            nRequest.setTotalCount(MODE_PRICE);
            nRequest.doSend(bForceNet);
        }
        else if(sortMode == MODE_VOLUME)
        {
            PriceVolumeRequest request = new PriceVolumeRequest(null)
            {
                @Override
                public void onData(LinkRequest link, final DetailData detail)
                {
                    // Same handling as the price reply, caching into volumeData instead.
                    tztFundFlowLayout.this.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if(detail.getPadding() != sortMode)
                                {
                                    return;
                                }
                                volumeData = detail;
                                if(dataSource != null && dataSource.getIsScroll())
                                {
                                    return;
                                }
                                refreshAdapter(detail);
                            }
                            catch (Exception e)
                            {
                                tztAjaxLog.getStackTraceString(e);
                            }
                        }
                    });
                }
            };
            request.setStockCode(stock.getCode());
            request.setMarketType(stock.getType());
            // The level is fixed at "2" here, and the precision passed is MODE_VOLUME, that is 1.
            request.setLevel("2");
            request.setPricePrecision(MODE_VOLUME);
            request.doSend(bForceNet);
        }
    }

    @Override
    public void refresh()
    {
        // Rebinds the summary from the data source's bean (dataSource must be set by init) and
        // redraws the cached rows of the active mode, if any; unlike createReq it sends no request
        // and ignores the scrolling flag.
        bindFundFlow(dataSource.getFundFlowBean());

        if (priceData != null && sortMode == MODE_PRICE)
        {
            refreshAdapter(priceData);
        }

        if (volumeData != null && sortMode == MODE_VOLUME)
        {
            refreshAdapter(volumeData);
        }
    }

    /**
     * No work to stop here; each detail request is sent once by createReq.
     */
    @Override
    public void stop()
    {

    }

    @Override
    public void start2()
    {

    }

    /**
     * Visibility changes are ignored; the panel keeps its data and sends nothing.
     */
    @Override
    public void setIsShow(boolean bShow)
    {

    }

    /**
     * Constructors only call the FrameLayout ones; init builds the content.
     */
    public tztFundFlowLayout(Context context) {
        super(context);
    }

    public tztFundFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztFundFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
