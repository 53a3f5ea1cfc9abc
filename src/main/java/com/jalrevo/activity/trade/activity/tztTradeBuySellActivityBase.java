/*
 * Shows one or more trade-order fragments in a ViewPager bound to a TabLayout, and passes activity
 * events on to whichever fragment is visible. Subclasses fill pageActions and pageTitles in
 * parallel, build one fragment per action and install a BuySellPagerAdapter. The adapter finds the
 * visible fragment from the tab bar's selected position. Skin changes, refresh requests,
 * navigation-bar changes, page-id strings and incoming parameters all go through that lookup, and
 * type checks decide which calls apply. The refresh timer is started again on every resume.
 */
package com.jalrevo.activity.trade.activity;

import PrineVo.AjaxEngine;

import menu.BaseMenuPage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.ui2.ActionHandler;

import com.control.widget.tztTitleBarBase;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityBase;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import model2.MainThreadCallback;

import java.util.ArrayList;

public class tztTradeBuySellActivityBase extends tztActivityBase implements BaseMenuPage {

    public TabLayout tabLayout;
    public tztNotSmoothViewPager viewPager;

    /**
     * Pager position i corresponds to pageActions.get(i), and the adapter reads titles from
     * pageTitles by the same index.
     */
    public ArrayList<Integer> pageActions = new ArrayList<>(); //包含的页面
    public ArrayList<String> pageTitles = new ArrayList<>(); //包含的页面标题
    public BuySellPagerAdapter pagerAdapter;

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ResourceUtils.getColor4(this, "tzt_v23_tabbar_background_color"));
            tabLayout.setTabTextColors(ResourceUtils.getColor4(this, "tzt_v23_tabbar_text_color"),
                    ResourceUtils.getColor4(this, "tzt_v23_tabbar_text_select_color"));
        }
        if (pagerAdapter != null) {
            // The cast has no type check, so every page in the adapter must implement
            // ActionHandler or a ClassCastException is thrown here.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                final ActionHandler pageItem = (ActionHandler) pagerAdapter.getItem(i);
                pageItem.applySkin();
            }
        }
    }

    @Override
    public void createReq(boolean isFirst) {
        // The isFirst argument is not passed on: a trade page always receives createReq(true). A
        // web page is reloaded only while its own refresh timer is running. Any other fragment
        // type gets no call.
        final Fragment item = pagerAdapter.getCurrentFragment();
        if (item != null) {
            if (item instanceof tztBuySellFragmentBase) {
                tztBuySellFragmentBase buySellPage = (tztBuySellFragmentBase)item;
                buySellPage.createReq(true);
            } else if (item instanceof tztWebView10061Fragment) {
                tztWebView10061Fragment webView = (tztWebView10061Fragment) item;
                if (webView.isRefreshTimerStarted()) { //开启了定时刷新
                    if (webView.getCurrentWebView() != null) {
                        webView.getCurrentWebView().GoBackOnLoad();
                    }
                }
            }
        }
    }

    @Override
    public void dealNavigationBarVisiableChange(int visibility, int bottomBarMarginHeight) {
        final Fragment item = pagerAdapter.getCurrentFragment();
        if (item instanceof ActionHandler) {
            ActionHandler fragment = (ActionHandler) item;
            fragment.dealNavigationBarVisiableChange(visibility, bottomBarMarginHeight);
        }
    }

    @Override
    public String getCurrPageString() {
        // An empty string is returned until a subclass has installed the adapter.
        if (pagerAdapter == null) {
            return "";
        }

        final Fragment item = pagerAdapter.getCurrentFragment();
        if (item instanceof ActionHandler) {
            // For example, with page id 7 and page type 3 on the open-order screen, this gives
            // "tztTradeGGQQBuySellOpenActivity_7_3".
            return this.getClass().getSimpleName() + "_" + ((ActionHandler) item).getPageId() + "_" + ((ActionHandler) item).getPageType();
        } else {
            return super.getCurrPageString();
        }
    }

    public void getStockFromParam(int iNextPageType, Bundle bundle) {
        // The page is selected before the callback is created, so getCurrentFragment inside the
        // callback returns the page for iNextPageType. The callback reads mBundle when it runs,
        // not the bundle argument captured now.
        setCurrentItemByAction(iNextPageType); //选择指定的项
        mBundle = bundle;
        new MainThreadCallback() {
            @Override
            public void callBack() {
                final Fragment item2 = pagerAdapter.getCurrentFragment();
                // Only trade fragments accept the parameters. If another fragment type is
                // selected, the bundle stays in mBundle and is not applied.
                if (item2 instanceof tztBuySellFragmentBase) {
                    tztBuySellFragmentBase buySellPage = (tztBuySellFragmentBase)item2;
                    buySellPage.loadParams(mBundle);
                }
            }
        };
    }

    public boolean isActionInViewPageBar(int action) {
        // Before the pager or the action list exists, this returns true, so any action counts as
        // present.
        if (viewPager != null && pageActions != null) {
            return pageActions.contains(action);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The interval is read from the session settings on each resume, so a changed setting
        // takes effect the next time the screen returns.
        startRefreshTimer(this, AppContext.session.settings.refresh.getInterval()); //启动定时器
    }

    @Override
    public void setActivityTheme() {
        // Skin type 0 selects the black trend theme, and any other value selects the white one.
        if (AjaxEngine.getSkinType() == 0) {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black.Trend"));
        } else {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White.Trend"));
        }
    }

    /**
     * Empty here. Each subclass inflates its layout and builds its pages in its own onInit.
     */
    @Override
    public void onInit() {
    }

    public void onInitTitle() {
        if (mBodyLayout.getTitleBar() != null) {
            tztTitleBarBase titleBar = mBodyLayout.getTitleBar();
            if (titleBar != null) {
                titleBar.setRightVisibility(-1, View.INVISIBLE); //隐藏右边图标
            }
        }
    }

    public void setCurrentItemByAction(int action) {
        // The first matching index is selected. For example, with pageActions [5, 9] and action 9,
        // the loop stops at i = 1 and calls setCurrentItem(1). An action that is not in the list
        // leaves the current page unchanged.
        if (viewPager != null && pageActions != null && pageActions.contains(action)) {
            for (int i = 0; i < pageActions.size(); i++) {
                if (action == pageActions.get(i)) {
                    viewPager.setCurrentItem(i); //选择指定的项
                    break;
                }
            }
        }
    }

    @Override
    public void setTitle(String titleText, String subTitle) {
        new MainThreadCallback() {
            @Override
            public void callBack() {
                // 主线程执行的事务
                if (mBodyLayout != null) {
                    mBodyLayout.setTitleInfo(mTitle, "", "", mTitleType);
                }
            }
        };
    }

    /**
     * Pages come from the list the activity supplies. Titles come from the outer pageTitles list.
     */
    public class BuySellPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments = null;

        public BuySellPagerAdapter(FragmentManager fm, ArrayList<Fragment> data) {
            super(fm);
            // The caller's list is stored as-is, so later changes to that list change the pages
            // the adapter reports.
            this.fragments = data;
            notifyDataSetChanged();
        }

        public Fragment getCurrentFragment() { //当前显示的 fragment
            // This depends on the tab bar having a selected tab. With no tab selected,
            // getSelectedTabPosition returns -1 and get(-1) throws.
            return fragments.get(tabLayout.getSelectedTabPosition());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager discard and recreate every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;//刷新所有子视图
        }
    }
}
