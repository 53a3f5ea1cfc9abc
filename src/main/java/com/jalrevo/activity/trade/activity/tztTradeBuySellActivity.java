/*
 * Runs the standard buy/sell screen. Tabs are built from a resource, and only native buy or sell
 * pages and a few web pages are kept. The right title-bar button switches to page 12301. Selecting
 * a native tab asks its fragment to refresh, and the tab that matches mPageType is selected at the
 * end of initPages. The title comes from a single resource and only the settings visibility is set
 * on the title bar.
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
import com.info.fragment.tztWebView10061Fragment;
import com.brilaria.trade.fragment.TradeBuySellFragment;

import java.util.ArrayList;

public class tztTradeBuySellActivity extends tztTradeBuySellActivityBase {
    public ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tabs come from the "tzttradebuytabbar" resource. 2151 and 2152 get native pages, and 2102,
     * 2105 and 2107 get web pages. Other rows are skipped, so titles and actions stay aligned with
     * fragments.
     */
    public void initPages() {
        // The field is kept so the tab listener below can find the fragment for a tab position.
        fragments = new ArrayList<Fragment>();

        String tabBar = ResourceUtils.getStringValue(null, "tzttradebuytabbar");
        String[][] tabRows = StringUtils.splitRows(tabBar);
        // Returns before the lists are cleared, so an empty resource leaves earlier entries in
        // place and sets no adapter.
        if (tabRows == null || tabRows.length < 1) return;

        pageTitles.clear();
        pageActions.clear();
        for (String[] tab : tabRows) {
            // Cell 0 is the title and cell 1 the action number, so every row needs at least two
            // cells.
            String title = tab[0];
            int action = StringUtils.toInt(tab[1]);
            if (action != 2151 && action != 2152 && action != 2102 && action != 2105 && action != 2107) {
                continue;
            }
            pageTitles.add(title);
            pageActions.add(action);
        }
        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 2151:
                case 2152:
                    // Only the page that was opened gets mBundle; the other native page starts
                    // without parameters.
                    if (action == mPageType) {
                        fragment = TradeBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = TradeBuySellFragment.newInstance(action, null);
                    }
                    break;
                case 2102:
                case 2105:
                case 2107:
                    // Web pages never receive the incoming bundle.
                    fragment = tztWebView10061Fragment.newInstance(action, null);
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
        // Every kept action builds a fragment, so tab positions line up with the fragments list,
        // and this listener can index it directly.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Web tabs fail the instanceof check and are not refreshed; the size check guards
                // positions past the end of the list.
                if(null != fragments && fragments.size() > tab.getPosition() && fragments.get(tab.getPosition()) instanceof TradeBuySellFragment) {
                    TradeBuySellFragment buySellFragment = (TradeBuySellFragment) fragments.get(tab.getPosition());
                    buySellFragment.refreshViewPage();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        int tabItemWidth = tabIndicatorHelper.measureTabs(this, 0, pageTitles, true);
        tabIndicatorHelper.applyTabs(tabLayout, tabItemWidth, pageTitles);
        // Runs after the listener is added, so selecting a native starting tab can trigger its
        // refresh.
        setCurrentItemByAction(mPageType);
    }

    @Override
    public void onInitTitle() {
        // Overrides the base title setup so that only the settings visibility is changed.
        if (null != mBodyLayout.getTitleBar()) {
            tztTitleBarBase titleBar = mBodyLayout.getTitleBar();
            if (null != titleBar) {
                titleBar.setSettingsVisibility(-1, 0);
            }
        }
    }

    // 设置标题
    public void setTitle() {
        // One title for every page type on this screen.
        mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_title");
        setTitle(mTitle);
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(
                ResourceUtils.getLayoutId(this, "tzt_activity_tradebuysell_layout"), null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);
        
        TextView rightTitleButton = (TextView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_rightbtn"));
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the batch screen, there is no limit on the current pager item, only a
                // null check. The flag is true unless the page is already 12301.
                if(null != viewPager) {
                    changePage(mBundle, 12301, !(getPageType() == 12301));
                }
            }
        });
        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_childviewpager"));
        // initPages needs the views just found; the title bar is prepared before its text is set.
        initPages();
        onInitTitle();
        setTitle();
    }

}
