/*
 * Hosts a single block-trade order page for intent, fixed-price and confirmation buys and sells
 * (4732 to 4737). initPages adds exactly one action equal to mPageType and builds a
 * TradeBlockBuySellFragment for it, or builds nothing for any other type. With at most one action
 * the tab bar is always hidden. setTitle picks the title resource that matches the page type.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.TabIndicatorHelper;
import app.trade.buysell.TradeBlockBuySellFragment;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;

import java.util.ArrayList;

public class tztTradeBlockActivity extends tztTradeBuySellActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initPages() {
        final String DEFAULT_TITLE = "标题";
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Cleared together because the base class reads the two lists as parallel entries.
        pageTitles.clear();
        pageActions.clear();
        // Only the six block page types add an entry; any other type leaves the lists empty, and
        // the pager gets an adapter with no fragments.
        switch (mPageType) {
            case 4732:
            case 4733:
            case 4734:
            case 4735:
            case 4736:
            case 4737:
                pageTitles.add(DEFAULT_TITLE);
                pageActions.add(mPageType);
                break;
            default:
                break;
        }

        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 4732:
                case 4733:
                case 4734:
                case 4735:
                case 4736:
                case 4737:
                    // The only action in the list is mPageType, so this always takes the branch
                    // that passes mBundle.
                    if (action == mPageType) {
                        fragment = TradeBlockBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = TradeBlockBuySellFragment.newInstance(action, null);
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
        // The list holds zero or one action here, so this branch hides the tab bar every time.
        if (pageActions.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
            int tabItemWidth = tabIndicatorHelper.measureTabs(this, 0, pageTitles, true);
            tabIndicatorHelper.applyTabs(tabLayout, tabItemWidth, pageTitles);
            setCurrentItemByAction(mPageType);
        }
    }

    public void setTitle() {
        // This generic title stays in place when the page type is outside 4732 to 4737.
        mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_title");
        switch (mPageType) {
            case 4732:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockyixiangbuytitle"); // 三板意向买入
                break;
            case 4733:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockyixiangselltitle");// 三板意向卖出
                break;
            case 4734:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockdingjiabuytitle");// 三板定价买入
                break;
            case 4735:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockdingjiaselltitle"); // 三板定价卖出
                break;
            case 4736:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockquerenbuytitle"); // 三板确认买入
                break;
            case 4737:
                mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_settitle_blockquerenselltitle"); // 三板确认卖出
                break;
        }
        setTitle(mTitle);
    }

    @Override
    public void onInit() {
        // Views are found after the content view is set and before initPages, which needs both of
        // them; the title bar is set up before setTitle.
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_tradesanbanbuysell_layout"), null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);

        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_childviewpager"));
        initPages();
        super.onInitTitle();

        setTitle();
    }
}
