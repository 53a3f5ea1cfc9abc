/*
 * Shows a three-board confirm buy or sell page as a single TradeSanbanBuySellFragment in a pager.
 * initFragments always builds exactly one entry, for mPageType, and creates its fragment with
 * mBundle. With one entry, the tab strip is hidden. onInit inflates the confirm layout and looks
 * up tabLayout and viewPager before initFragments, which needs them, then sets the title from the
 * page type.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.TabIndicatorHelper;

import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.brilaria.trade.fragment.TradeSanbanBuySellFragment;

import java.util.ArrayList;

public class tztTradeSanBanQueRenBuySellActivity extends tztTradeBuySellActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initFragments() {
        ArrayList fragments = new ArrayList();
        pageTitles.clear();
        pageActions.clear();
        // The placeholder title is never displayed, because one entry leads to a hidden tab strip.
        pageTitles.add("标题");
        pageActions.add(mPageType);
        // The list holds only mPageType, so this loop runs once and the bundle path below is
        // taken.
        for (int action : pageActions) {
            ActionHandler fragment = null;
            if (action == mPageType) {
                fragment = TradeSanbanBuySellFragment.newInstance(action, mBundle);
            } else {
                fragment = TradeSanbanBuySellFragment.newInstance(action, null);
            }
            if (null != fragment) {
                fragment.setCallback(mCallActivityCallBack);
                fragments.add(fragment);
            }
        }
        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The size is 1 here, so the tabs are always hidden.
        if (pageActions.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            TabIndicatorHelper helper = new TabIndicatorHelper();
            int itemWidth = 0;
            int tabRealWidth = helper.measureTabs(this, itemWidth, pageTitles, true);
            helper.applyTabs(tabLayout, tabRealWidth, pageTitles);
            setCurrentItemByAction(mPageType);
        }
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(tztTradeSanBanQueRenBuySellActivity.this, "tzt_activity_tradesanbanquerenbuysell_layout"), null);
        mBodyLayout.initLayout(tztTradeSanBanQueRenBuySellActivity.this, tztTradeSanBanQueRenBuySellActivity.this);
        setContentView(mBodyLayout);
        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSanBanQueRenBuySellActivity.this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSanBanQueRenBuySellActivity.this, "tzt_hqgroup_childviewpager"));
        initFragments();
        super.onInitTitle();
        setTitle();
    }

    public void setTitle() {
        // Only these four page types assign mTitle; any other type passes the inherited mTitle to
        // setTitle unchanged.
        switch(mPageType) {
            case 3009://三板确认买入
                mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanquerenbuy_settitle_title");
                break;
            case 3010://三板确认卖出
                mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanquerensell_settitle_title");
                break;
            case 13016:
                mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanhubaoquerenbuy_settitle_title");
                break;  
            case 13017:
                mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanhubaoquerensell_settitle_title");
                break;
            default:
                break;
        }
        setTitle(mTitle);
    }

    @Override
    public boolean isActionInViewPageBar(int tztActionId) {
        // Always false, so no action is treated as belonging to a page bar here.
        return false;
    }
}
