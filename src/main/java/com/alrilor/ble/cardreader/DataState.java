package com.alrilor.ble.cardreader;

/**
 * 蓝牙数据报传输状态
 * 
 */
public enum DataState {
	/**
	 * 无数据
	 */
	DATA_NONE,
	/**
	 * 数据接收成功
	 */
	DATA_SUCCESS,
	/**
	 * 请求重发
	 */
	DATA_RESEND_REQUEST;
}
