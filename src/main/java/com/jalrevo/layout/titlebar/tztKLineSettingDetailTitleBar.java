/*
 * Finds the left, title and reset views by resource name. The left view sends a back key-up to the
 * activity of the owning relative layout. The reset view, stored in rightView, calls
 * onKeyboardClick(1) on that layout's canvas interface.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

/**
 * k线参数设置明细标题头
 */
public class tztKLineSettingDetailTitleBar extends tztTitleBarBase {
    public tztKLineSettingDetailTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztKLineSettingDetailTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        // Stored in rightView, which is the field the override below attaches the reset listener
        // to.
        rightView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_reset" ) );
        setClickListeners();
    }

    @Override
    public void setClickListeners() {
        if ( leftView != null ) {
            leftView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // relativeLayout is used without a check, so it must be set before the first
                    // click.
                    relativeLayout.getActivity().onKeyUp( KeyEvent.KEYCODE_BACK, null );
                }
            } );
        }
        if ( rightView != null ) {
            rightView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The value 1 is passed to the canvas interface unchanged; what it means is
                    // decided there.
                    relativeLayout.getCanvasInterface().onKeyboardClick( 1 );
                }
            } );
        }
    }
}
