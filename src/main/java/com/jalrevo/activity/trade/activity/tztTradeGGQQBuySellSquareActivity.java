/*
 * Builds a single-page options order screen for mPageType, with its fragment created by
 * GgqqBuySellFragment. onInit inflates the shared layout, finds the tab bar and pager, builds the
 * page, then sets up the title bar and picks a title string from the page type.
 */
package com.jalrevo.activity.trade.activity;

import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.TabIndicatorHelper;
import app.ui2.ActionHandler;
import app.trade.buysell.GgqqBuySellFragment;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;

import java.util.ArrayList;

public class tztTradeGGQQBuySellSquareActivity extends tztTradeBuySellActivityBase {

    @Override
    public void onInit() {
        // Inflation and setContentView come first, because setupTabs uses tabLayout and viewPager
        // and onInitTitle uses mBodyLayout's title bar.
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(
                ResourceUtils.getLayoutId(this, "tzt_activity_tradeggqqbuysell_layout"), null);
        mBodyLayout.initLayout(this, this);
        this.setContentView(mBodyLayout);

        tabLayout = (TabLayout) mBodyLayout
                .findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_tablayout"));

        viewPager = (tztNotSmoothViewPager) mBodyLayout
                .findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_childviewpager"));

        setupTabs();

        super.onInitTitle();
        setTitle();
    }

    public void setupTabs() {
        ArrayList pageFragments = new ArrayList<>();

        // Both lists are emptied so that position 0 in the pager matches pageActions.get(0) after
        // every setup.
        pageTitles.clear();
        pageActions.clear();

        pageTitles.add("标题");
        pageActions.add(mPageType);

        for (Integer item : pageActions) {
            // When the factory returns null, no page is added, so the adapter may hold no
            // fragments.
            final ActionHandler fragment = GgqqBuySellFragment.newInstance(item, mBundle);
            if (fragment != null) {
                fragment.setCallback(mCallActivityCallBack);
                pageFragments.add(fragment);
            }
        }
        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager); //将tablayout和viewpager进行绑定

        // A single action is added above, so the tab bar is hidden and the measuring branch is
        // skipped.
        if (pageActions.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            TabIndicatorHelper tabHelper = new TabIndicatorHelper();
            int tabIndicatorType = 0;
            boolean bAverage = true; //全平分宽度使用
            int tabIndicatorWidth = tabHelper.measureTabs(this, tabIndicatorType, pageTitles, bAverage);
            tabHelper.applyTabs(tabLayout, tabIndicatorWidth, pageTitles);

            setCurrentItemByAction(mPageType);
        }
    }

    public void setTitle() {
        // Three page types map to title resources. Any other page type leaves mTitle as it was
        // before this call, and that value is what setTitle shows.
        switch (mPageType) {
            case 17611: {
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_buysquaretitle");
                break;
            }
            case 17613: {
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_sellsquaretitle");
                break;
            }
            case 17617: {
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_covertitle");
                break;
            }
        }
        setTitle(mTitle);
    }
}
