/*
 * Finds the left, right, settings and title views by resource name, then installs the base class's
 * click listeners. hideSearchView hides the right view when it exists.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

public class tztCommTitleBar extends tztTitleBarBase {
    public tztCommTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztCommTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        rightView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_searchstock" ) );
        settingsView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_rightbtn" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        // If the title has any bottom padding, all four paddings are cleared. titleView is
        // dereferenced here, so the layout must contain the title id.
        if ( titleView.getPaddingBottom() > 0 )
            titleView.setPadding( 0, 0, 0, 0 );
        // The listeners are set after the lookups because they read the view fields assigned
        // above.
        setClickListeners();
    }

    public void hideSearchView() {
        if ( rightView != null ) {
            // GONE also gives up the space the view took, unlike INVISIBLE.
            rightView.setVisibility( View.GONE );
        }
    }
}
