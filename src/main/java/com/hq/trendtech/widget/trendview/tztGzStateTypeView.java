/*
 * Fills the share-transfer detail panel for one stock from tztStockData. setData reads the stock's
 * trade-flag string, and the character at index 18 chooses between the preferred-stock block
 * (listing date, put and convert flags, conversion rate) and the block showing listing status and
 * transfer type from StockDataParser. It then shows or hides the suspension and price-fluctuation
 * lines by open status. When StockDataParser.isCentralizedBid accepts the flag, it also fills the
 * block with reference price, limit prices and matched and unmatched volume. The view fields come
 * from initView, which the constructors call; refresh reinflates and replays the stored stock.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.StockDataParser;

import ui.canvas.Painter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

//股转内容
public class tztGzStateTypeView extends LinearLayout {
    public LinearLayout rootLayout;
    public LinearLayout sanbanLayout;
    public TextView statusView;//股份状态（新3板类型）
    public TextView typeView;//挂牌类型（做市/协议）
    public LinearLayout yxgLayout;
    public TextView yxgDateView;//优先股挂牌日期
    public TextView yxgCanPutView;//可回售
    public TextView yxgCanConvertView;//可转股
    public TextView yxgRateView;//转换率
    public LinearLayout jhjjLayout;
    public TextView isClosingView;//是否停牌
    public TextView isAllowView;//是否允许波动
    public RelativeLayout priceRangeLayout;
    public TextView referencePriceView;//参考交易价
    public TextView upperLimitView;//涨停
    public TextView floorView;//跌停
    public TextView matchingAmountView;//已匹配量
    public TextView noMatchingLabelView;//未匹配量标签
    public TextView noMatchingAmountView;//未匹配量
    /**
     * Last item given to setData, replayed by refresh.
     */
    public tztStockData stockData;

    public Painter dataHelper = new Painter();
    public AppContext appConfig = AppContext.getInstance();

    public tztGzStateTypeView(Context context){
        super(AppContext.getApplication());
        initView();
    }

    public tztGzStateTypeView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }


    public void setData(tztStockData item,int width){

        if(item == null){
            return;
        }

        // Rebuilds the views if none were inflated, so the lookups below have targets.
        if(rootLayout == null){
            initView();
        }
        // Status and type are cleared before the flag check, so an item with an empty flag does
        // not leave the previous stock's text on screen. The early return below skips every other
        // block, and those blocks keep their old contents.
        if(statusView != null)
            statusView.setText("");
        if(typeView != null)
            typeView.setText("");

        stockData = item;

        String hkFlag = item.getStock_hk_canTradeFlag();

        if(StringUtils.isEmpty(hkFlag))
            return;

        if(isYxgStock(hkFlag)){

            if(sanbanLayout != null)
                sanbanLayout.setVisibility(GONE);
            if(yxgLayout != null)
                yxgLayout.setVisibility(VISIBLE);

            // The listing date is a number turned into text and then reshaped by formatDate. A
            // value that does not parse as yyyyMMdd leaves the date view empty.
            String date = String.valueOf(item.getYxgDate());

            String yxgCanPut = item.getYxgCanPut()?"可回售":"不可回售";
            String yxgCanConvert = item.getYxgCanConvert()?"可转股":"不可转股";

            date = formatDate(date,"yyyyMMdd","yyyy-MM-dd");

            // The rate arrives scaled by 1000. For example, 12340 becomes 12.34 and prints as
            // 12.34% (two decimals, then a literal percent sign).
            String yxgRate = String.format("%.2f%%",item.getYxgRate()/1000.f);

            if(yxgDateView != null)
                yxgDateView.setText(date);

            if(yxgCanPutView != null)
                yxgCanPutView.setText(yxgCanPut);

            if(yxgCanConvertView != null)
                yxgCanConvertView.setText(yxgCanConvert);

            if(yxgRateView != null)
                yxgRateView.setText(yxgRate);

        }else{

            if(sanbanLayout != null)
                sanbanLayout.setVisibility(VISIBLE);
            if(yxgLayout != null)
                yxgLayout.setVisibility(GONE);

            // The status text is derived from both the item and the flag, and the type text from
            // the flag alone.
            String status = StockDataParser.getListingStatusText(item,hkFlag);
            String type = StockDataParser.getTransferTypeText(hkFlag);

            if(statusView != null)
                statusView.setText(status);

            if(typeView != null)
                typeView.setText(type);
        }

        // Runs for both branches, toggling isClosingView and isAllowView by the item's open
        // status.
        updateStockStatus(item, isClosingView, isAllowView);

        // The block is handled only if the layout holds it; once it is shown, its child views are
        // used without null checks.
        if(jhjjLayout != null){

            if(StockDataParser.isCentralizedBid(hkFlag)){

                jhjjLayout.setVisibility(VISIBLE);

                referencePriceView.setText(item.getStock_CoastPrice());

                upperLimitView.setText(item.getStock_ZhangTingPrice());

                floorView.setText(item.getStock_DieTingPrice());

                // "--" is the placeholder for a missing limit price; it is drawn in Pub.colorGreen instead
                // of the limit colour.
                if(!item.getStock_ZhangTingPrice().equals("--"))
                    upperLimitView.setTextColor(Pub.colorRed);
                else
                    upperLimitView.setTextColor(Pub.colorGreen);

                if(!item.getStock_DieTingPrice().equals("--"))
                    floorView.setTextColor(Pub.colorFlat);
                else
                    floorView.setTextColor(Pub.colorGreen);

                matchingAmountView.setText(item.getStock_MatchingVolume());

                noMatchingAmountView.setText(item.getStock_UnMatchingVolume());

                // The direction code picks the unmatched-volume label: "1" marks buy, "2" marks
                // sell, and any other value gets the plain label.
                String bsFlag = item.getStock_UnMatchingDirection();
                switch (bsFlag){
                    case "1":{
                        noMatchingLabelView.setText("未匹配量(买)：");
                    }break;
                    case "2":{
                        noMatchingLabelView.setText("未匹配量(卖)：");
                    }break;
                    default:{
                        noMatchingLabelView.setText("未匹配量:");
                    }
                }
            }else{
                jhjjLayout.setVisibility(GONE);
            }
        }
    }

    public void refresh(){
        removeAllViews();
        initView();
        setData(stockData,ResourceUtils.getScreenWidth());
    }

    //是否为优先股
    public boolean isYxgStock(String hkFlag){

        // The flag must hold at least 19 characters, and the single character at index 18 decides:
        // "1" returns true, while "0" or any other character returns false. A shorter flag, for
        // example one of 10 characters, also returns false.
        if(hkFlag.length() >= 19){

            int beginIndex = 18,endIndex = 19;

            String flag = hkFlag.substring(beginIndex,endIndex);

            if(StringUtils.isEmpty(flag))return false;

            if(flag.equals("0")){
                return false;
            }else if (flag.equals("1")){
                return true;
            }

        }

        return false;
    }

    /**
     * 初始化视图
     */
    public void initView(){

        // Inflated without a parent, given MATCH_PARENT params with 4dp side margins, then
        // attached by addView at the end.
        rootLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(),"tzt_v23_trendtechdetail_shartransferstock"), null);

        LayoutParams paramsContainer = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        paramsContainer.leftMargin = paramsContainer.rightMargin = ResourceUtils.intDpToPx(4);
        rootLayout.setLayoutParams(paramsContainer);
        // The padding of 2 is in raw pixels, unlike the dp margins above.
        rootLayout.setPadding(2,2,2,2);

        // Each lookup resolves an id by name. A name missing from the layout leaves that field
        // null, and setData tolerates this only for the views it null-checks.
        sanbanLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_sanban"));
        statusView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_status"));
        typeView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_type"));
        yxgLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_yxg"));
        yxgDateView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_yxgdate"));
        yxgCanPutView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_yxgcanput"));
        yxgCanConvertView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_yxgcanconvert"));
        yxgRateView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_yxgrate"));
        jhjjLayout = (LinearLayout) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_jhjj"));
        isClosingView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_isclosing"));
        isAllowView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_isallow"));
        referencePriceView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_referencetransactionprice"));
        upperLimitView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_upperlimit"));
        floorView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_floor"));
        matchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_matchingamount"));
        noMatchingLabelView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_label_nomatchingamount"));
        noMatchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_sharetransfer_nomatchingamount"));
        addView(rootLayout);
    }


    /**
     * 更新股票状态信息 （停盘，价格波动）包含新三板股票， 股转内容
     *
     */
    public void updateStockStatus(tztStockData stockObj, TextView tPanView , TextView price_wave) {



        // Open status "6" or "7" shows the suspension and fluctuation views, with the fluctuation
        // text taken from getStockAtString. Any other status, including null, hides both views.
        if (TextUtils.equals("6", stockObj.getStock_OpenStatu()) || TextUtils.equals("7", stockObj.getStock_OpenStatu())) {
            tPanView.setVisibility(View.VISIBLE);
            price_wave.setVisibility(View.VISIBLE);
            price_wave.setText(stockObj.getStockAtString());
            if(priceRangeLayout != null)
                priceRangeLayout.setVisibility(VISIBLE);
        } else {
            tPanView.setVisibility(View.GONE);
            price_wave.setVisibility(View.GONE);
            if(priceRangeLayout != null)
                priceRangeLayout.setVisibility(GONE);
        }
    }

    /**
     * Rewrites text from fromPattern to toPattern. An unparsable input is logged and returns "",
     * never the raw text.
     */
    public String formatDate(String text,String fromPattern,String toPattern){
        String date = text;
        // New formatters are built on each call, so no formatter state is shared between calls;
        // Locale.CHINA fixes the locale used for both parsing and output.
        SimpleDateFormat inFormat = new SimpleDateFormat(fromPattern,Locale.CHINA);
        SimpleDateFormat outFormat = new SimpleDateFormat(toPattern,Locale.CHINA);
        try {
            date = outFormat.format(inFormat.parse(date));
        } catch (ParseException e) {
            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
            date = "";
        }
        return date;
    }
}
