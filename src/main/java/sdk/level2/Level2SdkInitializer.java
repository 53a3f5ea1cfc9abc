/*
 * Initializes shared SDK state and runs an authentication request whose success is reported
 * through onInitResult. initialize validates its arguments, sets up AppContext and its SdkConfig
 * session only if no application is registered yet, installs a mostly no-op PushSettings listener,
 * and then, when the settings are enabled, not descending-only and in default order, fills in
 * missing credentials and calls startRequest. startRequest sends an AuthRequest whose error
 * handlers resend it: once after the first failure, then again while the link is off the
 * sdkJhAddress port. Failures before the request only log.
 */
package sdk.level2;

import PrineVo.tztAjaxLog;

import TelneTia.HS2013;
import TelneTia.Link;

import app.page.PageHost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import auth.AuthRequest;

import app.push.PushSettings;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.widget.relativeLayout.tztRelativeLayout;

import app.settings.SettingsHolder;

import java.util.Map;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.SdkConfig;
import app.codes.StringUtils;

import app.push.HqPushManager;

public abstract class Level2SdkInitializer {
    /**
     * Receives the two ordering flags from settings; in this class it is called only from
     * onAuthComplete, never on failure.
     */
    public abstract void onInitResult(boolean descendingOnly, boolean defaultOrder);

    public void initialize(Application application, String appKey, String appId, int mode) {
        // Any missing argument, including an empty appKey or appId, logs the same message and
        // returns without a callback.
        if (application == null || StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appId)) {
            tztAjaxLog.e("SztLevel2SDK", "application is null");
            return;
        }
        // First-time setup runs only while AppContext holds no application; later calls skip it,
        // including registerTopCallback.
        if (AppContext.getApplication() == null) {
            AppContext.init(application);
            SdkConfig sdkConfig = new SdkConfig(AppContext.getApplication(), "com.control.sztsdk.utils.Config");
            AppContext.getInstance().setResSession(sdkConfig);
            ResourceUtils.initScreen();
            registerTopCallback();
            // A session without settings aborts setup after the listener is already registered, so
            // a later call skips setup and, if the session is still incomplete, fails at the check
            // below.
            SdkConfig loadedConfig = AppContext.session;
            if (loadedConfig == null) {
                tztAjaxLog.e("SztLevel2SDK", ResourceUtils.getStringValue(null, "tzt_sztsdk_initrcfailed"));
                return;
            }
            SettingsHolder settingsHolder = loadedConfig.settingsHolder;
            if (settingsHolder == null || settingsHolder.settings == null) {
                tztAjaxLog.e("SztLevel2SDK", ResourceUtils.getStringValue(null, "tzt_sztsdk_initrcfailed"));
                return;
            }
        }
        // Re-checked here because calls that skipped setup above have not validated the session
        // yet.
        SdkConfig currentConfig = AppContext.session;
        if (currentConfig == null || currentConfig.settingsHolder == null || currentConfig.settingsHolder.settings == null) {
            tztAjaxLog.e("SztLevel2SDK", ResourceUtils.getStringValue(null, "tzt_sztsdk_initrcfailed"));
        } else if (currentConfig.settingsHolder.settings.isEnabled()) {
            if (!currentConfig.settingsHolder.settings.isDescendingOnly() && currentConfig.settingsHolder.settings.isDefaultOrder()) {
                // Credentials are written only when no subtitle is stored yet, so values from an
                // earlier call are kept on later calls.
                if (StringUtils.isEmpty(AppContext.session.settingsHolder.settings.getSubtitle())) {
                    AppContext.session.settingsHolder.settings.setName(appId);
                    AppContext.session.settingsHolder.settings.setHint("package");
                    AppContext.session.settingsHolder.settings.setSubtitle(appKey);
                    // Example: mode 1 makes the settings visible; 0 or any other value hides them.
                    AppContext.session.settingsHolder.settings.setVisible(mode == 1);
                    StringBuilder keyLog = new StringBuilder();
                    keyLog.append("tzt_sztsdk_appkey=");
                    // The key is logged masked; the id and hint are logged as stored.
                    keyLog.append("***");
                    tztAjaxLog.e("SztLevel2SDK", keyLog.toString());
                    StringBuilder idLog = new StringBuilder();
                    idLog.append("tzt_sztsdk_appid=");
                    idLog.append(AppContext.session.settingsHolder.settings.getName());
                    tztAjaxLog.e("SztLevel2SDK", idLog.toString());
                    StringBuilder packageLog = new StringBuilder();
                    packageLog.append("tzt_sztsdk_package=");
                    packageLog.append(AppContext.session.settingsHolder.settings.getHint());
                    tztAjaxLog.e("SztLevel2SDK", packageLog.toString());
                }
                // Runs whether or not credentials were just written, as long as the ordering test
                // above passed.
                startRequest(true);
            }
        }
    }

    /**
     * Installs a listener on AppContext whose methods mostly do nothing: setLinkEvents attaches
     * HqPushManager's events to a non-null link, isLevel2Enabled answers true, the other boolean
     * queries answer false and the object queries answer null.
     */
    public final void registerTopCallback() {
        tztAjaxLog.e("SztLevel2SDK", "setBaseCallTopCallBack");
        AppContext.getInstance().setListener(new PushSettings() {
            @Override
            public boolean isCurrentStopped() {
                return false;
            }

            @Override
            public void finishActivity(Activity activity, boolean visible) {
            }

            @Override
            public void refreshRootTitle() {
            }

            @Override
            public void showDialogOnOtherActivity(String event, Activity activity) {
            }

            @Override
            public void handleBack(Fragment fragment) {
            }

            @Override
            public void setLinkEvents(Link link) {
                // A null link is ignored instead of dereferenced.
                if (link != null) {
                    link.SetLinkEvens(HqPushManager.getInstance());
                }
            }

            @Override
            public void logout() {
            }

            @Override
            public void refreshPushAccount() {
            }

            @Override
            public void setLevel2Flag(boolean animating) {
            }

            @Override
            public tztRelativeLayout getTopBodyLayout() {
                return null;
            }

            @Override
            public boolean isPageSingle() {
                return false;
            }

            @Override
            public boolean isLevel2Loaded() {
                return false;
            }

            @Override
            public boolean isLoggedIn() {
                return false;
            }

            @Override
            public void setPageParams(Fragment pageHost, String action, String data) {
            }

            @Override
            public void setLoggedIn(boolean busy) {
            }

            @Override
            public void openExternalUrl(Activity activity, String page, int index) {
            }

            @Override
            public void openRzrqLoginDialog(Bundle bundle) {
            }

            @Override
            public void loadLevel2() {
            }

            @Override
            public void resetLevel2() {
            }

            @Override
            public void sendAccountInfo(String title, String message, Context context) {
            }

            @Override
            public void startPush() {
            }

            @Override
            public void setLevel2Mode(boolean visible) {
            }

            @Override
            public void popBackToActivity(int i, boolean flag) {
            }

            @Override
            public boolean isLevel2Open() {
                return false;
            }

            @Override
            public void loginWithToken() {
            }

            @Override
            public void loginWithMobileCode() {
            }

            @Override
            public void logoutAll() {
            }

            @Override
            public boolean isLevel2Enabled() {
                return true;
            }

            @Override
            public void openPrefixedUrl(Activity activity, String page, Map<String, String> params) {
            }

            @Override
            public void handleAction(Activity activity, String page, String key, String value) {
            }

            @Override
            public void changePage(Bundle bundle, int pageType, boolean flag) {
            }

            @Override
            public String getLevel2Url() {
                return null;
            }

            @Override
            public String getUniqueId() {
                return null;
            }

            @Override
            public Fragment findTabFragment(String tag) {
                return null;
            }

            @Override
            public Activity getTopActivity() {
                return null;
            }
        });
    }

    /**
     * firstAttempt only affects onError: the first failure retries unconditionally with false, and
     * every later request takes the port check.
     */
    public final void startRequest(boolean firstAttempt) {
        AuthRequest authRequest = new AuthRequest(null) {
            @Override
            public void onError(Object data, HS2013 response, String message) {
                // Example: startRequest(true) fails, so startRequest(false) is sent; if that also
                // fails while the link's port differs from the sdkJhAddress port, another false
                // request follows, and so on until the ports match or a request succeeds.
                if (firstAttempt) {
                    Level2SdkInitializer.this.startRequest(false);
                    return;
                }
                // Retry only when the current link is not the balancing address itself.
                AddressConfig addressConfig = AddressManager.getInstance().sdkJhAddress;
                // A null sdkJhAddress also ends the retries here.
                if (addressConfig == null || addressConfig.matchesPort(this.link.getCurrAddressPort())) {
                    return;
                }
                tztAjaxLog.e("SztLevel2SDK", "setLinkError then RequestSztSDKJunHeng");
                Level2SdkInitializer.this.startRequest(false);
            }

            @Override
            public void onAuthComplete() {
                // The flags are read again from the session at completion rather than reused from
                // initialize.
                Level2SdkInitializer.this.onInitResult(AppContext.session.settingsHolder.settings.isDescendingOnly(), AppContext.session.settingsHolder.settings.isDefaultOrder());
            }

            @Override
            public void showLinkError(LinkRequest linkRequest) {
                AddressConfig addressConfig = AddressManager.getInstance().sdkJhAddress;
                // Unlike onError, this path ignores firstAttempt and applies the port check right
                // away.
                if (addressConfig == null || addressConfig.matchesPort(this.link.getCurrAddressPort())) {
                    return;
                }
                tztAjaxLog.e("SztLevel2SDK", "setResponseError then RequestSztSDKJunHeng");
                // The failing connection is closed with the request's error message before a new
                // request is started.
                this.link.closeConnection(linkRequest.errorMessage);
                Level2SdkInitializer.this.startRequest(false);
            }
        };
        authRequest.IsRetry = true;
        authRequest.doSend(true);
    }
}
