/*
 * Keeps the parent option widget's 8-character cap and trigger length but swaps the icon and its
 * tap handler. Instead of clearing the field, a tap asks a ChiCangReqCallback for data whenever
 * the field is unlocked, so setCreateChiCangReqCallBack must run first.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.control.widget.tztEditText;

import app.codes.ResourceUtils;

public class tztTradeStockCodeGGqqXingQuanRelativeWidget extends tztTradeStockCodeGGqqRelativeWidget{

	/**
	 * Null until setCreateChiCangReqCallBack is called.
	 */
	public ChiCangReqCallback chiCangReqCallback;

    public tztTradeStockCodeGGqqXingQuanRelativeWidget(Context context,
                                                       AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public tztTradeStockCodeGGqqXingQuanRelativeWidget(Context context,
                                                       AttributeSet attrs){
        super(context, attrs);
    }

    public static ChiCangReqCallback getChiCangReqCallback(tztTradeStockCodeGGqqXingQuanRelativeWidget widget)
    {
        // Used by the icon listener to reach the widget's callback.
        return widget.chiCangReqCallback;
    }

    @Override
    public void initView()
    {
        super.initView();

        this.stockCodeEditText.setCompoundImage(
                getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_v23_buyorsell_edittext_dlgbg")), true);
        // Registered after super.initView has installed the parent's clearing listener.
        this.stockCodeEditText.setOnCompoundImageClickListener(new tztEditText.CompoundImageClickListener() {
            @Override
            public void onImageClick() {
                // Taps on a locked field are ignored.
                if(!stockCodeEditText.isLocked())
                {
                    getChiCangReqCallback(tztTradeStockCodeGGqqXingQuanRelativeWidget.this).onResult(false);
                }
            }

            @Override
            public void onImageRelease() {

            }
        });
    }

    public void setCreateChiCangReqCallBack(ChiCangReqCallback callBack)
    {
        chiCangReqCallback = callBack;
    }


    public interface ChiCangReqCallback
    {
        /**
         * Receives false from this widget's icon tap.
         */
        void onResult(boolean isFreshReq);
    }
}
