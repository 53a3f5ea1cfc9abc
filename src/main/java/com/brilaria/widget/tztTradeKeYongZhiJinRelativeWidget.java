/*
 * A RelativeLayout that shows an available-amount line with a label and a value, in one of two
 * layouts. setBuySellKeYongZhiJinCallBack binds the two text views, and setBuyBackInfo sets the
 * mode flag plus the title and day strings. updateAmount then renders from that state. In buy-back
 * mode the label carries the amount, shortened by formatAmount and suffixed 元, and the value shows
 * the title plus the day, right-aligned. Otherwise the label and number are placed side by side.
 */
package com.brilaria.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import java.text.DecimalFormat;

import app.codes.StringUtils;
import app.codes.ResourceUtils;

public class tztTradeKeYongZhiJinRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{

    public TextView availableLabel;
    public TextView availableValue;

    public KeYongZhiJinCallBack callBack;


    public boolean buyBackMode = false;
    public String buyBackTitle = "";
    public String buyBackDay = "";
    public String buyBackEndDay = "";

    public tztTradeKeYongZhiJinRelativeWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public tztTradeKeYongZhiJinRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(){
        setBackgroundColor(Pub.colorBackground);
        if (availableLabel != null){
            availableLabel.setHintTextColor(Pub.colorBorder);
        }
        if (availableValue != null){
            availableValue.setHintTextColor(Pub.colorBorder);
        }

    }
    /**
     * Relies on bindViews having run, since neither view is null-checked here.
     */
    public void clearValues(){
        availableValue.setText("");
        availableLabel.setText("");
    }


    // Shortens large amounts to a number with the unit 万 or 亿
    public String formatAmount(String sNum, int iSignLen){
        if (StringUtils.isEmpty(sNum))
            return "";

        String sUnit = "";
        // Only the integer part is kept. Example: "1234.56" becomes "1234". A string starting with
        // "." is not cut, because its index is 0.
        if (sNum.indexOf(".") > 0) {
            sNum = sNum.substring(0,sNum.indexOf("."));
        }
        // Negative integers are returned as they are, after the decimal part has been removed.
        if (sNum.contains("-") && StringUtils.toInt(sNum)< 0) {
            return sNum;
        }
        // Throws NumberFormatException on non-numeric text. updateAmount wraps the call in a try
        // block for this reason.
        long lNum = Long.parseLong(sNum);
        // Zero falls through and returns "0" with no unit.
        if (lNum > 0) {
            float fValue = lNum;
            int iCnMode;
            // Above 100000000 the decimal point is moved eight places. Example: "123456789"
            // becomes "1.23456789" with unit 亿.
            if (Math.abs(fValue) > 1E08F) {
                sUnit = "亿";
                String sUpper = sNum.substring(0, sNum.length() - 8);
                String sLower = sNum.substring(sNum.length() - 8, sNum.length());
                sNum = sUpper + "." + sLower;
                iCnMode = 1;
            } else if (!(Math.abs(fValue) > 100000.0F)) {
                iCnMode = 0;
            } else {
                // Example: "250000" becomes "25.0000" with unit 万.
                sUnit = "万";
                String sUpper = sNum.substring(0, sNum.length() - 4);
                String sLower = sNum.substring(sNum.length() - 4, sNum.length());
                sNum = sUpper + "." + sLower;
                iCnMode = 1;
            }
            // 先位数截取
            if (sNum.indexOf(".") > 0 && iSignLen < sNum.substring(sNum.indexOf(".") + 1).length()) {
                // Extra decimals are cut off, not rounded. Example with iSignLen 2: "1.23456789"
                // becomes "1.23".
                sNum = sNum.substring(0, sNum.indexOf(".") + 1 + iSignLen);
            }
            float fNum = StringUtils.toFloat(sNum);
            if (iCnMode == 0) {
                // Unshortened numbers are formatted as whole numbers, whatever iSignLen was.
                iSignLen = 0;
            }
            // The pattern is "0" followed by "." and iSignLen zeros. Example: 2 gives "0.00", so
            // "25.00" formats as "25.00", giving "25.00万".
            StringBuilder sbFormat = new StringBuilder(iSignLen > 0 ? "0." : "0");
            for (int j = 0; j < iSignLen; j++) {
                sbFormat.append("0");
            }
            DecimalFormat decimalFormat = new DecimalFormat(sbFormat.toString());
            String p = decimalFormat.format(fNum);//format 返回的是String
            // Makes sure a leading zero is present before a bare decimal point.
            if (p.startsWith(".")) {
                p = "0" + p;
            }
            sNum = p;
        }
        return sNum+sUnit;
    }



    public boolean isBuyBackMode(){
        return buyBackMode;
    }

    /**
     * Both IDs must exist in the inflated layout, or the fields stay null and updateAmount skips
     * the missing view.
     */
    public void bindViews(){
        availableValue = (TextView) findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_linear_useable_value"));
        availableLabel = (TextView) findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_linear_useable_lable"));
    }

    public void setBuySellKeYongZhiJinCallBack(KeYongZhiJinCallBack callBack){
        this.callBack = callBack;
        bindViews();
    }


    public interface KeYongZhiJinCallBack{

    }

    /**
     * Only stores state. Nothing is redrawn until the next updateAmount call.
     */
    public void setBuyBackInfo(boolean buyBackMode,String buyBackDay,String buyBackEndDay,String buyBackTitle){
        this.buyBackMode = buyBackMode;
        this.buyBackDay = buyBackDay;
        this.buyBackEndDay = buyBackEndDay;
        this.buyBackTitle = buyBackTitle;
    }

    /**
     * In buy-back mode the number is shortened to two decimals. If formatting throws, the raw
     * number is kept.
     */
    public void updateAmount(String label,String number){
        if (buyBackMode){
            if (availableLabel != null){
                try{
                    number = formatAmount(number, 2);
                }catch(Exception e){}
                String price = number + "元";
                SpannableString spannableString = new SpannableString(label + price);
                StyleSpan priceStyleSpan = new StyleSpan(Typeface.BOLD);
                // Only the amount and 元 are bold; the label text stays normal.
                spannableString.setSpan(priceStyleSpan,label.length(),(label + price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                availableLabel.setText(spannableString);
            }
            if (availableValue != null){
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                availableValue.setLayoutParams(layoutParams);
                availableValue.getPaint().setFakeBoldText(false);
                availableValue.setTextColor(ResourceUtils.getColor4(getContext(),"tzt_v23_tradeuseamount_color"));
                SpannableString spannableString = new SpannableString(buyBackTitle + buyBackDay);
                StyleSpan timeStyleSpan = new StyleSpan(Typeface.BOLD);

                // Only the day part after the title is bold.
                spannableString.setSpan(timeStyleSpan,buyBackTitle.length(),(buyBackTitle + buyBackDay).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                availableValue.setText(spannableString);
                // Text longer than 17 characters drops to 10sp so the combined title and day fit.
                if(spannableString.length() >17){
                    availableValue.setTextSize(TypedValue.COMPLEX_UNIT_SP ,10);
                }
            }
        }
        else{
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // In normal mode the value is positioned to the right of the label view instead of the
            // parent's right edge.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtils.getViewId(null, "tzt_trade_linear_useable_lable"));
            if (availableValue != null){
                if (StringUtils.isEmpty(number)){
                    availableValue.setText("");
                }else{
                        availableValue.setText(number);

                }
                availableValue.setLayoutParams(layoutParams);
                availableValue.setGravity(Gravity.LEFT);
                availableValue.setTextColor(ResourceUtils.getColor4(getContext(),"tzt_v23_tradeuseamount_color"));
            }
            if (availableLabel != null){
                if (StringUtils.isEmpty(label)){
                    availableLabel.setText("");
                }else{
                    availableLabel.setText(label);
                }
                availableLabel.setTextColor(ResourceUtils.getColor4(getContext(),"tzt_v23_tradeuseamount_color"));
            }
        }
    }

    public String getBuyBackDay(){
        return buyBackDay;
    }

    public String getBuyBackEndDay(){
        return buyBackEndDay;
    }
    public String getBuyBackTitle(){
        return buyBackTitle;
    }
}
