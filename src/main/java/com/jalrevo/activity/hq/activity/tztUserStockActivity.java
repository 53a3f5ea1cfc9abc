/*
 * Hosts the watch-list screen in one fragment chosen by mPageType. onInit inflates the body and
 * title bar, then loadContentFragment sets mTitle and picks UserStockFragment2 for 1516 or
 * UserStockFragment for 12102. The fragment is added to the container and given the activity
 * callback. Any other page type shows a dialog, leaves contentFragment null and goes back.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.codes.ResourceUtils;
import app.searchstock.UserStockFragment;
import app.searchstock.UserStockFragment2;
import app.ui2.ActionHandler;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.titlebar.tztUserStockTitleBar;

public class tztUserStockActivity extends tztActivityBase {
    /**
     * Set only by loadContentFragment; stays null for unsupported page types.
     */
    public ActionHandler contentFragment;

    public tztUserStockTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mBodyLayout = (tztRelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_userstock_layout"), null);
        mBodyLayout.initLayout(this, this);

        titleBar= (tztUserStockTitleBar) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_titlebar_layout"));

        // mTitle is not set yet at this point; setTitle runs again once loadContentFragment has
        // set it.
        setTitle();
        setContentView(mBodyLayout);

        loadContentFragment();

        if (titleBar != null) {
            // Both supported page types show the edit text in the title bar.
            if (mPageType == 1516) {
                titleBar.showEditUserStockText();
            } else if (mPageType == 12102){
                titleBar.showEditUserStockText();
            }
        }

        if (this.contentFragment != null) {
            getSupportFragmentManager().beginTransaction().add(ResourceUtils.getViewId(this, "tzt_fragment_container"), this.contentFragment).commit();

            this.contentFragment.setCallback(mCallActivityCallBack);

            setTitle();

        }else {
            // For unsupported page types the dialog from loadContentFragment is shown, and then
            // the page goes back.
            backPage();
        }
    }

    public final void loadContentFragment() {
        switch (mPageType) {
            case 1516: //自选股
                mTitle = "自选股";
                this.contentFragment = UserStockFragment2.newInstance(mPageType);
                break;

            case 12102:
                mTitle = "自选合约";
                this.contentFragment = UserStockFragment.newInstance(mPageType);
                break;

            default:
                // Nothing is assigned to contentFragment here, which makes onInit call backPage.
                startDialog(1901, "", "功能号["+mPageType+"]尚未开放，敬请期待！", 0, null);
                break;
        }
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();

        if (this.contentFragment != null) {
            // Skin changes go on to the fragment, because its views are not part of the activity's
            // own skin handling.
            this.contentFragment.applySkin();
        }
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }
}
