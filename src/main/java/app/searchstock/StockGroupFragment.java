/*
 * Shows a tab bar over a pager of child page fragments, built from a string resource, with swiping
 * disabled. setupTabs parses "code,name" pairs separated by "|". It keeps only entries whose name
 * is one of three page types and pairs each kept entry with a child fragment, so tabs and
 * fragments share indexes. Selecting a tab, or calling createReq, makes the matching child send
 * its request. applySkin and getPageType are forwarded to the children.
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

import com.control.widget.viewpager.tztNotSmoothViewPager;

import java.util.ArrayList;

import app.ui2.ActionHandler;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.TabIndicatorHelper;
import market.model.CodeNameEntry;

public class StockGroupFragment extends ActionHandler {

	private static TabLayout getTabLayout(StockGroupFragment fragment) {
		return fragment.tabLayout;
	}
	private static ArrayList<CodeNameEntry> getTabs(StockGroupFragment fragment) {
		return fragment.tabs;
	}

	/**
	 * Raw-typed accessor used by the tab listener to reach the child fragment list.
	 */
	private static ArrayList getFragments(StockGroupFragment fragment) {
		return fragment.fragments;
	}

	private tztNotSmoothViewPager viewPager;
	private TabLayout tabLayout;
	private ArrayList<CodeNameEntry> tabs = new ArrayList<>();
	private GroupPagerAdapter pagerAdapter;
	/**
	 * Filled by setupTabs and index-aligned with tabs.
	 */
	private ArrayList<Fragment> fragments;
	public static StockGroupFragment newInstance(int pageType){
		StockGroupFragment searchStockFragment = new StockGroupFragment();  
		Bundle args = new Bundle();  
		args.putInt("PARAM_PAGETYPE", pageType);
		searchStockFragment.setArguments(args);  
		return searchStockFragment;  
	}  
	
	/**
	 * Returning POSITION_NONE from getItemPosition makes the pager drop and re-add every page on
	 * each notifyDataSetChanged, instead of keeping the existing positions.
	 */
	public class GroupPagerAdapter extends FragmentStatePagerAdapter {

		
		ArrayList<Fragment> fragments = null;

		public GroupPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		    super(fm);
		    this.fragments = fragments;
		    notifyDataSetChanged();
		}

		/**
		 * Uses the tab layout's selected position, which setupWithViewPager keeps aligned with the
		 * page index. With no selected tab the position is -1 and get throws, which getPageType
		 * catches.
		 */
		public Fragment getCurrentFragment(){
			return fragments.get(getTabLayout(StockGroupFragment.this).getSelectedTabPosition());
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
			// The entry's code is the tab title, while its name was used as the page type.
			return getTabs(StockGroupFragment.this).get(position).getCode();
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	public void initViews() {
		tabLayout = (TabLayout) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_tablayout"));
		viewPager = (tztNotSmoothViewPager) rootView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqgroup_childviewpager"));
		viewPager.setAllowScroll(false);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// When a tab is selected, the matching child re-sends its request with
				// createReq(false), provided it is an ActionHandler.
				if (getFragments(StockGroupFragment.this) != null && getFragments(StockGroupFragment.this).get(tab.getPosition()) != null && getFragments(StockGroupFragment.this).get(tab.getPosition()) instanceof ActionHandler)
					((ActionHandler) getFragments(StockGroupFragment.this).get(tab.getPosition())).createReq(false);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// An explicit false for this flag also keeps scrolling off.
		if(arguments !=null && arguments.containsKey("PARAM_PAIMING_STOCKMENUSMOOTH") && arguments.getBoolean("PARAM_PAIMING_STOCKMENUSMOOTH") == false)
		{
			viewPager.setAllowScroll(false);
		}
		setupTabs();
	}
	@Override
	public void applySkin() {
		super.applySkin();
		if(tabLayout != null)
		{
			tabLayout.setBackgroundColor(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_background_color"));
			tabLayout.setTabTextColors(ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_color"),
					ResourceUtils.getColor4(getActivity(), "tzt_v23_tabbar_text_select_color"));
		}
		if(pagerAdapter != null)
		{
			// Re-skins every child page along with the tab bar. Each child is cast to
			// ActionHandler.
			for(int i=0;i<pagerAdapter.getCount();i++)
            {
                ((ActionHandler)pagerAdapter.getItem(i)).applySkin();
            }
		}
	}

	@Override
	public String getPageId() {
		// The page id is the host activity's simple class name plus "_1131", or an empty string
		// when no activity is attached.
		String pageId="";
		if (getActivity() != null)
			pageId= getActivity().getClass().getSimpleName()+"_"+"1131";
		return pageId;
	}

	@Override
	public String getTitle() {
		return "";
	}

	/**
	 * Example: "A,1516|B,9999||C" gives (A,1516) and (B,9999). The empty piece is skipped, "C"
	 * lacks a second field and is dropped, and fields beyond the second are ignored. An empty
	 * input yields one empty piece and so an empty list.
	 */
	private ArrayList<CodeNameEntry> parseTabs(String tabs){
		ArrayList<CodeNameEntry> codeNameEntries = new ArrayList<>();
		String[] datas = tabs.split("\\|");
		if(datas.length < 1)
			return  codeNameEntries;
		for(String data:datas)
		{
			if(StringUtils.isEmpty(data))
				continue;
			String[] cn = data.split("\\,");
			if(cn.length >=2)
			{
				CodeNameEntry codeNameEntry = new CodeNameEntry();
				codeNameEntry.setCode(cn[0]);
				codeNameEntry.setName(cn[1]);
				codeNameEntries.add(codeNameEntry);
			}
		}
		return codeNameEntries;
	}
	public void setupTabs() {
		fragments = new ArrayList<>();
		tabs = parseTabs(ResourceUtils.getStringValue(null,"tztshorttermradartabbar"));
        int count = tabs.size();
		ArrayList<CodeNameEntry> pageTabs = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Fragment fragment = null;
			// Example: entries (A,1516), (B,9999) and (C,1037) keep only A and C, paired with
			// fragments at indexes 0 and 1. Any name that matches none of the three gets no
			// fragment and no tab.
			if (tabs.get(i).getName().equals("1516")){
				fragment = SearchStockListFragment.newInstance(Integer.parseInt(tabs.get(i).getName()));
			}else if (tabs.get(i).getName().equals("1707")){
				fragment = ShortTermRadarFragment2.newInstance(Integer.parseInt(tabs.get(i).getName()));
			} else if (tabs.get(i).getName().equals("1037")){
				fragment = ShortTermRadarFragment.newInstance(Integer.parseInt(tabs.get(i).getName()));
			}
			if (fragment != null) {
				((ActionHandler)fragment).setCallback(pageCallback);
				fragments.add(fragment);
				pageTabs.add(tabs.get(i));
			}
		}
		// Replaces tabs with only the kept entries, so getPageTitle and tab widths line up with
		// the fragments.
		tabs = pageTabs;
		pagerAdapter = new GroupPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		TabIndicatorHelper tabhelper = new TabIndicatorHelper();
		ArrayList<String> tabTitles = new ArrayList<>();
		for(CodeNameEntry codeNameEntry : tabs)
		{
			tabTitles.add(codeNameEntry.getCode());
		}
		// Tab widths are measured from the code titles and then applied to the tab layout.
		int avgwidth = tabhelper.measureTabs(getActivity(),0,tabTitles,true);
		tabhelper.applyTabs(tabLayout,avgwidth,tabTitles);
        viewPager.setCurrentItem(0);
	}

	@Override
	public void createReq(boolean changedPage) {
		super.createReq(changedPage);
		// After the base call, forwards createReq(false) to the child at the pager's current item.
		int idx = viewPager.getCurrentItem();
		if ((fragments != null) && (fragments.get(idx) != null) && (fragments.get(idx) instanceof ActionHandler))
			((ActionHandler)fragments.get(idx)).createReq(false);
	}
	@Override
	public int getPageType() {
		// Any failure, such as no adapter yet, no selected tab or a child that is not an
		// ActionHandler, falls back to the base page type.
		try{
			return ((ActionHandler)pagerAdapter.getCurrentFragment()).getPageType();
		}catch(Exception e){

		}
		return super.getPageType();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and builds the tabs only once, then calls onRootViewCreated. Later view
		// creations only refresh.
		if(rootView == null)
		{
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_stockgrouppaiming_layout"),null);

			initViews();
			onRootViewCreated();
		}else{
			refreshView();
		}
		return rootView;
	}
}
