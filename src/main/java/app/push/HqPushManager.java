/*
 * Receives link events and routes them to one of two AutoPushManagers: primary for hqLink,
 * secondary for sdkHqLink, and none for any other link. A connect schedules refreshPush for that
 * link's manager two seconds later, and a disconnect resets its session. A push carrying a Grid
 * asks the bound page's callback for new data. Network events can also schedule one
 * AddressBalanceRequest one second later through the single DelayedAction held in timer.
 */
package app.push;

import PrineVo.tztAjaxLog;

import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.LinkEventsInterface;

import app.page.PageHost;
import app.context.RequestContext;

import app.codes.AppContext;
import app.codes.DelayedAction;
import app.codes.LinkRequest;
import app.codes.StringUtils;

import com.control.utils.addressManager.tztLinkThread;

import java.util.concurrent.ConcurrentHashMap;

public class HqPushManager implements LinkEventsInterface
{
    public static HqPushManager instance;

    public AutoPushManager primaryManager = new AutoPushManager();
    public AutoPushManager secondaryManager = new AutoPushManager();
    public DelayedAction timer;
    /**
     * The value is only a marker. remove() returning non-null decides which waiting thread
     * performs the refresh.
     */
    private final ConcurrentHashMap<AutoPushManager, Boolean> pendingRefresh = new ConcurrentHashMap<AutoPushManager, Boolean>();

    /**
     * Created on the first call and reused afterwards.
     */
    public static HqPushManager getInstance()
    {
        if( instance == null ) {
            instance = new HqPushManager();
        }
        return instance;
    }


    // 链接建立回调
    @Override
    public void OnConnected(final Link who)
    {
        // Events from links without a manager are ignored.
        if (managerFor(who) != null) {
            if (managerFor(who).getOwner() != null)
                tztAjaxLog.e("HqAutoPush", "========OnConnected=========");

            try {
                // Each connect marks its link's manager again, and the first thread to wake for that
                // manager clears the mark before refreshing. A thread that wakes after that does
                // nothing, so overlapping connects on one link share one refresh.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AutoPushManager marked = managerFor(who);
                            if (marked != null)
                                pendingRefresh.put(marked, Boolean.TRUE);
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AutoPushManager manager = managerFor(who);
                        if (manager != null && pendingRefresh.remove(manager) != null) {
                            manager.refreshPush();
                        }

                    }
                }).start();
            }catch( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 链接断开回调
    @Override
    public void OnDisConnected(Link who, String Err)
    {
        // Zeroes the session's socket id and params, so the next push after a reconnect is sent
        // again.
        if(managerFor(who ) != null ) {
            tztAjaxLog.e("HqAutoPush", "========OnDisConnected========");
            managerFor(who).resetSessionState();
        }
    }

    @Override
    public void OnOtherEvent(Link who, int what)
    {
        // scheduleRefresh does nothing when its flag is true. Passing addressLoaded therefore
        // rebalances only until a balance answer has been processed. msgTypeTryAll skips the balance
        // link, and msgTypeNetworkTypeChanged always rebalances it.
        switch(what)
        {
            case LinkEventsInterface.msgTypeTryAll:
                if( who != tztLinkThread.jhLink )
                    scheduleRefresh( who, false );
                break;
            case LinkEventsInterface.msgTypeNetworkChanged:
                // A network change is first handled as a reconnect, then it may trigger a
                // rebalance.
                OnConnected( who );
                scheduleRefresh( who, AddressBalanceRequest.addressLoaded );
                break;
            case LinkEventsInterface.msgTypeNetworkTypeChanged:
                if( who == tztLinkThread.jhLink )
                    scheduleRefresh( who, false );
                else
                    scheduleRefresh( who, AddressBalanceRequest.addressLoaded );
                break;
        }
    }

    @Override
    public void OnPush(Link who, HS2013 rcv)
    {
        if( managerFor(who) != null )
        {
            // Pushes are ignored when no page is bound or its Activity is stopped.
            if( managerFor(who).getOwner() != null && ! managerFor(who).isActivityStopped() ) {
                String grid = rcv.GetString("Grid");
                if( !StringUtils.isEmpty(grid) )
                    managerFor(who).getCallback().createReq(true);

                tztAjaxLog.e("HqAutoPush", "========OnPush========"
                        + "ower=" + describeOwner(managerFor(who).getOwner())
                        + ";grid=" + grid );
            }
        }
    }

    public AutoPushManager getPrimaryManager()
    {
        return primaryManager;
    }

    /**
     * Matches by identity against the static link fields of tztLinkThread.
     */
    public AutoPushManager managerFor(Link who) {
        if( who == tztLinkThread.hqLink )
            return primaryManager;
        else if( who == tztLinkThread.sdkHqLink )
            return secondaryManager;
        else
            return null;
    }

    public final String describeOwner(PageHost who)
    {
        if(who == null)
            return "ower is null";
        return who.getClass().getSimpleName();
    }

    public final void scheduleRefresh( Link who, boolean isReLoadServiceEvent )
    {
        // A rebalance needs the flag false, jh mode on and a top Activity, which is cast to
        // RequestContext for the request.
        if( !isReLoadServiceEvent &&
            AppContext.session.isJhEnabled() &&
            AppContext.getInstance() != null &&
            AppContext.getInstance().getListener().getTopActivity() != null )
        {
            try {
                // While timer is set, further calls do nothing, so events within the one-second
                // wait collapse into one request.
                if( timer == null ) {
                    timer = new DelayedAction(1 * 1000,false) {
                        @Override
                        public void doDelayAction() {
                            // Clearing timer before sending lets a later event schedule the next
                            // rebalance.
                            if( timer != null ) {
                                timer.stop();
                                timer = null;
                            }

                            // handleResult is empty, so the answer takes effect only through
                            // onResult's address updates and its update dialog.
                            new AddressBalanceRequest(
                                    AppContext.getInstance().getListener().getTopActivity(),
                                    (RequestContext) AppContext.getInstance().getListener().getTopActivity()) {
                                @Override
                                public void handleResult(LinkRequest result, boolean isRequired) {
                                }
                            }.doSend(true);
                        }
                    };
                    timer.start();
                }
            }catch (Exception ex)
            {
                // Failures while scheduling are only logged.
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
            }
        }
    }
}
