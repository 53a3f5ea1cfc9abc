/*
 * Hosts a tab bar over a pager of ranking pages built from a menu string resource. initViews finds
 * the TabLayout and pager and calls loadMenuPages. That method reads the arguments, parses the
 * grid resource and builds one tztStockPaiMingFragment per row. It marks only the row matching
 * PARAM_PAIMING_SELECTEDSTOCKMENU for automatic loading and starts the pager on it. After the
 * pager is set up, every page change calls createReq, which forwards to the page at the pager's
 * current index. applySkin and getPageType are forwarded to the child pages.
 */
package com.hq.paihang.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui2.ActionHandler;

import com.control.tools.tztHqMenuItemStruct;
import com.control.widget.viewpager.tztNotSmoothViewPager;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;

public class tztStockGroupPaimingFragment extends ActionHandler {
    public TabLayout tabLayout;
    public com.control.widget.viewpager.tztNotSmoothViewPager viewPager;
    public StockPagerAdapter pagerAdapter;
    /**
     * Tab labels, one per menu row, taken from the row's first column; read by
     * StockPagerAdapter.getPageTitle and the tab indicator helper.
     */
    public ArrayList<String> titles = new ArrayList<String>();

    /**
     * Lets the inner adapter read the selected tab position.
     */
    public static TabLayout getTabLayout(tztStockGroupPaimingFragment tztStockGroupPaimingFragment) {
        return tztStockGroupPaimingFragment.tabLayout;
    }

    /**
     * Lets the inner adapter read tab titles by index.
     */
    public static ArrayList getTitles(tztStockGroupPaimingFragment tztStockGroupPaimingFragment) {
        return tztStockGroupPaimingFragment.titles;
    }

    /**
     * Needs rootView; the pager must be found before loadMenuPages sets its adapter.
     */
    public void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_tablayout"));
        viewPager = (tztNotSmoothViewPager) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_childviewpager"));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                createReq(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Swiping is turned off only when the flag is present and false; a missing key or true
        // leaves it unchanged.
        if (arguments != null && arguments.containsKey("PARAM_PAIMING_STOCKMENUSMOOTH")) {
            if (arguments.getBoolean("PARAM_PAIMING_STOCKMENUSMOOTH") == false) {
                viewPager.setAllowScroll(false);
            }
        }
        loadMenuPages();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_background_color"));
            tabLayout.setTabTextColors(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_color"),
                    ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_select_color"));
        }
        // Reskins every page in the list, not only the visible one. The cast holds because
        // loadMenuPages adds only ActionHandler pages.
        if (pagerAdapter != null) {
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                ActionHandler actionHandler = (ActionHandler) pagerAdapter.getItem(index);
                actionHandler.applySkin();
            }
        }
    }

    /**
     * Example: a host activity of class MainActivity gives "MainActivity_1131"; a detached
     * fragment returns "".
     */
    @Override
    public String getPageId() {
        if (getActivity() != null) {
            return getActivity().getClass().getSimpleName() + "_1131";
        }
        return "";
    }

    /**
     * Returns early on a missing or empty menu key or an empty grid. In those cases pagerAdapter
     * stays null and createReq does nothing.
     */
    public void loadMenuPages() {
        if (arguments == null || arguments.containsKey("PARAM_PAIMING_STOCKMENUKEY") == false) {
            return;
        }

        String menuKey = arguments.getString("PARAM_PAIMING_STOCKMENUKEY");
        if (StringUtils.isEmpty(menuKey)) return;

        String needCheck = "";
        if (arguments.containsKey("PARAM_PAIMING_STOCKNEEDCHECK")) {
            needCheck = arguments.getString("PARAM_PAIMING_STOCKNEEDCHECK");
        }

        // Defaults to 1 when PARAM_PAIMING_SOTRTTYPE is absent; every page gets the same sort
        // type.
        int sortType = 1;
        if (arguments.containsKey("PARAM_PAIMING_SOTRTTYPE")) {
            sortType = arguments.getInt("PARAM_PAIMING_SOTRTTYPE");
        }

        String selectedMenu = "";
        if (arguments != null && arguments.containsKey("PARAM_PAIMING_SELECTEDSTOCKMENU")) {
            selectedMenu = arguments.getString("PARAM_PAIMING_SELECTEDSTOCKMENU");
        }

        ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<Fragment>();

        // Each row needs at least four columns: [0] tab title, [1] a number read with toInt, [2] a
        // string for the menu struct, and [3] the key matched against selectedMenu. Example: if
        // row 2's column [3] equals selectedMenu, that page is built with automatic loading and
        // the pager opens at index 2. With no match the pager opens at 0 and no page loads on view
        // creation.
        String[][] menuItem = StringUtils.parseGrid(ResourceUtils.getStringValue(null, menuKey));
        if (menuItem == null || menuItem.length < 1) {
            return;
        }

        int selectedIndex = 0;
        // Cleared first so a second load does not append duplicate titles.
        titles.clear();
        for (int i = 0; i < menuItem.length; i++) {
            titles.add(menuItem[i][0]);

            // Each page's menu struct gets this host's title along with the shared sort type and
            // check flag.
            tztHqMenuItemStruct info = new tztHqMenuItemStruct(StringUtils.toInt(menuItem[i][1]), menuItem[i][2],//
                    sortType, title, 0, "", needCheck);

            ActionHandler actionHandler = null;
            if (!StringUtils.isEmpty(selectedMenu) && selectedMenu.equals(menuItem[i][3])) {
                actionHandler = tztStockPaiMingFragment.newInstance(pageType, info, true);
                selectedIndex = i;
            } else {
                actionHandler = tztStockPaiMingFragment.newInstance(pageType, info, false);
            }
            actionHandler.setCallback(pageCallback);
            actionHandler.setCallback(pageCallback);
            fragments.add(actionHandler);
        }
        // The adapter keeps the same list that was built here, so getFragments returns these page
        // objects.
        pagerAdapter = new StockPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorHelper tabIndicatorHelper = new TabIndicatorHelper();
        // Sizes the tab indicators from the full title list and then applies them to the tabs
        // created by setupWithViewPager.
        int type = tabIndicatorHelper.measureTabs(getActivity(), 0, titles, true);
        tabIndicatorHelper.applyTabs(tabLayout, type, titles);
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Quietly returns when pages are not built yet, the index is out of range or the page is not
     * an ActionHandler; otherwise it forwards bUserAction to the current page.
     */
    @Override
    public void createReq(boolean bUserAction) {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        List<Fragment> items = pagerAdapter.getFragments();
        if (items == null || items.size() < 1 || currentIndex < 0 || currentIndex >= items.size()) {
            return;
        }
        Object object = items.get(currentIndex);
        if (object == null || object instanceof ActionHandler == false) {
            return;
        }
        ActionHandler actionHandler = (ActionHandler) object;
        actionHandler.createReq(bUserAction);
    }

    /**
     * Uses the selected tab's page. Any exception, such as a null adapter or no selected tab
     * (position -1), falls back to the base page type.
     */
    @Override
    public int getPageType() {
        try {
            android.support.v4.app.Fragment fragment = pagerAdapter.getCurrentFragment();
            ActionHandler actionHandler = (ActionHandler) fragment;
            return actionHandler.getPageType();
        } catch (Exception e) {
            return super.getPageType();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Only inflates the layout; initViews, which builds the tabs and pages, is not called from
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init ui
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_stockgrouppaiming_layout"), null);
            onRootViewCreated();
        } else {
            onViewReused();
        }
        return rootView;
    }

    // 适配器
    public class StockPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the pages in tab order; getItem returns these same instances.
         */
        public ArrayList<android.support.v4.app.Fragment> fragments = null;

        public StockPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, //
                                 ArrayList<android.support.v4.app.Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        /**
         * Uses the TabLayout's selected position, not the pager's current item.
         */
        public android.support.v4.app.Fragment getCurrentFragment() {
            int currentIndex = tztStockGroupPaimingFragment.getTabLayout(tztStockGroupPaimingFragment.this).getSelectedTabPosition();
            return fragments.get(currentIndex);
        }

        public List<android.support.v4.app.Fragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return (CharSequence) tztStockGroupPaimingFragment.getTitles(tztStockGroupPaimingFragment.this).get(index);
        }

        @Override
        public int getItemPosition(Object object) {
            //notifyDataSetChanged时,更新所有子fragment
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
