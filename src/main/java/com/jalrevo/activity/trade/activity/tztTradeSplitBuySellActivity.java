/*
 * Hosts a split buy (12328) or split sell (12329) page as a single TradeBuySellFragment in a
 * pager, reusing the three-board buy/sell layout. initFragments adds an entry only for those two
 * page types; for any other type the pager gets an adapter with no fragments. onInit also shows
 * the title bar's right button, which switches to page 12301. It looks up tabLayout and viewPager
 * before initFragments, which needs them, then sets the title.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.TabIndicatorHelper;

import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.brilaria.trade.fragment.TradeBuySellFragment;

import java.util.ArrayList;

/**
 * 拆买Activity
 */
public class tztTradeSplitBuySellActivity extends tztTradeBuySellActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initFragments() {
        ArrayList fragments = new ArrayList();
        pageTitles.clear();
        pageActions.clear();
        // Any other page type leaves both lists empty, so no fragment is created.
        if (mPageType == 12328 || mPageType == 12329) {
            pageTitles.add("标题");
            pageActions.add(mPageType);
        }
        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 12328:
                case 12329:
                    // Only the action that opened the activity receives the incoming bundle; any
                    // other action would start with null.
                    if (action == mPageType) {
                        fragment = TradeBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = TradeBuySellFragment.newInstance(action, null);
                    }
                    break;
                default:
                    break;
            }
            if (null != fragment) {
                fragment.setCallback(mCallActivityCallBack);
                fragments.add(fragment);
            }
        }
        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Split pages have at most one entry, so the tab strip is hidden.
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
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(tztTradeSplitBuySellActivity.this, "tzt_activity_tradesanbanbuysell_layout"), null);
        mBodyLayout.initLayout(tztTradeSplitBuySellActivity.this, tztTradeSplitBuySellActivity.this);
        setContentView(mBodyLayout);
        TextView rightButtonText = (TextView) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSplitBuySellActivity.this, "tzt_titlebar_rightbtn"));
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the pager exists and its current index is 0 or 1; with a single
                // page the index is 0, so the click goes through.
                if (null != viewPager && viewPager.getCurrentItem() < 2) {
                    // Passes the current bundle on; the third argument is true unless the page
                    // type is already 12301.
                    tztTradeSplitBuySellActivity.this.changePage(mBundle, 12301, getPageType() != 12301);
                }
            }
        });
        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSplitBuySellActivity.this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSplitBuySellActivity.this, "tzt_hqgroup_childviewpager"));
        initFragments();
        super.onInitTitle();
        setTitle();
    }

    public void setTitle() {
        // The generic buy/sell title is the fallback; the two split types replace it.
        mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_title");
        switch (mPageType) {
            case 12328:
                mTitle = ResourceUtils.getStringValue(null, "tzt_splitbuy_settitle_title");
                break;
            case 12329:
                mTitle = ResourceUtils.getStringValue(null, "tzt_splitsell_settitle_title");
                
                break;
            default:
                break;
        }
        setTitle(mTitle);
    }
}
