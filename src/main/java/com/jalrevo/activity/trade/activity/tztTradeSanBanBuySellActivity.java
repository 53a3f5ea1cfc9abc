/*
 * Builds a tabbed pager of three-board trading fragments for the page type held in mPageType.
 * initFragments fills the inherited pageTitles and pageActions lists in one of two ways. Types
 * 3005 to 3008 read their entries from a configured tab-bar string; types 3009, 3010, 13016 and
 * 13017 get one untitled entry. It then creates one fragment per recognised action and binds them
 * to the view pager and tab layout. onInit must look up tabLayout and viewPager before calling
 * initFragments, which uses both. setTitle chooses the title string by page type.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;

import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.info.fragment.tztWebView10061Fragment;
import com.brilaria.trade.fragment.TradeSanbanBuySellFragment;

import java.util.ArrayList;

public class tztTradeSanBanBuySellActivity extends tztTradeBuySellActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initFragments() {
        // An empty name means no tab-bar configuration; the isEmpty check below then skips
        // parsing.
        String pageTabBar = "";
        ArrayList fragments = new ArrayList();
        // Clearing first keeps a repeated call from appending duplicate tabs.
        pageTitles.clear();
        pageActions.clear();
        switch (mPageType) {
            case 3005:
            case 3006:
                pageTabBar = "tztguzhuanxianjiatradebuytabbar";
                break;
            case 3007:
            case 3008:
                pageTabBar = "tztguzhuandingjiatradebuytabbar";
                break;
            case 3009:
            case 3010:
            case 13016:
            case 13017:
                // A single entry means the tab strip is hidden below, so this placeholder title is
                // never shown.
                pageTitles.add("标题");
                pageActions.add(mPageType);
                break;
            default:
                break;
        }
        // 按配置的标签栏生成页签标题与对应的功能号
        if (!TextUtils.isEmpty(pageTabBar)) {
            String menuValue = ResourceUtils.getStringValue(null, pageTabBar);
            // Each parsed row holds a tab title at index 0 and an action id at index 1; for
            // example, a row of "Buy" and "3005" yields tab "Buy" with action 3005.
            String[][] menuArray = StringUtils.parseGrid(menuValue);
            if (menuArray == null || menuArray.length < 1) {
                // Returning here skips adapter creation, so the pager is left without pages when
                // the configuration is empty.
                return;
            }
            for (String[] aMenuArray : menuArray) {
                String title = aMenuArray[0];
                int tzt_action_id = StringUtils.toInt(aMenuArray[1]);
                pageTitles.add(title);
                pageActions.add(tzt_action_id);
            }
        }
        // Actions 3003 and 3015 become web fragments and the sanban trade actions become trade
        // fragments; any other action gets no fragment and is dropped, so the fragment list can be
        // shorter than pageTitles.
        for (int action : pageActions) {
            ActionHandler fragment = null;
            switch (action) {
                case 3003:
                case 3015:
                    fragment = tztWebView10061Fragment.newInstance(action, null);
                    break;
                case 3005:
                case 3006:
                case 3007:
                case 3008:
                case 3009:
                case 3010:
                case 13016:
                case 13017:
                    // Only the tab that matches the opened page receives the incoming bundle. For
                    // example, opening 3006 from a bar that also lists 3005 gives 3005 a null
                    // bundle.
                    if (action == mPageType) {
                        fragment = TradeSanbanBuySellFragment.newInstance(action, mBundle);
                    } else {
                        fragment = TradeSanbanBuySellFragment.newInstance(action, null);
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
        // With zero or one action there is nothing to switch between, so the tab strip is hidden.
        if (pageActions.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            TabIndicatorHelper helper = new TabIndicatorHelper();
            int itemWidth = 0;
            int tabRealWidth = helper.measureTabs(this, itemWidth, pageTitles, true);
            helper.applyTabs(tabLayout, tabRealWidth, pageTitles);
            // Selects the tab whose action equals the page type that opened the activity.
            setCurrentItemByAction(mPageType);
        }
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(tztTradeSanBanBuySellActivity.this, "tzt_activity_tradesanbanbuysell_layout"), null);
        mBodyLayout.initLayout(tztTradeSanBanBuySellActivity.this, tztTradeSanBanBuySellActivity.this);
        setContentView(mBodyLayout);
        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSanBanBuySellActivity.this, "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSanBanBuySellActivity.this, "tzt_hqgroup_childviewpager"));
        initFragments();
        // Runs before setTitle, so the base title setup happens first and the page-specific title
        // is applied after it.
        super.onInitTitle();
        setTitle();
    }

    public void setTitle() {
        // This default title stays for types 3005 to 3008; only the four confirm types below
        // replace it.
        mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanbuysell_settitle_title");
        switch (mPageType) {
            case 3009:
                mTitle = ResourceUtils.getStringValue(null, "tzt_sanbanquerenbuy_settitle_title");
                break;
            case 3010:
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
}
