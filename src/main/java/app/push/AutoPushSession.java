/*
 * Holds one page's push subscription: the last item sent, the socket id it was sent on, the page
 * and its refresh callback. AutoPushManager binds the session, checks isDuplicate, stores the item
 * with putParam and then calls sendRequest. When an answer carries a Grid, the page is asked to
 * refresh and the current socket id is recorded. An error zeroes the id and, when retry applies,
 * asks the manager to refresh two seconds later, at most once per session.
 */
package app.push;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Request;

import app.page.PageHost;

import app.codes.AppContext;
import app.codes.StringUtils;

import com.control.utils.addressManager.tztLinkThread;

import java.util.HashMap;
import java.util.Map;

public class AutoPushSession
{
    public Map<String, String> params = new HashMap<>();
    public RequestFactory callback = null;
    public boolean enabled = true; //可用的
    /**
     * AutoPushManager.isSessionCurrent compares this with hqLink's current id.
     */
    public int socketId = 0; //连接ID;0则需要注册订阅
    public PageHost owner; //活动界面
    public Request request = null;
    /**
     * Guard for the delayed error retry: the first retry thread to run sets it false, and later
     * retries of this session then skip refreshPush.
     */
    public boolean active = true;
    public AutoPushManager manager;

    public AutoPushSession(AutoPushManager manager ) {
        this.manager = manager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSocketId() {
        return socketId;
    }

    public PageHost getOwner() {
        return owner;
    }

    public RequestFactory getCallback() {
        return callback;
    }

    public final String describeOwner(PageHost who)
    {
        if(who == null)
            return "ower is null";
        return who.getClass().getSimpleName();
    }

    public void reset()
    {
        // With the map replaced and the id at 0, the next push is neither a duplicate nor current.
        params = new HashMap<>();
        socketId = 0;
    }

    public boolean isDuplicate( String text, int index )
    {
        // Empty text counts as a duplicate, so nothing is sent. The index becomes a string key, so
        // 1 looks up "1", the key push stores under.
        if (StringUtils.isEmpty(text))
        {
            tztAjaxLog.e("HqAutoPush", "OnSend;为空" + text);
            return true;
        }
        else if (text.equals(params.get(index + "")))
        {
            tztAjaxLog.e("HqAutoPush", "OnSend;重复" + text);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void putParam( String key, String value )
    {
        params.put( key, value );
        // Records the id when the request is sent, before any answer arrives; the answer or an
        // error later overwrites it.
        socketId = tztLinkThread.hqLink.GetSocketID();
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public void bind( PageHost owner, RequestFactory factory )
    {
        this.owner = owner;
        this.callback = factory;
    }



    public void sendRequest( String stockList )
    {
        // When hq push is off in settings, nothing is sent and enabled is left unchanged.
        if(!AppContext.session.settings.hqPush.isEnabled())
            return ;

        request = new Request(tztLinkThread.hqLink, 20253, new CallBackInterface() {
            @Override
            public void OnAns(Object sender, HS2013 req, final HS2013 ans) {
                // A negative errorNo zeroes the id, so the next shouldRefresh treats the session
                // as stale.
                if(ans.GetInt("errorNo") < 0){
                    tztAjaxLog.e("HqAutoPush", "========OnAns========" + "ower=" + describeOwner(owner) + ";ErrorMessage=" + ans.GetString("ErrorMessage"));
                    socketId = 0;
                }else {
                    String grid = ans.GetString("Grid");
                    tztAjaxLog.e("HqAutoPush", "========OnAns========" + "ower=" + describeOwner(owner) + ";Grid=" + grid);
                    // owner is read when the answer arrives, so it is whichever page is bound at
                    // that moment.
                    if (!StringUtils.isEmpty(grid))
                        owner.createReq(true); //回调刷新界面
                    socketId = tztLinkThread.hqLink.GetSocketID();
                }
            }

            @Override
            public void OnError(Object sender, HS2013 req, String Err) {
                tztAjaxLog.e("HqAutoPush", "========OnError========" + "ower=" + describeOwner(owner) + ";ErrorMessage=" + Err);
                socketId = 0;

                // A retry needs the request's IsRetry flag, set before sending, and a manager to
                // call.
                if(request != null && request.IsRetry && manager!=null)
                {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits two seconds on its own thread, so the error callback
                                // returns at once.
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(active )
                            {
                                active = false;
                                manager.refreshPush();
                            }
                        }
                    }).start();
                }
            }
        });
        request.SetString("reqno", "" + System.currentTimeMillis());
        request.SetString("Grid", stockList);
        request.IsRetry = true;
        request.SendReq();

        // Only a non-empty list re-enables the session; the empty list sent by resetSession leaves
        // it as it is.
        if(!StringUtils.isEmpty(stockList)) setEnabled(true);
        tztAjaxLog.e("HqAutoPush", "OnSend;" + (StringUtils.isEmpty(stockList) ? "clearPushStockList" : stockList));
    }
}
