/*
 * Static registry of the Link for each channel, looked up by LinkType or by market code. getLink
 * maps HQ and HQLEVEL2 to the same quote link. finishLink acts only on JUNHENG, SDKJUNHENG and
 * SDKHQ; other types leave every field unchanged.
 */
package com.control.utils.addressManager;

import TelneTia.Link;

import app.codes.AppContext;

/**
 * 各通道的通讯连接（Link 线程），由 AddressManager 创建并下发地址
 */
public class tztLinkThread {

	/**
	 * 连接类型；value() 为网页请求 reqlinktype 及地址设置页使用的编号
	 */
	public enum LinkType {
		/**
		 * The numbers match declaration order 0..10, but valueOf(int) compares the value field,
		 * not the ordinal.
		 */
		JUNHENG(0), HQ(1), TRADE(2), INFO(3), HQLEVEL2(4), TJ(5), SDKHQ(6), SDKJUNHENG(7), HQ_Level2SH(8), HQ_Level2SZ(9), All(10);

		private final int value;

		LinkType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		// 未知编号返回null
		public static LinkType valueOf(int value) {
			for (LinkType type : values()) {
				if (type.value == value)
					return type;
			}
			return null;
		}
	}

	public static Link hqLink;
	public static Link jyLink;
	public static Link zxLink;
	public static Link jhLink;
	public static Link tjLink;
	public static Link hqLevel2ShLink;
	public static Link hqLevel2SzLink;
	public static Link sdkHqLink;
	public static Link sdkJhLink;
	// 默认连接（网页请求、欢迎页地址），initAddresses 时设置
	public static Link currentLink;

	/**
	 * 按类型取连接；均衡连接在用完后被关闭，取时重新创建
	 */
	public static Link getLink(LinkType type) {
		if (type == null)
			return null;
		switch (type) {
			case HQ:
			case HQLEVEL2:
				return hqLink;
			case TRADE:
				return jyLink;
			case INFO:
				return zxLink;
			case JUNHENG:
				// ensureJhLink runs before the read; without an AddressManager the field is
				// returned as it is, possibly null.
				if (AddressManager.getInstance() != null)
					AddressManager.getInstance().ensureJhLink(type);
				return jhLink;
			case TJ:
				return tjLink;
			case HQ_Level2SH:
				return hqLevel2ShLink;
			case HQ_Level2SZ:
				return hqLevel2SzLink;
			case SDKHQ:
				return sdkHqLink;
			case SDKJUNHENG:
				return sdkJhLink;
			// Only All reaches this branch.
			default:
				return currentLink;
		}
	}

	/**
	 * 行情请求按市场选择连接：沪市(0x11xx)、深市(0x12xx)有Level2连接时用之，否则用行情连接
	 */
	public static Link getLink(int action, int market) {
		// The high byte of the market picks the exchange; e.g. 0x1101 & 0xFF00 = 0x1100 selects
		// the Shanghai Level2 link when it exists.
		if ((market & 0xFF00) == 0x1100 && hqLevel2ShLink != null)
			return hqLevel2ShLink;
		if ((market & 0xFF00) == 0x1200 && hqLevel2SzLink != null)
			return hqLevel2SzLink;
		return hqLink;
	}

	/**
	 * 结束连接：断开、停止线程，并清空该类型的连接
	 */
	public static void finishLink(LinkType type) {
		Link link = null;
		// A null type throws NullPointerException here, since switching on a null enum does.
		switch (type) {
			case JUNHENG:
				link = jhLink;
				jhLink = null;
				break;
			case SDKJUNHENG:
				link = sdkJhLink;
				sdkJhLink = null;
				break;
			case SDKHQ:
				link = sdkHqLink;
				sdkHqLink = null;
				break;
			default:
				break;
		}
		// QuitLink runs after the field is cleared, so getLink no longer returns the link being
		// closed.
		if (link != null)
			link.QuitLink(AppContext.getApplication());
	}

	/**
	 * 开始监听连接事件（连接、断开、推送、网络变化）：行情连接及 type 的连接
	 */
	public static void startListening(LinkType type) {
		if (AppContext.getInstance().getListener() == null)
			return;
		AppContext.getInstance().getListener().setLinkEvents(hqLink);
		AppContext.getInstance().getListener().setLinkEvents(sdkHqLink);
		// For HQ or HQLEVEL2 getLink(type) gives hqLink, so it is passed a second time.
		AppContext.getInstance().getListener().setLinkEvents(getLink(type));
	}
}
