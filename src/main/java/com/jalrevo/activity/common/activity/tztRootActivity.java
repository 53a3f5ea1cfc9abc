/*
 * Runs the app's main screen: one body layout holds a normal title bar, a transparent title bar,
 * two spacer views, a bottom tab bar and a single container where one tab's fragment is shown at a
 * time. onInit inflates the layout, with or without a side drawer, and wires the tab bar so a tap
 * flows through onClickToolBarItem into onTabSelected. onTabSelected finds or creates that tab's
 * fragment by tag, hides the others in one transaction and stores it in currentFragment. Skin
 * changes, refresh requests, page-name reporting, the back key and onResume all act on whatever
 * currentFragment holds, so they depend on a tab having been selected first.
 */
package com.jalrevo.activity.common.activity;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.searchstock.HqGroupFragment;
import app.searchstock.UserStockFragment;

import app.dialog.MessageDialog;

import app.push2.ClientInfoRequest;
import app.push2.PushHome;

import app.quote2.RegisterManager;

import app.scroll.ScrollChecker;

import app.probe.EventConfigManager;

import app.market.AbstractStockListFragment;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SignatureChecker;
import app.codes.StringUtils;

import app.ui2.ActionHandler;

import com.control.permission.tztHiPermissionUtil;
import com.control.shared.ClientConfig;
import com.control.utils.Pub;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.toolbar.tztNewToolBar;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.titlebar.tztRootTitleBar;

import infohome.ScrollAlphaWebFragment;
import infohome.InfoHomeFragment;

import model2.MainThreadCallback;

import app.refresh.StockRefresher;

public class tztRootActivity extends tztActivityBase {

    /**
     * Holds the last of 1516 or 1505 picked from the title bar. While it is above zero,
     * onClickToolBarItem turns a bottom-bar tap on 1516 into this type, so the tab reopens on the
     * side picked last.
     */
    public int hqTabId;

    /**
     * Holds the last of 1287 or 1294 picked from the title bar. It redirects a bottom-bar tap on
     * 1287 in the same way hqTabId does for 1516.
     */
    public int tradeTabId;

    /**
     * Holds the tab type last passed to onTabSelected; it starts at 0. onTabSelected returns at
     * once when asked for this same type, so tapping the active tab again does nothing.
     */
    public int currentTabId;

    public tztRootTitleBar titleBar;

    public tztNewToolBar bottomNavigationBar;

    public tztWebView10061Fragment tradeFragment;

    public tztWebView10061Fragment tradeRzrqFragment;

    public ScrollAlphaWebFragment homeFragment;

    public tztWebView10061Fragment meFragment;

    public InfoHomeFragment chatFragment;

    public UserStockFragment userStockFragment;

    public HqGroupFragment hqGroupFragment;

    /**
     * Holds the fragment now shown in the container. It stays null until onTabSelected first
     * handles a type that has a case, and a type without a case leaves it unchanged.
     */
    public ActionHandler currentFragment;

    public tztRootTitleBar transparentTitleBar;

    /**
     * Spacer shown only with the transparent title bar; onInit sets its height from getOffsetX.
     */
    public View transparentTitleSpaceView;

    /**
     * Spacer under the normal title bar; onInit gives it the same getOffsetX height as the
     * transparent one.
     */
    public View titleSpaceView;

    /**
     * Set only when the drawer layout is enabled in onInit and null otherwise, which onKeyUp
     * checks before touching drawers.
     */
    public DrawerLayout drawerLayout;


    @Override
    public void changeSkinType() {
        // The current fragment is skinned first, and it is used without a null check, so a tab
        // must already be selected. Each other fragment is skinned only if it exists and is not
        // the current one, so no fragment is skinned twice.
        super.changeSkinType();

        bottomNavigationBar.applySkin();
        currentFragment.applySkin();
        if (currentFragment != homeFragment && homeFragment != null) {
            homeFragment.applySkin();
        }
        if (currentFragment != tradeRzrqFragment && tradeRzrqFragment != null) {
            tradeRzrqFragment.applySkin();
        }
        if (currentFragment != tradeFragment && tradeFragment != null) {
            tradeFragment.applySkin();
        }
        if (currentFragment != chatFragment && chatFragment != null) {
            chatFragment.applySkin();
        }
        if (currentFragment != meFragment && meFragment != null) {
            meFragment.applySkin();
        }
        if (currentFragment != userStockFragment && userStockFragment != null) {
            userStockFragment.applySkin();
        }
        if (currentFragment != hqGroupFragment && hqGroupFragment != null) {
            hqGroupFragment.applySkin();
        }
    }

    public void changeTitleLayout() {
        // Re-applies the title bar layout for the active tab; it does nothing before onInit has
        // found a root title bar.
        if (titleBar != null)
            titleBar.applyVisibilityForType(currentTabId);
    }

    /*
     * 让当前fragment页面做刷新动作
     */
    @Override
    public void createReq(boolean push) {
        // A web fragment reloads its page only while its refresh timer runs and it has a web view.
        // Any other ActionHandler gets createReq(true) whatever value push has. A null
        // currentFragment does nothing.
        if (currentFragment != null) {
            if (currentFragment instanceof tztWebView10061Fragment) {
                if (((tztWebView10061Fragment) currentFragment).isRefreshTimerStarted()) {
                    if (((tztWebView10061Fragment) currentFragment).getCurrentWebView() != null)
                        ((tztWebView10061Fragment) currentFragment).getCurrentWebView().GoBackOnLoad();
                }
            } else if (currentFragment instanceof ActionHandler) {
                ((ActionHandler) currentFragment).createReq(true);
            }
        }

    }

    /**
     * 延迟上报当前页面埋点
     */
    public void fragmentBuriedPointInit(final Fragment fragment) {
        // A null fragment schedules nothing. The fragment is only tested here: the report reads
        // getCurrPageString when the worker thread wakes, so it names whatever fragment is current
        // by then.
        if (fragment != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only printed, and the report is still sent
                        // straight away.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mBodyLayout != null) {
                        EventConfigManager.getInstance().trackDelayed(tztRootActivity.this, mBodyLayout, getCurrPageString(), 1);
                    }
                }
            }).start();
        }
    }


    @Override
    public String getCurrPageString() {
        // Before any tab is shown, the base class name is used.
        if (currentFragment == null) {
            return super.getCurrPageString();
        } else if (!(currentFragment instanceof UserStockFragment) && !(currentFragment instanceof AbstractStockListFragment)) {
            // Gives, for example, "tztRootActivity_" plus the fragment's title and page type
            // joined by "_". getSimpleName is the runtime class, so a subclass reports its own
            // name.
            return getClass().getSimpleName() + "_" + currentFragment.getTitle() + "_" + currentFragment.getPageType();
        } else {
            // Every user stock or stock-list fragment shares one fixed name,
            // "tztRootActivity_1516", whatever its title is.
            return getClass().getSimpleName() + "_" + 1516;
        }
    }


    /**
     * 采集硬件信息并且上报服务器
     */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public void getHardNoAndUniqueFlag() {
        new MainThreadCallback(100) {
            @SuppressWarnings("all")
            @Override
            public void callBack() {
                try {
                    // READ_PHONE_STATE is asked for here. Only a grant leads on to
                    // showHardNoNotice, a denial does nothing, and any exception is logged rather
                    // than thrown.
                    new tztHiPermissionUtil(tztRootActivity.this).requestPermission(Manifest.permission.READ_PHONE_STATE, new tztHiPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGuarantee(String permission, int position) {
                            showHardNoNotice();
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            //权限被拒绝
                        }
                    });
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }
        };


    }

    public UserStockFragment getUserStockGroupFragment() {

        return userStockFragment;
    }

    public static ActionHandler getCurrentFragment(tztRootActivity rootActivity) {
        return rootActivity.currentFragment;

    }


    public final void showHardNoNotice() {
        // The client info request is sent only when PushHome.uniqueId is non-empty; otherwise
        // nothing is sent.
        if (StringUtils.isNotEmpty(PushHome.uniqueId)) {
            new ClientInfoRequest(this) {

            }.doSend(true);
        }

    }


    @Override
    public void onChangeUserStockTab() {
        // The target is the listener's top activity when one exists, and otherwise the body
        // layout's activity. With neither, nothing happens.
        Activity activity=null;
        if (AppContext.getInstance().getListener()!=null&&AppContext.getInstance().getListener().getTopActivity()!=null){
            activity=AppContext.getInstance().getListener().getTopActivity();
        }else {
            activity=mBodyLayout.getActivity();
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread when the runnable executes, so it sees the tab
                // current at that moment. Only a UserStockFragment is refreshed, with
                // createReq(false).
                if (getCurrentFragment(tztRootActivity.this) != null) {
                    if (getCurrentFragment(tztRootActivity.this) instanceof UserStockFragment) {
                        ((UserStockFragment) getCurrentFragment(tztRootActivity.this)).createReq(false);
                    }
                }
            }
        });
    }


    public boolean onClickTitleBarItem(int tabType) {
        // Remembers which side of a paired title-bar switch was chosen. For example, 1294 sets
        // tradeTabId to 1294, so a later bottom-bar tap on 1287 opens 1294.
        if (tabType == 1516 || tabType == 1505) {
            hqTabId = tabType;
        } else if (tabType == 1287 || tabType == 1294) {
            tradeTabId = tabType;
        }

        // Passes -1 as the action source, since a title-bar tap carries no bottom-bar action. It
        // always returns false.
        onTabSelected(mBundle, tabType, true, -1);
        if (titleBar != null) {
            titleBar.applyVisibilityForType(tabType);
        }
        return false;
    }

    /**
     * 底部导航栏的点击回调
     *
     * @param tabType 底部导航栏切换到某个tab的tabType值
     */
    public boolean onClickToolBarItem(View view, int tabType, int action) {
        // Example: with hqTabId at 1505, a bottom-bar tap on 1516 becomes 1505, so the left half
        // of the quote switch is highlighted below. A value of 0 leaves the tapped type as it is.
        if (tabType == 1516 && hqTabId > 0) {
            tabType = hqTabId;
        } else if (tabType == 1287 && tradeTabId > 0) {
            tabType = tradeTabId;
        }
        // Each paired type swaps the switch background and the selected or normal text colors of
        // its two halves. Other types leave the title bar styling unchanged, and titleBar is used
        // here without a null check.
        if (tabType == 1505) {
            titleBar.centerLayout.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_v23_titlebar_centerlayout_hq_left_bg"));
            titleBar.centerLeftText.setTextColor(titleBar.selectedTextColor);
            titleBar.centerRightText.setTextColor(titleBar.normalTextColor);
        } else if (tabType == 1516) {
            titleBar.centerLayout.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_v23_titlebar_centerlayout_hq_right_bg"));
            titleBar.centerLeftText.setTextColor(titleBar.normalTextColor);
            titleBar.centerRightText.setTextColor(titleBar.selectedTextColor);
        } else if (tabType == 1287) {
            titleBar.tradeLayout.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_v23_titlebar_centerlayout_jy_left_bg"));
            titleBar.tradeLeftText.setTextColor(titleBar.selectedTextColor);
            titleBar.tradeRightText.setTextColor(titleBar.normalTextColor);
        } else if (tabType == 1294) {
            titleBar.tradeLayout.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzt_v23_titlebar_centerlayout_jy_right_bg"));
            titleBar.tradeLeftText.setTextColor(titleBar.normalTextColor);
            titleBar.tradeRightText.setTextColor(titleBar.selectedTextColor);
        }

        // The window title comes from the tab bar's title for the final, possibly redirected,
        // type.
        mTitle = bottomNavigationBar.getTabTitle(tabType);
        setTitle();

        // The action comes from the tab bar callback and reaches a newly created web fragment's
        // newInstance. onTabSelected ignores the call if this type is already current. It always
        // returns false.
        onTabSelected(mBundle, tabType, true, action);

        if (titleBar != null) {
            titleBar.applyVisibilityForType(tabType);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //校验签名
        new MainThreadCallback(100) {
            @Override
            public void callBack() {
                // Storage permission is requested only when the signature check passes, and both
                // permission callbacks do nothing. A failed check opens dialog 2907 with the
                // forbidden-use notice text instead.
                if (new SignatureChecker(getApplicationContext(), "0EA30788B32714F9EBA56B10DEA45DBF").verifySignature()) {
                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    new tztHiPermissionUtil(tztRootActivity.this).requestPermissions(permission, new tztHiPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGuarantee(String permission, int position) {

                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }
                    });
                } else {
                    startDialog(2907, "", ResourceUtils.getStringValue(null, "tzt_forbiddenuse_notice"), 1);
                }
            }
        };
        // Starts the phone-state permission flow, which may send the client info request.
        getHardNoAndUniqueFlag();
        // The session is reset only when the shared config already holds a unique id. That id is a
        // different field from the PushHome.uniqueId that showHardNoNotice checks.
        if (!TextUtils.isEmpty(ClientConfig.getInstance().uniqueId)) {
            AppContext.getInstance().getListener().resetSession();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit() {
        // With the drawer layout enabled, the body layout is the child found inside the drawer and
        // the drawer becomes the content view. Otherwise the body layout is itself the content
        // view and drawerLayout stays null.
        if (AppContext.session.uiConfig.layout.isEnabled()) {
            drawerLayout = (DrawerLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_root_drawerlayout"), null);
            mBodyLayout = (tztRelativeLayout) drawerLayout.findViewById(ResourceUtils.getViewId(null, "tzt_relative_layout"));
            mBodyLayout.initLayout(tztRootActivity.this, tztRootActivity.this);
            setContentView(drawerLayout);
        } else {
            mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_root_layout"), null);
            mBodyLayout.initLayout(tztRootActivity.this, tztRootActivity.this);
            setContentView(mBodyLayout);
        }

        // titleBar stays null when the body layout's title bar is of another type; the methods
        // that check titleBar for null rely on this.
        if (mBodyLayout.getTitleBar() instanceof tztRootTitleBar) {
            titleBar = (tztRootTitleBar) mBodyLayout.getTitleBar();
        }

        bottomNavigationBar = (tztNewToolBar) mBodyLayout.findViewById(ResourceUtils.getViewId(null, "bottom_navigation_bar"));

        // The transparent bar is cast without a check and must be given the body layout before
        // findViews looks up its children.
        transparentTitleBar = (tztRootTitleBar) mBodyLayout.findViewById(ResourceUtils.getViewId(tztRootActivity.this, "tzt_v23_transparent_titlebar_layout"));
        transparentTitleBar.setRelativeLayoutNew(mBodyLayout);
        transparentTitleBar.findViews();

        transparentTitleSpaceView = mBodyLayout.findViewById(ResourceUtils.getViewId(tztRootActivity.this, "tzt_title_space_view_transparent"));
        titleSpaceView = mBodyLayout.findViewById(ResourceUtils.getViewId(tztRootActivity.this, "tzt_title_space_view"));
        // These casts hold only while the transparent spacer sits in a LinearLayout and the other
        // spacer in a RelativeLayout. Any other parent makes the cast throw a ClassCastException.
        LinearLayout.LayoutParams spaceViewLP = (LinearLayout.LayoutParams) transparentTitleSpaceView.getLayoutParams();
        spaceViewLP.height = AppContext.getInstance().getOffsetX(tztRootActivity.this);
        transparentTitleSpaceView.setLayoutParams(spaceViewLP);

        RelativeLayout.LayoutParams topSpaceLayoutParams = (RelativeLayout.LayoutParams) titleSpaceView.getLayoutParams();
        topSpaceLayoutParams.height = AppContext.getInstance().getOffsetX(tztRootActivity.this);
        titleSpaceView.setLayoutParams(topSpaceLayoutParams);

        // The second and third callback arguments become onClickToolBarItem's tabType and action,
        // in that order.
        // The tab the router names in PARAM_PAGETYPE opens (a link to 1516 or 1287); a type the bar
        // has no tab for (1131 ...) opens the saved home tab.
        bottomNavigationBar.init(mCallActivityCallBack, "newcomtoolbar", mPageType, new ScrollChecker() {
            // The scroll-check callback is reused as the tab-tap hook, and its result is whatever
            // onClickToolBarItem returns.
            @Override
            public boolean canScrollChild(View view, int action, int actionSrc) {
                return onClickToolBarItem(view, action, actionSrc);
            }

            @Override
            public boolean isTop() {
                return false;
            }

            @Override
            public boolean isBottom() {
                return true;
            }
        });
        // A negative selectedIndex means init selected no tab. The tap is then simulated on the
        // tab whose type is Pub.scrollOffset.
        if (bottomNavigationBar.selectedIndex < 0) {
            bottomNavigationBar.buttonList.get(bottomNavigationBar.indexOfType(Pub.scrollOffset)).performClick();
        }
    }

    /**
     * 侧滑抽屉开启时按返回键先关闭抽屉
     *
     * @return 返回键时返回true
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open start drawer, then an open end drawer, and each case consumes
        // the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout != null) {

                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        return true;
                    } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                        return true;
                    }
                }

                // An InfoHomeFragment releases its content; every other case asks the body layout
                // to go back. Back always returns true, so the base class never sees it.
                if (mBodyLayout != null) {
                    if (currentFragment instanceof InfoHomeFragment) {
                        ((InfoHomeFragment) currentFragment).releaseContent();
                    } else {
                        mBodyLayout.goBack();
                    }
                }

                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        // The flag is read before super.onResume, so the check below uses the value held when this
        // method was entered.
        boolean isFirstOnResume = bIsFirstOnResume;
        super.onResume();

        // The refresh interval is read from session settings on each resume.
        startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());

        if (titleBar != null) {
            titleBar.applyVisibilityForType(currentTabId);
        }
        // A shared dialog request is shown only when its extra equals this screen's page type. It
        // is cleared either way, so it is shown at most once and is not kept for later.
        if (MessageDialog.sharedRequest != null) {
            if (MessageDialog.sharedRequest.getExtra() == mPageType) {
                MessageDialog.sharedRequest.show(this, this);
            }
            MessageDialog.sharedRequest = null;
        }
        if (isFirstOnResume) {


            // Registration runs only on the first resume and only if it is not done yet.
            // Looper.prepare gives this worker thread a Looper, so Handlers created on it do not
            // throw. Any failure is logged.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        if (!RegisterManager.getInstance().isRegistered()) {
                            RegisterManager.getInstance().register(AppContext.getApplication());
                        }
                    } catch (Exception e) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    }
                }
            }).start();

        }
        // Restarts the shared stock refresher when the user stock tab is showing and the refresher
        // is not running.
        if (currentFragment != null && currentFragment instanceof UserStockFragment && !StockRefresher.getInstance().running) {
            StockRefresher.getInstance().start();
        }
    }

    public void onTabSelected(Bundle bundle, int tabType, boolean animation, int actionSrc) {
        // currentTabId is updated before the switch below. A type with no case therefore becomes
        // current, while no fragment changes and currentFragment stays as it was.
        if (this.currentTabId == tabType)
            return;
        this.currentTabId = tabType;

        // 50501 uses the transparent bar, whose spacer shows only on API 21 and above. 1035 hides
        // both bars but keeps the normal spacer. Every other type shows the normal bar and spacer.
        if (tabType == 50501) {
            titleBar.setVisibility(View.GONE);
            titleSpaceView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 21) {
                transparentTitleSpaceView.setVisibility(View.VISIBLE);
            }
            transparentTitleBar.setVisibility(View.VISIBLE);
        } else if (tabType == 1035) {
            titleBar.setVisibility(View.GONE);
            titleSpaceView.setVisibility(View.VISIBLE);
            transparentTitleSpaceView.setVisibility(View.GONE);
            transparentTitleBar.setVisibility(View.GONE);
        } else {

            titleBar.setVisibility(View.VISIBLE);
            titleSpaceView.setVisibility(View.VISIBLE);
            transparentTitleSpaceView.setVisibility(View.GONE);
            transparentTitleBar.setVisibility(View.GONE);
        }

        tztAjaxLog.d("rootActivity", "getTopStatusBarHeight:" + AppContext.getInstance().getOffsetX(tztRootActivity.this) + "\n" + titleSpaceView.getMeasuredHeight() + "\t" + transparentTitleSpaceView.getHeight());

        // Each case looks its fragment up by tag before creating one. A fragment the
        // FragmentManager already holds, for example after the activity is recreated, is then
        // reused instead of being added twice.
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();

        switch (tabType) {
            case 1287:
                tradeFragment = (tztWebView10061Fragment) manager.findFragmentByTag("trade");
                // Hiding runs after the lookup, so a found fragment is hidden and then shown again
                // within the same transaction. The show comes later, so it wins.
                hideAllFragments(ft);
                if (tradeFragment == null) {
                    tradeFragment = tztWebView10061Fragment.newInstance(tabType, actionSrc);
                    tradeFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), tradeFragment, "trade");
                    // The new fragment is passed, so the first tab shown after launch also
                    // schedules a report.
                    // The page name is read later, after currentFragment has been reassigned
                    // below.
                    fragmentBuriedPointInit(tradeFragment);
                } else {
                    // An existing trade web page reloads each time its tab is shown again, and the
                    // 1294 and 50521 cases do the same. The home tab (50501) is only shown.
                    tradeFragment.getCurrentWebView().GoBackOnLoad();
                    ft.show(tradeFragment);
                }
                currentFragment = tradeFragment;

                break;
            case 1294:
                tradeRzrqFragment = (tztWebView10061Fragment) manager.findFragmentByTag("tradeRzrq");
                hideAllFragments(ft);
                if (tradeRzrqFragment == null) {
                    tradeRzrqFragment = tztWebView10061Fragment.newInstance(tabType, actionSrc);
                    tradeRzrqFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), tradeRzrqFragment, "tradeRzrq");
                    fragmentBuriedPointInit(tradeRzrqFragment);
                } else {
                    tradeRzrqFragment.getCurrentWebView().GoBackOnLoad();
                    ft.show(tradeRzrqFragment);
                }
                currentFragment = tradeRzrqFragment;
                break;
            case 50501:
                homeFragment = (ScrollAlphaWebFragment) manager.findFragmentByTag("home");
                hideAllFragments(ft);
                if (homeFragment == null) {
                    homeFragment = ScrollAlphaWebFragment.newInstance(tabType, actionSrc);
                    homeFragment.setCallback(mCallActivityCallBack);
                    // The transparent bar and its spacer are handed over only when the home
                    // fragment is created here.
                    homeFragment.setTopBackground(transparentTitleBar);
                    homeFragment.setBottomBackground(transparentTitleSpaceView);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), homeFragment, "home");
                    fragmentBuriedPointInit(homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                currentFragment = homeFragment;

                break;

            case 1516:

                userStockFragment = (UserStockFragment) manager.findFragmentByTag("userStock");
                hideAllFragments(ft);
                if (userStockFragment == null) {
                    userStockFragment = UserStockFragment.newInstance(tabType);
                    userStockFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), userStockFragment, "userStock");
                    fragmentBuriedPointInit(userStockFragment);
                } else {
                    ft.show(userStockFragment);
                }
                currentFragment = userStockFragment;
                break;
            case 1505:
                hqGroupFragment = (HqGroupFragment) manager.findFragmentByTag("hqGroup");
                hideAllFragments(ft);
                if (hqGroupFragment == null) {
                    hqGroupFragment = HqGroupFragment.newInstance(tabType);
                    hqGroupFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), hqGroupFragment, "hqGroup");
                    fragmentBuriedPointInit(hqGroupFragment);
                } else {
                    ft.show(hqGroupFragment);
                }
                currentFragment = hqGroupFragment;
                break;
            case 1035:


                chatFragment = (InfoHomeFragment) manager.findFragmentByTag("chat");
                hideAllFragments(ft);
                if (chatFragment == null) {
                    chatFragment = InfoHomeFragment.newInstance(tabType);
                    chatFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), chatFragment, "chat");
                    fragmentBuriedPointInit(chatFragment);
                } else {
                    ft.show(chatFragment);
                }
                currentFragment = chatFragment;
                break;
            case 50521:
                meFragment = (tztWebView10061Fragment) manager.findFragmentByTag("me");
                hideAllFragments(ft);
                if (meFragment == null) {
                    meFragment = tztWebView10061Fragment.newInstance(tabType, actionSrc);
                    meFragment.setCallback(mCallActivityCallBack);
                    ft.add(ResourceUtils.getViewId(null, "tzt_fragment_container"), meFragment, "me");
                    fragmentBuriedPointInit(meFragment);
                } else {
                    meFragment.getCurrentWebView().GoBackOnLoad();
                    ft.show(meFragment);
                }
                currentFragment = meFragment;

                break;
        }
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // attached later on the main thread.
        ft.commit();
    }


    /**
     * Fragments of tabs never opened are still null and are skipped. A fragment hidden here and
     * shown later in the same transaction ends up visible.
     */
    public final void hideAllFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (tradeFragment != null) {
            ft.hide(tradeFragment);
        }
        if (tradeRzrqFragment != null) {
            ft.hide(tradeRzrqFragment);
        }
        if (chatFragment != null) {
            ft.hide(chatFragment);
        }
        if (meFragment != null) {
            ft.hide(meFragment);
        }
        if (userStockFragment != null) {
            ft.hide(userStockFragment);
        }
        if (hqGroupFragment != null) {
            ft.hide(hqGroupFragment);
        }
    }

    @Override
    public void setActivityTheme() {
        // Skin type 0 selects the Black theme, and any other value selects the White theme.
        if (AjaxEngine.getSkinType() == 0) {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black"));
        } else {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
        }
    }

    /**
     * 始终设置沉浸式状态栏
     */
    @Override
    public void setSystemBarTint(boolean transparent) {
        // The argument is ignored, and the base class always receives true.
        super.setSystemBarTint(true);
    }

    public void setTitle() {
        // Uses mTitle, which onClickToolBarItem sets from the tab bar before calling this.
        super.setTitle(mTitle);
    }


    @Override
    public void startRzrqJyLoginDialog(Bundle bundle) {
        // The base class runs first. The bundle then goes to the 1294 trade fragment only if that
        // tab has been opened, because the field stays null until then.
        super.startRzrqJyLoginDialog(bundle);
        if (null != this.tradeRzrqFragment) {
            this.tradeRzrqFragment.openPledgeDialog(bundle);
        }
    }
}
