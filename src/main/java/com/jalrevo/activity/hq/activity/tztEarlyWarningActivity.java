/*
 * Opens the early-warning page as a 10061 web page by setting the page type before the inherited
 * setup runs.
 */
package com.jalrevo.activity.hq.activity;

import com.jalrevo.activity.common.activity.tztWebview10061Activity;

/***
 * 预警页面，以 10061 页面类型打开
 */
public class tztEarlyWarningActivity extends tztWebview10061Activity {
    @Override
    public void onInit() {
        mBundle.putString("PARAM_PAGETYPE", "10061");
        getIntent().putExtras(mBundle);
        super.onInit();
    }
}
