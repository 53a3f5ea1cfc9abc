/*
 * Callbacks a Link fires for pushes, connects, disconnects and other events. The constants are the
 * codes passed to OnOtherEvent.
 */
package TelneTia;

/**
 * LinkEvents即socket的动作回调
 *
 */
public interface LinkEventsInterface {

	/**
	 * Request.LinkOnError sends codes 3 and 4.
	 */
	public static final int msgTypeTryAll = 1;
	public static final int msgTypeNetworkChanged = 2;
	public static final int msgTypeNetworkConnectFail = 3;
	public static final int msgTypeNetworkUnConnect = 4;
	public static final int msgTypeNetworkTypeChanged = 5;
	/**
	 * 收到PUSH请求
	 */
	void OnPush(Link link,HS2013 pack);

	/**
	 * Socket连接成功
	 */
	void OnConnected(Link sock);

	/**
	 * Socket连接出错
	 */
	void OnDisConnected(Link sock,String host);

	/**
	 * Socket其它操作
	 */
	void OnOtherEvent(Link sock,int msgtype);

}
