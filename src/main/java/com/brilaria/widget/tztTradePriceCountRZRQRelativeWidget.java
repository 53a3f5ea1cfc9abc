/*
 * Picks the backgrounds for the price and count edit fields and for their minus and plus arrow
 * buttons, choosing by the page type that the inherited callback reports. Page types fall into two
 * fixed groups of six codes. The first group gets the buy-styled arrow drawables and the second
 * gets the sell-styled ones. Both edit fields use the same edit-text background on every page.
 * Each drawable name is turned into an id at call time through ResourceUtils.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.codes.ResourceUtils;

public class tztTradePriceCountRZRQRelativeWidget extends tztTradePriceCountRelativeWidget {
	public tztTradePriceCountRZRQRelativeWidget(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradePriceCountRZRQRelativeWidget(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
	public int getCountButtonBg(int index) {
		switch (callback.getPageType()) {
		case 4001:
		case 4003:
		case 4005:
		case 4022:
		case 4064:
		case 4067:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuysubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
			}
		case 4002:
		case 4004:
		case 4006:
		case 4023:
		case 4065:
		case 4066:
			if (index==0) {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowsellsubbg_hkstock");
			}else {
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowselladdbg_hkstock");
			}
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getPriceButtonBg(int index) {
		switch (callback.getPageType()) {
		case 4001:
		case 4003:
		case 4005:
		case 4022:
		case 4064:
		case 4067:
			if (index==0) {
				if (callback.isPriceLocked()) {
					return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenablesubbg_hkstock");
				}
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuysubbg_hkstock");
			}else {
				if (callback.isPriceLocked()) {
					return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenableaddbg_hkstock");
				}
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowbuyaddbg_hkstock");
			}
		case 4002:
		case 4004:
		case 4006:
		case 4023:
		case 4065:
		case 4066:
			if (index==0) {
				if (callback.isPriceLocked()) {
					return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenablesubbg_hkstock");
				}
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowsellsubbg_hkstock");
			}else {
				if (callback.isPriceLocked()) {
					return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowdisenableaddbg_hkstock");
				}
				return ResourceUtils.getDrawableId(this.getContext(), "tzt_v23_arrowselladdbg_hkstock");
			}
		default:
			break;
		}
		return 0;
	}
}
