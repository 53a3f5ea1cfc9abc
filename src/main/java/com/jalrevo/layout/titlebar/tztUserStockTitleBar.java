/*
 * Title bar for the user-stock screen that finds back, search, title and two edit views by
 * resource name and wires a click handler onto each non-title view it finds. Back sends a
 * KEYCODE_BACK key-up to the hosting activity, and search always opens page 1107 with the option
 * stock-type parameter. Both edit views read mPageType from the tztUserStockActivity to choose
 * between page 10110 and page 1518. showEditUserStockText swaps the edit icon for its text form.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.searchstock.UserStockFragment2;

import com.control.widget.tztTitleBarBase;
import com.jalrevo.activity.hq.activity.tztUserStockActivity;

import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

public class tztUserStockTitleBar extends tztTitleBarBase {

    public tztUserStockTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztUserStockTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void findViews() {
        leftView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_navbarbackbg"));
        rightView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_searchstock"));
        // titleView is only looked up here and gets no listener.
        titleView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_textview"));
        editUserStockView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_edituserstock"));
        editUserStockTextView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_edituserstock_text"));

        setClickListeners();
    }

    /**
     * Edit icon and its text variant; both route by page type, and showEditUserStockText decides
     * which one shows.
     */
    public View editUserStockView;
    public View editUserStockTextView;
    @Override
    public void setClickListeners() {
        if(leftView != null){
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回
                    if(relativeLayout != null && relativeLayout.getCanvasInterface() != null){
                        relativeLayout.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK,null);
                    }
                }
            });
        }
        if(rightView != null){
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(relativeLayout != null && relativeLayout.getCanvasInterface() != null){
                        Bundle bundle = new Bundle();
                        // Unlike the trend bar, the option stock-type parameter is added whatever
                        // stock is on screen.
                        bundle.putString("PARAM_GGQQ_STOCKTYPE",""+StockCodeUtil.getCodeRangeB());
                        // Passes false only when the current page type is already 1107.
                        relativeLayout.getCanvasInterface().changePage(bundle,1107,relativeLayout.getPageType() != 1107);
                    }
                }
            });
        }
        if(editUserStockView != null){
            editUserStockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs relativeLayout to be set and its activity to be a
                    // tztUserStockActivity, because the cast and the dereference run with no check
                    // first.
                    int pageType = ((tztUserStockActivity)relativeLayout.getActivity()).mPageType;
                    Bundle bundle = new Bundle();
                    // Ordinary page types open 10110 with the group id and stock type, while 1516,
                    // 1707 and any type isUserGroup accepts open 1518 with only the group id; for
                    // example, 1516 goes to 1518.
                    if(pageType != 1516 &&
                            !UserStockFragment2.isUserGroup(pageType) &&
                            pageType != 1707){
                        bundle.putInt("PARAM_USERSTOCKGROUPID",pageType);
                        bundle.putString("PARAM_GGQQ_STOCKTYPE",""+StockCodeUtil.getCodeRangeB());
                        relativeLayout.getCanvasInterface().changePage(bundle,10110,true);
                    }else{
                        bundle.putInt("PARAM_USERSTOCKGROUPID",pageType);
                        relativeLayout.getCanvasInterface().changePage(bundle,1518,true);
                    }
                }
            });
        }
        if(editUserStockTextView != null){
            editUserStockTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pageType = ((tztUserStockActivity)relativeLayout.getActivity()).mPageType;
                    Bundle bundle = new Bundle();
                    // && binds tighter than ||, so 12102 always opens 10110.
                    if(pageType != 1516
                            && !UserStockFragment2.isUserGroup(pageType) &&
                            pageType != 1707 || 12102 == pageType){
                        // The text view differs from the icon only in this condition: 12102 takes
                        // the 10110 route with stock type even when isUserGroup(12102) would send
                        // the icon to 1518.
                        bundle.putInt("PARAM_USERSTOCKGROUPID",pageType);
                        bundle.putString("PARAM_GGQQ_STOCKTYPE",""+StockCodeUtil.getCodeRangeB());
                        relativeLayout.getCanvasInterface().changePage(bundle,10110,true);
                    }else{
                        bundle.putInt("PARAM_USERSTOCKGROUPID",pageType);
                        relativeLayout.getCanvasInterface().changePage(bundle,1518,true);
                    }
                }
            });
        }
    }

    /**
     * Shows the text form and hides the icon with GONE; nothing in this class reverses it.
     */
    public void showEditUserStockText(){
        if(editUserStockTextView != null){
            editUserStockTextView.setVisibility(View.VISIBLE);
        }
        if(editUserStockView != null){
            editUserStockView.setVisibility(View.GONE);
        }
    }
}
