/*
 * Hosts a tztGgqqTBlockFragment and forwards activity events to it. onInit inflates the layout,
 * reuses or adds the fragment, hands it the activity callback and shows the layout. Afterwards
 * requests, skin changes and navigation-bar changes are passed on to the fragment, each guarded
 * against a null fragment, and each resume starts a refresh timer.
 */
package com.jalrevo.activity.ggqq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.paihang.fragment.tztGgqqTBlockFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class tztGgqqTBlockActivity extends tztActivityBase {
    /**
     * Set in onInit; null before then, which the forwarding methods check.
     */
    public tztGgqqTBlockFragment blockFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        //加载整体布局
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_ggqqtblock_layout"), null);
        mBodyLayout.initLayout(this, this);
        FragmentManager fm = getSupportFragmentManager();
        blockFragment = (tztGgqqTBlockFragment) fm.findFragmentById(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"));
        //加载activityFragment
        if (blockFragment == null) {
            blockFragment = new tztGgqqTBlockFragment();
            fm.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"), blockFragment).commit();
        }
        blockFragment.setCallback(mCallActivityCallBack);
        setContentView(mBodyLayout);
    }

    @Override
    public void createReq(boolean isCacheFirst) {
        // Always asks the fragment for a cache-first request, whatever isCacheFirst holds.
        if (blockFragment != null) blockFragment.createReq(true);
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        if (blockFragment != null) blockFragment.applySkin();
    }

    /**
     * Empty body, so title text passed through this overload is dropped.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The interval comes from the session refresh settings, read again on each resume.
        startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
    }

    @Override
    public void dealNavigationBarVisiableChange(int height, int visiable) {
        if (blockFragment != null)
            blockFragment.dealNavigationBarVisiableChange(height, visiable);
    }
}
