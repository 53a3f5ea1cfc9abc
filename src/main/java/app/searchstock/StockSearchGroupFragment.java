/*
 * Tabbed form of the stock search screen. It reuses the parent's search field, keyboard and voice
 * setup, but shows results in a ViewPager of child fragments built from the
 * tztuserstocksearchtabbar string resource. Tab 0 is a SearchStockFragment that receives the
 * presenter's results; each later tab is a tztWebView10061Fragment loaded with its tab value.
 * currentPage follows both tab taps and page swipes, and results are delivered only while page 0
 * is current.
 */
package app.searchstock;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.info.fragment.tztWebView10061Fragment;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import app.ui2.ActionHandler;
import market.model.KeyValue;
import model2.MainThreadCallback;

public class StockSearchGroupFragment extends StockSearchFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Kept in step by both listeners in initViews; 0 is the search-results page.
     */
    public int currentPage = 0;
    public List<KeyValue> tabItems;
    public TabPagerAdapter pagerAdapter;
    /**
     * Results are dropped while another tab is current. Page 0 is refreshed through refreshList,
     * because the parent's adapter is never created for this class.
     */
    @Override
    public void showResults(LinkRequest request, final List<tztSearchStockBean> results) {
        if (currentPage != 0) {
            return;
        }
        if (fragments.size() > 0 && fragments.get(currentPage) instanceof SearchStockFragment) {
            SearchStockFragment sfrag = (SearchStockFragment) fragments.get(0);
            fragments.remove(0);
            fragments.add(0, sfrag);
            sfrag.refreshList(results);
        }
    }

    @Override
    public void showKeyBoard() {
        if(searchEdit == null) return;
        searchEdit.bindKeyboard(this, searchEdit);
        /*****显示键盘*****/
        new MainThreadCallback(500L){
            @Override
            public void callBack() {
                if (getKeyBoardView() != null) {
                    getKeyBoardView().bindEditText(searchEdit,StockSearchGroupFragment.this);
                }
            }
        };
    }

    /**
     * Pages come from the fragments list passed in, and titles from tabItems at the same index, so
     * the two lists must keep the same length.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<Fragment> fragments = null;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        public void clearFragments() {
            this.fragments.clear();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getKey();
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged rather than
         * keep the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_tablayout"));
        tabLayout.setVisibility(View.GONE);
        viewPager = rootView.findViewById(ResourceUtils.getViewId(null, "tzt_searchstock_viewpager"));
        viewPager.setOffscreenPageLimit(1);
        setupTabs();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPage = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Don't care.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Don't care.
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Don't care.
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Don't care.
            }
        });
    }

    /**
     * Shared with TabPagerAdapter by reference; setupTabs appends each child page to it.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public static StockSearchGroupFragment newTabbedInstance(Bundle tztbuffer, int pagetype) {
        StockSearchGroupFragment f = new StockSearchGroupFragment();
        if (tztbuffer == null) {
            tztbuffer = new Bundle();
        }
        tztbuffer.putInt("PARAM_PAGETYPE", pagetype);
        f.setArguments(tztbuffer);
        return f;
    }

    /**
     * Parses "title,value|title,value". Blank entries and entries with fewer than two
     * comma-separated parts are skipped, and any parts after the second are ignored, e.g.
     * "A,x|B|C,y,z" yields A→x and C→y.
     */
    public final List<KeyValue> parseTabs(String raw) {
        List<KeyValue> result = new ArrayList<KeyValue>();
        String[] pairs = raw.split("\\|");
        if (pairs.length < 1) {
            return result;
        }
        for (String s : pairs) {
            if (!StringUtils.isBlank(s)) {
                String[] split = s.split("\\,");
                if (split.length >= 2) {
                    KeyValue key = new KeyValue();
                    key.setKey(split[0]);
                    key.setValue(split[1]);
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * Returns early when the resource holds no valid pair. Tab 0 is built from the arguments and
     * stockType; each later tab is built from its own value. Every child gets pageCallback.
     */
    public void setupTabs() {
        this.tabItems = parseTabs(ResourceUtils.getStringValue(null, "tztuserstocksearchtabbar"));
        if (tabItems == null || tabItems.size() < 1) {
            return;
        }
        viewPager.removeAllViewsInLayout();
        if (this.pagerAdapter != null) {
            // The adapter holds this same fragments list, so clearing it empties fragments before
            // the new pages are appended.
            this.pagerAdapter.clearFragments();
        }
        for (int i = 0; i < tabItems.size(); i++) {
            ActionHandler child = null;
            if (i == 0) {
                child = SearchStockFragment.newInstance(1036, arguments,
                        stockType);
                child.setCallback(pageCallback);
            } else {
                child = tztWebView10061Fragment.newInstance(1608,
                        tabItems.get(i).getValue());
                child.setCallback(pageCallback);
            }
            fragments.add(child);
        }
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(this.pagerAdapter);
        // The tab titles come from getPageTitle, which reads the keys in tabItems.
        tabLayout.setupWithViewPager(viewPager);

        TabIndicatorHelper indicatorHelper = new TabIndicatorHelper();
        ArrayList<String> list = new ArrayList<>();
        for (KeyValue key : this.tabItems) {
            list.add(key.getKey());
        }
        int margin = ResourceUtils.getDimenPixelSize(null, "tzt_tablayout_item_margin");
        // The indicator receives the titles in tab order together with the item margin from the
        // dimension resource.
        indicatorHelper.setupIndicator(tabLayout,margin, list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_searchstock_group_layout"),null);
            initViews();
        } else {
            onViewReused();
        }
        return rootView;
    }
}
