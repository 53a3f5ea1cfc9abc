/*
 * Shows a vertical price ladder inside a RelativeLayout: each row is a String[] of label, price
 * and volume, with a parallel int[] of text colours. Nothing is built until
 * setBuySellWuDangShiCallBack runs initView. initView sizes the rows from the callback height,
 * creates the adapter and calls reload. reload builds a BaseQuoteTable (ten levels when Level2 is
 * open) and passes its depth grid to updateData. In the adapter, the middle row becomes a two-part
 * bar comparing the volume totals of the rows below and above it. Every other row shows its text,
 * and tapping its price passes that price to the callback.
 */
package com.brilaria.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.widget.recyclerView.tztRecyclerView;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.probe.EventConfigManager;
import app.ui2.ActionHandler;
import quote.BaseQuoteTable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class tztTradeWuDangRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable
{

    /**
     * Looked up in initView, so it stays null until the callback has been set.
     */
    public tztRecyclerView wuDangRecycler;
    /**
     * Created in initView; updateData uses it without a null check, so data must not arrive before
     * the callback is set.
     */
    public WuDangAdapter adapter;

    /**
     * When true, the middle-row bar uses the full widget width and hides the left and right quote
     * texts; otherwise 30dp is kept back for them.
     */
    public boolean showDkText;
    /**
     * Replaced by every reload with a newly built table, whether or not that table had rows.
     */
    public BaseQuoteTable wuDangBen;
    /**
     * Supplies the ladder height, receives tapped prices, and provides the activity and page id
     * used for event tracking.
     */
    public WuDangCallback callback;
    /**
     * Read only in the PriceRowHolder constructor, so a new value reaches only holders created
     * afterwards.
     */
    public int rowHeight;

    public int spacing = ResourceUtils.intDpToPx(5);

    public interface WuDangCallback{
        int getHeight();                                //五档高度
        void onPriceSelected(String price);  //选择价格后的回调
        ActionHandler getFragment();                    //所在fragment
    }

    public boolean isShowDkText() {
        return showDkText;
    }



    /**
     * The adapter is not notified here, so the change shows the next time the middle row is bound.
     */
    public void setShowDKText(boolean show) {
        showDkText = show;
    }

    public BaseQuoteTable getWuDangBen() {
        return wuDangBen;
    }

    public void setWuDangBen(BaseQuoteTable wuDangBen) {
        this.wuDangBen = wuDangBen;
    }

    /**
     * Neither constructor does any setup; the widget stays empty until setBuySellWuDangShiCallBack
     * is called.
     */
    public tztTradeWuDangRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public tztTradeWuDangRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets the border background and rewrites colour slots 0 (label) and 2 (volume) of every row
     * in place. Slot 1 (price) keeps its colour. Because setData stores the caller's list by
     * reference, the caller's arrays change too.
     */
    @Override
    public void applyTheme() {
        setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_tradebuysell_wudang_bg_border"));
        int labelColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
        int volumeColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_volume_color");

        if(adapter!=null){
            ArrayList<int[]> colors = adapter.getColors();
            if (colors != null) {
                for (int[] color : colors) {
                    color[0] = labelColor;
                    color[2] = volumeColor;
                }
            }
            adapter.setColors(colors);
            adapter.notifyDataSetChanged();
            // Nudges the list by one dp after the rebind.
            wuDangRecycler.scrollBy(0, ResourceUtils.intDpToPx(1));
        }
    }

    /**
     * 滚动五档
     */
    public void scrollWuDang(){
        // Does nothing without Level2; otherwise it brings item index 5 into view through
        // tztRecyclerView.scrollToItem.
        if (AppContext.getInstance().getListener().isLevel2Open()){
            wuDangRecycler.scrollToItem(5);
        }
    }

    /**
     * updateData calls back into reload only for null data, and reload passes only a non-null,
     * non-empty grid, so the two cannot loop. An empty grid leaves the adapter's previous rows on
     * screen.
     */
    public void reload() {
        BaseQuoteTable bean ;
        if (AppContext.getInstance().getListener().isLevel2Open()){
            bean = new BaseQuoteTable(10);
        }else {
            bean = new BaseQuoteTable();
        }
        if (bean.getDepthGrid()!=null && !bean.getDepthGrid().isEmpty())
        {
            updateData(bean.getDepthGrid(),bean.getDepthColors());
        }
        this.wuDangBen = bean;
    }

    public void computeRowHeight(int rows)
    {
        // Splits the callback height into 11 equal rows using integer division, e.g. 550 px gives
        // 50, and 560 px also gives 50 with the remainder dropped.
        rowHeight = callback.getHeight() / (10+1);
    }

    /**
     * The order matters: rowHeight must be set before any holder is created, and the adapter must
     * be attached before reload calls updateData.
     */
    public void initView() {
        computeRowHeight(10+1);
        wuDangRecycler = (tztRecyclerView) findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_wudang_recyclerView"));
        adapter = new WuDangAdapter(getContext());
        wuDangRecycler.setAdapter(adapter);
        reload();
    }

    /**
     * Non-null data replaces both rows and colours and rebinds everything. Null data falls back to
     * a fresh reload. Tracking is scheduled with a delay of 100 and needs callback.getFragment()
     * to return a fragment.
     */
    public void updateData(ArrayList<String[]> data, ArrayList<int[]> colors) {
        if(data!=null) {
            adapter.setData(data,colors);
            adapter.notifyDataSetChanged();
            if(AppContext.session.settings.eventTrack.isEnabled()) {
                EventConfigManager.getInstance().trackDelayed(callback.getFragment().getActivity(), this, callback.getFragment().getPageId(),100);
            }
        }else{
            reload();
        }
    }

    /**
     * Example with mantissa 2: "123456.78" is cut to "123456". That is above 100000, so it becomes
     * "12.3456", is truncated to "12.34" and is printed as "12.34万". Likewise, "250000000" becomes
     * "2.50亿". Both limits are strict, so exactly 100000 stays plain.
     */
    public final String formatAmount(String amountOri, int mantissa) {
        if(StringUtils.isEmpty(amountOri))
            return "";
        String rlt = "";
        String amount = amountOri;
        // 只取整数部分
        if(amount.indexOf(".")>0)
            amount = amount.substring(0, amount.indexOf("."));

        // A negative whole number is returned as its integer part, with no unit and no
        // reformatting.
        if(amount.contains("-") && StringUtils.parseInt(amount)<0){
            return amount;
        }
        // Text that is not an integer here makes Long.parseLong throw NumberFormatException.
        long lAmount = Long.parseLong(amount);
        boolean isYi = false;
        boolean isWan = false;

        if(lAmount>0){//金额不大于0则不处理
            // The float comparison works on the absolute value, but only positive amounts reach
            // this point.
            if(Math.abs((float) lAmount) > 10000 * 10000)
            {
                rlt = "亿";
                isYi = true;
            }
            else if(Math.abs((float) lAmount) > 10 * 10000)
            {
                rlt = "万";
                isWan = true;
            }

            if(isYi)
            {
                // Inserts a decimal point eight digits from the right, so the number now reads in
                // units of 亿.
                amount = amount.substring(0,amount.length()-8)+"."+amount.substring(amount.length()-8,amount.length());
            }else if(isWan){
                amount = amount.substring(0,amount.length()-4)+"."+amount.substring(amount.length()-4,amount.length());
            }

            if(amount.indexOf(".")>0)
            {
                // Truncates rather than rounds, so "12.3456" with mantissa 2 becomes "12.34"
                // before formatting.
                if(mantissa < amount.substring(amount.indexOf(".")+1).length())
                {
                    amount = amount.substring(0,amount.indexOf(".")+1+mantissa);
                }
            }

            float lAMt = StringUtils.parseFloat( amount);
            int realMatissa = mantissa;
            // Amounts without a unit are printed as whole numbers, e.g. "5000" stays "5000"
            // whatever the mantissa.
            if(!isYi && !isWan)
                realMatissa = 0;

            // With realMatissa 2 the pattern is "0.00", so "2.5" prints as "2.50".
            StringBuilder format = new StringBuilder(realMatissa > 0 ? "0." : "0");

            for (int i = 0; i < realMatissa; i++) {
                format.append("0");
            }
            amount = new DecimalFormat(format.toString()).format(lAMt);
            amount = amount.startsWith(".")?"0"+amount:amount;
        }
        return amount+rlt;
    }

    public class WuDangAdapter extends RecyclerView.Adapter<WuDangAdapter.PriceRowHolder> {
        public LayoutInflater inflater = null;
        /**
         * Each array is read at index 0 (label), 1 (price) and 2 (volume); colors must have an
         * int[] at the same positions.
         */
        public ArrayList<String[]> rows;
        public ArrayList<int[]> colors;
        public Context context;

        public WuDangAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public class PriceRowHolder extends RecyclerView.ViewHolder {
            public View rowView;
            public TextView priceLabel;
            public TextView priceValue;
            public TextView countValue;
            public ImageView imageRight;
            public TextView leftQuote;
            public TextView rightQuote;
            public LinearLayout highlight;

            public PriceRowHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                priceLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricelable"));
                priceValue = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricevalue"));
                countValue = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellcountvalue"));
                imageRight = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "image_right"));
                leftQuote = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqleft"));
                rightQuote = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqright"));
                highlight = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_hightlight"));

                //调整高度
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rowView.getLayoutParams();
                if (layoutParams == null) {
                    // -1 is MATCH_PARENT, so each row takes the full width at the computed height.
                    layoutParams = new RecyclerView.LayoutParams(-1, rowHeight);
                }else{
                    layoutParams.height = rowHeight;
                }
                rowView.setLayoutParams(layoutParams);
            }
        }

        public void setData(ArrayList<String[]> data, ArrayList<int[]> colors) {
            rows = data;
            this.colors = colors;
        }

        public ArrayList<int[]> getColors() {
            return colors;
        }

        public void setColors(ArrayList<int[]> colors) {
            this.colors = colors;
        }

        @Override
        public PriceRowHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The parent is passed so the row's layout params come from it; attachToRoot is false
            // so the RecyclerView does the attaching.
            View itemView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(inflater.getContext(), "tzt_newxml_superlevel2hq_recyclerviewholder"), viewGroup, false);
            return new PriceRowHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PriceRowHolder priceRowHolder, final int row) {
            if (priceRowHolder == null || row < 0 || rows == null || rows.size()<0 || row >= rows.size())
                return;
            // With 11 rows the middle index is 5: rows 0 to 4 sit above it and 6 to 10 below. The
            // middle row's own strings are never shown.
            int currentPrice = rows.size() / 2;// 中间价格
            if(row == currentPrice){ //中间行

                final int height = ResourceUtils.intDpToPx(8);
                if(priceRowHolder.priceLabel==null||priceRowHolder.countValue==null)
                    return;
                int kunsumTotal = 0;
                // Sums the volumes of the rows below the middle; values below zero are left out.
                for (int i = currentPrice + 1; i < rows.size(); i++) {
                    String kunsumStr = rows.get(i)[2];
                    int kunsumInt = StringUtils.parseInt(kunsumStr);
                    if (kunsumInt >= 0)
                        kunsumTotal += kunsumInt;
                }

                int panKunsum = 0;
                // Sums the volumes of the rows above the middle, with the same rule.
                for (int i = 0; i < currentPrice; i++) {
                    String kunsumStr = rows.get(i)[2];
                    int kunsumInt = StringUtils.parseInt(kunsumStr);
                    if (kunsumInt >= 0)
                        panKunsum += kunsumInt;
                }

                int measureWidth = 0;
                if(isShowDkText()) {
                    measureWidth = tztTradeWuDangRelativeWidget.this.getWidth();
                    priceRowHolder.leftQuote.setVisibility(GONE);
                    priceRowHolder.rightQuote.setVisibility(GONE);
                }else{
                    measureWidth = tztTradeWuDangRelativeWidget.this.getWidth() - ResourceUtils.intDpToPx(30);
                    priceRowHolder.leftQuote.setVisibility(VISIBLE);
                    priceRowHolder.rightQuote.setVisibility(VISIBLE);
                }

                int bw = 0;
                int sw = 0;
                float krg = 0.0f;
                float srg = 0.0f;


                // Example: below 300, above 100, width 400 gives bw = 300 for priceLabel and sw =
                // 100 for countValue. If one side rounds to 0 px, the other side switches to its
                // "all" background.
                if(kunsumTotal > 0 || panKunsum > 0)
                {
                    float totalKunsum = panKunsum + kunsumTotal;

                    krg = kunsumTotal*1.0f/totalKunsum;
                    bw = (int)(measureWidth * krg);
                    priceRowHolder.priceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buybg"));

                    srg = panKunsum*1.0f/totalKunsum;
                    sw = (int)(measureWidth * srg);
                    priceRowHolder.countValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellbg"));
                    priceRowHolder.countValue.setGravity(Gravity.RIGHT);
                    if(bw==0){
                        priceRowHolder.countValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellallbg"));
                    }
                    if(sw==0){
                        priceRowHolder.priceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buyallbg"));
                    }
                    priceRowHolder.leftQuote.setTextColor(Pub.colorRed);
                    priceRowHolder.rightQuote.setTextColor(Pub.colorGreen);
                }
                else
                {
                    // With no volume on either side, the bar is split evenly with neutral
                    // backgrounds.
                    bw = measureWidth/2;
                    priceRowHolder.priceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingleftbg"));

                    sw = measureWidth/2;
                    priceRowHolder.countValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingrightbg"));
                    priceRowHolder.leftQuote.setTextColor(Pub.colorRed);
                    priceRowHolder.rightQuote.setTextColor(Pub.colorGreen);
                }


                // The label and count views are reused as bar segments 8dp high, so their text is
                // cleared and the price view is hidden.
                priceRowHolder.priceLabel.setText("");
                priceRowHolder.countValue.setText("");
                priceRowHolder.highlight.setVisibility(GONE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bw, height);
                priceRowHolder.priceLabel.setLayoutParams(lp);

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(sw, height);
                priceRowHolder.countValue.setLayoutParams(lp2);

                priceRowHolder.priceValue.setVisibility(GONE);

            }else{

                // Holders are recycled between the middle and other positions, so backgrounds,
                // visibility and equal-weight widths are restored here to undo the bar layout.
                priceRowHolder.priceLabel.setBackgroundColor(Color.TRANSPARENT);
                priceRowHolder.countValue.setBackgroundColor(Color.TRANSPARENT);

                priceRowHolder.priceLabel.setText(rows.get(row)[0]);
                priceRowHolder.priceLabel.setTextColor(colors.get(row)[0]);
                priceRowHolder.priceValue.setText(rows.get(row)[1]);
                priceRowHolder.priceValue.setTextColor(colors.get(row)[1]);
                priceRowHolder.priceValue.setVisibility(VISIBLE);
                priceRowHolder.countValue.setText(formatAmount(rows.get(row)[2], 2));
                priceRowHolder.countValue.setTextColor(colors.get(row)[2]);
                priceRowHolder.priceLabel.setBackgroundColor(Color.TRANSPARENT);
                priceRowHolder.countValue.setBackgroundColor(Color.TRANSPARENT);
                priceRowHolder.leftQuote.setVisibility(GONE);
                priceRowHolder.rightQuote.setVisibility(GONE);

                // Width 0 with weight 1 makes the label and count share the space equally; -2 is
                // WRAP_CONTENT.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
                lp.weight = 1;
                priceRowHolder.priceLabel.setLayoutParams(lp);
                priceRowHolder.countValue.setLayoutParams(lp);
                priceRowHolder.highlight.setVisibility(GONE);
                priceRowHolder.imageRight.setVisibility(GONE);
                // Tags the price view by position, e.g. "price3" for row 3.
                priceRowHolder.priceValue.setTag("price" + row);

                priceRowHolder.priceValue.setOnClickListener(new android.view.View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The listener reads rows at click time, so it uses whatever list is
                        // current at the captured position.
                        String pral = rows.get(row)[1];
                        float value = StringUtils.parseFloat( pral);
                        // Zero, negative or unparsable prices are not forwarded. The original
                        // string is passed rather than the parsed float.
                        if (value>0.000001f)
                        {
                            callback.onPriceSelected(rows.get(row)[1]);
                        }
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so nothing is bound before data arrives.
            return rows == null ? 0 : rows.size();
        }
    }

    /**
     * Must be called after this view is inflated, because initView looks up the recycler by id.
     * Each call creates a new adapter and reloads.
     */
    public void setBuySellWuDangShiCallBack(WuDangCallback callback) {
        this.callback = callback;
        initView();
    }
}
