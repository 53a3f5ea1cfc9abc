/*
 * Hosts the stock-search screen inside a single fragment container. onInit adds the tabbed
 * StockSearchGroupFragment when the session's quote configuration reports isCombineHq and the page
 * type is not 1106; otherwise it adds StockSearchFragment. Both fragments get the launch bundle,
 * type 1036 and the activity callback. Navigation-bar changes are passed to whichever fragment
 * that same test picks.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.searchstock.StockSearchFragment;
import app.searchstock.StockSearchGroupFragment;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

public class tztSearchStockActivity extends tztActivityBase {


    public StockSearchFragment listFragment;
    public StockSearchGroupFragment stockFragment;
    
     /**
     * 设置标题
     */
    public void setTitle() {
        // The title comes from mTitle rather than a fixed string.
        super.setTitle(mTitle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);

        mBodyLayout = (tztRelativeLayout) inflater.inflate(
                ResourceUtils.getLayoutId(this,"tzt_activity_searchstock_layout"), null);
        mBodyLayout.initLayout(this, this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This test must stay in step with the one in dealNavigationBarVisiableChange. Otherwise
        // that method would call a fragment that was never created.
        if(AppContext.session.hqConfig.isCombineHq() && mPageType!= 1106) {
            // The null checks stop a second fragment being added if onInit runs again on the same
            // instance.
            if(stockFragment == null) {
                stockFragment = StockSearchGroupFragment.newTabbedInstance(mBundle, 1036);
                stockFragment.setCallback(mCallActivityCallBack);

                fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_fragment_container"), stockFragment).commit();
            }
        }
        else{
            if(listFragment == null) {
                listFragment = StockSearchFragment.newInstance(mBundle, 1036);
                listFragment.setCallback(mCallActivityCallBack);

                fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_fragment_container"), listFragment).commit();
            }
        }
        setTitle();

        // The content view is set after the fragment transaction has been queued with commit.
        this.setContentView(mBodyLayout);
    }

    /**
     * This override is empty and does not call the base implementation, so skin changes have no
     * effect on this screen.
     */
    @Override
    public void changeSkinType() {
    }

    @Override
    public void setActivityTheme() {
        // A white theme is applied, looked up as a style resource by name.
        this.setTheme(ResourceUtils.getStyleId(getApplicationContext(),"tzt_ThemeCompat.White"));
    }

    @Override
    public void dealNavigationBarVisiableChange(int viewHeight, int height) {
        // the fragment is chosen the same way as in onInit
        if(AppContext.session.hqConfig.isCombineHq() && mPageType!= 1106)
            stockFragment.dealNavigationBarVisiableChange(viewHeight, height);
        else
            listFragment.dealNavigationBarVisiableChange(viewHeight, height);
    }
}
