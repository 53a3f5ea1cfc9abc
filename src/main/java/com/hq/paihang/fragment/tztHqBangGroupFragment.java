/*
 * Hosts a row of ranking tables behind tabs on a ViewPager that cannot be swiped. loadMenuPages
 * reads a grid string resource and turns each row's page-type number into a RankingTableFragment
 * set up with market codes. It fills the parallel lists tabTitles, menuItems and fragments, which
 * back BangPagerAdapter and the TabLayout. onCreate reads the menu item from arguments before
 * onCreateView calls initViews, so menuItem and menuType are already set when the pages are built.
 * setCallback and applySkin reach every child page. createReq reaches only the visible one. The
 * page title follows the selected page through onPageSelected and updateTitle.
 */
package com.hq.paihang.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.searchstock.RankingTableFragment;

import com.control.tools.tztHqMenuItemStruct;
import com.control.widget.viewpager.tztNotSmoothViewPager;

import base.BaseFragment;
import app.ui2.ActionHandler;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合排名viewpager组合目录的Fragment
 */

public class tztHqBangGroupFragment extends ActionHandler {

    public TabLayout tabLayout;             //指标tablayout
    public tztNotSmoothViewPager viewPager;            //viewpager

    /**
     * tabTitles, menuItems and fragments are parallel lists: index i in each describes the same
     * page. loadMenuPages appends to all three together.
     */
    public ArrayList<String> tabTitles = new ArrayList<>(); //tab标题
    public BangPagerAdapter pagerAdapter;      //pageradapter
    public ArrayList<Fragment> fragments = new ArrayList<>();//fragment
    /**
     * Each entry added by loadMenuPages is the same menuItem object, so every entry has the same
     * subtitle.
     */
    public ArrayList<tztHqMenuItemStruct> menuItems = new ArrayList<>();
    /**
     * The default of 1 is replaced by the argument item's level in onCreate. It is passed to every
     * page's menu item.
     */
    public int menuType = 1;
    public tztHqMenuItemStruct menuItem = new tztHqMenuItemStruct();


    /**
     * Values 1001 to 1011 are compared through getValue against the page-type column of the menu
     * resource.
     */
    public enum tztStockBangPageType {
        tztStockBangHuShenA(1001),
        tztStockBangZhongXiaoBan(1002),
        tztStockBangChuangYeBan(1003),
        tztStockBangHuShenB(1004),
        tztStockBangHuShenJiJin(1005),
        tztStockBangHuShenZhengQuan(1006),
        tztStockBangETF(1007),
        tztStockBangLOF(1008),
        tztStockBangGuZhuan(1009),
        tztStockBangFXJSB(1010),
        tztStockBangTSZLB(1011);

        private int value = 0;

        private tztStockBangPageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void initViews() {
        tabLayout =  (TabLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_childviewpager"));
        // Swipe paging is turned off, so pages change only through the tabs.
        viewPager.setAllowScroll(false); // 禁止滑动切换

        // 添加Tab选中监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index lines up with menuItems because loadMenuPages appends to
                // menuItems and fragments at the same time.
                title = menuItems.get(position).getSubtitle();
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after tabLayout and viewPager are assigned above, since loadMenuPages attaches
        // the adapter and tabs to them.
        loadMenuPages();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if(tabLayout != null){
            tabLayout.setBackgroundColor(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_background_color"));
            tabLayout.setTabTextColors(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_color") , ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_select_color"));
        }
        if(pagerAdapter != null){
            // getItem returns the stored instance, so every page gets the skin, whether or not it
            // is currently attached.
            for(int i = 0; i<pagerAdapter.getCount(); i++){
                ((ActionHandler)pagerAdapter.getItem(i)).applySkin();
            }
        }
    }

    @Override
    public String getPageId() {
        if (getActivity() != null) {
            // The id is the host activity's simple class name plus a fixed suffix. When the
            // fragment is detached it is empty.
            return getActivity().getClass().getSimpleName() + "_1131";
        }
        return "";
    }


    @Override
    public void setCallback(BaseFragment infoItem) {
        // A null callback is ignored and the previous one is kept.
        if (infoItem == null) {
            return;
        }

        pageCallback = infoItem;
        setTitle(title);
        // The page type is taken from the host only when it is not already positive.
        if (pageType <= 0 && infoItem.getPageHost() != null) {
            pageType = infoItem.getPageHost().getPageType();
        }

        // The same callback is handed on to every child page that is an ActionHandler.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ActionHandler) {
                ((ActionHandler) fragment).setCallback(infoItem);
            }
        }

        // The title is reset to the first menu item's subtitle whenever a callback is set.
        if(menuItems.size() > 0){
            String subTitle = menuItems.get(0).getSubtitle();
            title = subTitle;
            updateTitle();
        }
    }

    public void loadMenuPages() {
        // parseGrid turns the resource into rows. Column 0 is the tab name and column 1 the page
        // type, so every row needs at least two columns. A row such as {"创业板", "1003"} yields a
        // ranking page for code 120B.
        String stockBangViewPageMenu = ResourceUtils.getStringValue(null, "tzthqbangviewpagemenu");

        String array[][] = StringUtils.parseGrid(stockBangViewPageMenu);			// 二维数组
        if (array == null || array.length < 1) {
            return;
        }

        tabTitles.clear();
        ArrayList pageTypeList = new ArrayList();
        ArrayList<String> menuNames = new ArrayList<>();
        for (String[] strings :array) {
            String menuName = strings[0];
            int pageType = StringUtils.toInt(strings[1]);
            menuNames.add(menuName);
            pageTypeList.add(pageType);
        }

        for (int i = 0; i < pageTypeList.size(); i++) {
            Object type = pageTypeList.get(i);
            // The list is untyped, so the stored Integer is cast back and unboxed here.
            int pageType = (int)type;
            RankingTableFragment actionHandler = null;
            // Each matching type builds a RankingTableFragment with 1505. Most pages use
            // menuItem's id and a comma-separated code list. ETF, LOF, risk-warning and delisting
            // instead use 20192 with a name string.
            if (pageType == tztStockBangPageType.tztStockBangHuShenA.getValue()) {    //沪深A股的排名页面
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "1101,1201,1206,120B,1107",menuType,"沪深A股",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangChuangYeBan.getValue()) {		// 创业板排名
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "120B",menuType,"创业板",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangHuShenB.getValue()) {    //沪深B股的排名页面
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "1102,1202",menuType,"沪深b股",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangHuShenJiJin.getValue()) {
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "1104,1109,1204,1208,1209",menuType,"沪深基金",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangHuShenZhengQuan.getValue()) {
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "1103,1203",menuType,"沪深债券",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangETF.getValue()) {
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(20192, "沪深ETF基金",menuType,"ETF",0),true);

            } else if (pageType == tztStockBangPageType.tztStockBangLOF.getValue()) {
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(20192, "沪深LOF基金", menuType,"LOF",0),true);

            }else if (pageType == tztStockBangPageType.tztStockBangGuZhuan.getValue()) {
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(menuItem.getId(), "1105,1205",menuType,"股转",0),true);
            }else if (pageType == tztStockBangPageType.tztStockBangFXJSB.getValue()) {   //风险警示板
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(20192, "上证风险警示", menuType,"风险警示板",0),true);
            }else if (pageType == tztStockBangPageType.tztStockBangTSZLB.getValue()) {   //退市整理板
                actionHandler = RankingTableFragment.newInstance(1505,
                        new tztHqMenuItemStruct(20192, "退市整理板", menuType,"退市整理板",0),true);
            }

            // Rows with an unmatched page type are skipped entirely, so the three lists stay
            // aligned.
            if (actionHandler != null){
                tabTitles.add(menuNames.get(i));
                menuItems.add(menuItem);
                fragments.add(actionHandler);
            }
        }

        // The adapter wraps this same fragments list. setupWithViewPager then builds one tab per
        // page from getPageTitle.
        pagerAdapter = new BangPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        int pos = 0;
        // measureTabs starts from position 0, and its result is the position passed to applyTabs.
        pos = tabIndicatorHelper.measureTabs(getActivity(), pos,tabTitles,false);
        tabIndicatorHelper.applyTabs(tabLayout, pos, tabTitles);
    }

    public void updateTitle() {
        if (StringUtils.isEmpty(title)) {
            // "综合排名" is the fallback title whenever no subtitle is available.
            title = "综合排名";
        }
        setTitle(title);
    }


    @Override
    public void createReq(boolean flush) {
        // The request is dropped quietly before the views exist, when there are no pages, or when
        // the current index is out of range. Only the visible page's createReq runs.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }

        int index = viewPager.getCurrentItem();
        List<Fragment> list = pagerAdapter.getFragments();
        if (list == null || list.size() < 1) {
            return;
        }

        if (index < 0 || index >= list.size()) {
            return;
        }

        Fragment fragment = list.get(index);
        if (fragment == null || !(fragment instanceof ActionHandler)) {
            return;
        }

        ((ActionHandler) fragment).createReq(flush);
    }

    @Override
    public int getPageType() {
        try {
        	// The current page comes from the tab selection. Any exception, such as index -1 when
        	// no tab is selected or a null adapter, falls back to the inherited page type.
        	return ((ActionHandler)pagerAdapter.getCurrentFragment()).getPageType();
        } catch ( Exception e) {
        }

        return super.getPageType();
    }

    @Override
    public String getTitleSuffix() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read only when no title is set yet. The item supplies menuItem, title
        // and menuType, which loadMenuPages uses later through initViews.
        if (StringUtils.isEmpty(title)) {
            if (arguments != null) {
                tztHqMenuItemStruct item = (tztHqMenuItemStruct) arguments.getParcelable("PARAM_HQMENU_BANKUAI_INFO");
                if(item != null){
                    menuItem = item;
                    title = menuItem.getSubtitle();
                    menuType = menuItem.getLevel();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so initViews and the page list are built once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_hqgroup_layout"), null);
            onRootViewCreated();
            initViews();
        }else{
            onViewReused();
        }
        return rootView;
    }

    public class BangPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments = null;

        public BangPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        public Fragment getCurrentFragment () {
            // The index comes from the TabLayout selection, not from the ViewPager's current item.
            return fragments.get(tabLayout.getSelectedTabPosition());
        }

        public List<Fragment> getFragments() {
            return fragments;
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
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so the page fragments are removed and instantiated again.
            return POSITION_NONE;
        }
    }
}
