/*
 * Singleton that manages discovery of and connection to BLE readers. Its state is static.
 * newInstance stores the Context, fetches the BluetoothUtil that holds the scanned device list,
 * and creates the ApduCardReader only once, so later calls keep the first reader. The scanning and
 * device-list methods dereference bimpl, so newInstance must run before them.
 */
package com.veltefen.sdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.veltefen.sdk.EidCardBlueTooth;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.utils.BluetoothUtil;

import ble.helper.ApduCardReader;

import java.util.List;

import app.bluetooth.DeviceData;
import app.bluetooth.ResultListener;
import connection.BaseConnection;

public class EidCardImplForBle implements EidCardBlueTooth {
	private static EidCardImplForBle instance = new EidCardImplForBle();

	private static BluetoothUtil bimpl = null;

	private static ApduCardReader dcCardReader = null;

	private static Context context = null;

	public static boolean isSupportBLE(Context context) {
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}

		return true;
	}

	public static EidCardBlueTooth newInstance(Context context)
			throws EidCardException {
		EidCardImplForBle.context = context;

		bimpl = BluetoothUtil.getInstance(context);

		if (dcCardReader == null) {
			dcCardReader = new ApduCardReader(EidCardImplForBle.context);
		}
		return instance;
	}

	@Override
	public boolean isConnected() {
		// A reader status of 2 counts as connected, the same test DcReader uses.
		if ((dcCardReader != null)
				&& (dcCardReader.getStatus() == 2)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isDevListEmpty() {
		return bimpl.isDevListEmpty();
	}

	@Override
	public List<DeviceData> getBleList() {
		return bimpl.getDevList();
	}

	@Override
	public boolean isEnabled() {
		return bimpl.isEnabled();
	}

	/**
	 * 返回蓝牙管理对象<br/>
	 * */
	public BluetoothUtil getBluetoothMgr() {

		return bimpl;
	}

	@Override
	public void scanBleReader(long timeout, ResultListener scanBle) {
		// 重新搜索时, 需要清空设备缓存
		clearAllDevices();
		bimpl.startScan(timeout, scanBle);
	}

	@Override
	public void stopScan() {
		bimpl.stopScan();
	}

	@Override
	public void addOne(DeviceData newDevice) {
		bimpl.addOne(newDevice);
	}

	@Override
	public void clearAllDevices() {
		bimpl.clearAllDevices();
	}

	@Override
	public void connectBleDevice(int bleNo) throws EidCardException {
		bimpl.stopScan();

		// Scanning stops first, and bleNo selects an entry from the scanned device list. The
		// reader must already report isConnected, otherwise code 600. executeCommand with the
		// device's address must then return 77, otherwise code 601.
		BaseConnection device = bimpl.findOne(bleNo);

		if (!dcCardReader.isConnected()) {
			throw new EidCardException(600, "");
		}

		// 连接成功时返回 77
		if (77 != dcCardReader
				.executeCommand(device.device.getAddress())) {
			throw new EidCardException(601, "");
		}
	}

	@Override
	public ApduCardReader getDcCardReader() {
		return dcCardReader;
	}

	@Override
	public void doBleDisconnect() {
		if (dcCardReader != null) {
			dcCardReader.reset();
		}
	}

}
