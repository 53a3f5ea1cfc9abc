/*
 * Shows a full-screen overlay tip once per page type for each app version. showTip reads a
 * persisted PageListStore. If its saved version equals AppContext's versionTag and the page type
 * is already recorded, nothing is shown. Otherwise it saves the version and page type, lets the
 * page config fill the view and adds the view to parentLayout. Tapping the overlay removes it from
 * that parent. The parent comes only from the three-argument constructor, so the tip appears only
 * when built that way.
 */
package com.jalrevo.layout.tips;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.control.widget.relativeLayout.tztRelativeLayout;

import java.util.ArrayList;

import app.codes.AppContext;
import app.codes.StringUtils;

import app.widget.PageListStore;

public class tztSoftUpdateTipView extends LinearLayout {
    public tztRelativeLayout parentLayout = null;
    /**
     * Persisted record of the saved version tag and of the page types already shown. It is written
     * through save with the application context.
     */
    public PageListStore tipRecord = new PageListStore();
    /**
     * Filled from the activity's display metrics only when an activity is given; otherwise both
     * stay 0.
     */
    public int screenWidth = 0, screenHeight = 0;

    public tztSoftUpdateTipView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public static tztRelativeLayout getParentLayout( tztSoftUpdateTipView softUpdateTipView ) {
        return softUpdateTipView.parentLayout;
    }

    public tztSoftUpdateTipView( Context c, Activity activity, tztRelativeLayout RLayout ) {
        super( c );
        parentLayout = RLayout;
        initScreenSize( c, activity );
    }

    /**
     * 设置当前link显示过指定的Tip.
     */
    private void setCurrentTipShowPageType( int type ) {
        // The type is stored as its decimal string, the same form isTipShown looks for.
        tipRecord.addPage( type + "" );
        tipRecord.save( AppContext.getApplication() );
    }

    /**
     * 判定指定的这个Tip是否已经显示过了.
     */
    public final boolean isTipShown( int type ) {
        ArrayList<String> tmpLits = new ArrayList<String>();
        // Matches whole tokens after splitting on "|". With a stored list "3|12" and type 1, the
        // token "1" is not found, so 12 does not count as 1.
        StringUtils.splitInto( tipRecord.getPageLists(), "|", tmpLits );
        int index = tmpLits.indexOf( type + "" );
        if ( index < 0 ) {
            return false;
        } else {
            return true;
        }
    }

    public final void initScreenSize( Context context, Activity active ) {
        this.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        if ( null != active ) {
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            active.getWindowManager().getDefaultDisplay().getMetrics( displaysMetrics );
            screenWidth = displaysMetrics.widthPixels;
            screenHeight = displaysMetrics.heightPixels;
        }
    }

    public void showTip( int pageType ) {
        if ( tipRecord.getSavedVersion().equals( AppContext.getInstance().versionTag ) ) {
            if ( isTipShown( pageType ) )
                return;
        }
        // The current version is stored before the type is recorded. After a version change, the
        // first call for a type shows the tip, and later calls under the same tag return early.
        tipRecord.setSavedVersion( AppContext.getInstance().versionTag );
        tipRecord.save( AppContext.getApplication() );
        setCurrentTipShowPageType( pageType );
        this.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        // Tapping anywhere on the overlay removes it, as long as a parent layout was given.
        this.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( getParentLayout( tztSoftUpdateTipView.this ) != null ) {
                    getParentLayout( tztSoftUpdateTipView.this ).removeView( tztSoftUpdateTipView.this );
                }
            }
        } );
        try {
            // Any exception while filling or attaching the view is logged and swallowed. The
            // record has already been saved by then, so a failed showing still counts as shown.
            if ( AppContext.session.getPageConfig() != null ) {
                AppContext.session.getPageConfig().showTipView( this, pageType );
            }
            if ( parentLayout != null )
                parentLayout.addView( this );
        } catch ( Exception e ) {
            tztAjaxLog.e( "error", tztAjaxLog.getStackTraceString( e ) );
        }
    }
}
