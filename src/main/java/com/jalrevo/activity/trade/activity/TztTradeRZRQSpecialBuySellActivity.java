/*
 * Builds the margin special buy/sell screen. onInit inflates the layout, finds the tab bar and
 * pager, and then calls initPages. initPages picks page actions from mPageType, creates a fragment
 * for each known action and hands the fragments to the pager. setTitle chooses a title resource by
 * page type. getStockFromParam and isActionInViewPageBar treat 4001 and 4002 as 4064 and 4065 when
 * the base class does not find them among the pages.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.trade.buysell.MarginBuyRepayFragment;
import app.trade.buysell.MarginBuyReturnStockFragment;
import app.trade.buysell.RzrqSpecialBuySellFragment;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.info.fragment.tztWebView10061Fragment;

import java.util.ArrayList;

/**
 * 融资融券特色买卖
 */
public class TztTradeRZRQSpecialBuySellActivity extends tztTradeBuySellActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initPages() {
        // This placeholder is only added when a single page is built, and in that case the tab bar
        // is hidden further down.
        final String DEFAULT_TITLE = "标题";
        ArrayList<Fragment> fragments = new ArrayList<>();
        String resid = "";
        // pageTitles and pageActions are parallel lists kept by the base class, so both are
        // cleared together; calling initPages again would otherwise append duplicate entries.
        pageTitles.clear();
        pageActions.clear();
        // 4064 and 4065 load their pages from a tab-bar resource. 4066 and 4067 get exactly one
        // page of their own type. Any other type leaves both lists empty, so no fragment is built.
        switch (mPageType) {
            case 4064:
            case 4065:
                resid = "tzspecialrzrqradebuytabbar";
                break;
            case 4066:
            case 4067:
                pageTitles.add(DEFAULT_TITLE);
                pageActions.add(mPageType);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(resid)) {
            String tabBar = ResourceUtils.getStringValue(null, resid);
            String[][] tabRows = StringUtils.splitRows(tabBar);
            // An empty or unparsable tab resource ends setup here, before any adapter is set on
            // the pager.
            if (tabRows == null || tabRows.length < 1) return;
            // Each row is read as title in cell 0 and action number in cell 1, so every row needs
            // at least two cells.
            for (String[] tab : tabRows) {
                String title = tab[0];
                int action = StringUtils.toInt(tab[1]);
                pageTitles.add(title);
                pageActions.add(action);
            }
        }
        // Actions with no case below get no fragment, so the fragment list can be shorter than
        // pageActions.
        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 4064:
                case 4065:
                    // Only the page that matches the requested page type receives mBundle with its
                    // incoming parameters; sibling tabs start with a null bundle.
                    if (action == mPageType) {
                        fragment = RzrqSpecialBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = RzrqSpecialBuySellFragment.newInstance(action, null);
                    }
                    break;
                case 4066:
                    fragment = MarginBuyRepayFragment.newInstance(action, mBundle);
                    break;
                case 4067:
                    fragment = MarginBuyReturnStockFragment.newInstance(action, mBundle);
                    break;
            }

            // 4007, 4009 and 4046 have no case in the switch, so they can only come from tab-bar
            // rows. They replace whatever the switch produced with a web page.
            if (action == 4007 ||
                action == 4009 ||
                action == 4046) {
                // 网页页面
                fragment = tztWebView10061Fragment.newInstance(action, null);
            }
            if (fragment != null) {
                fragment.setCallback(mCallActivityCallBack);
                fragments.add(fragment);
            }
        }

        pagerAdapter = new BuySellPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With zero or one page the tab bar is hidden and no current item is selected; tab sizing
        // and selection only happen when there are several pages.
        if (pageActions.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }else {
            TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
            int tabItemWidth = tabIndicatorHelper.measureTabs(this, 0, pageTitles, true);
            tabIndicatorHelper.applyTabs(tabLayout, tabItemWidth, pageTitles);
            setCurrentItemByAction(mPageType);
        }
    }

    public void setTitle() {
        // This general title is kept for every page type except 4066 and 4067, which have their
        // own resources.
        mTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecialbuy_settitle_title");

        switch (mPageType) {
            case 4066:
                mTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecialmaiquanhuankuan_settitle_title");
                break;
            case 4067:
                mTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecialmaiquanhuanquan_settitle_title");
                break;
        }

        setTitle(mTitle);
    }

    /**
     * 融资融券的特色买卖，按页面类型需要转一下
     */
    @Override
    public void getStockFromParam(int action, Bundle bundle) {
        // Remapping only happens when the base class does not find the action in the pages. For
        // example, an incoming 4001 that is missing from the bar is passed on as 4064.
        if (!super.isActionInViewPageBar(action)) {
            if (action == 4001) {
                action = 4064;
            } else if (action == 4002) {
                action = 4065;
            }
        }

        super.getStockFromParam(action, bundle);
    }

    @Override
    public boolean isActionInViewPageBar(int action) {
        // The fallback ignores the action argument and reports true whenever this screen was
        // opened as 4001, 4002, 4064 or 4065.
        boolean isInside = super.isActionInViewPageBar(action);
        if (!isInside) {
            isInside = mPageType == 4001
                || mPageType == 4002
                || mPageType == 4064
                || mPageType == 4065;
        }
        return isInside;
    }

    @Override
    public void onInit() {
        // Order matters here: the views must exist before initPages uses tabLayout and viewPager,
        // and the title bar is set up before setTitle writes the title.
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_traderzrqspecialbuysell_layout"), null);
        mBodyLayout.initLayout(this, this);
        setContentView(mBodyLayout);

        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_hqgroup_childviewpager"));
        initPages();
        super.onInitTitle();

        setTitle();
    }
}
