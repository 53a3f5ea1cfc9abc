/*
 * Builds a tabbed set of MarginBuySellFragment and web view pages for page types 4001–4004 and
 * also rewrites incoming actions. getStockFromParam swaps 4001 with 4003 and 4002 with 4004 when
 * the base class does not find the action in the tab bar. isActionInViewPageBar reports true for
 * any action while the page type is one of 4001–4004. setupPages picks a tab configuration by page
 * type, parses it into titles and actions, builds a fragment for each known action and binds the
 * tabs to the pager.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.trade.buysell.MarginBuySellFragment;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztWebView10061Fragment;

import java.util.ArrayList;
import java.util.List;

public class tztTradeRZRQBuySellActivity extends tztTradeBuySellActivityBase
{
    /**
     * The swap depends on the base class's check, not on the override below, which would report
     * true for every action on these page types. For example, 4002 outside the tab bar is passed
     * on as 4004; the first chain never yields a value of the second pair, so at most one swap
     * happens.
     */
    @Override
    public void getStockFromParam(int nAction, Bundle bundle) {

        if(!super.isActionInViewPageBar(nAction))
        {
            if(nAction == 4001)
            {
                nAction = 4003;
            }
            else if(nAction == 4003)
            {
                nAction = 4001;
            }
            if(nAction == 4002)
            {
                nAction = 4004;
            }
            else if(nAction == 4004)
            {
                nAction = 4002;
            }
        }

        super.getStockFromParam(nAction, bundle);
    }

    /**
     * Returns true if the base class finds the action, or whenever mPageType is 4001, 4002, 4003
     * or 4004, whatever the action.
     */
    @Override
    public boolean isActionInViewPageBar(int nAction)
    {
        boolean bContains = false;

        bContains = super.isActionInViewPageBar(nAction);
        if(!bContains)
        {
            switch (mPageType) {
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                    bContains = true;
                    break;
            }
        }
        return bContains;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views must be found before setupPages uses them.
     */
    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);

        mBodyLayout = (tztRelativeLayout)inflater.inflate(ResourceUtils.getLayoutId(this,
                "tzt_activity_traderzrqbuysell_layout"), null);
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

        String tabBarType = "";
        // 4001 and 4002 share one tab configuration, and 4003 and 4004 share another. Any other
        // page type gets no configuration, so no pages are built and the tab bar is hidden.
        switch (mPageType)
        {
            case 4001:
            case 4002:
                tabBarType = "tztrzrqdanbaopintradebuytabbar";
                break;
            case 4003:
            case 4004:
                tabBarType = "tztrzrqrongzitradebuytabbar";
                break;
        }

        if(!TextUtils.isEmpty(tabBarType))
        {
            String dataTabbar = ResourceUtils.getStringValue(null, tabBarType);
            String paras[][] = StringUtils.parseArray(dataTabbar);
            // Each parsed row is title then action; for example, ["Buy","4001"] adds title Buy and
            // action 4001. With no rows the method returns before any adapter is set.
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
                return;
            }
        }

        for (int action : this.pageActions)
        {
            ActionHandler fragment = null;
            switch (action)
            {
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                    // Only the page for the opened page type receives mBundle.
                    if(action == mPageType) {
                        fragment = MarginBuySellFragment.newInstance(action, mBundle);
                    }
                    else {
                        fragment = MarginBuySellFragment.newInstance(action, null);
                    }
                    break;
                // These actions get web view pages; any action not listed gets no fragment.
                case 4007:
                case 4009:
                case 4046:
                    fragment = tztWebView10061Fragment.newInstance(action, null);
                    break;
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

        // A single page hides the tab bar; otherwise the tabs are styled and the pager jumps to
        // the page of mPageType.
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
        mTitle = ResourceUtils.getStringValue(null, "tzt_rzrqbuysell_settitle_title");
        setTitle(mTitle);
    }
}
