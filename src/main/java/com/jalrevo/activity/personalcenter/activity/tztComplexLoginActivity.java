/*
 * Offers a login screen that shows either two tabs, a non-trade (third-party) page and a trade
 * page, or just one of them. onCreate reads the requested type from the intent extras and,
 * together with the current login state, fixes loginMode before the base setup. onInit builds the
 * page list from loginMode and hands it to LoginPagerAdapter. The rest of onCreate then picks the
 * starting tab or hides the tab bar, and sets currentTitle, which setTitle always shows in place
 * of any title passed in.
 */
package com.jalrevo.activity.personalcenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.control.shared.PersonalCenterStore;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.account.TradeAccountManager;
import model2.MainThreadCallback;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.login2.ThirdPartyLoginFragment;
import app.login3.TradeLoginFragment;

import java.util.ArrayList;

/**
 * 提供登录功能，包括第三方（非交易）登录及交易登录
 * 支持如下两个模式：
 * 1) 双登录模式， 此时提供第三方登陆和交易登录两个选项
 * 2）单登录模式， 可以是第三方登录或者交易登录，不会提供模式选择
 */
public class tztComplexLoginActivity extends tztActivityBase {


    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Stays empty until onCreate sets it after super.onCreate, so setTitle calls made before then
     * leave the title bar untouched.
     */
    public String currentTitle = "";

    public static String userLoginTitle = "用户登录";   //用户登录

    public static String nonTradeLoginTitle = "非交易登录";   //非交易登录

    public static String tradeLoginTitle = "交易登录";   //交易登录

    public static String getNonTradeLoginTitle() {
        return nonTradeLoginTitle;
    }

    public static String getTradeLoginTitle() {
        return tradeLoginTitle;
    }

    /**
     * Always holds both titles in this order, even when only one page is built; getPageTitle reads
     * it by page index.
     */
    public ArrayList<String> tabTitles = new ArrayList<String>() {
        {
            add(getNonTradeLoginTitle());           //非交易登陆tab页
            add(getTradeLoginTitle());              //交易登录tab页
        }
    };

    //=0 双模式；
    // =1 独立的第三方登录；
    // =2  独立的交易登录
    public int loginMode = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        //1 非交易登录， 2 交易登录
        String info = "";
        if(getIntent() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                // A missing type defaults to "1". Type 1 with a trade login active gives mode 1,
                // and type 2 with a non-empty stored user id gives mode 2. Anything else, such as
                // type 1 with no trade login or no extras at all, keeps mode 0.
                info = mBundle.getString("PARAM_PERSONALCENTER_LOGINTYPE", "1");//默认是非交易登录
                if (info.equals("1") && TradeAccountManager.tradeLoggedIn) {
                    //独立的非交易登录
                    loginMode = 1;
                } else if (info.equals("2")) {
                    PersonalCenterStore pcStore = new PersonalCenterStore();
                    if (!TextUtils.isEmpty(pcStore.getUserId())) {
                        //独立的交易登录
                        loginMode = 2;
                    }
                }
            }
        }


        // loginMode must be settled before this call because onInit reads it, and the lines below
        // need viewPager and tabLayout already assigned by onInit.
        super.onCreate(savedInstanceState);

        // Both pages exist here, so index 0 is the non-trade page and 1 the trade page; a type
        // other than 1 or 2 leaves the pager where it is.
        if(loginMode == 0) {
            //复合模式：根据不同来源设定默认选中哪个
            if(info.equals("1")){
                //非交易登录
                viewPager.setCurrentItem(0);
            }else if(info.equals("2")){
                //交易登录
                viewPager.setCurrentItem(1);
            }
            currentTitle = userLoginTitle;
        } else {
            //单独模式，直接展示对应登录Page即可
            tabLayout.setVisibility(View.GONE);
            if(loginMode == 1){
                currentTitle = nonTradeLoginTitle;
            } else if(loginMode == 2){
                currentTitle = tradeLoginTitle;
            }
        }
    }

    @Override
    public void setActivityTheme() {
        setTheme(ResourceUtils.getStyleId(getApplicationContext(),
                "tzt_ThemeCompat.White"));
    }

    @Override
    public void changeSkinType() {

    }

    @Override
    public void setTitle(String title) {
        setTitle(title, mTitleType);
    }

    @Override
    public void setTitle(String title, final String type) {
        // The passed title is replaced by currentTitle; if that is empty or the body layout is not
        // inflated yet, the call returns before mTitleType is updated.
        title = currentTitle;
        if (mBodyLayout == null||StringUtils.isEmpty(title)) {
            return;
        }

        if (type != null) {
            mTitleType = type;
        }
        if(!title.equals(mTitle)){
            mTitle = title;
        }

        new MainThreadCallback() {

            @Override
            public void callBack() {
                mBodyLayout.setTitleInfo(mTitle, "", "", mTitleType);
            }
        };
    }

    @Override
    public void onInit() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_complexlogin_layout"), null);
        mBodyLayout.initLayout(this, this);
        tabLayout = (TabLayout)mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_navigation"));

        viewPager = (ViewPager)mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_vp_mainlayout"));
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        // Mode 0 adds both fragments, third-party first; modes 1 and 2 add only one, which then
        // sits at index 0.
        if(loginMode != 2){
            ThirdPartyLoginFragment thirdPartyLoginFragment = new ThirdPartyLoginFragment();
            thirdPartyLoginFragment.setCallback(mCallActivityCallBack);        //转移给第三方登录fragment经行处理
            pages.add(thirdPartyLoginFragment);
        }
        if(loginMode != 1) {
            TradeLoginFragment tradeLoginFragment = new TradeLoginFragment();
            tradeLoginFragment.setCallback(mCallActivityCallBack);            //转移外事件给事件处理对象
            pages.add(tradeLoginFragment);
        }
        LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), pages, tabTitles);
        viewPager.setAdapter(loginPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the indicator
        // setup below must follow it to act on these tabs.
        tabLayout.setupWithViewPager(viewPager);


        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        int defaultTab = tabIndicatorHelper.measureTabWidth(this, tabTitles);
        tabIndicatorHelper.applyTabs(tabLayout, defaultTab, tabTitles);

        setContentView(mBodyLayout);
    }

    /*
     * 自定义的PagerAdapter
     */
    public class LoginPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * getCount follows this list, and titles needs an entry at each of its indices since
         * getPageTitle reads the same position.
         */
        public ArrayList<Fragment> fragments = null;
        public ArrayList<String> titles = null;



        public LoginPagerAdapter(FragmentManager fm,
                                 ArrayList<Fragment> fragments, ArrayList<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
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
            return titles.get(position);
        }

        /***
         * 这个方法会在notifyDataSetChanged()的时候调用。作用是判断mFragments中的Item是否已经改变。
         * 如果POSITION_NONE则刷新所有的Item，刷新是指调用每个Item的getItem方法。
         * 如果0及正数则刷新指定位置的Item。
         * 注意，当Adapter调用notifyDatasetChanged()时，页面中的Fragment是不会刷新的。
         * 除非在Adapter中重写了getItemPosition方法返回POSITION_NONE
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
