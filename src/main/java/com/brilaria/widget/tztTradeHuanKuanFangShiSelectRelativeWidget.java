/*
 * A RelativeLayout that shows one entry from an option list and lets the user pick another entry
 * from a spinner popup. Call setBuySellHuanKuanFangShiSelectCallBack first. It stores the
 * callback, chooses the option set by page type, finds the text view, selects index 0 and installs
 * the click handler. A click that gets through the debounce closes the keyboard, asks the callback
 * for popup bounds and opens a SpinnerPopup. A pick tagged 3909 then updates the shown text and
 * reports to the callback whether index 1 is selected.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.keyboard.KeyboardHelper;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.codes.StringUtils;
import app.codes.ResourceUtils;

import ui.canvas.Bounds;

import app.popup.SpinnerPopup;

public class tztTradeHuanKuanFangShiSelectRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable  {

    public TextView spinnerText;
    public HuanKuanFangShiCallBack callBack;
    public String[][] options = null;
    public long lastClickTime;
    public int selectedIndex;

    public tztTradeHuanKuanFangShiSelectRelativeWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public tztTradeHuanKuanFangShiSelectRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Ignores clicks that follow the previous one within 800 ms
    public boolean isClickTooFrequent(){
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastClickTime;
        // The gap must be strictly positive, so a zero or negative gap (same millisecond or clock
        // moved back) counts as a real click. A rejected click does not update lastClickTime, so
        // the window runs from the last accepted click. Example: accepted at 1000, then clicks at
        // 1500 and 1900 are both rejected, measured as 500 and 900 from 1000.
        if (0 < diffTime && diffTime < 800){
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void applyTheme(){
        setBackgroundColor(Pub.colorBackground);
        if (spinnerText != null){
            spinnerText.setTextColor(Pub.colorBorder);
            int drawableId = ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup");
            spinnerText.setBackgroundResource(drawableId);
        }
    }

    public void setBuySellHuanKuanFangShiSelectCallBack(HuanKuanFangShiCallBack callBack){
        this.callBack = callBack;
        loadOptions();
    }
    /**
     * Requires callBack to be set. Page types 4005 and 4067 read one string resource, and 4006 and
     * 4066 read the other. Any other page type leaves options as it was, which is null on first
     * use.
     */
    public void loadOptions(){
        if (this.callBack.getPageType() == 4005){
            options = StringUtils.splitToArray(ResourceUtils.getStringValue(null,"tztrzrqhuanquanfangshi"));
        }else if(this.callBack.getPageType() == 4006){
            options = StringUtils.splitToArray(ResourceUtils.getStringValue(null,"tztrzrqhuankuanfangshi"));
        }else if (this.callBack.getPageType() == 4067){
         options =StringUtils.splitToArray(ResourceUtils.getStringValue(null,"tztrzrqhuanquanfangshi"));
        }else if(this.callBack.getPageType() == 4066){
         options = StringUtils.splitToArray (ResourceUtils.getStringValue(null,"tztrzrqhuankuanfangshi"));
        }
        // The view lookup must come before resetSelection, which writes the first option's text
        // into spinnerText.
        spinnerText = (TextView) findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_widgetspinner_huankuanfangshi"));
        resetSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFrequent()){
                    return;
                }
                KeyboardHelper.getInstance().postCloseKeyboardEvent();
                // The popup gets one row per option. The callback returns the bounds object, which
                // is then shifted.
                Bounds bounds = callBack.showPopup(spinnerText, spinnerText.getWidth(), options.length);
                bounds.offsetY -= callBack.getPopupOffset();
                // Tag 3909 is passed here and checked again in onItemClick. The current
                // selectedIndex is passed so the popup can mark the row already chosen.
                SpinnerPopup spinnerPopup = new SpinnerPopup(tztTradeHuanKuanFangShiSelectRelativeWidget.this, bounds, 3909, callBack.getInitialIndex(), options, selectedIndex, new int[]{0, 1},0,0);
                spinnerPopup.showSimplePopup();
                spinnerPopup.setListener(new SpinnerPopup.SelectListener() {
                @Override
                public void onItemClick(int tag, String[][] data, int index) {
                    // Tag 1901 returns early, and any tag other than 3909 also falls through
                    // without effect.
                    if (tag == 1901) {
                        return;
                    } else if(tag == 3909) {
                        selectedIndex = index;
                        spinnerText.setText(options[selectedIndex][0]);
                        // Only index 1 reports true. Every other index, including 0 and 2, reports
                        // false.
                        callBack.onSelectionChanged(selectedIndex == 1);
                    }
                    }

                @Override
                public void onItemSelected(int tag, String[] data, int index) {

                }
            });
            }
        });

    }

    /**
     * The widget calls getPageType once per comparison in loadOptions, and calls showPopup on each
     * accepted click.
     */
    public interface HuanKuanFangShiCallBack{
        int getInitialIndex();
        int getPopupOffset();
        Bounds showPopup(View anchor, int anchorWidth, int rowCount);
        void onSelectionChanged(boolean isSelected);

        int getPageType();
    }

    /**
     * Always returns to index 0. The callback is notified with false even when there are no
     * options and the text stays unchanged.
     */
    public void resetSelection(){
        selectedIndex = 0;
        if ((options != null) && (options.length > 0)){
            spinnerText.setText(options[selectedIndex][0]);
        }
        this.callBack.onSelectionChanged(selectedIndex == 1);
    }

    public boolean isSecondOptionSelected(){
        return selectedIndex == 1;
    }

}
