/*
 * Hosts the investment-adviser login fragment in a white-themed page with the activity's own title
 * bar hidden. onInit inflates the body layout, then reuses a fragment already attached to the
 * container or adds a new one. It hands that fragment the activity callback, then sets the title
 * and content view.
 */
package com.jalrevo.activity.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.activity.personalcenter.fragment.tztInvestmentAdviserLoginFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

public class tztInvestmentAdviserLoginActivity extends tztActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onInit() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_investmentadviserlogin_layout"), null);
        mBodyLayout.initLayout(this,this);
        mBodyLayout.getTitleBar().setVisibility(View.GONE);   //设置标题行不可见

        FragmentManager mFragmentManagerArrays = getSupportFragmentManager();

        tztInvestmentAdviserLoginFragment mFrag = (tztInvestmentAdviserLoginFragment)mFragmentManagerArrays
                .findFragmentById(ResourceUtils.getViewId(this,"tzt_investmentadviserlogin_fragment"));

        // Adding only when the lookup finds nothing keeps a fragment the manager already holds,
        // for example one restored after recreation, from being stacked with a second copy in the
        // same container.
        if(mFrag == null) {
            mFrag = new tztInvestmentAdviserLoginFragment();
            mFragmentManagerArrays
                    .beginTransaction()
                    .add(ResourceUtils.getViewId(this, "tzt_investmentadviserlogin_fragment")
                            ,mFrag)
                    .commit()
            ;
        }

        // Runs for the found and the new fragment alike, so a reused fragment is also wired to
        // this activity's callback.
        mFrag.setCallback(this.mCallActivityCallBack);

        setTitle();
        setContentView(mBodyLayout);
    }

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(getApplicationContext(),
                "tzt_ThemeCompat.White"));
    }

    public void setTitle(){
        super.setTitle(mTitle);
    }

    @Override
    public void changeSkinType(){

    }
}
