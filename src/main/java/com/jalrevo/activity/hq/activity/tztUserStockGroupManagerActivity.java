/*
 * Hosts the watch-list group manager fragment and passes back-key and keyboard input to its
 * presenter. onInit reuses a fragment the FragmentManager already holds in the container, for
 * example after the activity is recreated, and creates and adds one only when none exists. It then
 * wires the activity callback and hides the title bar's search view. The fragment is kept in
 * groupManagerFragment so that the key, keyboard and skin handlers can reach it.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.paihang.fragment.tztUserStockGroupManagerFragment;
import com.jalrevo.app.tztActivityBase;

public class tztUserStockGroupManagerActivity extends tztActivityBase {

    /**
     * Set in onInit and read by every later handler; its presenter may be null, which onKeyUp
     * checks.
     */
    public tztUserStockGroupManagerFragment groupManagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_userstockgroupmanager_layout"), null);
        mBodyLayout.initLayout(this, this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        tztUserStockGroupManagerFragment fragment =
                (tztUserStockGroupManagerFragment) fragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_userstockgroupmanager_fragment"));

        // Looking up the container first avoids adding a second fragment on top of one that was
        // restored.
        if (fragment == null) {
            fragment = new tztUserStockGroupManagerFragment();
            fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_userstockgroupmanager_fragment"), fragment).commit();
        }
        this.groupManagerFragment = fragment;
        fragment.setCallback(mCallActivityCallBack);

        View view = mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_searchstock"));
        if (view != null){
            // INVISIBLE still keeps the title bar's layout space.
            view.setVisibility(View.INVISIBLE);
        }

        setTitle();
        setContentView(mBodyLayout);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        // Back first dismisses the presenter; the key event still goes on to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.groupManagerFragment != null) {
                if (this.groupManagerFragment.presenter != null) {
                    this.groupManagerFragment.presenter.dismiss();
                }
            }
        }
        return super.onKeyUp(keyCode, evt);
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();

        if (this.groupManagerFragment != null) {
            this.groupManagerFragment.applySkin();
        }
    }

    @Override
    public void onKeyboardClick(int code) {
        // Only code 1 is handled; it confirms through the fragment's presenter, and every other
        // code is ignored.
        if (code == 1) {
            this.groupManagerFragment.presenter.confirm();
        }
    }
}
