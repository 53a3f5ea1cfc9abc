/*
 * Hosts a tab group of market-quote pages: a TabLayout over a pager whose pages come from the
 * tzthqviewpagemenu resource table, where each row gives a tab title and a page type that picks
 * the child fragment. initViews finds the two views, builds the tabs and sends a CommonMenuRequest
 * whose answer replaces HqMenuStore.instance. Work is forwarded to the child pages in three ways:
 * createReq goes only to the pager's current item, applySkin to every page, and getPageType to the
 * selected tab's page. GroupPagerAdapter holds the fragment list and reads titles back from
 * pageTitles through the static accessors.
 */
package app.searchstock;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.shared.HqMenuStore;
import com.control.widget.viewpager.tztNotSmoothViewPager;
import com.info.fragment.tztWebView10061Fragment;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.market.HkStockListFragment;
import app.market.IndexTabFragment;
import app.market.MarketIndexFragment;
import app.market.SectorListFragment;
import app.market.ShiChangFragment;
import app.market.StarMarketFragment;
import app.trade.request.CommonMenuRequest;
import app.ui2.ActionHandler;

public class HqGroupFragment extends ActionHandler {
    public TabLayout tabLayout;
    /**
     * Tab titles, one per menu row in row order; loadTabs clears and refills it, and the adapter
     * reads it by pager position.
     */
    public ArrayList<String> pageTitles = new ArrayList<String>();
    public tztNotSmoothViewPager viewPager;
    public GroupPagerAdapter adapter;

    public static HqGroupFragment newInstance(int pageType) {
        HqGroupFragment f = new HqGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Needs rootView already inflated; onCreateView calls it once, right after inflation.
     */
    public void initViews() {
        tabLayout = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_tablayout"));
        viewPager = rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_childviewpager"));
        loadTabs();
        // The quote menu the tabs' "more" links look their rows up in: the server's, once it answers.
        new CommonMenuRequest(this) {
            @Override
            public void onMenuResult(LinkRequest request, HqMenuStore menu) {
                HqMenuStore.instance = menu;
            }
        }.doSend(true);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // applySkin can run before initViews has set these fields, so both are checked. Every page
        // in the adapter is skinned, not only the visible one, and the cast holds because loadTabs
        // adds only ActionHandler pages.
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_background_color"));
            tabLayout.setTabTextColors(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_color"),
                    ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_select_color"));
        }
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ((ActionHandler) adapter.getItem(i)).applySkin();
            }
        }
    }

    @Override
    public String getPageId() {
        if (getActivity() != null) {
            // For example, an activity class MainActivity gives MainActivity_1131; with no
            // activity attached the id is empty.
            return getActivity().getClass().getSimpleName() + "_1131";
        }
        return "";
    }
    @Override
    public String getTitle() {
        return "";
    }

    public void loadTabs() {
        ArrayList<Fragment> fraglist = new ArrayList<>();
        // A null or empty table returns before pageTitles is cleared or the adapter is made. That
        // leaves adapter null, which createReq and applySkin check and getPageType's catch
        // absorbs. Each row is read as the title in cell 0 and page-type text in cell 1.
        String[][] lOptions = StringUtils.parseTable(ResourceUtils.getStringValue(null, "tzthqviewpagemenu"));

        if (lOptions == null || lOptions.length < 1) return;
        pageTitles.clear();
        ArrayList<Integer> pageTypes = new ArrayList<Integer>();
        for (String[] lOption : lOptions) {
            String title = lOption[0];
            int pageType = StringUtils.parseInt(lOption[1]);
            pageTitles.add(title);
            pageTypes.add(pageType);
        }
        // Only the seven types in the switch build a page and others add none, so the fragment
        // list holds just the known pages, in menu order.
        for (int type : pageTypes) {
            ActionHandler fragment = null;
            switch (type) {
                case 1514:
                    fragment = tztWebView10061Fragment.newInstance(1514, null);
                    break;
                case 1173:
                    fragment = HkStockListFragment.newInstance(type);
                    break;
                case 1175:
                    fragment = ShiChangFragment.newInstance(type);
                    break;
                case 1191:
                    fragment = MarketIndexFragment.newInstance(type);
                    break;
                case 1196:
                    fragment = SectorListFragment.newInstance(type);
                    break;
                case 12020:
                    fragment = IndexTabFragment.newInstance(type);
                    break;
                case 12022:
                    fragment = StarMarketFragment.newInstance(type);
                    break;
            }
            if (fragment != null) {
                // Every page shares this fragment's pageCallback. The adapter below is built on
                // the child fragment manager, so the pages are nested in this fragment.
                fragment.setCallback(pageCallback);
                fraglist.add(fragment);
            }
        }
        adapter = new GroupPagerAdapter(getChildFragmentManager(), fraglist);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorHelper indicatorHelper = new TabIndicatorHelper();
        int selectedIndex = indicatorHelper.measureTabs(getActivity(), 0, pageTitles, true);
        indicatorHelper.applyTabs(tabLayout, selectedIndex, pageTitles);
    }

    @Override
    public void createReq(boolean isPullDown) {
        if ((viewPager != null) && (adapter != null)) {
            // The current item is range-checked, so item 3 with three pages returns without a
            // request; only the current page is ever asked.
            int currentItem = viewPager.getCurrentItem();
            List<Fragment> mList = adapter.getFragments();
            if (mList == null || mList.size() < 1) return;
            if (currentItem < 0 || currentItem >= mList.size()) return;
            Fragment fragment = mList.get(currentItem);
            if (fragment == null) return;
            if (fragment instanceof ActionHandler) {
                ((ActionHandler) fragment).createReq(isPullDown);
            }
        }
    }

    @Override
    public int getPageType() {
        // Any failure falls back to this fragment's own page type. Examples are a null adapter, no
        // selected tab (position -1 makes ArrayList.get throw) or a page that is not an
        // ActionHandler.
        try {
            return ((ActionHandler) adapter.getCurrentFragment()).getPageType();
        } catch (Exception e) {
            return super.getPageType();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_hqgroup_layout"), null);
            onRootViewCreated();
            initViews();
        } else onViewReused();
        return rootView;
    }

    public static TabLayout getTabLayout(HqGroupFragment fragment) {
        return fragment.tabLayout;
    }

    public static ArrayList getPageTitles(HqGroupFragment fragment) {
        return fragment.pageTitles;
    }

    /**
     * Keeps the fragment instances it is given and hands the same ones out from getItem. Returning
     * POSITION_NONE from getItemPosition makes every page count as changed on
     * notifyDataSetChanged, so the pager drops and re-adds them.
     */
    public class GroupPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments = null;

        public GroupPagerAdapter(FragmentManager fm, ArrayList<Fragment> mMainFragmentList) {
            super(fm);
            this.fragments = mMainFragmentList;
            notifyDataSetChanged();
        }

        public Fragment getCurrentFragment() {
            // Indexes by the tab layout's selected position, not the pager's current item, which
            // is what createReq uses.
            return fragments.get(getTabLayout(HqGroupFragment.this).getSelectedTabPosition());
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) getPageTitles(HqGroupFragment.this).get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
