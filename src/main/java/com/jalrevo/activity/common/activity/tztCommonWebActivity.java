/*
 * Shows a web page in a fragment. onInit inflates the web layout and sets the title and content
 * view. It then adds a web fragment, built from page type 1608 and the intent's url extra, to the
 * container and connects it to the activity callback.
 */
package com.jalrevo.activity.common.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

import app.ui2.ActionHandler;

public class tztCommonWebActivity extends tztActivityBase {

    @Override
    public void onInit() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_common_web_layout"), null);
        mBodyLayout.initLayout(this, this);

        setTitle();

        setContentView(mBodyLayout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // If the "url" extra is missing this is null, and it is passed to the fragment as it is.
        String url = getIntent().getStringExtra("url");
        ActionHandler fragment = tztWebView10061Fragment.newInstance(1608, url);
        transaction.add(ResourceUtils.getViewId(this, "tzt_fragment_container"), fragment);
        // The callback is set before commit, so the fragment holds it by the time the transaction
        // is carried out.
        fragment.setCallback(mCallActivityCallBack);
        transaction.commit();
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }

}
