/*
 * Carries one outgoing request: its HS2013 fields, action code, request number, sending Link and
 * result callback. SendReq stamps Action and ReqNo into the fields and queues the request on the
 * link. Answers come back through LinkOnAns and errors through LinkOnError, and both forward to
 * the callback together with the original fields.
 */
package TelneTia;

public class Request{

	/**
	 * Shared by all requests. SendReq increments it while holding the monitor of the Request
	 * class.
	 */
	public static int allreqno = 1;

	public int Action;
	public int reqno;
	public long nSendTime = 0;
	public int RecOutTime = 0;
	public boolean IsRetry = false;
	public Link link = null;
	private CallBackInterface callback = null;
	private HS2013 data = new HS2013();

	public Request(Link tr,int action,CallBackInterface pCallback)
	{
		Action = action;
		callback = pCallback;
		link = tr;
	}
	
	/**
	 * Clears the link's pending and sent lists as a whole; nothing here singles out this request.
	 */
	public final void CancelReq()
	{
		link.clearReqList();
		link.clearSendedReqList();
	}
	
	public final byte[] GetBuffer(){
		return data.GetBuffer();
	}
	
	public final byte[] GetBytes(String key){
		return data.GetBytes(key);
	}
	
	public final int GetInt(String key){
		return data.GetInt(key);
	}

	public final int GetInt(String key, int def){
		return data.GetInt(key, def);
	}

	public HS2013 GetReq() {
		return data;
	}

	public final String GetString(String key){
		return data.GetString(key);
	}

	public final String GetString(String key, String def){
		return data.GetString(key, def);
	}

	public final void LinkOnAns(byte[] Buffer){
		if (callback != null){
			HS2013 ans = new HS2013();
			ans.SetBuffer(Buffer);
			callback.OnAns(this, data,ans);
		}
	}

	public final void LinkOnError(String error){
		if (callback != null) {
			callback.OnError(this, data,error);
			// 网络不通
			int msgType = 0;
			// Only these two exact messages map to codes 4 and 3. Any other error text reaches
			// OnError alone.
			if("\u7f51\u7edc\u4f3c\u4e4e\u662f\u4e0d\u901a\u7684\uff01".equals(error)){
				msgType = LinkEventsInterface.msgTypeNetworkUnConnect;
			}else if("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u901a\u8baf\u72b6\u6001\u662f\u5426\u826f\u597d\uff01".equals(error)){
				msgType = LinkEventsInterface.msgTypeNetworkConnectFail;
			}
			
			if(msgType > 0 && link.getLinkEvens() != null)
				link.getLinkEvens().OnOtherEvent(link,msgType);
		}
	}
	
	public final void SendReq(){
		// Keeps the low 16 bits, e.g. 0x12345 becomes 0x2345.
		Action = Action & 0xFFFF;
		data.SetInt("Action", Action);
		int llreqno;
		synchronized(Request.class){
			// The counter is incremented before use, so the first request gets 2. The lock keeps
			// concurrent senders from sharing a number.
			llreqno = allreqno + 1;
			allreqno = llreqno; 
			reqno = llreqno;
		}
		data.SetInt("ReqNo", llreqno);
		
		// Both hooks return false here, so unless a subclass overrides them, the request is
		// timestamped and queued on the link.
		if (SendSHLevel2SDKReq()) // 是否由上海Level2 SDK发送请求
			return;
		if(SendSZLevel2SDKReq())  // 是否由深圳Level2 SDK发送请求
			return;
		
		nSendTime = System.currentTimeMillis();
		link.addAction(this);
	}

	public final void SetBytes(String key,byte[] bts){
		data.SetBytes(key, bts);
	}

	public final void SetInt(String key,int value){
		data.SetInt(key, value);
	}

	public void SetReq(HS2013 pack) {
		data = pack;
	}

	public final void SetString(String key,String value){
		data.SetString(key, value);
	}
	
	/*
	 *	是否由上海Level2 SDK发送请求
	 */
	public boolean SendSHLevel2SDKReq()
	{
		return false;
	}
	
	/*
	 *	是否由深圳Level2 SDK发送请求
	 */
	public boolean SendSZLevel2SDKReq()
	{
		return false;
	}
	
	/**
	 * 获取Level2 SDK返回的信息
	 */
	public HS2013 getLevel2SDKData(HS2013 hs)
	{
		return hs;
	}
}
