/*
 * Provides a RelativeLayout that shows the current order price type in a text view and lets the
 * user change it from a bottom list popup. Each list is a String[][] whose rows hold a display
 * label at index 0 and a code at index 1. init loads Shanghai, Shenzhen and a separate Shanghai
 * block list according to the page type reported by the callback. setBuySellWeiTuoFangShiCallBack
 * must come first, because init and most methods call into the callback. A popup pick goes through
 * onRequestResult to setShiJiaWeiTuo, which chooses the list for the account, shows the label,
 * stores the code in priceType and reports it through updatePriceType.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import base.BaseFragment;
import app.popup.BottomListPopup;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradeWeiTuoFangShiRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {

    // 包装上海数组
    public String[][] hzPriceTypes;
    // 包装深圳数组
    public String[][] szPriceTypes;
    // 包装科创获取的数组
    public String[][] kcBlockPriceTypes;

    /**
     * Holds the list currently shown, which is one of the loaded arrays or a one-row default. It
     * is null after reset until setUseShiJiaArray runs again.
     */
    public String[][] currentPriceTypes;

    public TextView spinner;
    public int hintColor;
    /**
     * Indexes currentPriceTypes. It is set to 0 by reset and by setUseShiJiaArray when the list
     * changes, and callers must keep it in range before indexing.
     */
    public int selectIndex ;

    /**
     * 委托方式
     */
    public String priceType = "";

    /**
     * Supplies the page type, account, popup anchor and host fragment, and receives price-type
     * updates. It must be set before init runs.
     */
    public BuySellWeiTuoFangShiCallBack callback;

    /**
     * When true, Shanghai accounts use kcBlockPriceTypes if it was loaded, and hzPriceTypes
     * otherwise.
     */
    public boolean kcBlock = false;

    public tztTradeWeiTuoFangShiRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradeWeiTuoFangShiRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static boolean isPhkcbdj(String priceType) {
        if (StringUtils.isEmpty(priceType)) {
            return false;
        }
        // Matching ignores case, so "phkcbdj" also counts.
        if(priceType.toUpperCase().equals("PHKCBDJ"))
        {
            return true;
        }
        return false;
    }
    
    public void refreshHintColor() {

        hintColor = ResourceUtils.getColor4(getContext(),"tzt_select_hintcolor");
    }
    
    public void applyStyle()
    {
        setBackgroundColor(Pub.colorWhite);
		refreshHintColor();
		if(spinner!=null){
			spinner.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
			spinner.setHintTextColor(Pub.colorGrid);
			spinner.setTextColor(hintColor);
		}
        
    }
    
    public void reset(){
        currentPriceTypes = null;
        // spinner must already be bound by init, since it is dereferenced without a null check.
        spinner.setText("");
        priceType = "";
        selectIndex = 0;
        kcBlock = false;
    }

    public boolean isSelectionValid() {
        // A selection is invalid when no list is loaded, the index is out of range, the code is
        // "0", or the code matches isPhkcbdj. Every other row is selectable.
        if (currentPriceTypes == null || selectIndex < 0 || selectIndex >= currentPriceTypes.length) {
        	return false;
        }
        if(currentPriceTypes[selectIndex][1].equals("0"))
        {
        	return false;
        }
        if (isPhkcbdj(currentPriceTypes[selectIndex][1])) {
            return false;
        }
        return true;
    }

    public void init(Context context) {
        refreshHintColor();

        // Pages 4004, 4064 and 4065 share one default row coded "0" for both exchanges, which
        // isSelectionValid rejects. These pages load no block list.
        if(callback.getPageType() == 4004 || callback.getPageType() == 4064 || callback.getPageType() == 4065) {
            hzPriceTypes = szPriceTypes = new String[][] {{ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_default"), "0"}};
        }
        else {
            hzPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehz"));
            szPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypesz"));
            int pageType = callback.getPageType();
            // Pages 2151, 2152, 12328 and 12329 load the plain block resource. Pages 4022, 4023,
            // 4001–4006 and 4064–4067 load the _rzrq one. Other pages leave kcBlockPriceTypes as
            // it was.
            if (pageType == 2151 || pageType == 2152 || pageType == 12328 || pageType == 12329) {
                kcBlockPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehzkcblock"));
            } else if(pageType == 4022 || pageType == 4023) {
                kcBlockPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehzkcblock_rzrq"));
            } else if((pageType >= 4001 && pageType <= 4006) || (pageType >= 4064 && pageType <= 4067)) {
                kcBlockPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypehzkcblock_rzrq"));
            }
        }

        spinner = (TextView)findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_shujiaweituo"));
        this.setOnClickListener(spinnerClickListener);
    }

    public void onRequestResult(int requestID, String[][] data, int selected) {
        if(requestID == 3909) {
            // The index is stored before setShiJiaWeiTuo so the new row is displayed and reported.
            // Loading is then set on the callback.
            selectIndex = selected;

            setShiJiaWeiTuo(callback.getSelectedAccount());

            callback.setLoading(true);
        }
    }

    public String getPriceType() {
        return priceType;
    }

    public String getWeiTuoFangShiName(){
        // Assumes a loaded list and an in-range index.
        return currentPriceTypes[selectIndex][0];
    }

    public void selectPriceType(String priceType, String selAccount) {
        // The code is stored before the list is chosen, and a list switch resets selectIndex to 0.
        // The loop then moves the index to the first row whose code matches, ignoring case. With
        // no match, the index stays at 0 or its previous value while priceType keeps the requested
        // code.
        this.priceType = priceType;
        this.setUseShiJiaArray(selAccount);
        for (int i = 0; i < currentPriceTypes.length; i++) {
            if (this.priceType.toLowerCase().equals(currentPriceTypes[i][1].toLowerCase())) {
                this.selectIndex = i;
                break;
            }
        }
    }

    public void setBuySellWeiTuoFangShiCallBack(BuySellWeiTuoFangShiCallBack callBack){
        callback = callBack;
        // Setting the callback runs init at once, which reads the page type and binds the spinner.
        init(this.getContext());
    }

    public void setIsKCBlock(boolean isKcBlock) {
        kcBlock = isKcBlock;
    }

    /**
     * Captures the previous code before the list is chosen, which in a subclass may already set
     * priceType, so the change flag compares old and new codes. An empty previous code means a
     * first selection and is not reported as a change. If the guard fails, priceType is unchanged
     * but the callback is still notified.
     */
    public void setShiJiaWeiTuo(String pAccount) {
        String lastPriceType = priceType;

        // 该函数最后会根据spinner展示的结果设置priceType
        setUseShiJiaArray(pAccount);

        if(spinner!=null&&currentPriceTypes!=null&&currentPriceTypes.length>0&&selectIndex < currentPriceTypes.length){
            spinner.setText(currentPriceTypes[selectIndex][0]);
            // Labels longer than ten characters get text size 14 so they fit; an 11-character
            // label gets 14 and a 10-character one gets 16.
            if(currentPriceTypes[selectIndex][0].length()>10){
                spinner.setTextSize(14);
            }else{
                spinner.setTextSize(16);
            }
            spinner.setTextColor(hintColor);
            priceType = currentPriceTypes[selectIndex][1];
        }

        boolean isPriceTypeChanged = true;
        if(StringUtils.isEmpty(lastPriceType) || lastPriceType.equals(priceType)){
            isPriceTypeChanged = false;
        }

        callback.updatePriceType(priceType, isPriceTypeChanged);
    }

    public void setUseShiJiaArray(String pAccountType) {
        // Keeps the previous list so the index is reset only when a different array is chosen.
        String[][] tempArray = currentPriceTypes;

        // An empty account uses the Shanghai list.
        if (StringUtils.isEmpty(pAccountType)) {
            currentPriceTypes = hzPriceTypes;
        }
        else if( (pAccountType.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_english"))) 
        	|| (pAccountType.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_chinese"))) ) {
            // 如果是科创板，传过来的是SH****或上海****
            if (kcBlock) {
                if (kcBlockPriceTypes != null) {
                    currentPriceTypes = kcBlockPriceTypes;
                }
                else {
                    currentPriceTypes = hzPriceTypes;
                }
            }
            else {
                currentPriceTypes = hzPriceTypes;
            }
        }
        else if( (pAccountType.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_english"))) 
			|| (pAccountType.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_chinese"))) ) {
            currentPriceTypes = szPriceTypes;
        }
        else {
        	// Any unrecognised account gets a freshly built one-row list coded "0".
        	currentPriceTypes = new String[][]{
                {ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_default"), "0"}
            };
        }

        // Array equals compares identity. Reusing the same loaded array, including hz and sz when
        // they alias one array, keeps selectIndex, while switching arrays or building the fresh
        // default resets it to 0.
        if(!currentPriceTypes.equals(tempArray)) {
            selectIndex = 0;
        }

    }

    public OnClickListener spinnerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // 显示选择列表
            List<String> items = new ArrayList<>();
            // Does nothing while no list is loaded.
            if(currentPriceTypes != null){
                for(String[] string:currentPriceTypes){
                    items.add(string[0]);
                }
                int selectItem = selectIndex;
                // The popup opens with the current row marked and reports a pick as request 3909
                // through onRequestResult, which subclasses override.
                PopupWindow popupWindow = new BottomListPopup(AppContext.getApplication(), items, selectItem, 0, new BottomListPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        onRequestResult(3909, null, position);
                    }
                });
                popupWindow.showAtLocation(callback.getPopupAnchor(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The host window is dimmed to 0.7 alpha while the popup is open, and the dismiss
                // listener restores it to 1.
                WindowManager.LayoutParams lp = callback.getFragment().getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                callback.getFragment().getActivity().getWindow().setAttributes(lp);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = callback.getFragment().getActivity().getWindow().getAttributes();
                        lp.alpha = 1F;
                        callback.getFragment().getActivity().getWindow().setAttributes(lp);
                    }
                });
            }

        }
    };

    /**
     * Implemented by the host page. updatePriceType receives every code written by
     * setShiJiaWeiTuo, with a flag that is false for an unchanged code or a first selection.
     */
    public interface BuySellWeiTuoFangShiCallBack {
        void updatePriceType(String priceType, boolean isPriceTypeChanged);
        String getSelectedAccount();

        int getPageType();
        View getPopupAnchor();
        BaseFragment getFragment();
        void setBusy(boolean busy);

        void setLoading(boolean value);

    }
}
