/*
 * Finds a left view, a title and a multi-delete view by resource name. The left view sends a back
 * key-up to the activity of the owning relative layout. The delete view calls onKeyboardClick(1)
 * on that layout's canvas interface.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

public class tztEditUserStockTitleBar extends tztTitleBarBase {
    /**
     * Not one of the base title bar fields. It is set in findViews and stays null if the layout
     * lacks the id.
     */
    public View deleteStocksButton;

    public tztEditUserStockTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztEditUserStockTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        deleteStocksButton = findViewById( ResourceUtils.getViewId( context, "tzt_multi_delstocks" ) );
        // This bar never dereferences titleView, so a layout without the title id still works
        // here.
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
        if ( deleteStocksButton != null ) {
            deleteStocksButton.setOnClickListener( new OnClickListener() {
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
