/*
 * Keeps one AutoPushSession for a link's push subscription and replaces or resets it as pages and
 * connections change. push builds a code|type item for a stock, binds the session to the calling
 * page, and sends the item unless it repeats the stored one. isSessionCurrent and shouldRefresh
 * compare the session's recorded socket id with hqLink's current id, so a new id forces a fresh
 * subscription. refreshPush and resetSessionState clear the stored item and id, so the next push
 * is sent again.
 */
package app.push;

import PrineVo.tztAjaxLog;

import app.page.PageHost;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

public class AutoPushManager
{
    public AutoPushSession session = new AutoPushSession( this );

    public boolean isSessionCurrent()
    {

        // Current means an id greater than 0 was recorded and it equals hqLink's id now; after
        // reset() the id is 0, so this is false.
        return session != null &&
               session.getSocketId() > 0 &&
               session.getSocketId() == tztLinkThread.hqLink.GetSocketID();
    }

    public synchronized void resetSession()
    {
        // Only an enabled session is cleared: an empty list is sent, then a fresh, disabled
        // session replaces it.
        if(session.isEnabled())
        {
            session.sendRequest("");//发送空列表以清除推送
            session = new AutoPushSession( this );
            session.setEnabled(false);
        }else
            tztAjaxLog.e("HqAutoPush", "OnSend;" + "忽略" + "clearPushStockList");
    }

    public boolean isActivityStopped() {
        return getOwner() != null && getOwner().currActivityStop();
    }

    public RequestFactory getCallback() {
        return session.getCallback();
    }

    public PageHost getOwner() {
        return session.getOwner();
    }

    public void resetSessionState()
    {
        //ID如果为0表示重新发送一次PUSH
        if( session != null )
        {
            session.reset();
        }
    }

    public boolean shouldRefresh( PageHost owner )
    {
        if( getOwner() == owner )
        {
            if( isSessionCurrent()  )
            {
                tztAjaxLog.e("HqAutoPush", "========Refresh========"
                        + "ower=" + owner.getClass().getSimpleName() + ";"
                        + "SocketID=" + tztLinkThread.hqLink.GetSocketID() + "没变不需要刷新");
                return false;
            }
            else
            {
                resetSessionState();
                tztAjaxLog.e("HqAutoPush", "========Refresh========"
                        + "ower=" + owner.getClass().getSimpleName() + ";"
                        + "SocketID=" + tztLinkThread.hqLink.GetSocketID() + "已经改变需要刷新");
            }
        }
        return true;
    }

    public void refreshPush()
    {
        if(session.getOwner() != null)
        {
            session.getOwner().resetRegisterStockWhenOnConnected(false);//清除自动订阅
            resetSessionState();//重置Session让自动订阅可以再进来
        }
    }

    public void push( PageHost owner, RequestFactory callback, tztStockStruct stockInfo )
    {

        if( stockInfo == null || owner == null || owner.currActivityStop() )
            return;

        // Uses the sub-type when it is 1 or more, else the type; for example, code X with type 5
        // and sub-type 0 gives "X|5,".
        String text = stockInfo.getSubType() < 1
                ? stockInfo.getCode() + "|" + stockInfo.getType() + ","
                : stockInfo.getCode() + "|" + stockInfo.getSubType() + ",";

        // A different page gets a new session, which drops the old page's stored item and socket
        // id.
        if( session.getOwner() != owner )
        {
            session = new AutoPushSession(this);
        }
        session.bind( owner, callback );

        final String item = "1=" + text;
        // Compared with stored param "1", so pushing the same stock again for the same page sends
        // nothing until a reset clears params.
        if( session.isDuplicate(item, 1))
            return;
        session.putParam("1",item );
        session.sendRequest(item);
    }
}
