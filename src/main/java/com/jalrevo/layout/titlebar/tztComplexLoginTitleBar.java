/*
 * Finds a left view, a title and a right text view by resource name. The left view sends a back
 * key-up to the hosting activity. The right view asks the canvas interface to change to page
 * 10372. Both act only while the bar has a relative layout that has a canvas interface.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

public class tztComplexLoginTitleBar extends tztTitleBarBase {
    public tztComplexLoginTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztComplexLoginTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        rightView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_investment_textview" ) );
        // If the title has any bottom padding, all paddings are cleared. titleView must exist,
        // since it is dereferenced.
        if ( titleView.getPaddingBottom() > 0 )
            titleView.setPadding( 0, 0, 0, 0 );
        // Runs the override below once the view fields are filled.
        setClickListeners();
    }

    @Override
    public void setClickListeners() {
        if ( leftView != null ) {
            leftView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Calling onKeyUp with KEYCODE_BACK and a null event imitates releasing the
                    // back key; the activity decides what going back means.
                    if ( relativeLayout != null && relativeLayout.getCanvasInterface() != null )
                        relativeLayout.getActivity().onKeyUp( KeyEvent.KEYCODE_BACK, null );
                }
            } );
        }
        if ( rightView != null ) {
            rightView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( relativeLayout != null && relativeLayout.getCanvasInterface() != null )
                        relativeLayout.getCanvasInterface().changePage( null, 10372, false );
                }
            } );
        }
    }
}
