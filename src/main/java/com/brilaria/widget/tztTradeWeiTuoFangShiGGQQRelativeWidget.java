/*
 * Extends the base price-type selector with its own Shanghai and Shenzhen lists, both loaded from
 * string resources in init. init also binds the spinner text view and the click listener. A popup
 * pick arrives in onRequestResult, which stores the index, reruns setShiJiaWeiTuo with the
 * callback's selected account and then clears the busy flag. setShiJiaWeiTuo reaches the
 * overridden setUseShiJiaArray, which picks the list by account prefix and itself writes the label
 * and priceType. selectIndex is shared with the base class and is not reset here when the list
 * changes.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.control.utils.Pub;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradeWeiTuoFangShiGGQQRelativeWidget extends tztTradeWeiTuoFangShiRelativeWidget {

    public tztTradeWeiTuoFangShiGGQQRelativeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztTradeWeiTuoFangShiGGQQRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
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

    @Override
    public boolean isSelectionValid() {
        // A code of "130" or "131", or an empty code, is not selectable. Any other code is valid,
        // including one that is not in the current list.
        if (priceType.equals("130") || priceType.equals("131") || StringUtils.isEmpty(priceType)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public void init(Context context) {
        refreshHintColor();
        hzPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypeggqqhz"));
        szPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, "tztstockpricetypeggqqsz"));

        spinner = (TextView)findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_shujiaweituo"));
        this.setOnClickListener(spinnerClickListener);
    }
    @Override
    public void onRequestResult(int requestID, String[][] data, int selected) {
        // Only request id 3909 from the popup is handled and other ids are ignored. Unlike the
        // base class, this clears the busy flag instead of setting loading.
        if(requestID == 3909) {
            selectIndex = selected;
            setShiJiaWeiTuo(callback.getSelectedAccount());

            callback.setBusy(false);
        }
    }

    public int getSelectIndex() {
    	return this.selectIndex;
    }

    public void setSelectIndex(int value) {
        selectIndex = value;
    }

    @Override
    public void setShiJiaWeiTuo(String pAccount) {
        super.setShiJiaWeiTuo(pAccount);
    }

    @Override
    public void setUseShiJiaArray(String value) {
            // A negative index is clamped to 0 before indexing. Unlike the base version, switching
            // lists keeps the previous index.
            if(selectIndex < 0) {
            selectIndex = 0;
        }

        // Accounts that match neither the Shanghai nor the Shenzhen prefixes fall back to the
        // Shanghai list, so an unrecognised account still gets a list.
        if( (value.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_english")))
                || (value.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sh_chinese"))) ) {
            currentPriceTypes = hzPriceTypes;
        }
        else if( (value.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_english")))
                || (value.startsWith(ResourceUtils.getStringValue(null, "tzt_buysell_setuseshijiaarray_prefix_accounttype_sz_chinese"))) ) {
            currentPriceTypes = szPriceTypes;
        }
        else {
            currentPriceTypes = hzPriceTypes;
        }

    	// The label and code are written only when the index fits the list. For example,
    	// selectIndex 3 against a 2-row list skips the update and leaves the spinner text and
    	// priceType as they were.
    	if(spinner!=null&&currentPriceTypes!=null&&currentPriceTypes.length>0&&selectIndex < currentPriceTypes.length){
    		spinner.setText(currentPriceTypes[selectIndex][0]);
    		spinner.setTextColor(hintColor);
    		priceType = currentPriceTypes[selectIndex][1];
    	}
    }
}
