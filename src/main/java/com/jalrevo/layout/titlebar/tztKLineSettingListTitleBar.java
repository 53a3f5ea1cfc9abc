/*
 * Finds the left and title views by resource name. Its back action also saves the K-line
 * parameters. A click on the left view sends a back key-up, then saves tztKLineParamShared and
 * KLineParamStore with the activity as context.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.control.shared.KLineParamStore;
import com.control.shared.tztKLineParamShared;
import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;

/**
 * K线参数设置列表标题头
 */
public class tztKLineSettingListTitleBar extends tztTitleBarBase {
    public tztKLineSettingListTitleBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public tztKLineSettingListTitleBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    @Override
    public void findViews() {
        leftView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_navbarbackbg" ) );
        titleView = findViewById( ResourceUtils.getViewId( context, "tzt_titlebar_textview" ) );
        setClickListeners();
    }

    @Override
    public void setClickListeners() {
        if ( leftView != null ) {
            leftView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    relativeLayout.getActivity().onKeyUp( KeyEvent.KEYCODE_BACK, null );
                    // The saves run after the back key-up and fetch the activity again, so
                    // relativeLayout must still return it once back has been handled.
                    tztKLineParamShared.getInstance().saveParams( relativeLayout.getActivity() );
                    KLineParamStore.getInstance().save( relativeLayout.getActivity() );
                }
            } );
        }
    }
}
