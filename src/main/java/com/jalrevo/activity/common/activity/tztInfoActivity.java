/*
 * Hosts the information home fragment and passes activity-level calls on to it. onInit inflates
 * the layout, reuses or adds the fragment in its container, connects the callback, and makes the
 * title bar's back image finish the activity. createReq and changeSkinType are forwarded to the
 * fragment when it exists. setTitle is overridden to do nothing.
 */
package com.jalrevo.activity.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztInfoHomeFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

public class tztInfoActivity extends tztActivityBase {
    public tztInfoHomeFragment infoFragment = null;

    @Override
    public void createReq(boolean refresh) {
        // The refresh argument is not used; the fragment is always asked with true.
        if (infoFragment != null) {
            infoFragment.createReq(true);
        }
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        if (infoFragment != null) {
            infoFragment.applySkin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_tzt_info"), null);
        mBodyLayout.initLayout(this, this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up the fragment first reuses one restored by the FragmentManager after
        // recreation, instead of adding a duplicate.
        infoFragment = (tztInfoHomeFragment) fragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_info_fragment"));
        if (infoFragment == null) {
            infoFragment = new tztInfoHomeFragment();
            fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_info_fragment"), infoFragment).commit();
        }
        infoFragment.setCallback(mCallActivityCallBack);

        // This layout's back image closes the activity directly.
        ImageView titleBackbg = (ImageView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_navbarbackbg_imageview"));
        titleBackbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tztInfoActivity.this.finish();
            }
        });
        setContentView(mBodyLayout);
    }

    /**
     * Empty override, so any title passed in is dropped and the layout's title bar is not changed
     * by it.
     */
    @Override
    public void setTitle(String ttile) {
    }

}
