/*
 * Lets the user choose which page opens as the home page, from six rows that share one click
 * listener. The listener writes the choice to the HomePageSetting singleton, then redraws a single
 * marker arrow beside the active row. The "default_set" row calls resetByTime. Each other row
 * clears the by-net flag and stores a fixed code as the home index. onInit must bind all six arrow
 * views before loadSelectedCode runs, because showSelectedArrow and hideAllArrows dereference
 * them.
 */
package com.jalrevo.activity.common.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.control.shared.HomePageSetting;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

public class tztSetRootActivity extends tztActivityBase {

    // 当前选中代码
    public int selectedCode;

    // 各菜单连接小图标
    public ImageView defaultSetArrow;
    public ImageView setRootArrow;
    public ImageView hqArrow;
    public ImageView jyArrow;
    public ImageView zxArrow;
    public ImageView meArrow;

    /**
     * The clicked view's tag must be a non-null String, since a switch on null throws
     * NullPointerException; a tag matching no case changes nothing and only redraws the arrows.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            switch (tag) {
                case "default_set":
                    // selectedCode is left as it was, so where the arrow lands afterwards depends
                    // on what isByNet reports.
                    HomePageSetting.getInstance().resetByTime();
                    break;
                case "set_root":
                    // Every fixed choice follows the same order: remember the code, clear the
                    // by-net flag, store the code as the home index.
                    selectedCode = 50501;
                    HomePageSetting.getInstance().setByNet(false);
                    HomePageSetting.getInstance().setHomeIndex(selectedCode);
                    break;
                case "set_hq":
                    selectedCode = 1516;
                    HomePageSetting.getInstance().setByNet(false);
                    HomePageSetting.getInstance().setHomeIndex(selectedCode);
                    break;
                case "set_jy":
                    selectedCode = 1287;
                    HomePageSetting.getInstance().setByNet(false);
                    HomePageSetting.getInstance().setHomeIndex(selectedCode);
                    break;
                case "set_zx":
                    selectedCode = 1035;
                    HomePageSetting.getInstance().setByNet(false);
                    HomePageSetting.getInstance().setHomeIndex(selectedCode);
                    break;
                case "set_me":
                    selectedCode = 50521;
                    HomePageSetting.getInstance().setByNet(false);
                    HomePageSetting.getInstance().setHomeIndex(selectedCode);
                    break;
            }
            // Redraws after every click, including unmatched tags.
            showSelectedArrow();
        }
    };

    // 切换皮肤
    @Override
    public void changeSkinType(){
        super.changeSkinType();
    }

    /**
     * All six arrow fields must already be bound, otherwise this throws NullPointerException.
     */
    public final void hideAllArrows(){
        defaultSetArrow.setVisibility(View.INVISIBLE);
        setRootArrow.setVisibility(View.INVISIBLE);
        hqArrow.setVisibility(View.INVISIBLE);
        jyArrow.setVisibility(View.INVISIBLE);
        zxArrow.setVisibility(View.INVISIBLE);
        meArrow.setVisibility(View.INVISIBLE);
    }

    public final void loadSelectedCode(){
        // Syncs the local code with the stored home index before drawing.
        selectedCode = HomePageSetting.getInstance().getHomeIndex();
        showSelectedArrow();
    }

    /**
     * 刷新菜单选中箭头
     */
    public final void showSelectedArrow(){
        // Hiding everything first guarantees at most one visible arrow; the by-net flag wins over
        // any code, and an unlisted code leaves all arrows hidden, e.g. code 1287 with the flag
        // off shows only jyArrow.
        hideAllArrows();
        boolean isByNet = HomePageSetting.getInstance().isByNet();
        if (isByNet){
            defaultSetArrow.setVisibility(View.VISIBLE);
        }else if (selectedCode == 50501){
            setRootArrow.setVisibility(View.VISIBLE);
        }else if (selectedCode == 1516){
            hqArrow.setVisibility(View.VISIBLE);
        }else if (selectedCode == 1287){
            jyArrow.setVisibility(View.VISIBLE);
        }else if (selectedCode == 1035){
            zxArrow.setVisibility(View.VISIBLE);
        }else if (selectedCode == 50521){
            meArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"tzt_activity_setroot_layout"), null);
        mBodyLayout.initLayout(this, this);

        // Row ids match the tags handled by the listener; the rows are used without null checks,
        // so every id must exist in the layout.
        LinearLayout defaultSetBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "default_set")));
        LinearLayout setRootBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_root")));
        LinearLayout hqBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_hq")));
        LinearLayout jyBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_jy")));
        LinearLayout zxBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_zx")));
        LinearLayout meBtn = (LinearLayout) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_me")));
        defaultSetBtn.setOnClickListener(menuClickListener);
        setRootBtn.setOnClickListener(menuClickListener);
        hqBtn.setOnClickListener(menuClickListener);
        jyBtn.setOnClickListener(menuClickListener);
        zxBtn.setOnClickListener(menuClickListener);
        meBtn.setOnClickListener(menuClickListener);

        // Each arrow id is its row id with "_right" appended.
        defaultSetArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "default_set_right")));
        setRootArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_root_right")));
        hqArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_hq_right")));
        jyArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_jy_right")));
        zxArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_zx_right")));
        meArrow = (ImageView) mBodyLayout.findViewById((ResourceUtils.getViewId(this, "set_me_right")));

        setContentView(mBodyLayout);
        // Runs last, once the arrows are bound, so the initial highlight reflects the stored
        // setting.
        loadSelectedCode();
    }

    @Override
    public void setActivityTheme() {
        // Uses the white compat theme instead of the base activity's theme.
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }
}
