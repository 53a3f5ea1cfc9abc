/*
 * Hosts one content fragment picked by the page type. onInit inflates the common layout, sets the
 * title and content view, and then calls initFragment. A known page type gives a fragment that is
 * added to the container and connected to the activity callback. Any other type shows a "not yet
 * available" dialog and leaves the page.
 */
package com.jalrevo.activity.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

import app.ui2.ActionHandler;

public class tztCommonActivity extends tztActivityBase {
    public ActionHandler contentFragment = null;

    /**
     * Only page type 2001 produces a fragment. For every other value contentFragment stays null,
     * and onInit reads that null as the signal to go back.
     */
    public final void initFragment() {
        switch (mPageType) {
        case 2001: {
            contentFragment = tztHqLoginFragment.newInstance(mPageType);
            break;
        }
        default:
            String content = "功能号[" + mPageType + "]尚未开放，敬请期待！";
            startDialog(1901, "", content, 0, null);
            break;
        }
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        // contentFragment stays null until initFragment sets it, and it stays null for unsupported
        // page types, so skin changes are forwarded only when a fragment exists.
        if (contentFragment != null) {
            contentFragment.applySkin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_common_layout"), null);
        mBodyLayout.initLayout(this, this);

        setTitle();

        setContentView(mBodyLayout);

        // Runs after setContentView so the container view in the inflated layout is in place when
        // the transaction adds the fragment to it.
        initFragment();

        if (contentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(ResourceUtils.getViewId(this, "tzt_fragment_container"), contentFragment);
            transaction.commit();
            contentFragment.setCallback(mCallActivityCallBack);
        } else {
            // The dialog has already been started by initFragment before the page is left.
            backPage();
        }
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }
}
