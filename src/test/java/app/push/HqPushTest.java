package app.push;

import static app.market.QuoteJob.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.LinkEventsInterface;
import TelneTia.Request;

import app.codes.AppContext;
import app.market.QuoteJob;
import brokerstub.BrokerServer;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quote links' events as the start hands them to HqPushManager: a stock's detail page subscribes its stock
 * (20253) and re-requests when the quote server pushes; a network change asks the balancer (action 2), whose
 * answer moves the addresses and, offering a newer version, brings up the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HqPushTest {
    private BrokerServer server;

    /** The detail page, counting its re-requests. */
    public static class Page extends tztTrendActivity {
        volatile int refreshes;

        @Override
        public void createReq(boolean bRefresh) {
            refreshes++;
            super.createReq(bRefresh);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        QuoteJob.startApp();
        // A deployment with the balancer and live quotes; the addresses point at this machine.
        AppContext.session.tradeType |= 0x100;
        AppContext.session.config.refresh.setEnabled(true);
        AppContext.session.settings.hqPush.setEnabled(true);
        HqPushManager.instance = null;
        AddressBalanceRequest.addressLoaded = false;
        tztLinkThread.hqLink = null;
        tztLinkThread.jhLink = null;
        AddressManager.getInstance().initAddresses();
        AddressManager.getInstance().hqAddress.currentAddress = "";
        tztLinkThread.hqLink.SetAddrList("127.0.0.1:" + server.port() + "&");
        tztLinkThread.jhLink.SetAddrList("127.0.0.1:" + server.port() + "&");
    }

    @After
    public void tearDown() {
        AppContext.session.tradeType &= ~0x100;
        AppContext.session.config.refresh.setEnabled(false);
        AppContext.session.settings.hqPush.setEnabled(false);
        HqPushManager.instance = null;
        AddressManager m = AddressManager.getInstance();
        for (AddressConfig a : new AddressConfig[]{m.hqAddress, m.jyAddress, m.zxAddress, m.jhAddress}) {
            if (a != null) {
                a.currentAddress = "";
            }
        }
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.finishLink(tztLinkThread.LinkType.JUNHENG);
        server.stop();
    }

    private Page open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class);
        intent.putExtra("PARAM_PAGETYPE", 1600);
        intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("贵州茅台", "600519", 0x1101));
        return Robolectric.buildActivity(Page.class, intent).setup().get();
    }

    @Test
    public void theShownStockIsSubscribedAndAServerPushRefreshesThePage() throws Exception {
        // The quote link is up before the page opens (as after the home page's quotes), its connect handled.
        new Request(tztLinkThread.hqLink, 46, new CallBackInterface() {
            @Override
            public void OnAns(Object sender, HS2013 req, HS2013 ans) {
            }

            @Override
            public void OnError(Object sender, HS2013 req, String err) {
            }
        }).SendReq();
        assertTrue(await(() -> tztLinkThread.hqLink.GetSocketID() != 0));
        Thread.sleep(2500);
        Page page = open();
        AutoPushManager quotes = HqPushManager.getInstance().getPrimaryManager();
        // The subscription's answer carries the stock's price: the page re-requests, and the timer need not.
        assertTrue(await(() -> page.refreshes > 0 && quotes.isSessionCurrent()));
        assertEquals("1=600519|4353,", quotes.session.params.get("1"));
        assertTrue(!quotes.shouldRefresh(page));

        int before = page.refreshes;
        server.pushQuotes();
        assertTrue(await(() -> page.refreshes > before));
    }

    @Test
    public void aNetworkChangeRebalancesAndANewerVersionBringsTheUpgradeDialog() throws Exception {
        server.offerVersion("1.3.0", false);
        open();
        // As ConnectivityReceiver reports a network change to the quote link's listener.
        Link hq = tztLinkThread.hqLink;
        Link.getEventsListener(hq).OnOtherEvent(hq, LinkEventsInterface.msgTypeNetworkChanged);

        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(AddressBalanceRequest.addressLoaded);
        assertEquals("127.0.0.1:" + server.port() + "&", AddressManager.getInstance().hqAddress.currentAddress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                "tzt_dialog_content_textview", "id", dialog.getContext().getPackageName()));
        assertEquals("发现新版本 1.3.0，请升级", content.getText().toString());
    }
}
