/*
 * Builds startup state from the callback's Bundle, then launches the first page and prepares
 * shared modules. openPage and openHome share one guard: they return early while pageTask is
 * paused or once a page has been started, because ensureInitialized reports the started flag.
 * After a successful launch they mark started, notify pageTask and bump the engine's retry
 * counter. startApp runs in a fixed order: initPageTask (which also runs initModules), the ajax
 * engine, the asset preload, then application init.
 */
package app.startup;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.control.shared.ClientConfig;
import com.control.shared.LoginAccountStore;
import com.control.shared.SharedState;
import com.control.shared.RzrqAccountStore;
import com.control.shared.StockListStore;
import com.control.shared.HomePageSetting;
import com.control.shared.ShortTermRadar;
import com.control.shared.UserGgqqStockStore;
import com.control.shared.tztKLineParamShared;
import com.control.shared.StockListShared;
import com.control.shared.TextSizeShared;
import com.control.shared.HqMenuStore;
import com.control.shared.CostPriceCache;
import com.control.shared.AccountStore;
import com.control.utils.Pub;
import com.jalrevo.activity.common.activity.tztHeadPageActivity;
import com.jalrevo.app.tztActivityManager;

import app.codes.AppContext;
import app.codes.DeviceInfo;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.probe.EventConfigManager;
import app.web.AjaxEngineManager;
import app.web.PreloadAssetsTask;
import model2.AppInitializer;

import java.util.Vector;

public class AppStarter {

    /**
     * Last requested page type; openHome records 1 here whatever type it actually launches.
     */
    public int pageType;

    /**
     * Replaced in the constructor by the provider's Bundle, so every later put writes into that
     * Bundle.
     */
    public Bundle params = new Bundle();

    public tztHeadPageActivity.PreReqCallback provider;

    public boolean pending = false;

    public String serverUrl;

    /**
     * True only when PARAM_PUSH_OPENAPP is exactly "1"; a missing key gives false.
     */
    public boolean pushOpened;

    /**
     * Set after the first launch and returned by ensureInitialized, so any later openPage or
     * openHome call returns without starting another page.
     */
    public boolean started;

    public AppContext engine;

    public RootPageTask pageTask;

    /**
     * Handed to RootPageTask by reference in initPageTask, so both objects see the same records.
     */
    public Vector<int[]> pageRecords = new Vector<>();

    public AppStarter(tztHeadPageActivity.PreReqCallback provider) {
        tztAjaxLog.e("TztStartUp", "tztDealRootInit");
        this.provider = provider;
        params = provider.getParams();
        serverUrl = params.getString("PARAM_HTTPServer");
        pushOpened = "1".equals(params.getString("PARAM_PUSH_OPENAPP"));
    }

    public void openPage(Activity activity, int pageType) {
        this.pageType = pageType;
        if (pageTask != null && pageTask.paused) return;
        // May initialize modules as a side effect; a true result means a page was already
        // launched.
        if (ensureInitialized()) return;
        params.putInt("PARAM_PAGETYPE", pageType);
        tztActivityManager.startPage(activity, tztActivityManager.getPageClass(params, pageType), params, false);
        started = true;
        if (pageTask != null) pageTask.onPageStarted();
        AppContext.getInstance().maxRetries++;
    }

    public void openHome(Activity activity) {
        // Fallback type, used when neither the session check nor the push branch below picks one.
        int pageType = Pub.scrollOffset;
        this.pageType = 1;
        if (pageTask != null && pageTask.paused) return;
        if (ensureInitialized()) return;
        // The session check wins over push handling, e.g. a push with a stock code still opens
        // 1010 when verifyCode is true.
        if (AppContext.session.dataService.sessionState.verifyCode(AppContext.session.getSdkVersion())) {
            pageType = 1010;
        } else {
            if (pushOpened) {
                // A stock code takes priority over the server URL; with neither present the
                // fallback from Pub.scrollOffset is kept.
                if (!StringUtils.isEmpty(params.getString("PARAM_STOCKCODE"))) {
                    pageType = 1600;
                } else if (!StringUtils.isEmpty(serverUrl)) {
                    params.putString("PARAM_HTTPServer", serverUrl);
                    pageType = 1636;
                }
            }
        }
        params.putInt("PARAM_PAGETYPE", pageType);
        tztActivityManager.startPage(activity, tztActivityManager.getPageClass(params, pageType), params, false);
        started = true;
        if (pageTask != null) pageTask.onPageStarted();
        AppContext.getInstance().maxRetries++;
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * AppInitializer runs on the calling thread before engine is read; the shared stores are then
     * created on a background thread so the caller does not wait.
     */
    public final void initModules(final Application context) {
        tztActivityManager.getInstance().initListener();
        new AppInitializer(context);
        engine = AppContext.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StockListShared.getInstance();
                    UserGgqqStockStore.getInstance();
                    ShortTermRadar.getInstance();
                    StockListStore.getInstance();
                    SharedState.getInstance();
                    ClientConfig.getInstance();
                    HqMenuStore.getInstance();
                    tztKLineParamShared.getInstance();
                    HqMenuStore.getInstance();
                    CostPriceCache.getInstance();
                    TextSizeShared.getInstance();
                    HomePageSetting.getInstance();
                    RzrqAccountStore.getInstance();
                    AccountStore.getInstance();
                    LoginAccountStore.getInstance();
                    // Reads the session inside the try, so a session that is not ready causes an
                    // exception that is only logged.
                    if (AppContext.session.dataService.creditState.isEnabled()) {
                        EventConfigManager.getInstance();
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                // Runs in its own try so failures in the store setup above do not skip these
                // device checks.
                try {
                    DeviceInfo.getDelayInterval();
                    DeviceInfo.isDeviceSupported(AppContext.getApplication());
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }

            }
        }).start();
    }

    // 会话未初始化时先初始化各模块，返回是否已打开过页面
    public boolean ensureInitialized() {
        // Initializes only when the session or its dataService is missing; the return value does
        // not depend on whether initialization ran.
        if (null == AppContext.session || null == AppContext.session.dataService)
            initModules(provider.getActivity().getApplication());
        return started;
    }

    public void sendAppId() {
        if (AppContext.session.dataService.viewState.isEnabled() || AppContext.session.dataService.viewState.isForced()) {
            // Sends "appid=" followed by the string resource named app_id, only when viewState is
            // enabled or forced.
            String args = "appid=" + AppContext.getApplication().getString(ResourceUtils.getStringId(AppContext.getApplication(), "app_id"));
            AppContext.session.openPage(AppContext.getApplication(), args);
        }
    }

    public void startApp() {
        initPageTask();
        AjaxEngineManager.getInstance().startEngine();
        downloadFiles();
        // destroyApplication runs only when menuState is enabled; initApplication always runs
        // afterwards.
        if (AppContext.session.dataService.menuState.isEnabled()) {
            AppContext.session.destroyApplication(AppContext.getApplication());
        }
        AppContext.session.initApplication(AppContext.getApplication());
    }

    public void initPageTask() {
        // Calls initModules unconditionally, unlike ensureInitialized which checks the session
        // first.
        initModules(provider.getActivity().getApplication());
        pageTask = new RootPageTask(provider, pageRecords);
    }

    public void resumePageTask() {
        // Clearing paused lets openPage and openHome proceed again; pausePageTask sets it to block
        // them.
        if (pageTask != null) pageTask.paused = false;
    }

    public void pausePageTask() {
        if (pageTask != null) pageTask.paused = true;
    }

    public final void downloadFiles() {
        // Starts the preload of the files.zip asset; startApp does not wait for it.
        new PreloadAssetsTask(AppContext.getApplication(), "files.zip").start();
    }
}
