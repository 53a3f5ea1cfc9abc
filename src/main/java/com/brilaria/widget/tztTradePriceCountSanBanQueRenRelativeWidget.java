/*
 * A version of the price-and-count trade widget in which the price can't be edited. Once the base
 * views are set up, the price minus button, the price field and the price plus button are all
 * disabled. Price values pushed in through setPriceBuyWuDang are dropped while the field stays
 * disabled. Count arrows use the buy styling on page type 3009 and the sell styling on 3010, and
 * the price arrows always use the disabled drawables.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.codes.ResourceUtils;

public class tztTradePriceCountSanBanQueRenRelativeWidget extends tztTradePriceCountRelativeWidget {
    public tztTradePriceCountSanBanQueRenRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradePriceCountSanBanQueRenRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews() {
        super.initViews();
        priceMinusLayout.setEnabled(false);
        priceEdit.setEnabled(false);
        pricePlusLayout.setEnabled(false);
    }

    @Override
    public int getCountEditTextViewBgResid() {
        return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_edittext_bg");
    }

    @Override
    public int getPriceEditTextViewBgResid() {
        return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_edittext_bg");
    }

    @Override
    public void setPriceBuyWuDang(String addPrice) {
        if (priceEdit.isEnabled()) {
            super.setPriceBuyWuDang(addPrice);
        }
    }

    @Override
    public int getCountButtonBg(int index) {
        switch (callback.getPageType()) {
            case 3009:
                if (index == 0) {
                    return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuysubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
                }
            case 3010:
                if (index == 0) {
                    return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowsellsubbg_hkstock");
                } else {
                    return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowselladdbg_hkstock");
                }
            default:
                break;
        }
        return 0;
    }

    @Override
    public int getPriceButtonBg(int index) {
        if (index == 0) {
            return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenablesubbg_hkstock");
        } else {
            return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenableaddbg_hkstock");
        }
    }
}
