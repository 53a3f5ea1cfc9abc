/*
 * Shows one row about a stock's counterpart A/H listing: a market label, the counterpart's latest
 * price and change, and a premium line. The constructors inflate the row layout through initView.
 * update fills the four text views from a tztStockData, colours price and change by the sign of
 * the change text, and sets minimum widths so the columns line up. refresh rebuilds the views and
 * replays the last data at full screen width.
 */
package com.hq.trendtech.widget.trendview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import ui.canvas.Painter;

//AH股内容
public class tztAHStockView extends LinearLayout {
    public LinearLayout container;
    public TextView ahLabelView;//AH股
    public TextView newPriceView;//新价
    public TextView upRangeView;//涨幅率
    public TextView yiJiaView; //溢价率（A/H）：
    /**
     * Last item passed to update, kept so refresh can redraw it.
     */
    public tztStockData stockData;


    public Painter dataHelper = new Painter();
    public AppContext appConfig = AppContext.getInstance();


    public tztAHStockView(Context context){
        super(AppContext.getApplication());
        initView();
    }

    public tztAHStockView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }


    public void update(tztStockData item,int infoWidth){

        if(item == null){
            return;
        }

        // Rebuilds the views if container was never set, so update always has views to fill.
        if(container == null){
            initView();
        }

        stockData = item;

        final int horzPadding = ResourceUtils.intDpToPx(10);
        //一级盘口主标签宽度
        int minLabelWidth = ResourceUtils.intDpToPx(35);

        // Width left after horizontal padding: the label column takes a fixed 35dp and the three
        // data columns share the rest. At density 1 with infoWidth 360, canvasWidth is 350 and 315
        // goes to computeColumnWidths.
        int canvasWidth = infoWidth-horzPadding;

        // A stock that StockCodeUtil.isHkType accepts is labelled A股, the other market; every
        // other type is labelled H股.
        String ahText = StockCodeUtil.isHkType(item.getStock_Type()) ? "A股" : "H股";

        String newPrice = item.getStock_AHNewPrice();

        String upRate = item.getStock_AHUpDown();

        String yijia = "溢价(A/H):"+item.getStock_AHYiJia();

        //给主标签宽度，计算其他标签宽度
        int[] labelsWidth = Painter.computeColumnWidths( dataHelper,
                new String[]{newPrice,upRate,yijia},
                (int)(canvasWidth - minLabelWidth),
                appConfig.getHqCanvasFontSize(), true );


        // Price and change share one colour, taken from the change text alone.
        int uiColor = getChangeColor(item.getStock_AHUpDown());

        ahLabelView.setText(ahText);

        newPriceView.setText(newPrice);
        newPriceView.setTextColor(uiColor);

        upRangeView.setText(upRate);
        upRangeView.setTextColor(uiColor);

        SpannableString styledText = new SpannableString(yijia);

        // Characters 0 to 8 cover exactly the 溢价(A/H): prefix, so only the label takes the label
        // colour and the premium value keeps the view's own colour.
        styledText.setSpan(new ForegroundColorSpan(
                        ResourceUtils.getColor4(null, "tzt_v23_label_text_color")),
                0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yiJiaView.setText(styledText);


        // Minimum widths rather than fixed ones, so a long value can still widen its column.
        ahLabelView.setMinWidth(minLabelWidth);

        newPriceView.setMinWidth(labelsWidth[0]);

        upRangeView.setMinWidth(labelsWidth[1]);

        yiJiaView.setMinWidth(labelsWidth[2]);

    }

    /**
     * Removing the old views before initView keeps a second inflated row from stacking under the
     * first. With no stored data, update returns at once and the fresh row stays blank.
     */
    public void refresh(){
        removeAllViews();
        initView();
        update(stockData,ResourceUtils.getScreenWidth());
    }

    //计算涨跌颜色
    public int getChangeColor(String updownText){
        int uiColor;
        // A trailing % is dropped first so the rest can be read as a number. A single leading
        // minus means a fall and gives green; "--" is excluded from that test and falls through to
        // the numeric path. Example: "-1.20%" gives green, "0.85%" gives 0.85 >= 0.0001 and red,
        // "0.00%" gives flat.
        if(updownText !=null && updownText.endsWith("%")){
            updownText = updownText.substring(0,updownText.length()-1);
        }
        if(updownText != null && updownText.startsWith("-") && !updownText.startsWith("--")){
            uiColor = Pub.colorGreen;
        }else{
            double changePx = updownText == null ? 0 : StringUtils.toDouble(updownText);
            uiColor = changePx >= 0.0001 ? Pub.colorRed : Pub.colorFlat;
        }
        return uiColor;
    }

    /**
     * 初始化视图
     */
    public final void initView(){

        // Inflated with no parent, given MATCH_PARENT params with 4dp side margins, then attached
        // by addView at the end; the four text views are looked up by resource name inside it.
        container = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),"tzt_v23_trendtechdetail_ahstock"), null);

        LayoutParams paramsContainer = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        paramsContainer.leftMargin = paramsContainer.rightMargin = ResourceUtils.intDpToPx(4);
        container.setLayoutParams(paramsContainer);


        ahLabelView = (TextView)container.
                findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ahstock_ahlable"));

        newPriceView = (TextView)container.
                findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ahstock_newprice"));

        upRangeView = (TextView)container.
                findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ahstock_uprange"));

        yiJiaView = (TextView)container.
                findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ahstock_yijialv"));

        addView(container);
    }
}
