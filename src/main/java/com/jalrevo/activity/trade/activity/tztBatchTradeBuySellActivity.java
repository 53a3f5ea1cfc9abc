/*
 * Shows batch buy and batch sell as tabs built from the "tztbatchtradebuytabbar" resource. onInit
 * inflates the shared buy/sell layout and wires the right title-bar button to switch to page
 * 12301. initPages turns rows 12328 and 12329 into BatchTradeBuySellFragment pages and then
 * selects the tab that matches mPageType. The title comes from a single resource.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.tztTitleBarBase;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.brilaria.trade.fragment.BatchTradeBuySellFragment;

import java.util.ArrayList;

public class tztBatchTradeBuySellActivity extends tztTradeBuySellActivityBase {
    /**
     * Rebuilt on every initPages call; its order matches the tabs made from pageActions.
     */
    public ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initPages() {
        fragments = new ArrayList<Fragment>();

        // Every row of the resource becomes a tab entry, but only 12328 and 12329 produce a
        // fragment.
        String tabBar = ResourceUtils.getStringValue(null, "tztbatchtradebuytabbar");
        String[][] tabRows = StringUtils.splitRows(tabBar);
        // This return comes before the lists are cleared, so an empty resource leaves earlier
        // titles and actions in place and sets no adapter.
        if (tabRows == null || tabRows.length < 1) return;

        pageTitles.clear();
        pageActions.clear();
        for (String[] tab : tabRows) {
            String title = tab[0];
            int action = StringUtils.toInt(tab[1]);
            pageTitles.add(title);
            pageActions.add(action);
        }
        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 12328:
                case 12329:
                    // The opened page gets mBundle; the other batch page starts with no
                    // parameters.
                    if (action == mPageType) {
                        fragment = BatchTradeBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = BatchTradeBuySellFragment.newInstance(action, null);
                    }
                    break;
            }
            if (fragment != null) {
                fragment.setCallback(mCallActivityCallBack);
                fragments.add(fragment);
            }
        }

        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        
        // Unlike the single-page screens, the tab bar is always sized and shown here, whatever the
        // page count.
        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        int tabItemWidth = tabIndicatorHelper.measureTabs(this, 0, pageTitles, true);
        tabIndicatorHelper.applyTabs(tabLayout, tabItemWidth, pageTitles);
        
        // Selects the tab whose action equals the requested page type.
        setCurrentItemByAction(mPageType);
    }
    
    @Override
    public void onInitTitle() {
        // Overrides the base title setup so that only the settings visibility call is made on the
        // title bar.
        if (null != mBodyLayout.getTitleBar()) {
            tztTitleBarBase titleBar = mBodyLayout.getTitleBar();
            if (null != titleBar) {
                titleBar.setSettingsVisibility(-1, 0);
            }
        }
    }
    
    // 设置标题
    public void setTitle() {
        mTitle = ResourceUtils.getStringValue(null, "tzt_batchbuysell_settitle_title");
        setTitle(mTitle);
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_tradebuysell_layout"), null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);
        
        // Tapping the right title button switches to page 12301. The flag is true unless the
        // screen is already page 12301.
        TextView rightTitleButton = (TextView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_rightbtn"));
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is only allowed while the pager shows item 0 or 1.
                if((null != viewPager) && (viewPager.getCurrentItem() < 2)) {
                    changePage(mBundle, 12301, !(getPageType() == 12301));
                }
            }
        });
        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_childviewpager"));
        // initPages needs tabLayout and viewPager, so they are found first; the title bar is set
        // up before the title text.
        initPages();
        onInitTitle();
        setTitle();
    }
}
