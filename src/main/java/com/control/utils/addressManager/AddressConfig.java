/*
 * Holds one channel's address sources as '&'-separated host:port strings and merges them into
 * addrList for connecting. buildAddrList and matchesPort call update first, so addrList is stale
 * only between a field change and the next such call. repairAddresses keeps the valid host:port
 * entries of addresses.
 */
package com.control.utils.addressManager;

import PrineVo.tztAjaxLog;

import java.util.LinkedHashSet;

/**
 * 一个通道的服务器地址配置。地址串格式：IP1:Port1&IP2:Port2&...
 */
public class AddressConfig {
	public tztLinkThread.LinkType type;
	// 服务器地址列表（保存为 comm 地址）
	public String addresses = "";
	// 启动时读取的地址列表，addresses 无效时以之恢复
	public String cachedAddresses = "";
	// 用户添加的地址（保存为 input 地址）
	public String backupAddresses = "";
	// 手动指定（强制）的地址，useCustom 时连接优先使用
	public String customAddress = "";
	public boolean useCustom = false;
	// 均衡服务器下发的当前地址
	public String currentAddress = "";
	// 服务器名称标记，与 addresses 一一对应，"&"分隔
	public String marks = "";
	// 无端口地址使用的默认端口
	public int port = 7778;
	// 连接使用的地址列表，update() 生成
	public String addrList = "";

	public AddressConfig(tztLinkThread.LinkType type) {
		this.type = type;
	}

	/**
	 * 设置均衡得到的地址；hasPort 为 false 时地址不含端口，使用默认端口
	 */
	public void setAddress(String address, boolean hasPort) {
		if (address == null)
			return;
		currentAddress = hasPort || address.contains(":") ? address : address + ":" + port;
	}

	public void setServerName(String name) {
		marks = name == null ? "" : name;
	}

	/**
	 * 生成连接地址列表：强制地址、当前地址、地址列表、用户添加的地址，去重，缺端口的补默认端口
	 */
	public void update() {
		// LinkedHashSet keeps first-seen order, so an entry repeated in a later source keeps its
		// higher-priority place.
		LinkedHashSet<String> list = new LinkedHashSet<>();
		if (useCustom)
			addEntries(list, customAddress);
		addEntries(list, currentAddress);
		addEntries(list, addresses);
		addEntries(list, backupAddresses);
		StringBuilder sb = new StringBuilder();
		for (String entry : list)
			sb.append(entry).append('&');
		// Each entry is followed by '&', the last too, e.g. "a:1&b:2&"; with no entries the result
		// is empty.
		addrList = sb.toString();
	}

	private void addEntries(LinkedHashSet<String> list, String str) {
		if (str == null)
			return;
		for (String entry : str.split("&")) {
			entry = entry.trim();
			if (entry.isEmpty())
				continue;
			// A colon at index 0 counts as no host, so ":80" becomes ":80:7778".
			list.add(entry.indexOf(':') > 0 ? entry : entry + ":" + port);
		}
	}

	public String buildAddrList(String tag) {
		update();
		tztAjaxLog.e("AddressConfig", tag + " " + type + ": " + addrList);
		return addrList;
	}

	// addressPort（地址:端口）是否在连接地址列表中
	public boolean matchesPort(String addressPort) {
		update();
		return addressPort != null && ("&" + addrList).contains("&" + addressPort + "&");
	}

	/**
	 * 地址列表为空，或有一项不是“地址:端口”
	 */
	public boolean hasInvalidAddress(String list) {
		// A list of only separators or blanks counts as invalid.
		if (list == null || list.replace("&", "").trim().isEmpty())
			return true;
		for (String entry : list.split("&")) {
			if (!entry.trim().isEmpty() && !isValidEntry(entry.trim()))
				return true;
		}
		return false;
	}

	private static boolean isValidEntry(String entry) {
		// The port is the text after the last colon; non-numeric, empty or outside 1..65535 fails,
		// e.g. "h:0" or "h:".
		int pos = entry.lastIndexOf(':');
		if (pos <= 0)
			return false;
		try {
			int p = Integer.parseInt(entry.substring(pos + 1));
			return p > 0 && p <= 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 去掉无效项；无剩余时恢复为启动时的地址列表
	 */
	public void repairAddresses() {
		StringBuilder sb = new StringBuilder();
		for (String entry : (addresses == null ? "" : addresses).split("&")) {
			if (isValidEntry(entry.trim()))
				sb.append(entry.trim()).append('&');
		}
		// cachedAddresses is taken as it is, without this check.
		addresses = sb.length() > 0 ? sb.toString() : cachedAddresses;
		update();
	}
}
