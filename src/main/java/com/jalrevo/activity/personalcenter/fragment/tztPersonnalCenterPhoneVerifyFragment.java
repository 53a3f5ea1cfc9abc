/*
 * Builds a phone-number verification page on tztHqLoginFragment. It reuses the parent's views but
 * inflates its own layout, swaps in a SocialLoginTask presenter built from the fragment arguments,
 * relabels the login button "确定", and defaults the title to phone verification.
 */
package com.jalrevo.activity.personalcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.info.fragment.tztHqLoginFragment;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.login.flow.SocialLoginTask;

public class tztPersonnalCenterPhoneVerifyFragment extends tztHqLoginFragment {

    @Override
    public void initViews() {
        super.initViews();

        // Assigned after super.initViews, so this SocialLoginTask is the presenter the fragment
        // keeps.
        presenter = new SocialLoginTask(this, this, arguments);
        loginButton.setText("确定");
    }


    @Override
    public void initTitle(){

        if(StringUtils.isEmpty(title)){
            title = "手机号码验证";
        }

        setTitle(title);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(
                    ResourceUtils.getLayoutId(null, "tzt_fragment_personalcenter_phoneverify_layout"), null);
            initViews();
            createReq(false);
        }
        else{
            onViewReused();
        }

        return rootView;
    }

}
