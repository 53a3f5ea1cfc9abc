/*
 * Opens the inherited web view page as type 10061 by putting that page type into the bundle and
 * intent before the parent initialises.
 */
package com.jalrevo.activity.hq.activity;

import com.jalrevo.activity.common.activity.tztWebview10061Activity;

public class tztStareActivity extends tztWebview10061Activity {

	@Override
	public void onInit() {
		mBundle.putString("PARAM_PAGETYPE", "10061");
		this.getIntent().putExtras(mBundle);
		super.onInit();
	}
	
}
