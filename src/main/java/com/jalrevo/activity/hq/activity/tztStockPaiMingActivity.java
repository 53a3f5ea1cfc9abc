/*
 * Hosts the stock ranking screen and chooses one of four layouts and ranking fragments from bundle
 * flags in onInit. Each branch inflates its own layout and looks for a fragment already registered
 * under the tzt_stockpaiming_fragment id, adding a new one if none is found. It then hands the
 * fragment the activity callback. The chosen fragment is kept in a field, and createReq and
 * changeSkinType forward only to the fields that are non-null.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.paihang.fragment.StockRankFragment;
import com.hq.paihang.fragment.tztGlobalSquareFormPaimingFragment;
import com.hq.paihang.fragment.tztHqBangGroupFragment;
import com.hq.paihang.fragment.tztStockGroupPaimingFragment;
import com.hq.paihang.fragment.tztStockPaiMingFragment;
import com.jalrevo.app.tztActivityBase;

import market.model.CounterHolder;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class tztStockPaiMingActivity extends tztActivityBase {

	/**
	 * Only the field for the branch chosen in onInit is set and the others stay null; createReq
	 * and changeSkinType rely on those null checks to pick their target.
	 */
	public tztStockPaiMingFragment paiMingFragment;
	public tztHqBangGroupFragment hqBangGroupFragment;
	/**
	 * Declared as StockRankFragment but filled with a tztGlobalSquareFormPaimingFragment, which is
	 * the type the lookup below casts to.
	 */
	public StockRankFragment globalSquareFormFragment;
	public tztStockGroupPaimingFragment stockGroupPaiMingFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Branches are tried in a fixed order: stock menu, then square form, then page type 1, then
	 * the default. For example, a bundle with PARAM_PAIMING_SHOWSTOCKMENU true and PaiMingPageType
	 * 1 gets the stock menu layout, because that test comes first.
	 */
	@Override
	public void onInit() {

		//排名页面类型
		int paiMingPageType = mBundle.getInt("PaiMingPageType");
		//是否显示方块排名
		boolean showSquareFormPaiming = false;
		//方块排名类型
		int iShowSquareFormPaiMingType = -1;
		//是否显示股票菜单
		boolean showStockMenu = false;
		// Each flag keeps its default when its key is absent, so a bundle without these keys falls
		// through to the group or default ranking based on PaiMingPageType.
		if (mBundle != null) {
			if (mBundle.containsKey("PARAM_SHOWSQUAREFORMPAIMING")) {
				showSquareFormPaiming = mBundle.getBoolean("PARAM_SHOWSQUAREFORMPAIMING");
			}
			if (mBundle.containsKey("PARAM_SHOWSQUAREFORMPAIMING_TYPE")) {
				iShowSquareFormPaiMingType = mBundle.getInt("PARAM_SHOWSQUAREFORMPAIMING_TYPE");
			}
			if (mBundle.containsKey("PARAM_PAIMING_SHOWSTOCKMENU")) {
				showStockMenu = mBundle.getBoolean("PARAM_PAIMING_SHOWSTOCKMENU");
			}
		}

		//带股票菜单的排名
		if (showStockMenu)
		{
			mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_stockmenupaiming_layout"), null);
			mBodyLayout.initLayout(this, this);
			FragmentManager stockGroupPaiMingFragmentManager = getSupportFragmentManager();
			// Looking the fragment up first means a fragment that the manager already holds in
			// this container is reused, instead of a second one being added on top of it.
			stockGroupPaiMingFragment = (tztStockGroupPaimingFragment) stockGroupPaiMingFragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"));
			if (stockGroupPaiMingFragment==null) {
				stockGroupPaiMingFragment = new tztStockGroupPaimingFragment();
				stockGroupPaiMingFragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"), stockGroupPaiMingFragment).commit();
			}
			// The callback is set on reused and new instances alike, so the fragment always calls
			// back into the current activity.
			stockGroupPaiMingFragment.setCallback(mCallActivityCallBack);
			// Only this branch calls initViews here, and only the global branch below starts its
			// first request itself with createReq(false).
			stockGroupPaiMingFragment.initViews();
		}
		//全球排名
		else if (showSquareFormPaiming && iShowSquareFormPaiMingType == CounterHolder.count){
			// Chosen only when the square form flag is set and its type equals
			// CounterHolder.count.
			mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_stocksquareformpaiming_global_layout"), null);
			mBodyLayout.initLayout(this, this);
			FragmentManager globalSquareFormFragmentManager = getSupportFragmentManager();
			globalSquareFormFragment = (tztGlobalSquareFormPaimingFragment) globalSquareFormFragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"));
			if (globalSquareFormFragment==null) {
				globalSquareFormFragment = new tztGlobalSquareFormPaimingFragment();
				globalSquareFormFragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"), globalSquareFormFragment).commit();
			}
			globalSquareFormFragment.setCallback(mCallActivityCallBack);
			globalSquareFormFragment.createReq(false);
		}
		//分组排名
		else if (paiMingPageType == 1){
			// PaiMingPageType 1 selects the group ranking. Any other value, including the 0 that
			// Bundle.getInt returns for a missing key, gives the default stock ranking.
			mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_group_stockpaiming_layout"), null);
			mBodyLayout.initLayout(this, this);
			FragmentManager hqBangGroupFragmentFragmentManager = getSupportFragmentManager();
			hqBangGroupFragment = (tztHqBangGroupFragment) hqBangGroupFragmentFragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"));
			if (hqBangGroupFragment==null) {
				hqBangGroupFragment = new tztHqBangGroupFragment();
				hqBangGroupFragmentFragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"), hqBangGroupFragment).commit();
			}
			hqBangGroupFragment.setCallback(mCallActivityCallBack);
		}
		//默认股票排名
		else {
			mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_stockpaiming_layout"), null);
			mBodyLayout.initLayout(this, this);
			FragmentManager paiMingFragmentManager = getSupportFragmentManager();
			paiMingFragment = (tztStockPaiMingFragment) paiMingFragmentManager.findFragmentById(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"));
			if (paiMingFragment==null) {
				paiMingFragment = new tztStockPaiMingFragment();
				paiMingFragmentManager.beginTransaction().add(ResourceUtils.getViewId(this, "tzt_stockpaiming_fragment"), paiMingFragment).commit();
			}
			paiMingFragment.setCallback(mCallActivityCallBack);
		}

        // The title is taken from mTitle before the chosen layout becomes the content view.
        setTitle();

		setContentView(mBodyLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh timer is restarted on every resume, using the interval from the session's
		// refresh settings.
		startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
	}

	public void setTitle() {
		super.setTitle(mTitle);
	}

	@Override
	public void createReq(boolean deepRefresh) {
		// Passes the refresh flag to the stock, global square and stock menu fragments, but only
		// to those that were created.
		if (paiMingFragment != null) {
			paiMingFragment.createReq(deepRefresh);
		}
		if (globalSquareFormFragment != null) {
			globalSquareFormFragment.createReq(deepRefresh);
		}
		if (stockGroupPaiMingFragment != null) {
			stockGroupPaiMingFragment.createReq(deepRefresh);
		}
	}

	@Override
	public void changeSkinType() {
		super.changeSkinType();
		// After a skin change, only the default stock ranking fragment is told to redraw, through
		// refreshOnResume.
		if (paiMingFragment != null) {
			paiMingFragment.refreshOnResume();
		}

	}
}
