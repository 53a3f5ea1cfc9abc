/*
 * Keeps one client connection to a list of servers and exchanges framed, compressed and encrypted
 * request and answer packets over it. Callers queue requests with addAction, and this thread's run
 * loop builds and writes them, records them in sendedReqs, and retries or fails them when answers
 * time out. Incoming packets arrive through the static receive helper, are matched back to their
 * sent request by request number, and any packet with no match goes to the listener as a push.
 * Connection state, the address rotation index and both request lists are shared between that
 * thread, callers and the receiver helpers. Sockets are opened lazily on the first send and closed
 * on errors, timeouts or address changes.
 */
package TelneTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tztEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import unnamed.ConnectivityReceiver;
import unnamed.AddressEntry;
import unnamed.LinkWatchdog;

public final class Link extends Thread {
	public static String CLOSEHQCONNETACTION = "com.zztzt.closehqconnectreceiver";
	public static String CLOSEINFOCONNETACTION = "com.zztzt.closeinfoconnectreceiver";
	public static String CLOSETRADECONNETACTION = "com.zztzt.closetradeconnectreceiver";
	//错误提示
	public static final String CommErrorMessage = "请检查网络通讯状态是否良好！";
	/**
	 * Requests get these through LinkOnError: ConnectError when the 10 s send window runs out,
	 * NetworkError when a send fails, OutTimeError on answer timeout or when the pending queue is
	 * cleared, and WriteError when sent requests are dropped.
	 */
	public static final String ConnectError = "连接服务器失败，请检查网络通讯状态是否良好！";
	public static final String NetworkError = "网络似乎是不通的！";
	public static final String OutTimeError = "等待应答超时，请检查网络通讯状态是否良好！";
	public static final String ReadError = "接收数据失败，请检查网络通讯状态是否良好！";
	public static final String WriteError = "发送数据失败，请检查网络通讯状态是否良好！";
	//通信方式
	public static String m_sNetWorkType = "";
	//默认超时时间3s，20s
	private static int connectTimeout = 3000, requestOutTime = 20000;
	private static String version = "1.02.020 2018.04.24 ";
	
	//构造函数 nPort默认7778
	public Link(Context context, String strAddress, int nUseSSL) {
		init(context, strAddress, 7778, nUseSSL);
	}

	public Link(Context context, String strAddress, int nPort, int nUseSSL) {
		init(context, strAddress, nPort, nUseSSL);
	}

	//每次Send前检查状态
	private void prepareConnection() {
	}
	
	//新发送请求包至队列
	public void addAction(Request req) {
		// A request with RecOutTime 0 takes the shared default, so checkReSend always has a
		// positive limit to compare against.
		if (req.RecOutTime == 0)
			req.RecOutTime = requestOutTime;
		// With the default limit of 20, a 21st waiting request trips this, failing every queued
		// and sent request and dropping the socket before the new one is added.
		if (getPendingCount() > maxReqCount) {
			clearReqList();
			clearSendedReqList();
			closeConnection("请求堆积");
		}

		if (pendingReqs == null)
			pendingReqs = new ArrayList<Request>();
		// The request is added under the pendingReqs lock and the thread is woken afterwards, so a
		// run loop sleeping in waitMillis picks it up at once instead of after 59 s.
		synchronized (pendingReqs)
		{
			if(pushConnected == false && req.Action != 16 )
			{
				prepareConnection();
			}
			pendingReqs.add(req);
			log("addAction:Action=" + req.Action); 
		}
		//通知线程去发送请求包
		wakeUp();
	}
	
	//QUIT，切断链接，清理资源
	public void QuitLink(Context context) {
		//注销receiver
		if (connReceiver != null) {
			// The receiver was registered in init and is removed once; nulling it keeps a second
			// QuitLink from unregistering twice.
			context.unregisterReceiver(connReceiver);
			connReceiver = null;
		}
		//关闭socket连接
		closeConnection("关闭连接");
		//结束Thread
		stopThread();
		//清除未发送的请求链
		clearReqList();
		// Later getters treat a null list as empty, and addAction recreates the pending list if
		// called after quitting.
		pendingReqs = null;
		//清除未收到应答的请求
		clearSendedReqList();
		sendedReqs = null;
	    log("LinkNewOrQuit->LinkQuit!");
	}

	
	//====================================================================
	//设置连接服务器的超时
	public void setOneConnectOutTime(int oneTime) {
		// connectTimeout and requestOutTime are static, so this and setRecOutTime change the
		// limits for every Link; values outside 2000..10000 ms are ignored.
		if (oneTime >= 2000 && oneTime <= 10 * 1000)
			connectTimeout = oneTime;
	}

	//设置发送一个请求后，等待服务器应答的超时
	public void setRecOutTime(int oneReqOutTime) {
		// The lower bound is the current connect timeout, so an answer timeout is never shorter
		// than one connect attempt; 60000 ms is the upper limit.
		if (oneReqOutTime >= connectTimeout && oneReqOutTime <= 60000)// 60S(以上)
			requestOutTime = oneReqOutTime;
	}

	//设置Link添加字段
	public void setAddTag(String linkAddTag) {
		addTag = linkAddTag;
	}

	public void setMaxReqCount(int count) {
		// Values of 3 or less are ignored and the previous limit stays.
		if (count > 3)// 须大于3
			maxReqCount = count;
	}
	//============================================================================
	//设置服务器地址 格式如：IP1:Port1&IP2:Port2&...IP3:Port3&
	public void SetAddrList(String strAddress) {
		// addresses is replaced at once, but an open socket keeps its old host until run() sees
		// addrListChanged after its next wait, resets the index and closes the connection.
		dealAddressPort(strAddress, defaultPort);
		if (socket != null)
			addrListChanged = true;// 连接中，由线程关闭连接后切换地址
		else {
			addrIndex = 0;
			receivedData = false;
		}
		log("SetAddrList: " + strAddress);
	}

	//解析地址列表：IP1:Port1&IP2:Port2&...，无端口的使用nPort
	public void dealAddressPort(String strAddress, int nPort) {
		if (strAddress == null)
			return;
		// A trailing '&' is ensured before splitting on '&'; a null string leaves the current list
		// unchanged.
		String[] addrs = TStream.getGyArray(!strAddress.endsWith("&") ? strAddress + "&" : strAddress, '&');
		if (addrs.length > 0) {
			addresses = new AddressEntry[addrs.length];
			for (int i = 0; i < addrs.length; i++) {
				int pos = addrs[i].indexOf(":");
				addresses[i] = new AddressEntry(this);
				if (pos > 0) {
					addresses[i].host = addrs[i].substring(0, pos);
					addresses[i].port = parseInt(addrs[i].substring(pos + 1, addrs[i].length()), nPort);
				} else {
					addresses[i].host = addrs[i];
					addresses[i].port = nPort;
				}
			}
		}
	}

	//获取地址列表字符串
	public String getAddrListStr() {
		// Gives the same '&'-terminated form that dealAddressPort reads, or an empty string when
		// no list exists.
		String strAddr = "";
		if (addresses != null) {
			for (int i = 0; i < addresses.length; i++) {
				strAddr += addresses[i].host + ":" + addresses[i].port + "&";
			}
			return strAddr;
		}
		return strAddr;
	}

	public boolean isPushConnected() {
		return pushConnected;
	}
	
	//强制连接地址：host:port
	public String getCurrAddressPort(boolean needSetPort, String sAddrPort) {
		String host = "", port = "";
		if (addresses == null)
			return "";

		// The forced address must match an entry's host and port exactly; an address without a
		// colon matches nothing and only the current address is returned.
		if ((needSetPort) && addresses != null && sAddrPort != null) {
			if (sAddrPort.contains(":"))// 在该地址列表中存在
			{
				host = sAddrPort.substring(0, sAddrPort.indexOf(":"));
				port = sAddrPort.substring(sAddrPort.indexOf(":") + 1,sAddrPort.length());
			}
			for (int i = 0; i < addresses.length; i++) {
				if (addresses[i] == null || addresses[i].host == null)
					continue;
				if (addresses[i].host.equals(host)
						&& port.equals("" + addresses[i].port)) 
				{
					// The socket is closed only when the match differs from the current index or
					// current host and port; a match that is already in use changes nothing.
					if (i != addrIndex || !host.equals(currAddress)
							|| !port.equals("" + this.port)) 
					{
						closeConnection("设置强制服务器");
						// With three entries and a match at index 2, addrIndex becomes 1; a match
						// at index 0 wraps to 3, which changeAddress later reduces modulo the list
						// length.
						addrIndex = i - 1;
						if (addrIndex < 0)
							addrIndex = addresses.length;
						currAddress = host;
						this.port = parseInt(port, defaultPort);
						if (currAddress == null || currAddress.isEmpty() || this.port <= 0)
							changeAddress();						
					}
					break;
				}
			}
		}
		return getCurrAddressPort();
	}

	public String getCurrAddress() {
		return currAddress;
	}

	public String getCurrAddressPort() {
		return currAddress + ":" + port;
	}

	public int getPort() {
		return port;
	}

	public boolean isSSL() {
		return useSSL;
	}
	//=====================================

	public LinkEventsInterface getLinkEvens() {
		return eventsListener;
	}

	//设置事件消息接口
	public final void SetLinkEvens(LinkEventsInterface ltf) {
		eventsListener = ltf;
	}

	//计算CRC
	public long calculateCrc32(byte[] recBuffer) {
		CRC32 crc = new CRC32();
		crc.update(recBuffer);
		return crc.getValue();
	}
		
	public void clearReqList() {
		try {
			if (pendingReqs == null)
				return;
			synchronized (pendingReqs) {
				// Removal runs from the end so indexes stay valid, and each request's error
				// callback runs while the pendingReqs lock is held.
				for (int i = pendingReqs.size() - 1; i >= 0; i--) {
					Request req = pendingReqs.get(i);
					pendingReqs.remove(i);
					req.LinkOnError(OutTimeError);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearSendedReqList() {
		try {
			if (sendedReqs == null)
				return;
			synchronized (sendedReqs) {
				for (int i = sendedReqs.size() - 1; i >= 0; i--) {
					Request req = sendedReqs.get(i);
					sendedReqs.remove(i);
					log("clearSendedReqList: 通讯错误！ Action=" + req.Action);
					req.LinkOnError(WriteError);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//线程
	@Override
	public void run() {
		// Each pass sends everything queued, then either idles when nothing awaits an answer,
		// resends after a lost connection, or checks answer timeouts; exceptions are only logged
		// so the loop keeps running until stopThread.
		while (running)// 主线程
		{
			try {
				while (getPendingCount() > 0) {
					Request head = getPendingReq(0);
					sendPending(0);
					// The head is removed by identity rather than index because checkReSend may
					// have appended resends while it was being sent.
					removePendingReq(head);
				}

				// With nothing awaiting an answer the thread sleeps up to 59 s, and waking without
				// queued requests sends a heartbeat over a direct connection.
				if (getSendedCount() <= 0) {
					synchronized (this) {// 上面检查之后加入的请求，其wakeUp要等到wait时才通知，不会丢失
						ArrayList<Request> reqs = pendingReqs;
						if (reqs == null || reqs.isEmpty())
							waitMillis(59000);
					}
					if (addrListChanged) {
						addrIndex = 0;
						receivedData = false;
						addrListChanged = false;
						closeConnection("地址列表已经改变");
						continue;
					}
					if (!useProxy && getPendingCount() <= 0) {
						sendHeartBeat();
					}
					continue;
				}

				// A null input means closeConnection ran while requests were still awaiting
				// answers, so they are resent once or failed.
				if (input == null) {
					checkErrorResend();
					continue;
				}

				// With no timed-out request queued for resend the thread rechecks in 3 s; if any
				// was queued, the connection is closed so the resend goes over a new socket.
				if (!checkReSend()) {
					waitMillis(3000);// 连接后，服务器很多事情先做，3S后有超时判断
					continue;
				}
				closeConnection("等待应答超时");
			} catch (Exception e) {
				log("Link.Run: " + e.getMessage());
			}
		}
	}
	
	
	
	
	//================================= private ============================================
	private String addTag = "";
	private Context context;
	private String proxyAddress = "10.0.0.172";
	private static ConnectivityManager connectivityManager;
	private BroadcastReceiver connReceiver;
	private String sessionId = "";
	private boolean running = true;
	private int maxReqCount = 20;
	/**
	 * Requests wait in pendingReqs until written and then sit in sendedReqs until answered, timed
	 * out or cleared; each list is locked on itself.
	 */
	private ArrayList<Request> pendingReqs = new ArrayList<Request>();
	private ArrayList<Request> sendedReqs = new ArrayList<Request>();
	private Socket socket = null;
	private InputStream input = null;
	private OutputStream output = null;
	private LinkWatchdog watchdog = null;
	private long lastSendTime = 0;
	private boolean useProxy = false;
	private boolean useSSL = false;
	/**
	 * Set after a packet is read and cleared after each new connect; while set, connect reuses the
	 * current address instead of rotating.
	 */
	private boolean receivedData = false;
	private int port = 7778;// 连接服务器的端口
	/**
	 * Points at the next entry changeAddress will use, not the one in use.
	 */
	private int addrIndex = 0;
	private int defaultPort = 7778;

	private AddressEntry addresses[];
	private LinkEventsInterface eventsListener = null;
	private boolean addrListChanged = false;
	private String currAddress = "";
	private boolean pushConnected = false;//if is connect to server for push err msg
	private long lastRecvTime = 0;

	/**
	 * Returns def for null, empty or non-numeric text instead of throwing.
	 */
	public int parseInt(String s, int def) {
		try {
			def = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * wait and notify share this object's monitor, which run() also holds while it checks the
	 * pending list.
	 */
	private void waitMillis(int millis) {
		try {
			synchronized (this) {
				this.wait(millis);
			}
		} catch (Exception e) {
		}
	}
	
	private synchronized void wakeUp() {
		try {
			notify();
		} catch (Exception e) {
		}
	}

	//初始化
	private void init(Context context, String strAddress, int nPort, int nUseSSL) {
		this.context = context;
		registerNetReceiver(context);
		// Only the value 1 turns SSL on; any other value means plain TCP.
		useSSL = (nUseSSL == 1) ? true : false;
		defaultPort = nPort;
		dealAddressPort(strAddress, defaultPort);

		// Both threads start from the constructor, so every field they read has to be set before
		// this point.
		watchdog = new LinkWatchdog(this, null);
		watchdog.start();
		start();// 启动主线程
	    log("LinkNewOrQuit->LinkStart! Ver="+version);
	}

	// pos:0--->pendingReqs.size() 
	private void sendPending(int pos) {
		Request req = getPendingReq(pos);//有可能为null
		if (req == null)
			return;

		byte[] buf = null;
		try {
			// If building throws, the request gets no callback here and run() still removes it
			// from the queue.
			buf = buildPacket(req);
		} catch (Exception e) {
			return;
		}
		sendData(req, buf);
	}
	
	private void sendData(Request req, byte[] buf) {
		while (running) {
			// Counts from the request's nSendTime, so a request retried through checkReSend gets a
			// new 10 s window.
			long nSpan = System.currentTimeMillis() - req.nSendTime;
			if (nSpan >= 1000 * 10) // 超过10s
			{
				closeConnection("连接超时");
				req.LinkOnError(ConnectError);
				break;
			}

			try {
				if (!connect())
					throw new Exception(ConnectError);

				// Listed before it goes out: the answer may come back before write returns.
				addSendedReq(req);
				if (useProxy) {// 第一个标题前置，数据后置
					String header = buildHttpHeader(buf.length, currAddress,Integer.toString(port));
					output.write(header.getBytes());
				}
				output.write(buf);
				output.flush();
				
				log("flush:Action=" + req.Action); 
				lastSendTime = System.currentTimeMillis();
				break;
			} catch (Exception e) {
				// A failed connect or write takes the request back off sendedReqs and closes the
				// socket before choosing between another attempt and LinkOnError(NetworkError).
				removeSendedReq(req);
				closeConnection(e.getMessage());
				if (canSwitchToWap()) {
					boolean currWap = isWapConnection();
					if (currWap) {
						if (addrIndex >= addresses.length
								&& lastRecvTime == 0) {
							if (useProxy && eventsListener != null)
								eventsListener.OnOtherEvent(this, LinkEventsInterface.msgTypeTryAll);
							useProxy = true;
							log("SendTcpData: 尝试使用WAP方式连接！");
						}
					} else {
						useProxy = false;
						if (addrIndex >= addresses.length
								&& lastRecvTime == 0) {
							if (eventsListener != null)
								eventsListener.OnOtherEvent(this, LinkEventsInterface.msgTypeTryAll);
						}
					}
					receivedData = false;// 临时让connect连接一次服务器
					try {
						Thread.sleep(10);
					} catch (Exception ex) {
					}
					continue;
				}
				req.LinkOnError(NetworkError);
				break;
			}
		}
	}
	
	/**
	 * Used only in proxy mode, where each binary packet goes out as the body of an HTTP POST and
	 * Content-Length is the packet size.
	 */
	private final String buildHttpHeader(int len, String ip, String port) {
		String str = "POST / HTTP/1.1\r\n" + "Connection: Keep-Alive\r\n" +
				"Accept: application/octet-stream, */*\r\n" +
				"Content-Type: application/octet-stream\r\n" +
				"User-Agent: Nokia6610/1.0 (5.52) Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n" +
				"X-Online-Host: " + ip + ":" + port + "\r\n" + "Host: " + ip + ":"
						+ port + "\r\n" + "Content-Length: " + len + "\r\n"
						+ "\r\n";
		return str;
	}

	private void removePendingReq(Request req) {
		// The list reference is copied first so QuitLink nulling the field cannot break the lock
		// and removal.
		ArrayList<Request> reqs = pendingReqs;
		if (reqs == null || req == null)
			return;
		synchronized (reqs) {
			reqs.remove(req);
		}
	}

	private void removePendingReq(int pos) {
		if (pendingReqs == null)
			return;
		synchronized (pendingReqs) {
			if (pos < pendingReqs.size())
				pendingReqs.remove(pos);
		}
	}

	private Request getPendingReq(int pos) {
		if (pendingReqs == null)
			return null;
		synchronized (pendingReqs) {
			if (pos < pendingReqs.size())
				return pendingReqs.get(pos);
		}
		return null;
	}
	
	private int getPendingCount() {
		if (pendingReqs == null)
			return 0;
		synchronized (pendingReqs) {
			return pendingReqs.size();
		}
	}

	private void addSendedReq(Request req) {
		if (sendedReqs == null)
			return;

		synchronized (sendedReqs) {
			sendedReqs.add(req);
		}
	}

	private int getSendedCount() {
		if (sendedReqs == null)
			return 0;
		synchronized (sendedReqs) {
			return sendedReqs.size();
		}
	}

	private Request getSendedReq(int pos) {
		if (sendedReqs == null)
			return null;
		synchronized (sendedReqs) {
			if (pos < sendedReqs.size())
				return sendedReqs.get(pos);
		}
		return null;
	}

	/**
	 * Callers use the result to handle each request once; when the list is gone it reports true.
	 */
	private boolean removeSendedReq(Request req) {
		if (sendedReqs == null)
			return true;

		synchronized (sendedReqs) {
			return sendedReqs.remove(req);
		}
	}
	
	private boolean connect() {
		try {
			// An open socket is reused as is, except that in proxy mode more than 9 s without
			// received data forces a new connection.
			if (socket != null && socket.isConnected()
					&& !socket.isOutputShutdown()
					&& !socket.isInputShutdown()) {
				if (!useProxy)
					return true;
				// 代理连接9S无数据交换，认为连接失效
				if (System.currentTimeMillis() - lastRecvTime <= 1000 * 9)
					return true;
			}

			int iTime = 0;
			// Waits at most 6 × 50 ms for the watchdog to leave the RUNNABLE state before a new
			// socket is opened.
			while ((watchdog.getState() == State.RUNNABLE)
					&& (++iTime) <= 6)
				waitMillis(50);
			// After data has arrived on this address the same host is retried; otherwise the next
			// list entry is taken.
			if (!receivedData)// 收到指令不切换地址
			{
				changeAddress();
			}

			log("Connect: " + currAddress + ":" + port + ", IsProxy=" + useProxy + ", IsSSL=" + useSSL);
			
			if(!useSSL)
				socket = new Socket();
			else
				socket = new EasySSLSocketFactory().createSocket();
			
			// In proxy mode the socket goes to proxyAddress on port 443 with SSL or 80 without,
			// and the real server is named only in the HTTP header.
			if (!useProxy)
				socket.connect(new InetSocketAddress(currAddress, port),
						connectTimeout);
			else
				socket.connect(new InetSocketAddress(proxyAddress, useSSL ? 443
						: 80), connectTimeout);

			input = socket.getInputStream();
			output = socket.getOutputStream();
			watchdog.onConnected();

			if (eventsListener != null) {
				// pushConnected tracks the listener-visible state; it is set only when a listener
				// exists and cleared in closeConnection.
				pushConnected = true;
				eventsListener.OnConnected(this);
			}

			// Cleared so a connection that fails before any answer moves to the next address on
			// the following attempt.
			receivedData = false;
			return true;
		} catch (Exception e) {
			log("Connect: " + e.getMessage());
			return false;
		}
	}

	private void registerNetReceiver(Context context) {
		m_sNetWorkType = getNetworkType();
		if (connectivityManager == null)
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// connectivityManager is static and shared by every Link, while each instance registers
		// its own receiver once.
		if (connReceiver == null)// 注册网络事件
		{
			connReceiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(connReceiver, filter);
		}
	}

	private boolean checkReSend() {
		int count = getSendedCount();
		boolean bFlag = false;
		long nSpan = System.currentTimeMillis();
		// Runs from the end of the list; a request counts as timed out when more than its
		// RecOutTime milliseconds have passed since nSendTime.
		for (int i = count - 1; i >= 0; i--) {
			Request req = getSendedReq(i);
			if (req != null && (nSpan - req.nSendTime) > req.RecOutTime)// 应答超时
			{
				// Only the caller that actually removed the request handles it, so a late answer
				// and a timeout cannot both complete it.
				if (removeSendedReq(req)) {
					if (req.IsRetry)// 重发一次
					{
						log("CheckReSend: 超时重发！ Action=" + req.Action + ",nDelta=" + (nSpan - req.nSendTime));
						req.IsRetry = false;
						req.nSendTime = nSpan;
						// addAction appends, so several resends go out in reverse of their order
						// in sendedReqs.
						addAction(req);// 请求包重发，将该请求包放入待发送队列（包反序重发）
						bFlag = true;
					} else {
						log("CheckReSend: 通讯超时！ Action=" + req.Action
								+ ",nDelta=" + (nSpan - req.nSendTime));
						req.LinkOnError(OutTimeError);
					}
					continue;
				}
			}
		}
		return bFlag;
	}

	private boolean checkErrorResend() {
		boolean bFlag = false;
		// Holds the sendedReqs lock while addAction takes the pendingReqs lock, so locks nest in
		// that order here.
		synchronized (sendedReqs) {
			for (int i = sendedReqs.size() - 1; i >= 0; i--) {
				Request req = sendedReqs.get(i);
				sendedReqs.remove(i);
				if (req.IsRetry)// 重发一次
				{
					req.IsRetry = false;
					req.nSendTime = System.currentTimeMillis();
					addAction(req);// 请求包重发，将该请求包放入待发送队列（包反序重发）
					bFlag = true;
					log("checkErrorReSend: 错误重发！ Action=" + req.Action);
				} else {
					log("checkErrorReSend: 通讯错误！ Action=" + req.Action);
					req.LinkOnError(WriteError);
				}
			}
		}
		return bFlag;
	}

	public void stopThread() {
		// The interrupts wake both threads from waits or sleeps so they can see running is false.
		running = false;
		interrupt();
		watchdog.interrupt();
	}

	public final void closeConnection(String strReason) {
		// Both socket halves are shut down before the streams and socket are closed, and every
		// step ignores its own failure so the later ones still run.
		if (socket != null) {
			try {
				socket.shutdownInput();
			} catch (Exception e) {
			}
			try {
				socket.shutdownOutput();
			} catch (Exception e) {
			}
		}
		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
			}
			input = null;
		}
		if (output != null) {
			try {
				output.close();
			} catch (Exception e) {
			}
			output = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
			socket = null;
			// OnDisConnected fires only when a socket existed, so repeated calls notify the
			// listener once per connection.
			if (eventsListener != null) {
				pushConnected = false;
				eventsListener.OnDisConnected(this, strReason);
			}
			log("CloseConnection: " + currAddress + ":" + port + " OK!" + "(" + strReason + ")");
		} else {
			log("CloseConnection: " + currAddress + ":" + port + " Closed!"	+ "(" + strReason + ")");
		}
	}

	private void changeAddress() {
		if (addresses != null && addresses.length > 0) {
			// With three entries and addrIndex 4 this picks entry 1 and leaves addrIndex at 2; an
			// empty or null list leaves the current address unchanged.
			addrIndex = addrIndex % addresses.length;
			currAddress = addresses[addrIndex].host;
			port = addresses[addrIndex].port;
			addrIndex++;
		}
		log("ChangeAddress: " + currAddress + ":"	+ port);
	}

	private boolean isWapConnection() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null)
			return false;
		// Only mobile networks whose extra info ends in "wap" count, and that name also chooses
		// which of two proxy addresses is used.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String strExtra = info.getExtraInfo();
			if (strExtra == null)
				return false;
			strExtra = strExtra.toLowerCase(Locale.CHINA);
			if (strExtra.endsWith("wap")) {
				if (strExtra.equals("ctwap"))
					proxyAddress = "10.0.0.200";
				else
					proxyAddress = "10.0.0.172";
				return true;
			}
		}
		return false;
	}

	private boolean canSwitchToWap() {
		return false;
	}

	// 跳过HTTP应答头，直到\r\n\r\n
	private final void readHeaderEnd() throws Exception {
		int b1;
		do {
			// Reads one byte at a time until CR LF CR LF; a mismatch in a later byte restarts the
			// scan from the following byte, and end of stream throws.
			b1 = input.read();
			if (b1 < 0)
				throw new Exception();
		} while (b1 != 13 || input.read() != 10 || input.read() != 13 || input.read() != 10);
	}

	private void readPacket() throws Exception {
		try {
			if (useProxy)
				readHeaderEnd();
			// The 6-byte header holds a 2-byte marker and a 4-byte length counting only the bytes
			// that follow it.
			int nCount = 0, nLength = 6;
			byte[] buffer = new byte[nLength];
			do {
				int n = -1;
				try {
					n = input.read(buffer, nCount, nLength - nCount);
					if (n < 0)
						throw new Exception("Read End(-1)!");
				} catch (Exception e1) {
					throw new Exception(e1.getMessage());
				}
				nCount += n;
			} while (nCount < nLength);

			int aID = getInt(buffer, 0, 2);
			if (aID != 2013) {
				throw new Exception("数据包头校验错误！");
			}

			nLength = getInt(buffer, 2, 4);// 不包括aID,nLength
			// A negative value, which getInt gives when the top byte is 0x80 or above, or one that
			// would overflow when 6 is added, is rejected.
			if (nLength < 0 || nLength > Integer.MAX_VALUE - 6)
				throw new Exception("数据包长度错误！");
			nLength += 6;// 包括aID,nLength
			nCount = 6;
			// 按实际收到的数据逐块累积
			ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(nLength, 8192));
			received.write(buffer, 0, nCount);
			byte[] chunk = new byte[Math.min(nLength, 8192)];

			while (nCount < nLength) {
				int n = -1;
				try {
					n = input.read(chunk, 0, Math.min(chunk.length, nLength - nCount));
					if (n <= 0)
						throw new Exception("Read End(-1)!");
				} catch (Exception e1) {
					throw new Exception(e1.getMessage());
				}
				received.write(chunk, 0, n);
				nCount += n;
			}
			byte[] data = received.toByteArray();

			// Marks the current address as working and feeds lastRecvTime, which proxy reuse and
			// getReqTime read.
			receivedData = true;
			lastRecvTime = System.currentTimeMillis();
			dealReceiveData(data);
		} catch (Exception e) {
			throw e;
		}
	}

	public static int GetLen(byte data[], int pos, int len) {
		int ret = -1;
		try//2字节数字两个字符
		{
			ret = getInt(data, pos, len);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Little-endian unsigned bytes: {0x34, 0x12} gives 0x30+0x4 + 0x1000+0x200 = 4660; with len 4
	 * a top byte of 0x80 or above yields a negative int.
	 */
	public static int getInt(byte data[], int pos, int len) {
		int ret = 0;
		for (int i = 0; i < len; i++) {
			int bit = i * 8;
			ret += (data[i + pos] >> 4 & 0xf) << 4 + bit;
			ret += (data[i + pos] & 0xf) << bit;
		}
		return ret;
	}

	public static String getString(byte data[], int pos, int len) {
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// Each byte becomes one char by a signed cast, so only ASCII maps directly; reading
			// stops at a zero byte or after len bytes.
			char c = (char) data[i + pos];
			if (c == '\0')
				break;
			sbuf.append(c);
		}
		return sbuf.toString();
	}


	private void dealReceiveData(byte[] recBuf) {
		int iReqNo = -1;// 请求号由大于0的数字构成

		StringBuffer requestNo = new StringBuffer();
		byte[] anspBuf = parsePacket(recBuf, requestNo);
		if (anspBuf == null) {
			log("DealReceiveData: 数据包解析错误！");
			return;
		}

		// Request numbers are positive, so an empty, non-numeric or non-positive number is a push;
		// a number with no sent request left, such as one already timed out, is delivered as a
		// push too.
		iReqNo = parseInt(requestNo.toString(), -1);
		if (iReqNo <= 0)// 推送信息（推送信息没有应答功能）
		{
			dispatchPush(anspBuf);
		} else {
			Request req = removeSendedByNo(iReqNo);
			if (req != null)
				req.LinkOnAns(anspBuf);
			else
				dispatchPush(anspBuf);
		}
	}

	private Request removeSendedByNo(int iReqNo) {
		if (sendedReqs == null)
			return null;

		synchronized (sendedReqs) {
			for (int i = sendedReqs.size() - 1; i >= 0; i--) {
				Request req = sendedReqs.get(i);
				if (req.reqno == iReqNo) {
					sendedReqs.remove(i);
					return req;
				}
			}
		}
		return null;
	}

	private final void dispatchPush(byte[] pN) 
	{
		if (eventsListener != null)
		{
			// A new HS2013 wraps each push payload, and pushes are dropped when no listener is
			// set.
			HS2013 hs2013 = new HS2013();
			hs2013.SetBuffer(pN);
			eventsListener.OnPush(this, hs2013);
		}
	}


	// 返回解析后的数据包
	private byte[] parsePacket(byte[] buffer, StringBuffer reqno) {
		byte[] data2013 = null;
		try
		{
			int nOffset = 0;
			// Layout, mirroring buildPacket: marker 2013, length, action, flag 2, length-prefixed
			// request number, length-prefixed session id, 4-byte uncompressed length, payload.
			int aID = getInt(buffer, nOffset, 2);
			if (aID != 2013)
				return null;
			nOffset += 2;

			int nLength = getInt(buffer, nOffset, 4);
			// The declared length must be non-zero and match the buffer exactly, so a short or
			// padded packet fails here.
			if (nLength == 0 || nLength + 6 != buffer.length)
				return null;
			nOffset += 4;

			nLength = getInt(buffer, nOffset, 2);
			if (nLength < 0 || nLength > 65535)
				return null;
			nOffset += 2;

			int nFlag = getInt(buffer, nOffset, 2);
			if (nFlag != 2)// 标志不为2，返回
				return null;
			nOffset += 2;

			nLength = GetLen(buffer, nOffset, 2);
			if (nLength < 0)
				return null;
			nOffset += 2;

			String sReqNo = getString(buffer, nOffset, nLength);
			reqno.append(sReqNo);
			nOffset += nLength;

			// GetLen gives -1 when the field would run past the buffer, which makes the packet
			// invalid.
			int nSessionIDLen = GetLen(buffer, nOffset, 2);
			nOffset += 2;
			if (nSessionIDLen < 0)
				return null;

			String strSessionID = getString(buffer, nOffset, nSessionIDLen);
			// A non-empty session id from the server replaces the stored one and is sent back in
			// every later request.
			if (strSessionID != null && strSessionID.length() > 0) {
				sessionId = strSessionID;
			}

			nOffset += nSessionIDLen;
			int nUnCompressLen = getInt(buffer, nOffset, 4);

			//init  2013 buffer
			nOffset += 4;
			data2013 = new byte[buffer.length - nOffset];
			System.arraycopy(buffer, nOffset, data2013, 0, data2013.length);

			// A non-zero uncompressed length marks the payload as deflated; it is inflated into
			// exactly that many bytes after the tztEncrypt call.
			byte[] pC = tztEncrypt.b(data2013);
			if(nUnCompressLen > 0)
			{
				pC = decompress(pC, 0, nUnCompressLen);
			}
			return pC;
		}
		catch (Exception e) 
		{
			log("CheckRecData2013: " + e.getMessage());
		}
		return null;
	}

	// 供网络事件接收器和读线程访问
	public static void setAddrIndex(Link link, int index) {
		link.addrIndex = index;
	}

	public static void setReceivedData(Link link, boolean received) {
		link.receivedData = received;
	}

	public static Socket getSocket(Link link) {
		return link.socket;
	}

	public static boolean isProxy(Link link) {
		return link.useProxy;
	}

	public static int getAddrIndex(Link link) {
		return link.addrIndex;
	}

	public static LinkEventsInterface getEventsListener(Link link) {
		return link.eventsListener;
	}

	public static void setProxy(Link link, boolean proxy) {
		link.useProxy = proxy;
	}

	public static InputStream getInput(Link link) {
		return link.input;
	}

	public static void setLastRecvTime(Link link, long time) {
		link.lastRecvTime = time;
	}

	public static boolean isRunning(Link link) {
		return link.running;
	}

	public static String queryNetworkType(Link link) {
		return link.getNetworkType();
	}

	public static boolean resendOnError(Link link) {
		return link.checkErrorResend();
	}

	public static void receive(Link link) throws Exception {
		link.readPacket();
	}

	public static boolean isWapNetwork(Link link) {
		return link.isWapConnection();
	}

	public static void log(Link link,String data) {
		link.log(data);
	}

	private void log(String data) {
		// The hash code in each line tells apart messages from several Link instances sharing a
		// tag.
		Log.i("Link", addTag + ";" + hashCode() + "-" + data);
	}

	private void sendHeartBeat() // 发送心跳，检测连接是否失效
	{
		try {
			if (output != null) {
				// The frame is written without flush, and a write failure closes the connection so
				// the next send reconnects.
				byte[] encrypt = new byte[]{(byte)0xdd, 0x07, 0, 0, 0, 0};
				output.write(encrypt);
				log("SendHeartBeat: OK!");
			}
		} catch (Exception ex) {
			log("SendHeartBeat: " + ex.getMessage());
			closeConnection("心跳发送失败");
		}
	}

	private final byte[] buildPacket(Request req) throws IOException {
		byte[] packet = req.GetBuffer();
		if (packet == null)
			return null;
		int nUnCompressLen = 0;
		// Only bodies over 512 bytes are deflated; the original size travels in the header so the
		// receiver knows whether and how far to inflate.
		if (packet.length > 512) 
		{
			nUnCompressLen = packet.length;
			packet = compress(packet);
		}

		byte[] encrypt = tztEncrypt.c(packet);
		int nLength = 0;
		// Covers everything after the 6-byte header: request number 15 with an empty session and
		// 100 encrypted bytes gives (2+2) + 4 + (0+2) + 4 + 100 = 114, where the lone 4 covers
		// action and flag.
		nLength = Integer.toString(req.reqno).getBytes().length + 2
				+ 4
				+ (sessionId.getBytes().length + 2) + 4
				+ encrypt.length;

		TStream buffer = new TStream();
		// aID
		TStream.WriteInt(buffer, 2013, 2);
		// DataLen
		TStream.WriteInt(buffer, nLength, 4);
		// Req交易码
		TStream.WriteInt(buffer, req.Action, 2);
		// reqFlag，固定为2
		nLength = 2;
		TStream.WriteInt(buffer, nLength, 2);
		// ReqNo
		String struuid = Integer.toString(req.reqno);
		TStream.WriteUTF(buffer, struuid);
		// SessionID
		struuid = sessionId;
		TStream.WriteUTF(buffer, struuid);
		// 解压后的数据包长度，值为0表示暂无压缩
		TStream.WriteInt(buffer, nUnCompressLen, 4);

		byte[] data2013 = buffer.toByteArray();
		// The header fields are followed directly by the encrypted body, giving 6 + 114 = 120
		// bytes in that example.
		packet = new byte[data2013.length + encrypt.length];
		// 合并数据包
		System.arraycopy(data2013, 0, packet, 0, data2013.length);
		System.arraycopy(encrypt, 0, packet, data2013.length, encrypt.length);
		return packet;
	} 

	static public byte[] compress(byte[] in) {
		Deflater defl = new Deflater();
		defl.setInput(in);
		defl.finish();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
		// If deflating throws, the uncompressed input is returned.
		byte[] out = in;
		try {
			byte[] buf = new byte[512];
			while (!defl.finished()) {
				int count = defl.deflate(buf);
				// 写入压缩后的数据
				baos.write(buf, 0, count);
			}
			defl.end();
			out = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	static public byte[] decompress(byte[] inbuf, int pos, int declen)
			throws DataFormatException {
		// The result always has declen bytes; if inflate stops early, the remaining bytes stay
		// zero, and the Inflater is released in every case.
		byte result[] = new byte[declen];
		Inflater ifl = new Inflater();
		ifl.setInput(inbuf, pos, inbuf.length - pos);
		int nCount = 0;
		try {
			while (nCount < declen) {
				int k = ifl.inflate(result, nCount, declen - nCount);
				if (k <= 0)
					break;
				else
					nCount += k;
			}
		} catch (DataFormatException e) {
			throw e;
		} finally {
			ifl.end();
		}
		return result;
	}

	public int GetSocketID() {
		if (socket == null)
			return 0;
		// Gives the socket's hash code as an identity, or 0 while disconnected.
		return socket.hashCode();
	}

	public long getReqTime()// 不包括交换
	{
		// -1 until any packet has arrived; after a send made since the last receipt the value can
		// be negative.
		if (lastRecvTime <= 0)
			return -1;
		return lastRecvTime - lastSendTime;
	}

	//探测网络类型 wifi/mobile
	private String getNetworkType() {
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// Only a connected Wi-Fi or mobile network is named; anything else, or any
				// failure, gives an empty string.
				if (info != null && info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return "TYPE_WIFI";// wifi
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						return "TYPE_MOBILE";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
