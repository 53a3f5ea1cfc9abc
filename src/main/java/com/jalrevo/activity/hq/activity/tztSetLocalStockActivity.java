/*
 * Hosts the editor for the user's local stock list in tztSetUserStockFragment. onInit reuses a
 * fragment already in the container or adds a new one with commitNow, then sets its callback and
 * hides the multi-delete control for two presenter count values. The delete key goes to the
 * fragment's presenter for confirmation. On key-up of the back key, the local stocks are synced
 * before the base class handles the event.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.ResourceUtils;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.paihang.fragment.tztSetUserStockFragment;
import com.jalrevo.app.tztActivityBase;

import app.hq.presenter.UserStockPresenter2;

public class tztSetLocalStockActivity extends tztActivityBase {

	public tztSetUserStockFragment userStockFragment;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onInit() {
		LayoutInflater inflater = LayoutInflater.from(this);

		mBodyLayout = (tztRelativeLayout) inflater.inflate(
				ResourceUtils.getLayoutId(this,"tzt_activity_setlocalstock_layout"), null);
		//内容控制接口设置
		mBodyLayout.initLayout(this, this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fragment restored by the FragmentManager is reused, so the container never holds two
		// copies.
		userStockFragment = (tztSetUserStockFragment)fragmentManager.findFragmentById(ResourceUtils.getViewId(this,"tzt_setlocalstock_fragment"));
		if(userStockFragment==null){
			userStockFragment = new tztSetUserStockFragment();
			// commitNow attaches the fragment synchronously, before its presenter is read below.
			fragmentManager.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_setlocalstock_fragment"), userStockFragment).commitNow();
		}
		// The callback is set on both paths, whether the fragment is new or restored.
		userStockFragment.setCallback(mCallActivityCallBack);

		setTitle();

		if(userStockFragment.presenter.getCount() == 1707 || userStockFragment.presenter.getCount() == -2)
			mBodyLayout.findViewById(ResourceUtils.getViewId(this,"tzt_multi_delstocks")).setVisibility(View.GONE);

		this.setContentView(mBodyLayout);
	}

	@Override
	public void changeSkinType(){
		super.changeSkinType();
		// The guard covers skin changes that arrive before onInit has created the fragment.
		if(userStockFragment!=null)
			userStockFragment.applySkin();
	}

	/**
	 * 设置标题
	 */
	public void setTitle() {
		super.setTitle(mTitle);
	}

	@Override
	public void onKeyboardClick(int btnId) {
		// Only button id 1 is handled; every other id is ignored.
		switch (btnId) {
		case 1:// 删除
			userStockFragment.presenter.confirmDelete();
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The sync runs on key-up of the back key, before the base handler runs. The base result
		// is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(userStockFragment !=null) {
				UserStockPresenter2 presenter = userStockFragment.presenter;
				if(presenter!=null)
					presenter.syncLocalStocks();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

}
