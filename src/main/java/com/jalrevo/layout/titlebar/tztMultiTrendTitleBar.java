/*
 * Finds the left and title views by resource name, clears the title's padding when it has bottom
 * padding, and leaves click handling to the base class.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

public class tztMultiTrendTitleBar extends tztTitleBarBase {
    public tztMultiTrendTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztMultiTrendTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        // titleView is dereferenced here, so the layout must contain the title id.
        if ( titleView.getPaddingBottom() > 0 )
            titleView.setPadding( 0, 0, 0, 0 );
        setClickListeners();
    }
}
