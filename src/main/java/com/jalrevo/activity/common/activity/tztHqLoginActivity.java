/*
 * Shows the login fragment on a white compat theme. onInit inflates the login layout and hides the
 * title bar's close button. It reuses a fragment already registered in the container or adds a new
 * one, and then connects it to the activity callback before setting the title and content view.
 * Skin changes are ignored.
 */
package com.jalrevo.activity.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

public class tztHqLoginActivity extends tztActivityBase {
    public tztHqLoginFragment loginFragment = null;

    @Override
    public void setActivityTheme() {
        // The theme is looked up by resource name at run time, not through a generated resource
        // constant.
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_hqlogin_layout"), null);
        mBodyLayout.initLayout(this, this);

        mBodyLayout.getTitleBar().mClose.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the earlier fragment, so
        // looking it up first avoids adding a second copy to the same container.
        loginFragment = (tztHqLoginFragment) fragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_hqlogin_fragment"));
        if (loginFragment == null) {
            loginFragment = new tztHqLoginFragment();
            fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_hqlogin_fragment"), loginFragment).commit();
        }

        // Runs on both paths, found or new, so the fragment always points at this activity's
        // callback.
        loginFragment.setCallback(mCallActivityCallBack);

        setTitle();
        setContentView(mBodyLayout);
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }

    /**
     * Empty override: the base skin handling is not run for this screen.
     */
    @Override
    public void changeSkinType() {

    }
}
