/*
 * Information home page in which each channel from SavedItemStore becomes one tab. Each tab is a
 * tztWebView10061Fragment created with page type 1608 that loads the channel URL. loadTabs
 * rebuilds the fragment list, the pager adapter and the tab indicators. onVisibilityChanged
 * rebuilds them and jumps to the first tab when the store reports a change. applySkin,
 * setCallback, getPageName and getPageType forward to the child pages or the current tab, and the
 * last two fall back to the base class when that fails.
 */
package com.info.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.codes.ResourceUtils;
import app.codes.TabIndicatorHelper;
import app.ui2.ActionHandler;
import app.welcome.SavedItem;
import app.welcome.SavedItemStore;

import base.BaseFragment;

import com.control.widget.viewpager.tztNotSmoothViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯主页
 */

public class tztInfoHomeFragment extends ActionHandler {

	public LinearLayout topLayout;
	public TabLayout tabLayout;
	public tztNotSmoothViewPager viewPager;// 用来放置界面切换

	public InfoPagerAdapter pagerAdapter;
	public ArrayList<Fragment> pageFragments;// 界面列布局
	public List<SavedItem> channelList;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once; onRootViewCreated runs before initViews.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_fragment_infohome_layout"), null);
			onRootViewCreated();
			initViews();
		} else {
			refreshView();
		}
		return rootView;
	}

	@Override
	public void applySkin() {
		super.applySkin();

		if (topLayout != null) {
			topLayout.setBackgroundColor(ResourceUtils.getColor4(this.getActivity(), "tzt_v23_tabbar_background_color"));
		}
		if (null != tabLayout) {
			tabLayout.setTabTextColors(
					ResourceUtils.getColor4(this.getActivity(), "tzt_v23_tabbar_text_color"),
					ResourceUtils.getColor4(this.getActivity(), "tzt_v23_tabbar_text_select_color"));
		}

		//同步子页面主题
		if (null != pagerAdapter) {
			// Assumes every adapter item is an ActionHandler; a child of another type throws
			// ClassCastException.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				ActionHandler delegate = (ActionHandler) pagerAdapter.getItem(i);
				delegate.applySkin();
			}
		}
	}

	public void initViews() {
		topLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_infohome_toplayout"));

		tabLayout = (TabLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_infohome_tablayout"));

		viewPager = (tztNotSmoothViewPager) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_infohome_childviewpager"));

		// Needs viewPager and tabLayout looked up first, since loadTabs attaches the adapter and
		// the tabs to them.
		loadTabs();

		View addImgView = rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_infohome_add"));
		addImgView.setVisibility(View.VISIBLE);
		addImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String url = ResourceUtils.getStringValue(null, "tztzxtabbarsedit");
				// The selected tab index is substituted into the configured URL template before
				// the 10061 page opens.
				bundle.putString("PARAM_HTTPServer", String.format(url,tabLayout.getSelectedTabPosition()));
				changePage(bundle, 10061, true);
			}
		});
	}

	/**
	 * 当前子页面名称
	 * @return
	 */
	@Override
	public String getPageName() {
		// If there is no adapter (no channels loaded) or no tab is selected, the exception falls
		// back to the base page name.
		try {
			return pagerAdapter.getCurrentFragment().getClass().getSimpleName();
		} catch (Exception e) {
			return super.getPageName();
		}
	}

	@Override
	public void setCallback(BaseFragment pageInfo) {
		if (pageInfo == null) {
			return;
		}
		// Stored so that loadTabs can pass it to tabs built later; web pages that already exist
		// receive it now.
		this.pageCallback = pageInfo;
		if (null != pageFragments) {
			for (int i = 0; i < pageFragments.size(); i++) {
				Fragment fragment = pageFragments.get(i);
				if (fragment instanceof tztWebView10061Fragment) {
					tztWebView10061Fragment frag = (tztWebView10061Fragment) fragment;
					frag.setCallback(pageInfo);
				}
			}
		}
		setTitle(title);
		// The host's page type is adopted only when this page has none yet (zero or negative).
		if (pageType <= 0 && pageInfo.getPageHost() != null) {
			pageType = pageInfo.getPageHost().getPageType();
		}
	}

	@Override
	public int getPageType() {
		try {
			return ((ActionHandler) pagerAdapter.getCurrentFragment()).getPageType();
		} catch (Exception e) {
			return super.getPageType();
		}
	}

	/**
	 * 加载频道
	 */
	public void loadTabs() {
		channelList = SavedItemStore.getInstance().loadItems();
		// An empty or missing channel list leaves any existing tabs untouched.
		if (null == channelList || channelList.size() < 1) {
			return;
		}
		// Old views and the old adapter's fragment list are cleared before a new list and a new
		// adapter are built.
		viewPager.removeAllViewsInLayout();
		if (null != pagerAdapter) {
			pagerAdapter.clearFragments();
		}
		pageFragments = new ArrayList<Fragment>();
		for (int i = 0; i < channelList.size(); ++i) {
			String document = channelList.get(i).getUrl();
			tztWebView10061Fragment fragment = tztWebView10061Fragment.newInstance(1608, document);

			fragment.setCallback(pageCallback);
			// Tab pages are created with title updating switched off.
			fragment.titleUpdatable = false;
			pageFragments.add(fragment);
		}
		
		pagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), pageFragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		
		TabIndicatorHelper helper = new TabIndicatorHelper();
		ArrayList<String> tabs =  new ArrayList<String>();
		for(SavedItem item : channelList) {
			tabs.add(item.getTitle());
		}
		// Titles are added in channel order, so each indicator matches its pager position.
		helper.setupIndicator(tabLayout, ResourceUtils.getDimenPixelSize(null, "tzt_tablayout_item_margin"), tabs);

	}
	
	public class InfoPagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<Fragment> fragments = null;

		public InfoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.notifyDataSetChanged();
		}

		public void clearFragments() {
			fragments.clear();
		}

		public Fragment getCurrentFragment() {
			// Uses the selected tab index; -1, meaning no tab is selected, throws, which
			// getPageName and getPageType catch.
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
			// Indexes channelList, from which loadTabs built the fragments in the same order.
			CharSequence title = channelList.get(position).getTitle();
			return title;
		}
		
		@Override
		public int getItemPosition(Object object) { 	
			// POSITION_NONE makes the pager drop and recreate every page after a data change, so a
			// rebuild shows the new channels.
			return POSITION_NONE;	
		}

	}

	@Override
	public void onVisibilityChanged(boolean currentVisibleState){
		super.onVisibilityChanged(currentVisibleState);

		int position = tabLayout.getSelectedTabPosition();
		// When the store reports a change for the current tab position, the tabs are rebuilt and
		// the pager returns to the first tab.
		if (SavedItemStore.getInstance().updateIfChanged(position, 0)) {
			loadTabs();
			viewPager.setCurrentItem(0);
		}
	}
}
