/*
 * Builds the SDK's runtime configuration around one module object. The constructor loads the
 * module class by name through reflection and keeps it in a field for each optional interface it
 * implements. It then asks the module for the session state objects, reads the app's resource
 * values into version strings, ids, the two bit masks and the inherited feature flags, and finally
 * runs the module's onInit. Forwarders that check their field first do nothing, or return null,
 * false or 0.0, when the module lacks that interface. Those that call module or appHandler
 * directly need it to be present.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import TelneTia.Request;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.config.SystemSettings;
import app.settings.SettingsHolder;
import app.state.AppState;
import app.state.AppStates;
import app.state.LoginGate;
import app.state.SessionFlags;
import app.module.ActivityRouter;
import app.module.ApplicationHandler;
import app.module.AppService;
import app.module.EventObserver;
import app.module.ExtraService;
import app.module.LifecycleHandler;
import app.page.PageHost;
import app.module.ResultCallback;
import app.module.SdkModule;

import java.util.HashMap;

public class SdkConfig extends SessionFlags {
    public String sdkVersion;
    public String ajaxVersion;
    public String osVersion;
    public String tztVersion;
    public String cFrom;
    public String tFrom;
    public String versionName;
    public String dialogTitle;
    public int qsId;
    public int rootPage;
    public int guiType;
    public boolean junHeng;
    /**
     * Bit masks read from tzt_linktype and tzt_tradetype. Each is...Enabled method below tests one
     * bit of them.
     */
    public int linkType;
    public int tradeType;
    /**
     * These three are created by the module's factory methods after it loads. loadSettings writes
     * into dataService.config, so dataService has to exist before settings are read.
     */
    public AppStates dataService;
    public AppState networkService;
    public SettingsHolder settingsHolder;
    public SdkModule module;
    /**
     * From here on, each field is the same module instance cast to one interface, or null when the
     * module does not implement it. The forwarders below test these for null.
     */
    public ActivityRouter router;
    public ApplicationHandler appHandler;
    public AppService stockDataService;
    public LifecycleHandler lifecycleHandler;
    public EventObserver eventObserver;
    public ExtraService extraService;

    public Intent buildIntent(PageHost host, int pageId, Object param) {
        // Without a router no page intent can be built, so callers get null and must check for it.
        if (null == router) {
            return null;
        }
        return router.createIntent(host, pageId, param);
    }

    /**
     * checkFlag, isOrderType, dispatchRequest and getPageClass call module without a null test.
     * After a normal construction with a context, module is set, because a load failure throws
     * instead.
     */
    public boolean checkFlag(int flagId) {
        return module.isSpecialPage(flagId);
    }

    public int getQsId() {
        return qsId;
    }

    public int getRootPage() {
        return rootPage;
    }

    /**
     * Returns the router field, which is null when the module is not an ActivityRouter.
     * getPageConfig and getLogoutObserver behave the same way for appHandler and extraService.
     */
    public ActivityRouter getEngineConfig() {
        return router;
    }

    /**
     * The channels that get a link: bits of linkType (quotes) and tradeType (trade, info, balancer,
     * statistics). For example, tradeType 0x110 makes isJhEnabled and isZxEnabled true and
     * isTjEnabled false.
     */
    public boolean isJhEnabled() {
        return 0x100 == (tradeType & 0x100);
    }

    /**
     * Example for linkType 0x1101: isHqEnabled (bit 0x1), isHqLevel2ShEnabled (0x100) and
     * isHqLevel2SzEnabled (0x1000) are true, while isHqLevel2Enabled (0x10) and isLinkFlag10000
     * are false.
     */
    public boolean isHqLevel2SzEnabled() {
        return 0x1000 == (linkType & 0x1000);
    }

    public boolean isLinkFlag10000() {
        return 0x10000 == (linkType & 0x10000);
    }

    /**
     * Tests the same bit 0x10000 as isLinkFlag10000, so the two always agree.
     */
    public boolean isNewLinkMode() {
        return isLinkFlag10000();
    }

    public boolean isHqEnabled() {
        return 0x1 == (linkType & 0x1);
    }

    public boolean isTjEnabled() {
        return  0x1000 == (tradeType & 0x1000);
    }

    public boolean isHqLevel2ShEnabled() {
        return 0x100 == (linkType & 0x100);
    }

    public boolean isZxEnabled() {
        return 0x10 == (tradeType & 0x10);
    }

    public boolean isJyEnabled() {
        return 0x1 == (tradeType & 0x1);
    }

    public boolean isHqLevel2Enabled() {
        return 0x10 == (linkType & 0x10);
    }

    public void initApplication(Application application) {
        // Application lifecycle calls are skipped silently when the module is not an
        // ApplicationHandler.
        if (null == appHandler) {
            return;
        }
        appHandler.initApplication(application);
    }

    public boolean isUnifiedJunHeng() {
        return junHeng;
    }

    public void destroyApplication(Application application) {
        if (null == appHandler) {
            return;
        }
        appHandler.destroyApplication(application);
    }

    public void prepare() {
        // Skipped when the module is not an AppService. getMarginRatio and getBalanceRatio then
        // report 0.0.
        if (null == stockDataService) {
            return;
        }
        stockDataService.prepare();
    }

    public void handleUserType(Object view, String type) {
        if (null == eventObserver) {
            return;
        }
        eventObserver.handleUserType(view, type);
    }

    public void onResume() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.onResume();
    }

    public void onPause() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.onPause();
    }

    public void openPage(Context context, String params) {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.openPage(context, params);
    }

    public void init(Context context, ResultCallback callback) {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.init(context, callback);
    }

    /**
     * Returns false when the module does not implement LifecycleHandler. isRecording behaves the
     * same way.
     */
    public boolean isSpeaking() {
        if (null == lifecycleHandler) {
            return false;
        }
        return lifecycleHandler.isSpeaking();
    }

    public boolean isRecording() {
        if (null == lifecycleHandler) {
            return false;
        }
        return lifecycleHandler.isRecording();
    }

    public void release() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.release();
    }

    public void startSpeech(Context context, String text) {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.startSpeech(context, text);
    }

    public void startRecording() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.startRecording();
    }

    public void stopRecording() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.stopRecording();
    }

    public void reset() {
        if (null == lifecycleHandler) {
            return;
        }
        lifecycleHandler.reset();
    }

    public boolean isSpeechEnabled() {
        // True exactly when the module implements LifecycleHandler, that is, when the speech and
        // recording calls above reach a handler rather than returning early.
        return null != lifecycleHandler;
    }

    public boolean invokeAction(String schemeUrl, HashMap<String, String> extras) {
        // Calls appHandler without a null test, as sendMessage, report, isCustomScheme and
        // logEvent do, so these need a module that implements ApplicationHandler.
        return appHandler.invokeAction(schemeUrl, extras);
    }

    public boolean sendMessage(int requestCode, int resultCode, LinkRequest request) {
        return appHandler.sendMessage(requestCode, resultCode, request);
    }

    public boolean report(int feature, int bits, boolean enabled) {
        return appHandler.report(feature, bits, enabled);
    }

    public boolean isCustomScheme(String scheme) {
        return appHandler.handleTraceUrl(scheme);
    }

    public boolean logEvent(String scheme) {
        return appHandler.logEvent(scheme);
    }

    public ApplicationHandler getPageConfig() {
        return appHandler;
    }

    public boolean isOrderType(int type) {
        return module.shouldIgnore(type);
    }

    public boolean dispatchRequest(Request request) {
        return module.dispatchRequest(request);
    }

    public void initRuntime() {
        // Exceptions from onInit are logged and swallowed, so construction finishes even when the
        // module's own init fails. Only the stack trace reaches the log.
        try {
            module.onInit();
        } catch (Exception exception) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(exception));
        }
    }

    public Class<?> getPageClass(int pageId) {
        return module.getPageClass(pageId);
    }

    public String getAjaxVersion() {
        return ajaxVersion;
    }

    public String getTztVersion() {
        return tztVersion;
    }

    public String getCFrom() {
        return cFrom;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTFrom() {
        return tFrom;
    }

    public String getDefaultTitle() {
        return dialogTitle;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public double getMarginRatio() {
        if (null == stockDataService) {
            return 0.0d;
        }
        return stockDataService.getMarginRatio();
    }

    public boolean isJunHeng() {
        return junHeng;
    }

    public double getBalanceRatio() {
        if (null == stockDataService) {
            return 0.0d;
        }
        return stockDataService.getBalanceRatio();
    }

    public int getGuiType() {
        return guiType;
    }

    public ExtraService getLogoutObserver() {
        return extraService;
    }

    /**
     * Overwrites every field it touches from the context's resource strings. It runs in the
     * constructor once dataService exists, because dataService.config is written below.
     */
    public final void loadSettings(Context context) {
        ajaxVersion = ResourceUtils.getStringValue(context, "tzt_ajaxversion");
        // The three version strings are fixed in code rather than read from resources. osVersion
        // appends the os.arch property to a fixed prefix, e.g. "1.2.21(57138)aarch64", or "null"
        // if that property is absent.
        sdkVersion = "1.2.21";
        versionName = "1.2.21";
        osVersion = "1.2.21" + "(57138)" + System.getProperty("os.arch");
        tztVersion = SystemSettings.getInstance().getValue("tzt_tztversion");
        cFrom = SystemSettings.getInstance().getValue("tzt_cfrom");
        tFrom = SystemSettings.getInstance().getValue("tzt_tfrom");
        rootPage = StringUtils.parseInt(ResourceUtils.getStringValue(context, "tzt_rootpage"));
        qsId = StringUtils.parseInt(ResourceUtils.getStringValue(context, "tzt_qsid"));
        guiType = StringUtils.parseInt(ResourceUtils.getStringValue(context, "tzt_guitaitype"));
        // Only the exact string "1" turns junHeng on. "true", " 1" or null leave it false, and
        // isOn below uses the same rule.
        String jhValue = ResourceUtils.getStringValue(context, "tzt_junheng");
        junHeng = "1".equals(jhValue);
        String title = ResourceUtils.getStringValue(context, "tztdefdialogtitle");
        dialogTitle = title;
        // parseNumber's result is narrowed to int. Every mask tested by the is...Enabled methods
        // lies within the low 17 bits.
        linkType = (int) StringUtils.parseNumber(ResourceUtils.getStringValue(context, "tzt_linktype"));
        tradeType = (int) StringUtils.parseNumber(ResourceUtils.getStringValue(context, "tzt_tradetype"));
        // The session's feature settings: each named value turns its feature on when it is "1".
        settings.hqPush.enabled = config.refresh.enabled = isOn(context, "tzt_hqpush");
        settings.idleTimeout.enabled = isOn(context, "tzt_idletimeout");
        LoginGate.debugMode = isOn(context, "tzt_debugmode");
        common.userConfig.enabled = isOn(context, "tzt_mobilebind");
        dataService.config.xiaomiPushEnabled = isOn(context, "tzt_xiaomipush");
        dataService.config.huaweiPushEnabled = isOn(context, "tzt_huaweipush");
        config.klineConfig.showTechButtons = isOn(context, "tzt_klinetechbuttons");
        // In a chained assignment isOn runs once and its boolean is stored right to left, so every
        // name on one line holds the same value. The lines below rely on this.
        config.klineConfig.showCostButton = account.tradeService.stockDetailAllowed = isOn(context, "tzt_klinecostbutton");
        // The K-line's sub chart is asked for under these names: its pane (the titled layout's fourth),
        // its indicator's book and values, its drawing and its indicator button.
        config.klineConfig.showSubTechButton = config.kline.subChartShown = settings.chartConfig.techPanel
                = settings.chartConfig.titledLayout = settings.options.enabled = settings.features.showThirdPanel
                = isOn(context, "tzt_klinesubtechbutton");
        // Chip distribution is asked for under these names.
        config.klineConfig.chipSupported = config.kline.chipsSupported = settings.chartConfig.supportsChip
                = settings.features.chipSupported = account.tradeService.supportedType = isOn(context, "tzt_klinechip");
        config.klineConfig.drawLineEnabled = options.drawLineEnabled = isOn(context, "tzt_klinedrawline");
        settings.layout.trendEnabled = isOn(context, "tzt_klinerange");
        // The stored cost price is drawn as a line under these names (K-line, time-sharing charts).
        settings.features.showCostLine = settings.flags.showCostLine = config.chart.costLine
                = config.display.costLineEnabled = isOn(context, "tzt_costline");
        settings.flags.level2Enabled = isOn(context, "tzt_level2fundflow");
        hkStockToolBar = isOn(context, "tzt_hkstocktoolbar");
        pledgedToolBar = isOn(context, "tzt_pledgedtoolbar");
        optionToolBar = isOn(context, "tzt_optiontoolbar");
        // Stock options, under both names: option contracts are added to the option watchlist (12102).
        config.ggqq.enabled = config.options.enabled = isOn(context, "tzt_ggqq");
        // The short-term radar's entries on the market home (ShortTermRadar).
        account.profile.supported = isOn(context, "tzt_shorttermradar");
        // The order pages' 委托方式 row and 可用 row: each page kind reads the flag under its own name.
        config.tradeConfig.topRowEnabled = appInitializer.config.topRowEnabled = config.buySell.topRowShown = layout.topRow
                = config.tradeFlags.topRow = tradeContext.accountConfig.topRowEnabled = isOn(context, "tzt_tradetoprow");
        // The third board's top row shows the stock's transfer type: it is asked for where the row shows.
        config.buySell.transferType = config.buySell.topRowShown;
        config.tradeConfig.footerRowEnabled = appInitializer.config.footerRowEnabled = config.buySell.footerRowShown
                = config.tradeFlags.footerRow = layout.footerRow = config.tradeConfig.bottomRowEnabled
                = isOn(context, "tzt_tradefooterrow");
        // HK connect's 可用 row shows the funds of its 5100/5101 answer (TradeParamsRequest), not the largest quantity.
        options.feature.enabled = isOn(context, "tzt_hkusablefunds");
        // The trade login pages keep the login time under either name; logouts stop its timers.
        settings.tokenKeep.enabled = config.account.enabled = settings.accountTimeout.enabled
                = isOn(context, "tzt_tokenkeep");
        // Copies tokenKeep.interval as it stands when loadSettings runs. The interval itself is
        // not read from any resource here.
        config.account.defaultIndex = settings.tokenKeep.interval;
        // The account a trade login binds push to (44800): 0 the fund account, 1 the user code.
        trade.tokenMode.mode = StringUtils.parseInt(ResourceUtils.getStringValue(context, "tzt_pushaccountmode"));
    }

    private static boolean isOn(Context context, String name) {
        return "1".equals(ResourceUtils.getStringValue(context, name));
    }

    public SdkConfig(Context context, String configClass) {
        // Every interface field starts null, so a module that implements none of them, or a null
        // context, leaves the null-checked forwarders doing nothing.
        dataService = null;
        networkService = null;
        settingsHolder = null;
        module = null;
        router = null;
        appHandler = null;
        stockDataService = null;
        lifecycleHandler = null;
        eventObserver = null;
        extraService = null;
        // This default survives only when the context is null. Otherwise loadSettings replaces it
        // with whatever the tztdefdialogtitle resource returns.
        dialogTitle = "系统提示";
        if (null == context) {
            // With a null context nothing is loaded: no module, no resource settings and no
            // onInit.
            return;
        }
        try {
            if (StringUtils.isEmpty(configClass)) {
                // A class name that StringUtils.isEmpty judges empty falls back to a fixed default
                // module class.
                configClass = "com.jalrevo.config.tztConfig";
            }
            tztAjaxLog.e("configfile", "Config.filepath" + configClass);
            Class<?> moduleClass = Class.forName(configClass);
            // newInstance needs an accessible no-argument constructor. A missing class, a
            // constructor that throws an exception, or a class that is not an SdkModule all land
            // in the catch below.
            module = (SdkModule) moduleClass.newInstance();
            // One object can implement several interfaces, so several of these fields may point at
            // the same module.
            if (module instanceof ActivityRouter) {
                router = (ActivityRouter) module;
            }
            if (module instanceof ApplicationHandler) {
                appHandler = (ApplicationHandler) module;
            }
            if (module instanceof AppService) {
                stockDataService = (AppService) module;
            }
            if (module instanceof LifecycleHandler) {
                lifecycleHandler = (LifecycleHandler) module;
            }
            if (module instanceof EventObserver) {
                eventObserver = (EventObserver) module;
            }
            if (module instanceof ExtraService) {
                extraService = (ExtraService) module;
            }
        } catch (Exception e) {
            tztAjaxLog.e("configfile", "Config.filepath" + configClass);
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            // The failure is logged and then rethrown wrapped, so a constructed SdkConfig with a
            // context always has a module.
            throw new IllegalStateException("Config class could not be loaded: " + configClass, e);
        }
        // Runs only after a successful load. The state objects come first because loadSettings
        // writes into dataService, and initRuntime runs last, after all settings are in place.
        dataService = module.createAppStates();
        networkService = module.createAppState();
        settingsHolder = module.createSettingsHolder();
        loadSettings(context);
        initRuntime();
    }

    public SdkConfig(Context context) {
        this(context, null);
    }
}
