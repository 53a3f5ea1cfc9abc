/*
 * A RelativeLayout that shows a selectable option read from a string resource. Tapping it opens a
 * bottom list popup. setBuySellStockTradeTypeCallBack must run first: it stores the callback,
 * loads the hint color and the options, finds the text view and installs the click listener.
 * Picking a row sets selectedIndex and goes through setStockTradeType. That shows the row's first
 * column, keeps its second column as stockTradeType and reports that value to the callback.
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

import app.popup.BottomListPopup;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.codes.StringUtils;
import app.codes.AppContext;
import app.codes.ResourceUtils;

public class tztTradeLimitStockSelectRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable {

    public LimitStockCallBack callBack;
    public TextView stockTypeView;
    public int selectedIndex;
    public String stockTradeType = "";
    public int hintColor;
    public String[][] options;

    public tztTradeLimitStockSelectRelativeWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public tztTradeLimitStockSelectRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(){
        setBackgroundColor(Pub.colorBackground);
        loadHintColor();
        if (stockTypeView != null){
            stockTypeView.setBackgroundResource(ResourceUtils.getDrawableId(null,"tzt_trade_widgetspinner_stocktradetype"));
            stockTypeView.setHintTextColor(Pub.colorGrid);
            stockTypeView.setTextColor(hintColor);
        }
    }

    /**
     * Does nothing when options is null. The popup lists column 0 of each row and starts on the
     * current selection.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        List<String> stocks = new ArrayList<>();
        if(options != null){
            for(String[] option : options){
                stocks.add(option[0]);
            }
            int selectIndex = selectedIndex;
            BottomListPopup bottomPopupWindow = new BottomListPopup(AppContext.getApplication(), stocks, selectIndex, 0, new BottomListPopup.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    // The pick is routed through onItemSelected with tag 3909 and no data, the
                    // same path any other caller would use.
                    tztTradeLimitStockSelectRelativeWidget.this.onItemSelected(3909, null, index);
                }
            });
            bottomPopupWindow.showAtLocation(callBack.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //动态改变主activity的透明度
            final WindowManager.LayoutParams params = callBack.getBuySellFragment().getActivity().getWindow().getAttributes();
            params.alpha = 0.7f;     //改变从0到1，0为全透明，1为不透明。
            callBack.getBuySellFragment().getActivity().getWindow().setAttributes(params);
            //使PopupWindow消失时恢复本来的透明度
            bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = callBack.getBuySellFragment().getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    callBack.getBuySellFragment().getActivity().getWindow().setAttributes(params);
                }
            });
        }
        }
    };

    public void loadHintColor(){
        hintColor = ResourceUtils.getColor4(getContext(),"tzt_select_hintcolor");
    }
    public void initViews(Context context){
        loadHintColor();
        String text= ResourceUtils.getStringValue(null, "tzt_buysell_limitstock_text");
        this.options = StringUtils.splitToArray(text);
        stockTypeView = (TextView) findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_widgetspinner_stocktradetype"));
        setOnClickListener(clickListener);
    }

    /**
     * Only tag 3909 changes the selection. Other tags are ignored.
     */
    public void onItemSelected(int tag, String[][] data, int index){
        if(tag == 3909){
            selectedIndex= index;
            setStockTradeType(this.callBack.getStockTradeType());
        }
    }

    public int getStockTradeTypeIndex(){
        return selectedIndex;
    }

    public void setBuySellStockTradeTypeCallBack(LimitStockCallBack callBack){
        this.callBack = callBack;
        initViews(getContext());
    }

    public void setStockTradeType(String stockTradeType){
        // The guard skips the update when the view or options are missing, or when the index is
        // out of range. The callback is still notified below with the previous stockTradeType.
        if ((stockTypeView != null) && (options != null) && (options.length > 0) && (selectedIndex < options.length)){
            stockTypeView.setText(options[selectedIndex][0]);
            // Labels longer than 10 characters use 14 instead of 16 so they fit the field.
            if(options[selectedIndex][0].length()>10){
                stockTypeView.setTextSize(14);
            }else{
                stockTypeView.setTextSize(16);
            }
            stockTypeView.setTextColor(hintColor);
            // Column 1 of the chosen row is the code kept and reported. Column 0 is only
            // displayed.
            this.stockTradeType = options[selectedIndex][1];
        }
        this.callBack.onStockTradeTypeChanged(this.stockTradeType);
    }

    public interface LimitStockCallBack{
        public View getAnchorView();
        public BaseFragment getBuySellFragment();
        public String getStockTradeType();
        public void onStockTradeTypeChanged(String stockTradeType);
    }
}
