/*
 * A subclass of the price and count widget that supplies its own background drawables. Both edit
 * text overrides return the same drawable. The two button background overrides choose between a
 * buy set and a sell set of arrow drawables by the inherited callback's page type, and by whether
 * the minus or plus button is asked for.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.codes.ResourceUtils;

public class tztTradePriceCountBlockRelativeWidget extends tztTradePriceCountRelativeWidget {
    //港股的价格箭头需要特殊处理
    public tztTradePriceCountBlockRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public tztTradePriceCountBlockRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCountEditTextViewBgResid() {
        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_edittext_bg");
    }

    @Override
    public int getPriceEditTextViewBgResid() {
        return ResourceUtils.getDrawableId(getContext(), "tzt_v23_edittext_bg");
    }

    @Override
    public int getCountButtonBg(int state) {
        // Page types 4732, 4734 and 4736 use the buy drawables, and 4733, 4735 and 4737 use the
        // sell ones. Any other page type returns 0. State 0 is the minus button; any other state
        // gets the plus drawable.
        switch (callback.getPageType()) {
            case 4732:
            case 4734:
            case 4736:
                if(state == 0){//“-”
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                }
                else{
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 4733:
            case 4735:
            case 4737:
                if(state == 0){//“-”
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                }
                else{
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
        }
        return 0;
    }

    @Override
    public int getPriceButtonBg(int state) {
        // Follows the same page type and state mapping as getCountButtonBg, so price and count
        // buttons always look alike.
        switch (callback.getPageType()) {
            case 4732:
            case 4734:
            case 4736:
                if(state == 0){//“-”
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                }
                else{
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 4733:
            case 4735:
            case 4737:
                if(state == 0){//“-”
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                }
                else{
                    return ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
        }
        return 0;
    }

}
