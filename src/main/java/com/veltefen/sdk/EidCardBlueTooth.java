package com.veltefen.sdk;

import ble.helper.ApduCardReader;

import java.util.List;

import app.bluetooth.DeviceData;
import app.bluetooth.ResultListener;

/**
 * 蓝牙类型读卡器接口
 * */
public interface EidCardBlueTooth 
{
	/**
	 * 判断是否已经连接上eID 读卡器
	 * @return true:已连接; false:未连接
	 * */
	public boolean isConnected();
	
	/**
	 * 判断当前蓝牙设备 列表是否为空
	 *
	 * @return true:空; false:非空
	 */
	public boolean isDevListEmpty();

	/**
	 * 返回找到的蓝牙设备列表
	 *
	 * @return 返回搜索到的蓝牙设备列表
	 */
	public List<DeviceData> getBleList();

	/**
	 * 判断是否打开蓝牙
	 *
	 * @return true:打开; false:未打开
	 */
	public boolean isEnabled();

	/**
	 * 返回读卡器对象<br/>
	 * */
	public ApduCardReader getDcCardReader();
	
	/**
	 * 开始扫描低功耗蓝牙设备<br/>
	 *
	 * @param timeout 扫描的持续时间
	 * @param scanBle 读卡器搜索结果回调
	 */
	public void scanBleReader(long timeout, ResultListener scanBle);

	/**
	 * 停止扫描低功耗蓝牙设备
	 * */
	public void stopScan();

	/**
	 * 将扫描得到的设备添加到列表中
	 * @param newDevice 新设备
	 */
	public void addOne(DeviceData newDevice);

	/**
	 * 清空已扫描的所有蓝牙设备<br/>
	 * */
	public void clearAllDevices();

	/**
	 * 连接指定的蓝牙设备<br/>
	 * 
	 * @param bleNo 指定连接的设备
	 * @throws EidCardException 连接失败
	 */
	public void connectBleDevice(int bleNo) throws EidCardException;
	
	/**
	 * 断开当前的蓝牙连接
	 * */
	public void doBleDisconnect();

}
