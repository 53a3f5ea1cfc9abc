/*
 * A price-type selector for the fast-trade toolbar. It loads tables of {display name, value} rows
 * from string resources when the callback is set, picks the table that fits a stock code, and
 * shows the selected row in the spinner text view. A tap on the widget opens a bottom list popup
 * and dims the window. The chosen position goes through selectItem into setShiJiaWeiTuo, which
 * reports the result through the callback. The callback must be set before any other method that
 * reads it, and setTrendLayout must be called before the first tap, because the popup is anchored
 * on trendLayout.
 */
package com.hq.trendtech.widget.trendview.tztFastTradeToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.keyboard.KeyboardHelper;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.popup.BottomListPopup;

import com.hq.trendtech.layout.tztTrendLayout;

import java.util.ArrayList;
import java.util.List;

public class tztFastTradeWeiTuoFangShiRelativeWidget extends RelativeLayout {
    //价格类型 arrays 对应的索引
    public int selectedIndex = 0;
    /**
     * Each row holds the display name at index 0 and the price-type value at index 1. For some
     * page types hzPriceTypes and szPriceTypes are the same array object (see initView).
     */
    public String[][] hzPriceTypes;
    public String[][] szPriceTypes;
    /**
     * Loaded only for the page types listed in initView's switch. While it is null,
     * setUseShiJiaArray uses hzPriceTypes for codes with an sh prefix even when kcBlock is set.
     */
    public String[][] kcBlockPriceTypes = null;
    /**
     * The table now in effect. It is null until setUseShiJiaArray first runs, and the click
     * handler shows nothing while it is null.
     */
    public String[][] currentPriceTypes;
    /**
     * Value column of the selected row. It starts empty, so the first setShiJiaWeiTuo call reports
     * the value as unchanged.
     */
    public String priceType = "";
    public int hintColor;

    public TextView spinner;

    public BuySellCallBack callBack;
    public long lastClickTime;//上次点击的时间
    public tztTrendLayout trendLayout = null;

    /**
     * getPageType decides which tables initView loads. getShiJiaPrice supplies the code that
     * selectItem passes to setShiJiaWeiTuo. updateSelection receives the value, the row name and a
     * changed flag. notifyRefresh runs after each user pick.
     */
    public interface BuySellCallBack{
        int getPageType();
        void notifyRefresh(boolean wait);
        String getShiJiaPrice();
        void updateSelection(String protective, String value,boolean needClearPrice);
    }

    public tztFastTradeWeiTuoFangShiRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztFastTradeWeiTuoFangShiRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When true, codes with an sh prefix use kcBlockPriceTypes (if loaded), and the spinner shows
     * the row's own name instead of one of two fixed strings.
     */
    public boolean kcBlock = false;
    public void setIsKCBlock(boolean block){
        kcBlock = block;
    }

    /**
     * Setting the callback also runs initView, which looks up the spinner child, so this must be
     * called after the widget's children exist.
     */
    public void setBuySellWeiTuoFangShiCallBack(BuySellCallBack call) {
        this.callBack = call;
        initView(getContext());
    }

    public void initHintColor(){
        hintColor = ResourceUtils.getColor4(getContext(), "tzt_select_hintcolor");
    }

    /**
     * Pages 4004, 4064 and 4065 get one single-row table {default name, "0"} that is shared by hz
     * and sz. Other pages parse both tables from resources. The switch then picks which resource
     * fills kcBlockPriceTypes.
     */
    public void initView(Context context) {
        initHintColor();

        if (callBack.getPageType() == 4004){
            String PriceType= ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_default");
            hzPriceTypes = szPriceTypes = new String[][]{{PriceType, String.valueOf(0)}};
        }else if (callBack.getPageType() == 4064 || callBack.getPageType() == 4065){
            String PriceType= ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_default");
            hzPriceTypes = szPriceTypes = new String[][]{{PriceType, String.valueOf(0)}};
        }else {
            hzPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehz"));
            szPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypesz"));
        }

        // Page types not listed here leave kcBlockPriceTypes unchanged, which is null unless it
        // was set earlier.
        switch (callBack.getPageType()) {
            case 2151:
            case 2152:
            case 12328:
            case 12329:
                kcBlockPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehzkcblock"));
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4022:
            case 4023:
                kcBlockPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehzkcblock_rzrq"));
                break;
        }

        spinner = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_shujiaweituo"));
        // The listener is attached to the whole widget, so a tap anywhere on it opens the list,
        // not only a tap on the spinner.
        setOnClickListener(clickListener);
    }

    public String getPriceType(){
        return priceType;
    }

    public String getText(){
        return spinner.getText().toString();
    }

    /**
     * 委托方式名称，例如：限价委托
     */
    public String getWeiTuoFangShiName() {
        // Requires setUseShiJiaArray to have run so that currentPriceTypes is set and
        // selectedIndex is inside it.
        return currentPriceTypes[selectedIndex][0];
    }

    /**
     * Picks the table again for the code, then copies the selected row's value into priceType.
     * With kcBlock the row name is shown, at size 10 when it is longer than 8 characters (a
     * 9-character name shrinks) and at size 13 otherwise. Without kcBlock the spinner shows one of
     * two fixed strings, chosen by whether the value ends in "0".
     */
    public void setShiJiaWeiTuo(String code){
        setUseShiJiaArray(code);
        String oldValue = priceType;
        if(spinner != null && currentPriceTypes != null && currentPriceTypes.length > 0 && selectedIndex < currentPriceTypes.length){
            priceType = currentPriceTypes[selectedIndex][1];
            if (kcBlock){
                if (!StringUtils.isEmpty(currentPriceTypes[selectedIndex][0]) && currentPriceTypes[selectedIndex][0].length() > 8){
                    spinner.setTextSize(10);
                }else {
                    spinner.setTextSize(13);
                }
                spinner.setText(currentPriceTypes[selectedIndex][0]);
            }else {
                if(priceType.endsWith("0")){
                    spinner.setText(ResourceUtils.getStringValue(null, "tzt_fasttrade_xianjiaweituo"));
                } else {
                    spinner.setText(ResourceUtils.getStringValue(null, "tzt_fasttrade_shijiaweituo"));
                }
            }
        }
        String description = currentPriceTypes[selectedIndex][0];

        // True only if there was an earlier non-empty value that differs: "" to "1" gives false,
        // "0" to "1" gives true.
        boolean priceTypeChanged = !StringUtils.isEmpty(oldValue) && !oldValue.equals(priceType);
        callBack.updateSelection(priceType, description, priceTypeChanged);
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap within 800 ms of the last accepted tap is ignored, so a double tap cannot open
            // two popups.
            if(isFastClick()){
                return;
            }
            // The keyboard is closed before the popup is shown over the bottom of the screen.
            KeyboardHelper.getInstance().postCloseKeyboardEvent();
            if(currentPriceTypes != null){
                List<String> textList = new ArrayList<String>();
                for (String[] types : currentPriceTypes) {
                    textList.add(types[0]);
                }

                PopupWindow popWindow = new BottomListPopup(getContext(),textList,selectedIndex,0, new BottomListPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        selectItem(position);
                    }
                });
                popWindow.showAtLocation(trendLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The activity window is dimmed to 0.7 alpha while the popup is open, and the
                // dismiss listener below sets it back to 1.
                WindowManager.LayoutParams lp=trendLayout.getActivity().getWindow().getAttributes();
                lp.alpha=0.7f;
                trendLayout.getActivity().getWindow().setAttributes(lp);

                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp=trendLayout.getActivity().getWindow().getAttributes();
                        lp.alpha=1f;
                        trendLayout.getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        }
    };
    /**
     * The index is stored before setShiJiaWeiTuo so that it reads the picked row. If the code from
     * getShiJiaPrice maps to a different table object, setUseShiJiaArray resets the index to 0.
     */
    public void selectItem(int position){
        selectedIndex = position;
        setShiJiaWeiTuo(callBack.getShiJiaPrice());
        callBack.notifyRefresh(true);
    }

    public void setTrendLayout(tztTrendLayout trendLayout) {
        this.trendLayout = trendLayout;
    }

    //800ms 内的重复点击视为快速点击
    public boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        long interval = curClickTime - lastClickTime;
        if (0L < interval && interval < 800L) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * The sh prefixes are tested before the sz prefixes. A code that matches neither gets a new
     * single-row default table, and an empty code uses hzPriceTypes.
     */
    public void setUseShiJiaArray(String code){
        String[][] olderPriceTypes = currentPriceTypes;
        if(!StringUtils.isEmpty(code)){
            //通过现价委托筛选股票号码确定那些市场支持市价委托
            String matchSHEn = ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_english");
            String matchSHCn = ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_chinese");
            if (code.startsWith(matchSHEn) || code.startsWith(matchSHCn) ) {
                if (kcBlock && kcBlockPriceTypes != null){
                    currentPriceTypes = kcBlockPriceTypes;
                }else {
                    currentPriceTypes = hzPriceTypes;
                }
            }
            //深证
            else if(code.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_english"))
                    || code.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_chinese"))) {
                currentPriceTypes = szPriceTypes;
            }
            //默认市场
            else{
                String defaultPriceType = ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_default");
                currentPriceTypes = new String[][]{{defaultPriceType, String.valueOf(0)}};
            }
       }else{
            currentPriceTypes = hzPriceTypes;
        }
        // Arrays compare by reference here. The default branch builds a new array on every call,
        // so for such codes selectedIndex always returns to 0.
        if(!currentPriceTypes.equals(olderPriceTypes))
            selectedIndex = 0;
    }
    /**
     * True only for an in-range index whose value is neither "0" nor a label that isPhkcbdj
     * accepts.
     */
    public boolean hasValidSelection()
    {
        if (currentPriceTypes != null && selectedIndex >= 0 && selectedIndex < currentPriceTypes.length &&
                !currentPriceTypes[selectedIndex][1].equals("0") &&
                !isPhkcbdj(currentPriceTypes[selectedIndex][1]))
            return true;
        else
            return false;
    }

    /**
     * Compares the whole label to the constant without regard to case. Null or empty labels give
     * false.
     */
    public static boolean isPhkcbdj(String label){
        if(StringUtils.isEmpty(label))
            return false;
        if(label.toUpperCase().equals("PHKCBDJ")){
            return true;
        }else{
            return false;
        }
    }
}
