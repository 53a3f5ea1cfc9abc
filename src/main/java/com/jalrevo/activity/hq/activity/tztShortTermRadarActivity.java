/*
 * Hosts the short-term radar screen as a StockGroupFragment of type 12021 in the fragment
 * container, under a fixed title. onResume starts the refresh timer with the session's interval.
 * createReq runs the base request and then passes the same flag on to the fragment, so refreshes
 * reach the fragment's data.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.searchstock.StockGroupFragment;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

public class tztShortTermRadarActivity extends tztActivityBase {
	public StockGroupFragment radarFragment;

	/**
	 * 设置标题
	 */
	public void setSelfTitle() {
		this.setTitle("短线雷达");
	}

	/**
	 * The parameterless setTitle hook always shows the fixed radar title.
	 */
	public void setTitle() {
		setSelfTitle();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onInit() {
		LayoutInflater inflater = LayoutInflater.from(this);

		mBodyLayout = (tztRelativeLayout) inflater.inflate(
				ResourceUtils.getLayoutId(this,"tzt_v23_activity_shorttermradar_layout"), null);
		//内容控制接口设置
		mBodyLayout.initLayout(this, this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is created and added only once; a fragment restored by the FragmentManager is reused.
		if(radarFragment==null){
			radarFragment = (StockGroupFragment) fragmentManager.findFragmentById(ResourceUtils.getViewId(this,"tzt_fragment_container"));
			if(radarFragment==null){
				radarFragment = StockGroupFragment.newInstance(12021);
				radarFragment.setCallback(mCallActivityCallBack);
				fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_fragment_container"), radarFragment).commit();
			} else {
				// A restored fragment is also given this activity's callback.
				radarFragment.setCallback(mCallActivityCallBack);
			}
		}
		this.setContentView(mBodyLayout);
		// The title is set after the content view.
		setSelfTitle();
	}
	
	@Override
	public void changeSkinType() {
		super.changeSkinType();
	}

	@Override
	public void onResume() {
		super.onResume();
		startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
	}

	@Override
	public void createReq(boolean refreshMobile) {
		super.createReq(refreshMobile);
		// The null check covers requests that arrive before onInit has assigned the fragment.
		if(radarFragment !=null){
			radarFragment.createReq(refreshMobile);
		}
	}

}
