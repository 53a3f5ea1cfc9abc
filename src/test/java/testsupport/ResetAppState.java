package testsupport;

import TelneTia.Link;

import android.content.Context;

import app.account.EntryCache;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.hybrid.HybridManager;
import app.push.AddressBalanceRequest;
import app.push.HqPushManager;
import app.push2.PushHome;
import app.stats.EventTracker;
import app.web.AjaxEngineManager;
import app.welcome.WelcomeAd;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.ModuleManager;
import com.control.shared.ClientConfig;
import com.control.shared.HomePageSetting;
import com.control.shared.PasswordLockShared;
import com.control.shared.SharedState;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.app.tztActivityManager;
import com.ralterex.tztpush.tztMsgService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * All test classes share one Robolectric sandbox, so the app's statics outlive the test that set them:
 * the links (and their threads) to a stand-in server that test stopped, the web engine on its one port,
 * the session built on an earlier test's Application, logins and tokens, the activity stack. Before each
 * test (Robolectric calls this before it creates the Application; named in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin) they go back to what a new
 * process holds, so every test runs as it does alone.
 */
public class ResetAppState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (AjaxEngineManager.instance != null) {
            AjaxEngineManager.instance.stopEngine();
            AjaxEngineManager.instance = null;
        }
        for (Field f : tztLinkThread.class.getFields()) {
            if (f.getType() == Link.class && Modifier.isStatic(f.getModifiers())) {
                Link link = ReflectionHelpers.getStaticField(f);
                if (link != null) {
                    try {
                        link.QuitLink(ReflectionHelpers.<Context>getField(link, "context"));
                    } catch (RuntimeException ignored) {
                        // the receiver went with its Application
                    }
                    ReflectionHelpers.setStaticField(f, null);
                }
            }
        }
        ReflectionHelpers.setStaticField(Link.class, "connectivityManager", null);
        // singletons made on first use, some holding the Application they were first given
        for (Class<?> c : new Class<?>[] {AppContext.class, AddressManager.class, tztActivityManager.class,
                TradeAccountManager.class, ClientConfig.class, HqPushManager.class, HybridManager.class,
                JalvirexInitializer.class, ConfigManager.class, ModuleManager.class, MessageManager.class,
                WebViewManager.class, PushHome.class, tztMsgService.class, tztKLineParamShared.class, StockListShared.class,
                HomePageSetting.class, PasswordLockShared.class, SharedState.class, StockGroupShared.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        UserGgqqStockStore.ggqqInstance = null;
        // the push message service's own link, and the push ids a new process reads from its store
        Link pushLink = ReflectionHelpers.getStaticField(tztMsgService.class, "link");
        if (pushLink != null) {
            try {
                pushLink.QuitLink(ReflectionHelpers.<Context>getField(pushLink, "context"));
            } catch (RuntimeException ignored) {
                // the receiver went with its Application
            }
            ReflectionHelpers.setStaticField(tztMsgService.class, "link", null);
        }
        PushHome.uniqueId = PushHome.account = PushHome.token = "";
        AppContext.session = null;
        AddressBalanceRequest.addressLoaded = false;
        WelcomeAd.enabled = true;
        // the in-house tracker's settings and uploader, which hold an earlier test's Application and event store
        if (EventTracker.worker != null) {
            EventTracker.worker.stop();
            EventTracker.worker = null;
        }
        EventTracker.session = null;
        EventTracker.appContext = null;
        EventTracker.uniqueIdProvider = null;
        // its store (tztMobStats.db, with the system data last uploaded), opened on an earlier test's Application
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ResetAppState.class.getClassLoader(), "tztMobStats.util.TztMobStatsDb"), "instance", null);
        Pub.application = null;
        tztActivityManager.activityStack.clear();
        TradeAccountManager.accountList.clear();
        TradeAccountManager.tradeLoggedIn = TradeAccountManager.creditLoggedIn = TradeAccountManager.futuresLoggedIn = false;
        TradeAccountManager.ggqqLoggedIn = TradeAccountManager.stockOptionLoggedIn = false;
        TradeAccountManager.activeAccount = TradeAccountManager.tradeAccount = TradeAccountManager.creditAccount = null;
        TradeAccountManager.creditSession = TradeAccountManager.futuresAccount = TradeAccountManager.ggqqAccount = null;
        // the logins' idle timers (30 minutes as shipped) would end a later test's login
        for (int kind : new int[] {0, 1, 2, 8}) {
            EntryCache.clearByType(kind);
        }
        LinkRequest.tokenDefault = LinkRequest.tokenHq = LinkRequest.tokenTrade2 = "";
        LinkRequest.tokenTrade3 = LinkRequest.tokenTrade8 = LinkRequest.tokenLevel9 = "";
    }
}
