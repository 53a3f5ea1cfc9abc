package app.push;

import TelneTia.Link;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.control.widget.relativeLayout.tztRelativeLayout;

import java.util.Map;


/**
 * The host's hooks that the parts reach through AppContext.getListener(): pages, login, push and
 * Level-2 state. tztActivityManager.initListener implements it; the defaults below answer from
 * those hooks.
 */
public interface PushSettings {
    void startPush();

    void setPageParams(Fragment page, String key, String value);

    void setLevel2Flag(boolean flag);

    void setLoggedIn(boolean loggedIn);

    void setLevel2Mode(boolean open);

    void sendAccountInfo(String account, String khBranch, Context context);

    void resetLevel2();

    void refreshRootTitle();

    String getLevel2Url();

    boolean isLoggedIn();

    boolean isLevel2Open();

    boolean isLevel2Loaded();

    boolean isLevel2Enabled();

    void popBackToActivity(int productId, boolean onlyTop);

    void openPrefixedUrl(Activity context, String url, Map<String, String> params);

    boolean isPageSingle();

    boolean isCurrentStopped();

    String getUniqueId();

    Fragment findTabFragment(String url);

    void finishActivity(Activity activity, boolean needAinimation);

    void changePage(Bundle dataMap, int productId, boolean keepCurrent);

    void loginWithToken();

    void loginWithMobileCode();

    void loadLevel2();

    void logoutAll();

    void logout();

    Activity getTopActivity();

    void handleAction(Activity activity, String action, String type, String params);

    void handleBack(Fragment page);

    void refreshPushAccount();

    void showDialogOnOtherActivity(String key, Activity activity);

    void openRzrqLoginDialog(Bundle bundle);

    void openExternalUrl(Activity context, String url, int delay);

    tztRelativeLayout getTopBodyLayout();

    void setLinkEvents(Link link);

    /** Level-2 views (full quote layout, ticks, auction, techniques) show while Level-2 is open. */
    default boolean isFullLayout() {
        return isLevel2Open();
    }

    default boolean isTechEnabled() {
        return isLevel2Open();
    }

    default boolean isTbtEnabled() {
        return isLevel2Open();
    }

    default boolean isEnhancedMode() {
        return isLevel2Open();
    }

    default boolean isAuctionEnabled() {
        return isLevel2Open();
    }

    default boolean isSupported() {
        return isLevel2Open();
    }

    default boolean isAutoPush() {
        return isLoggedIn();
    }

    /** The market-data code sent with page requests; none by default. */
    default String getMdCode() {
        return "";
    }

    default void onHqLoggedIn() {
        loginWithMobileCode();
    }

    default void onTradeLoggedIn() {
        loginWithToken();
    }

    default void onLoginStart() {
        startPush();
    }

    default void onLoginFinished() {
        refreshRootTitle();
    }

    /** The trade login page (2050) again, with the given page parameters. */
    default void showDefaultLogin(Bundle params) {
        changePage(params, 2050, false);
    }

    /** A product notice ("TYPE,PRODUCT_ID") opened from a login redirect (action 10046). */
    default void openNotice(Activity activity, String noticeType, Map<String, String> params) {
        handleAction(activity, "10046", noticeType, null);
    }

    default void onTradeExit() {
        logout();
    }

    default void relogin() {
        logoutAll();
    }

    default void resetSession() {
        refreshPushAccount();
    }

    /** Confirming the forbidden-use notice (2907) or 4916 closes the app. */
    default void onDialogConfirm() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finishAffinity();
        }
    }
}
