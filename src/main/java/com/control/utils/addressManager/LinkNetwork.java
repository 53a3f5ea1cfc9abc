/*
 * Registers each Link once and checks device connectivity through ConnectivityManager. addLink and
 * reconnect synchronize on the instance, so a link added during reconnect waits until the loop
 * ends.
 */
package com.control.utils.addressManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import TelneTia.Link;

import app.codes.AppContext;

import java.util.ArrayList;

/**
 * 网络状态及已登记的连接：地址下发后让各连接从新地址列表的第一个地址重连
 */
public class LinkNetwork {
	private final ArrayList<Link> links = new ArrayList<>();

	public synchronized void addLink(Link link) {
		if (link != null && !links.contains(link))
			links.add(link);
	}

	// 设备网络是否连通
	public boolean isConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void reconnect() {
		for (Link link : links) {
			Link.setAddrIndex(link, 0);
			Link.setReceivedData(link, false);
			link.closeConnection("地址改变，重新连接");
		}
	}
}
