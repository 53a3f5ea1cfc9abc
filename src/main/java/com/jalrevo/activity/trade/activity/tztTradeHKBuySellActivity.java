/*
 * Builds a tabbed, swipeable set of trading pages for page types 16010–16012 and 16016, using the
 * tab layout, pager and page lists held by tztTradeBuySellActivityBase. setupPages turns the page
 * type into lists of titles and actions, makes a fragment for each known action, binds the tabs to
 * the pager and selects the page for mPageType. setTitle then picks the title by page type.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.trade.buysell.HkBuySellFragment;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztWebView10061Fragment;

import java.util.ArrayList;
import java.util.List;

public class tztTradeHKBuySellActivity extends tztTradeBuySellActivityBase
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * tabLayout and viewPager must be found before setupPages uses them, and the base title setup
     * runs before setTitle sets the text.
     */
    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);

        mBodyLayout = (tztRelativeLayout)inflater.inflate(ResourceUtils.getLayoutId(this,
                "tzt_activity_tradehkbuysell_layout"), null);
        mBodyLayout.initLayout(this,this);
        setContentView(mBodyLayout);

        tabLayout = mBodyLayout.findViewById(ResourceUtils.getViewId(this,"tzt_hqgroup_tablayout"));
        viewPager = mBodyLayout.findViewById(ResourceUtils.getViewId(this,"tzt_hqgroup_childviewpager"));

        setupPages();

        super.onInitTitle();

        setTitle();
    }

    public void setupPages() {
        ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        this.pageTitles.clear();
        this.pageActions.clear();
        // The three grouped types read their tabs from a configuration string whose rows are
        // parsed as title then action; a row ["Buy","16010"] adds title Buy and action 16010. Any
        // other type except 16016 leaves both lists empty, which gives an empty pager with the tab
        // bar hidden.
        switch (mPageType) { //如果当前是交易分组页面,读取配置
            case 16010:
            case 16011:
            case 16012:
                String dataTabbar = ResourceUtils.getStringValue(null, "tzthktradebuytabbar");
                String paras[][] = StringUtils.parseArray(dataTabbar);
                if(paras != null && paras.length >= 1)
                {
                    for (int i = 0; i < paras.length; i++)
                    {
                        String title = paras[i][0];
                        int action = StringUtils.parseInt(paras[i][1]);
                        pageTitles.add(title);
                        pageActions.add(action);
                    }
                }
                else
                {
                    // With no rows the method returns before any adapter is set, so the pager and
                    // tabs are left untouched.
                    return;
                }
                break;
            case 16016: {
                // This is a single page, so the tab bar is hidden below.
                pageTitles.add("标题");
                pageActions.add(mPageType);
                break;
            }
        }
        for (int action : this.pageActions)
        {
            ActionHandler fragment = null;
            switch (action)
            {
                case 16010:
                case 16011:
                case 16016:
                    // Only the page matching the opened page type gets mBundle; the others start
                    // with no arguments.
                    if(action == mPageType) {
                        fragment = HkBuySellFragment.newInstance(action, mBundle);
                    }
                    else {
                        fragment = HkBuySellFragment.newInstance(action, null);
                    }
                    break;
                // Actions not listed here get no fragment and are left out of the pager.
                case 16012:
                    fragment = tztWebView10061Fragment.newInstance(action, null);
                    break;
                case 16014: {
                    fragment = tztWebView10061Fragment.newInstance(action, null);
                    break;
                }
                case 16015: {
                    fragment = tztWebView10061Fragment.newInstance(action, null);
                    break;
                }
            }
            if (fragment != null)
            {
                fragment.setCallback(mCallActivityCallBack);
                fragments.add(fragment);
            }
        }
        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        //绑定tablayout
        tabLayout.setupWithViewPager(viewPager);

        // With two or more actions, the helper measures the titles and styles the tabs, and the
        // pager moves to the page of mPageType.
        if(pageActions.size() <= 1)
        {
            tabLayout.setVisibility(View.GONE);
        }
        else
        {
            TabIndicatorHelper indicatorHelper = new TabIndicatorHelper();
            int defaultIndex = indicatorHelper.measureTabs(this, 0, pageTitles, true);
            indicatorHelper.applyTabs(tabLayout, defaultIndex, pageTitles);

            setCurrentItemByAction(mPageType);
        }
    }

    public void setTitle() {
        mTitle = ResourceUtils.getStringValue(null, "tzt_hkbuysell_settitle_title");
        if(mPageType == 16016)
        {
            mTitle = ResourceUtils.getStringValue(null, "tzt_hkoddlotsell_settitle_title");
        }
        setTitle(mTitle);
    }
}
