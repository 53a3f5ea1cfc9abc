package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import TelneTia.Link;

import app.adapter.SectorAdapter;
import app.push.AddressBalanceRequest;
import app.push.HqPushManager;
import app.searchstock.HqGroupFragment;

import brokerstub.BrokerServer;
import brokerstub.Market;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.hq.paihang.widget.newtable.tztTableWidget;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.app.tztActivityManager;
import com.tztEncrypt;

import java.io.InputStream;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import model2.AppInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the quote jobs' tests share: a stand-in server of the test's own on a free port (the balancer answers with
 * that address too), the app's quote and balancer settings pointed at it as the server settings page does, the
 * app's quote link on it, a signed install.
 */
public final class QuoteJob {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    public final BrokerServer server;

    public QuoteJob() throws Exception {
        server = BrokerServer.start(0);
        // the stand-in's market held at this minute, so that what a test reads from it is what the app was sent,
        // when a test runs across a minute of the trading day
        server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());
        Application app = startApp();
        // the app's own address settings (quote and balancer channels) name this server
        tztLinkThread.hqLink = null;
        tztLinkThread.jhLink = null;
        AddressManager.getInstance().initAddresses();
        for (AddressConfig a : new AddressConfig[] {AddressManager.getInstance().hqAddress, AddressManager.getInstance().jhAddress}) {
            if (a == null) {
                continue;
            }
            a.useCustom = true;
            a.customAddress = "127.0.0.1:" + server.port();
            a.currentAddress = "";
        }
        // kept as the settings page keeps them; the store writes in the background, and the app reads them back
        AddressManager.getInstance().saveAddressConfig();
        await(() -> AddressManager.getInstance().load(app, "tztAddressConfig").contains(":" + server.port()));
        AddressManager.getInstance().initAddresses();
        if (tztLinkThread.hqLink == null) {
            tztLinkThread.hqLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        }
    }

    /**
     * The set-up the quote jobs' test classes share, as a JUnit rule ({@code @Rule public final QuoteJob.Rule job}):
     * a QuoteJob made before each test (before the class's own @Before) and stopped after it; its server as
     * {@code job.server}.
     */
    public static final class Rule extends ExternalResource {
        private QuoteJob job;
        public BrokerServer server;

        @Override
        protected void before() throws Exception {
            job = new QuoteJob();
            server = job.server;
        }

        @Override
        protected void after() {
            job.stop();
        }
    }

    /** The app as its start leaves it (signed install, listener, initializer), no page open. */
    public static Application startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream cert = RunApp.class.getResourceAsStream("/start/host-cert.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(cert.readAllBytes())};
        }
        tztActivityManager.activityStack.clear();
        // what earlier tests of the run left signed in or balanced: a new process holds neither
        ClientConfig.instance = null;
        HqPushManager.instance = null;
        AddressBalanceRequest.addressLoaded = false;
        tztActivityManager.getInstance().initListener();
        new AppInitializer(app);
        return app;
    }

    /** The app's stored server settings (what the server settings page saves) point every channel at the server. */
    public static void storeAddresses(BrokerServer server) {
        String here = "127.0.0.1:" + server.port() + "&";
        String config = "{\"commhqaddress\":\"" + here + "\",\"commjhaddress\":\"" + here + "\",\"commjyaddress\":\"" + here
                + "\",\"commzxaddress\":\"" + here + "\"}";
        RuntimeEnvironment.getApplication().getSharedPreferences("tztAddressConfig", Context.MODE_PRIVATE).edit()
                .putString("data", Base64.encodeToString(tztEncrypt.crypt(config.getBytes()), Base64.DEFAULT)).commit();
    }

    /** The app's page started last (what the system's screens, as the permission request, were asked for is skipped). */
    public static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RunApp.pump(() -> {
            while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        }, 30000));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first shown view of the tree (depth first) that matches (its text, its id ...); null if none. */
    public static View shown(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it holds. */
    public static boolean await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }

    /** A page started as the app starts it; closeAll() ends it (and its refresh timer, which would outlive the test). */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The root screen as the program's start opens it (RunApp.agreed: launcher, privacy agreed, countdown); closeAll() ends it. */
    public static tztRootActivity root() throws Exception {
        RunApp.agreed();
        Intent intent = started();   // what the system's screens were asked for before it is skipped
        assertEquals(tztRootActivity.class.getName(), intent.getComponent().getClassName());
        return home(open(tztRootActivity.class, intent));
    }

    /** 首页 tapped in the root's bottom bar: from 9:00 to 16:30 the app starts on my stocks (HomePageSetting.resetByTime). */
    public static tztRootActivity home(tztRootActivity root) {
        tap(root.bottomNavigationBar.buttonList.get(0));
        root.getSupportFragmentManager().executePendingTransactions();
        return root;
    }

    /** The controller of a page open() started: what the system does to it (a turn of the phone ...). */
    public static ActivityController<?> controller(Activity page) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == page) {
                return controller;
            }
        }
        throw new IllegalArgumentException(page + " not opened here");
    }

    /** A user's tap: only on a view that is shown and laid out with a size (the next frame lays it out). */
    public static void tap(View view) {
        assertTrue(view + " is not shown", view != null
                && RunApp.pump(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0, 2000));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and opens the page the tap started, as the system starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> page, View view) {
        while (shadowOf(from.getApplication()).getNextStartedActivity() != null) {
            // what the pages opened before (the system's permission screen ...) is gone
        }
        tap(view);
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission screen a page asked for while the tap ran (the root screen's phone state)
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        assertTrue("the tap opened no page", intent != null);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return open(page, intent);
    }

    /** The root screen's market tab, as a user opens it: 行情 in the bottom bar, then 行情 in the title bar. */
    public static HqGroupFragment marketTabs(tztRootActivity root) {
        tap(root.bottomNavigationBar.buttonList.get(1));
        tap(root.titleBar.centerLeftText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(RunApp.pump(() -> root.hqGroupFragment != null && root.hqGroupFragment.adapter != null, 10000));
        return root.hqGroupFragment;
    }

    /**
     * Scrolls a market page's list (a user's swipe) until the group with the title is on screen and its rows
     * show the text; returns that group's row.
     */
    public static SectorAdapter.IndexViewHolder group(AbstractStockListFragment page, String title, String shows) {
        RecyclerView list = page.stockRecyclerView;
        SectorAdapter.IndexViewHolder[] found = new SectorAdapter.IndexViewHolder[1];
        assertTrue(title + " shows no " + shows, RunApp.pump(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h instanceof SectorAdapter.IndexViewHolder && ((SectorAdapter.IndexViewHolder) h).titleText != null
                        && title.equals(String.valueOf(((SectorAdapter.IndexViewHolder) h).titleText.getText()))) {
                    found[0] = (SectorAdapter.IndexViewHolder) h;
                    return text(h.itemView).contains(shows);
                }
            }
            return false;
        }, 15000));
        return found[0];
    }

    /** The members page of the board: its own row fixed above, then its members' rows, laid out. */
    public static void members(Market m, tztStockPaiMingActivity page, String name) {
        Market.Instrument board = m.all().stream().filter(i -> i.name.equals(name)).findFirst().get();
        tztTableWidget table = page.paiMingFragment.tableWidget;
        assertTrue(RunApp.pump(() -> table.fixLineLayout != null && table.fixLineLayout.getHeight() > 0
                && text(table.fixLineLayout).startsWith(name + " ")
                && table.listView.getChildCount() == m.members(board).size(), 15000));
        for (Market.Instrument i : m.members(board)) {
            assertTrue(text(table.listView), text(table.listView).contains(i.name + " " + i.code));
        }
    }

    /** The text a view shows, one shown TextView after another, blank-separated. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        RunApp.collectText(view, out);
        return out.toString().replace('\n', ' ');
    }

    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (controller.get() instanceof tztActivityBase) {
                ((tztActivityBase) controller.get()).cancelRefreshTimer();   // even when the page's own ending fails
            }
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a page its own test already ended
            }
        }
        opened.clear();
    }

    public void stop() {
        closeAll();
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.hqLink = null;
        tztLinkThread.jhLink = null;
        for (AddressConfig a : new AddressConfig[] {AddressManager.getInstance().hqAddress, AddressManager.getInstance().jhAddress}) {
            if (a != null) {
                a.useCustom = false;   // later tests find the settings as the app ships them
                a.currentAddress = "";
            }
        }
        server.stop();
    }
}
