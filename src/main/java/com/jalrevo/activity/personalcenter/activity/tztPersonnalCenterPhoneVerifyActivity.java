/*
 * Shows the phone-number verification fragment in a white-themed page whose own title bar is
 * hidden. onInit inflates the body layout and keeps in phoneVerifyFragment either the fragment
 * already attached to the container or a newly added one. It gives that fragment the activity
 * callback, then sets the title and content view.
 */
package com.jalrevo.activity.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.activity.personalcenter.fragment.tztPersonnalCenterPhoneVerifyFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

public class tztPersonnalCenterPhoneVerifyActivity extends tztActivityBase {

    public tztPersonnalCenterPhoneVerifyFragment phoneVerifyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onInit() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_personnalcenter_phoneverify_layout"), null);
        mBodyLayout.initLayout(this,this);
        mBodyLayout.getTitleBar().setVisibility(View.GONE);   //设置标题行不可见

        FragmentManager mFragmentManagerArrays = getSupportFragmentManager();

        phoneVerifyFragment = (tztPersonnalCenterPhoneVerifyFragment)mFragmentManagerArrays
                .findFragmentById(ResourceUtils.getViewId(this,"tzt_phoneverify_fragment"));

        // A new fragment is added only when none is attached to the container yet, so one the
        // fragment manager has already restored is reused instead of being doubled.
        if(phoneVerifyFragment == null) {
            phoneVerifyFragment = new tztPersonnalCenterPhoneVerifyFragment();
            mFragmentManagerArrays
                    .beginTransaction()
                    .add(ResourceUtils.getViewId(this, "tzt_phoneverify_fragment")
                            ,phoneVerifyFragment)
                    .commit()
            ;
        }

        phoneVerifyFragment.setCallback(this.mCallActivityCallBack);

        setTitle();
        setContentView(mBodyLayout);
    }

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(getApplicationContext(),
                "tzt_ThemeCompat.White"));
    }

    /**
     * Passes the current mTitle through to the base setTitle unchanged.
     */
    public void setTitle(){
        super.setTitle(mTitle);
    }

    @Override
    public void changeSkinType(){

    }
}
