/*
 * Handles connectivity broadcasts for one Link. When the network type string changes, it points
 * the link back at its first address, clears its received-data flag, closes the connection and
 * reports the change to the link's events listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import TelneTia.Link;
import TelneTia.LinkEventsInterface;

/**
 * 网络变化：断开当前连接、从第一个地址重新连接，并通知 Link 的事件接口
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private final Link link;
	/**
	 * Starts from the type Link last recorded, so a first broadcast that repeats it is ignored.
	 */
	private String lastType;

	public ConnectivityReceiver(Link link) {
		this.link = link;
		lastType = Link.m_sNetWorkType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = Link.queryNetworkType(link);
		if (type.equals(lastType))
			return;
		// 由一种网络切换到另一种（如 wifi 到 mobile）为类型改变，否则为网络通断
		boolean typeChanged = !lastType.isEmpty() && !type.isEmpty();
		lastType = type;
		Link.m_sNetWorkType = type;
		Link.setAddrIndex(link, 0);
		Link.setReceivedData(link, false);
		link.closeConnection("网络改变");
		LinkEventsInterface events = Link.getEventsListener(link);
		// An empty type means no network: the connection is still closed, but no event is sent.
		if (events != null && !type.isEmpty())
			events.OnOtherEvent(link, typeChanged ? LinkEventsInterface.msgTypeNetworkTypeChanged
					: LinkEventsInterface.msgTypeNetworkChanged);
	}
}
