/*
 * Title bar for the trend screens that looks up its back, search and share views by resource name
 * and attaches a click handler to each view it finds. Back sends a KEYCODE_BACK key-up to the
 * hosting activity. Search opens page 1107, adding an option stock-type parameter when the current
 * stock is an option. Share builds request 10055 from the current canvas. The back and search
 * handlers reach the screen through relativeLayout from the base class, share goes through the
 * bar's own context, and setShareViewVisible shows or removes the share view.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.control.utils.tztStockStruct;
import com.control.widget.tztTitleBarBase;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.hq.activity.tztTrendHistoryActivity;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

public class tztTrendTitleBar extends tztTitleBarBase {

    public tztTrendTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the context field the bar was built with; the share handler uses it to check whether
     * the bar sits in a tztTrendActivity.
     */
    public static Context getBarContext(tztTrendTitleBar bar) {
        return bar.context;
    }

    /**
     * Returns the same field as getBarContext, so the cast in the share handler holds once that
     * type check has passed.
     */
    public static Context getBarActivityContext(tztTrendTitleBar bar) {
        return bar.context;
    }

    @Override
    public void findViews() {
        // IDs are resolved by name at runtime; a view missing from the layout yields null, and
        // setClickListeners then skips it.
        leftView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_navbarbackbg"));
        rightView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_searchstock"));
        shareView = findViewById(ResourceUtils.getViewId(context,"tzt_titlebar_share"));
        // Must run after the three lookups, because listeners attach only to views that are
        // non-null at this point.
        setClickListeners();
    }

    @Override
    public void applyBackground() {

    }

    public View shareView;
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
                        // Only these two activities expose a current stock; from any other host
                        // the search page opens with an empty bundle.
                        if(relativeLayout.getCanvasInterface() instanceof tztTrendActivity || relativeLayout.getCanvasInterface() instanceof tztTrendHistoryActivity){
                            tztStockStruct stockStruct = null;
                            if(relativeLayout.getCanvasInterface() instanceof tztTrendActivity){
                                tztTrendActivity activity = (tztTrendActivity) relativeLayout.getCanvasInterface();
                                stockStruct = activity.getCurrStockStruct();
                            }else{
                                tztTrendHistoryActivity activity = (tztTrendHistoryActivity) relativeLayout.getCanvasInterface();
                                stockStruct = activity.getStockStruct();
                            }
                            if(stockStruct != null && StockCodeUtil.isOptionType(stockStruct.getType())){
                                bundle.putString("PARAM_GGQQ_STOCKTYPE",""+StockCodeUtil.getCodeRangeB());
                            }
                        }
                        // The last argument is false only when the current page type is already
                        // 1107; for example, page type 1107 passes false and any other type passes
                        // true.
                        relativeLayout.getCanvasInterface().changePage(bundle,1107,relativeLayout.getPageType() != 1107);
                    }
                }
            });
        }
        if(shareView != null){
            shareView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getBarContext(tztTrendTitleBar.this) instanceof tztTrendActivity){
                        tztTrendActivity activity = (tztTrendActivity) getBarActivityContext(tztTrendTitleBar.this);
                        tztTrendLayoutBase currCanvas = activity.getCurrentCanvasBase();
                        // Skipped when getCurrentCanvasBase returns null, so no request is built
                        // without a canvas.
                        if(currCanvas != null) {
                            AppContext.session.buildIntent(null,10055,currCanvas);
                        }
                    }
                }
            });
        }
    }

    public void setShareViewVisible(boolean flag){
        if(shareView != null){
            if(flag){
                shareView.setVisibility(View.VISIBLE);
            }else{
                // Uses GONE rather than INVISIBLE, so the hidden share view also gives up its room
                // in the bar.
                shareView.setVisibility(View.GONE);
            }
        }
    }
}
