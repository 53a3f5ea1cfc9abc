/*
 * Shows a two-tab login screen: a preset-account tab with AddAccountFragment and a trade login tab
 * with TradeLoginFragment. It reuses the complex-login layout. onInit builds both fragments with
 * the activity callback, puts them in the inner FragmentAdapter with the titles list, binds the
 * tab bar to the pager and sizes the tabs. setTitle stores the title and type and pushes them to
 * the body layout.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.login3.AddAccountFragment;
import app.login3.TradeLoginFragment;
import model2.MainThreadCallback;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import java.util.ArrayList;

public class tztJyLoginSimulateActivity extends tztActivityBase {
    /**
     * Both views are looked up in onInit and are null before it runs.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    // 预设账号标题
    public static String simulateTabName = "预设账号";
    // 交易登录标题
    public static String loginTabName = "交易登录";
    // 标题列表
    public ArrayList<String> pageTitles = new ArrayList<String>() {
        {
            // The instance initializer reads the static names once, in construction order, so the
            // tab order is preset account first and trade login second.
            add(tztJyLoginSimulateActivity.getSimulateTabName());
            add(tztJyLoginSimulateActivity.getLoginTabName());
        }
    };

    public static String getSimulateTabName() {
        return simulateTabName;
    }

    public static String getLoginTabName() {
        return loginTabName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }

    @Override
    public void setTitle(String title) {
        // Keeps the current mTitleType when no type is given.
        setTitle(title, mTitleType);
    }

    @Override
    public void setTitle(final String title, final String titleType) {
        // Calls made before the layout exists, or with an empty title, are dropped without storing
        // anything.
        if (null != mBodyLayout && !StringUtils.isEmpty(title)) {
            // A null type keeps the previous mTitleType instead of clearing it.
            if (null != titleType) {
                this.mTitleType = titleType;
            }

            if (!title.equals(mTitle)) {
                this.mTitle = title;
            }

            // The stored fields are pushed to the layout, not the arguments, with empty strings
            // for the two middle values.
            new MainThreadCallback() {
                @Override
                public void callBack() {
                    mBodyLayout.setTitleInfo(mTitle, "", "", mTitleType);
                }
            };

        }
    }

    @Override
    public void onInit() {
        // 复用复合级别登录的布局进行处理
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(
            ResourceUtils.getLayoutId(this, "tzt_v23_activity_complexlogin_layout"),
            null
        );
        mBodyLayout.initLayout(this, this);

        tabLayout = (TabLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_navigation"));
        viewPager = (ViewPager) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_vp_mainlayout"));

        // The fragment order must match pageTitles: index 0 is the preset account and index 1 is
        // trade login.
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        AddAccountFragment addAccountFragment = new AddAccountFragment();
        addAccountFragment.setCallback(this.mCallActivityCallBack);
        fragments.add(addAccountFragment);

        TradeLoginFragment tradeLoginFragment = new TradeLoginFragment();
        tradeLoginFragment.setCallback(this.mCallActivityCallBack);
        fragments.add(tradeLoginFragment);
        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, pageTitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        // Width here comes from measureTabWidth on the titles alone, unlike the buy/sell screens,
        // which use measureTabs.
        int tabItemWidth = tabIndicatorHelper.measureTabWidth(this, pageTitles);
        tabIndicatorHelper.applyTabs(tabLayout, tabItemWidth, pageTitles);

        // The content view is set last, after the pager and tabs are fully wired.
        this.setContentView(mBodyLayout);
    }

    @Override
    public void changeSkinType() {
        // 不处理换肤
    }

    /**
     * The adapter holds the given lists directly; titles must have at least as many entries as
     * fragments, or getPageTitle fails.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;
        public ArrayList<String> titles;

        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String>
            titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        // 每个Item项对应的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
            // notified, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // 总共多少个Item项
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
