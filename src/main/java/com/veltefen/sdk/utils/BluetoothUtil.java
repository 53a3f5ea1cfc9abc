/*
 * Wraps one Bluetooth adapter for classic discovery, BLE scanning and a single GATT connection,
 * and turns the LE scan and GATT callbacks into Messages with numeric what codes posted to a
 * static Handler. That handler is bound to the creating thread's looper, or else the main looper.
 * It calls dispatchMessage, which forwards each code to the current scan ResultListener or
 * connection GattCallback, so listener calls run on that looper's thread. Scan results are gated
 * by scanStopped, and connection state lives in gatt, connected and lastConnectedMac. A typical
 * order is getInstance, startScan, then stopScan or the timed end, connect, and finally release.
 */
package com.veltefen.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.telvotec.tools.bluetooth.BlueToothReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bluetooth.DeviceData;
import app.bluetooth.GattCallback;
import app.bluetooth.GattData;
import app.bluetooth.ResultListener;

public class BluetoothUtil {
	private static final String TAG = BluetoothUtil.class.getName();

	public static String getTag() {
		return TAG;
	}

	/**
	 * 发现设备,连接设备等的扫描周期(毫秒)
	 *
	 */
	public class ScanPeriod {
		/**
		 * startScan replaces any period outside SP_MIN..SP_MAX with SP_MIN, so a request for 5000
		 * or 30000 ms scans for 10000 ms.
		 */
		public static final long SP_MIN = 10000;
		public static final long SP_MAX = 20000;

		public ScanPeriod() {
		}
	}

	/**
	 * Result of isExist: code tells whether the MAC is in the device list, and location is its
	 * index there, left at 0 when it is not found.
	 */
	public class BoolResult {
		public boolean code = false;
		public int location = 0;

		public BoolResult(boolean code, int location) {
			this.code = code;
			this.location = location;
		}
	}

	/**
	 * Payload of message 9, where code is 0 for adapter off, 1 for an invalid MAC, 2 for a failed
	 * reconnect, 3 for failed service discovery and 4 for a failed characteristic read.
	 */
	public final class ErrorInfo {
		public int code;
		public String message;

		public ErrorInfo(int code) {
			this.code = code;
		}
	}

	/**
	 * Shared static field, replaced each time the constructor runs; every message in this class is
	 * posted through it, and it stays null only if no looper was available.
	 */
	private static Handler handler;

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Sends each message back to its owner's dispatchMessage on the looper's thread, and falls
	 * back to the default Handler behaviour when no owner is set.
	 */
	public static final class MessageHandler extends Handler {
		private BluetoothUtil owner = null;

		public MessageHandler(BluetoothUtil owner, Looper looper) {
			super(looper);
			this.owner = owner;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (owner != null) {
				owner.dispatchMessage(msg);
			} else {
				super.handleMessage(msg);
			}
		}
	}

	private static BluetoothUtil instance;
	private BluetoothGatt gatt;
	private Context context;
	private List<DeviceData> devices;
	private BluetoothAdapter adapter;
	private BroadcastReceiver receiver;
	private String lastConnectedMac;
	private boolean connected;
	/**
	 * Set by stopScan so that scan messages 1 to 3 still in the queue are dropped; cleared by
	 * startScan and disconnect.
	 */
	private boolean scanStopped;
	private ResultListener scanListener;
	private GattCallback connectListener;

	@SuppressLint("NewApi")
	private BluetoothLeScanner leScanner;

	private Object extra;

	public static BluetoothGatt getGattOf(BluetoothUtil instance) {
		return instance.gatt;
	}

	/**
	 * Later calls ignore their Context argument and return the instance built on first use.
	 */
	public static BluetoothUtil getInstance(Context c) {
		if (instance == null) {
			instance = new BluetoothUtil(c);
		}

		return instance;
	}

	public static BluetoothAdapter getAdapterOf(BluetoothUtil instance) {
		return instance.adapter;
	}

	public static String getVersion() {
		return "1.0.0";
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			if (getHandler() == null) {
				return;
			}

			Message msg = getHandler().obtainMessage(1, new DeviceData(device, rssi, scanRecord));
			getHandler().sendMessage(msg);
		}
	};

	public static BluetoothAdapter.LeScanCallback getLeScanCallbackOf(BluetoothUtil instance) {
		return instance.leScanCallback;
	}

	@SuppressLint("NewApi")
	@TargetApi(18)
	final private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
			// 8: data fed back by the remote device
			Message msg = getHandler().obtainMessage(8,
					new GattData(bluetoothGatt, characteristic));
			getHandler().sendMessage(msg);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed read sends error 4 in place of message 7, so the listener's
			// onCharacteristicRead only sees successful reads from this path.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				android.util.Log.e(TAG, "onCharacteristicRead - status = " + status);

				// 9: error, 4: failed to read characteristic
				Message msg = getHandler().obtainMessage(9,
						new ErrorInfo(4));
				getHandler().sendMessage(msg);

				return;
			}

			// 7: characteristic read done
			Message msg = getHandler().obtainMessage(7,
					new GattData(bluetoothGatt, characteristic));
			getHandler().sendMessage(msg);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, final int newState) {
			// Message 4 is queued before service discovery starts, so onConnected reaches the
			// listener before onServicesDiscovered; states other than connected and disconnected
			// are ignored.
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				Message msg = getHandler().obtainMessage(4, new GattData(
						bluetoothGatt, null));
				getHandler().sendMessage(msg);

				// Discovery uses the stored gatt field rather than the callback argument, so it is
				// skipped while that field is null.
				if (getGattOf(BluetoothUtil.this) == null) {
					return;
				}

				getGattOf(BluetoothUtil.this).discoverServices();
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				Message msg = getHandler().obtainMessage(5, new GattData(
						bluetoothGatt, null));
				getHandler().sendMessage(msg);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
			// Any status other than success becomes error 3 instead of message 6.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Message msg = getHandler().obtainMessage(6,
						new GattData(bluetoothGatt, null));
				getHandler().sendMessage(msg);
			} else {
				android.util.Log.w(TAG, "onServicesDiscovered - status = " + status);

				// 9: error, 3: failed to discover services
				Message msg = getHandler().obtainMessage(9,
						new ErrorInfo(3));
				getHandler().sendMessage(msg);
			}
		}
	};

	@SuppressLint("InlinedApi")
	public static boolean isSupportedBLE(Context context) {
		// Static form of isSupportBLE, usable before an instance exists.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(18)
	private BluetoothUtil(Context context) {
		devices = new ArrayList<DeviceData>();

		adapter = null;
		receiver = null;

		lastConnectedMac = null;
		connected = false;
		scanStopped = false;

		scanListener = null;
		connectListener = null;

		this.context = context;
		leScanner = null;
		extra = null;

		// Up to API 17 the adapter comes from the static getter, and from API 18 it comes from
		// BluetoothManager; from API 21 the LE scanner is fetched too, while scanning below uses
		// the adapter's startLeScan.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			adapter = BluetoothAdapter.getDefaultAdapter();
		} else {
			BluetoothManager bm = (BluetoothManager) context.getApplicationContext().getSystemService(
					Context.BLUETOOTH_SERVICE);
			adapter = bm.getAdapter();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				leScanner = adapter.getBluetoothLeScanner();
			}
		}

		// Binding to the caller's looper, or else the main looper, decides which thread every
		// listener callback runs on.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new MessageHandler(this, looper);
		} else {
			if ((looper = Looper.getMainLooper()) != null) {
				handler = new MessageHandler(this, looper);
			}
		}
	}

	/**
	 * Ignores null data, devices without a valid MAC and MACs already listed (compared
	 * case-insensitively), so the list holds each address once, in insertion order.
	 */
	public void addOne(DeviceData data) {
		if ((data == null) || (data.device == null) || !isMACValid(data.device.getAddress())) {
			return;
		}

		if (isExist(data).code) {
			return;
		}

		devices.add(data);
	}

	/**
	 * Returns false without touching the adapter when Bluetooth is off.
	 */
	public boolean cancelDiscovery() {
		if (!isEnabled()) {
			return false;
		}

		return adapter.cancelDiscovery();
	}

	public void clearAllDevices() {
		devices.clear();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void connect(String mac, GattCallback callback) {
		if (!isEnabled()) {
			// 0: bluetooth is not enabled
			Message msg = getHandler().obtainMessage(9, new ErrorInfo(
					0));
			getHandler().sendMessage(msg);

			return;
		}

		if ((mac == null) || (mac.length() == 0) || !isMACValid(mac)) {
			// 1: invalid MAC address
			Message msg = getHandler().obtainMessage(9, new ErrorInfo(
					1));
			getHandler().sendMessage(msg);

			return;
		}

		// The callback is stored before either path, so state changes and errors from this attempt
		// reach it.
		connectListener = callback;
		// Reuses the existing gatt via connect() only when mac matches lastConnectedMac, ignoring
		// case. Otherwise it closes any old gatt and opens a new one with autoConnect false.
		// lastConnectedMac is updated only on the reuse path, so a first connection must be
		// recorded with setLastConnectedDeviceMac before it can be reused.
		if ((lastConnectedMac != null) && mac.equalsIgnoreCase(lastConnectedMac) && (gatt != null)) {
			if (gatt.connect()) {
				setLastConnectedDeviceMac(mac);
			} else {
				// 2: failed to reconnect
				Message msg = getHandler().obtainMessage(9, new ErrorInfo(
						2));
				getHandler().sendMessage(msg);
			}
		} else {
			if (gatt != null) {
				gatt.close();
			}
			gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, gattCallback);
		}
	}

	public void deleteOne(String mac) {
		if ((mac == null) || (mac.length() == 0)) {
			return;
		}

		// Removes only the first entry whose address matches, ignoring case.
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).device.getAddress().equalsIgnoreCase(mac)) {
				devices.remove(i);
				return;
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void disconnect() {
		if (!isEnabled()) {
			return;
		}

		// Flags are reset before the gatt check, so they clear even when no connection exists; the
		// actual disconnect later arrives as message 5.
		connected = false;
		scanStopped = false;
		if (gatt == null) {
			return;
		}

		gatt.disconnect();
	}

	public DeviceData findOne(int index) {
		if ((index < 0) || (index >= devices.size())) {
			return null;
		}

		return devices.get(index);
	}

	/**
	 * Runs on the handler's looper thread. Codes 1 to 3 go to scanListener and are dropped once
	 * stopScan has set scanStopped, while codes 4 to 9 go to connectListener. The connected flag
	 * is updated for codes 4 and 5 even when no listener is set.
	 */
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 1: { // device found
				DeviceData instance = (DeviceData) msg.obj;
				if ((scanListener != null) && !scanStopped) {
					scanListener.onResult(instance);
				}
			}
			break;
			case 2: { // scan finished
				if ((scanListener != null) && !scanStopped) {
					scanListener.onDone();
				}
			}
			break;
			case 3: { // scan status
				if ((scanListener != null) && !scanStopped) {
					scanListener.onStatus(msg.arg1);
				}
			}
			break;
			case 4: { // connected
				connected = true;

				GattData instance = (GattData) msg.obj;
				if (connectListener == null) {
					return;
				}

				connectListener.onConnected(instance.gatt);
			}
			break;
			case 5: { // disconnected
				connected = false;

				GattData instance = (GattData) msg.obj;
				if (connectListener == null) {
					return;
				}

				connectListener.onDisconnected(instance.gatt);
			}
			break;
			case 7: { // characteristic read done
				GattData instance = (GattData) msg.obj;
				if (connectListener == null) {
					return;
				}

				connectListener.onCharacteristicRead(instance.gatt, instance.characteristic);
			}
			break;
			case 8: { // characteristic changed by the remote device
				GattData instance = (GattData) msg.obj;
				if (connectListener == null) {
					return;
				}

				// Remote changes are delivered through onCharacteristicRead, the same listener
				// method used for explicit reads.
				connectListener.onCharacteristicRead(instance.gatt, instance.characteristic);
			}
			break;
			case 6: { // services discovered
				GattData instance = (GattData) msg.obj;
				if (connectListener == null) {
					return;
				}

				connectListener.onServicesDiscovered(instance.gatt);
			}
			break;
			case 9: { // error
				ErrorInfo instance = (ErrorInfo) msg.obj;
				// The ErrorInfo objects built in this class set only code, so message reaches the
				// listener as null.
				if ((connectListener == null) || (instance == null)) {
					return;
				}

				connectListener.onError(instance.code, instance.message);
			}
			break;
			default: {
				break;
			}
		}
	}

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	public List<DeviceData> getDevList() {
		// Returns the live list, so changes made by callers affect addOne, isExist and findOne.
		return devices;
	}

	public String getLastConnectedDeviceMac() {
		return lastConnectedMac;
	}

	@SuppressWarnings({"deprecation", "unused"})
	@SuppressLint("NewApi")
	public List<BluetoothGattService> getSupportedGattServices() {
		// Null until connect has opened a connection.
		if (gatt == null) {
			return null;
		}

		return gatt.getServices();
	}

	public boolean isConnected() {
		// Reports false whenever Bluetooth is off, even if the flag was left true.
		if (!isEnabled()) {
			return false;
		}

		return connected;
	}

	public boolean isDevListEmpty() {
		return ((devices == null) || devices.isEmpty());
	}

	public boolean isDiscovering() {
		if (!isEnabled()) {
			return false;
		}

		return adapter.isDiscovering();
	}

	public boolean isEnabled() {
		return adapter.isEnabled();
	}

	public BoolResult isExist(DeviceData data) {
		if ((data == null) || (data.device == null) || (data.device.getAddress() == null)
				|| !isMACValid(data.device.getAddress())) {
			return new BoolResult(false, 0);
		}

		return isExist(data.device.getAddress());
	}

	/**
	 * Walks the list while counting positions: with addresses A, B and C, looking up b in lower
	 * case gives code true and location 1. A MAC that is not found gives false with location 0, so
	 * read location only when code is true.
	 */
	public BoolResult isExist(String mac) {
		if ((mac == null) || (mac.length() == 0) || !isMACValid(mac)) {
			return new BoolResult(false, 0);
		}

		if (isDevListEmpty()) {
			return new BoolResult(false, 0);
		}

		BoolResult instance = new BoolResult(false, 0);

		int i = 0;
		Iterator<?> iterator = devices.iterator();

		while (iterator.hasNext()) {
			DeviceData instance2 = (DeviceData) iterator.next();
			if (instance2.device.getAddress().equalsIgnoreCase(mac)) {
				instance = new BoolResult(true, i);
				break;
			}

			i++;
		}

		return instance;
	}

	public boolean isMACValid(String mac) {
		// Android's check requires the XX:XX:XX:XX:XX:XX form with upper-case hex, so lower-case
		// MACs are rejected everywhere this method is used.
		return BluetoothAdapter.checkBluetoothAddress(mac);
	}

	public boolean isSupportBLE() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	@SuppressWarnings("deprecation")
	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// The value arrives later as message 7, or as error 4 if the read fails.
		if (gatt == null) {
			return false;
		}

		return gatt.readCharacteristic(characteristic);
	}

	public void regBluetoothReceiver(Handler callbackHandler) {
		// Unregistering first means repeated calls leave only one receiver registered; its events
		// go to callbackHandler, not to this class's listeners.
		unregBluetoothReceiver();
		receiver = new BlueToothReceiver(callbackHandler);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		context.registerReceiver(receiver, filter);
	}

	/**
	 * <pre>
     * Note
     *  - 释放系统所占用的蓝牙资源
     * </pre>
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void release() {
		// disconnect does nothing while Bluetooth is off, but the gatt is still closed and nulled
		// here, so the next connect opens a fresh one.
		disconnect();
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}

		if (handler != null) {
			// Drops queued messages and any pending scan timer from startScan, so no onDone
			// arrives after this point.
			handler.removeCallbacksAndMessages(null);
		}
		if (adapter == null) {
			return;
		}

		adapter.cancelDiscovery();
	}

	@SuppressWarnings("deprecation")
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		if (gatt == null) {
			return false;
		}

		return gatt.setCharacteristicNotification(characteristic, enable);
	}

	public void setLastConnectedDeviceMac(String mac) {
		lastConnectedMac = mac;
	}

	/**
	 * Restarts classic discovery if one is already running; results come through the receiver from
	 * regBluetoothReceiver.
	 */
	public boolean startDiscovery() {
		if (!isEnabled()) {
			return false;
		}

		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}

		return adapter.startDiscovery();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public long startScan(long period, ResultListener listener) {
		if (!isEnabled()) {
			// bluetooth is closed
			return 3L;
		}

		if ((period < ScanPeriod.SP_MIN) || (period > ScanPeriod.SP_MAX)) {
			period = ScanPeriod.SP_MIN;
		}

		android.util.Log.d(TAG, "stop scan...after " + period + "ms");
		final BluetoothUtil self = this;
		scanListener = listener;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getAdapterOf(self).stopLeScan(getLeScanCallbackOf(self));
				if (getHandler() == null) {
					return;
				}

				getHandler().sendEmptyMessage(2);
			}
		}, period);

		// Cleared before the scan starts so that results from this scan are forwarded.
		scanStopped = false;
		android.util.Log.d(TAG, "startLeScan...");
		adapter.startLeScan(leScanCallback);

		return 0L;
	}

	@SuppressLint("NewApi")
	public void stopScan() {
		// Set before stopping, so messages already queued are dropped by dispatchMessage.
		scanStopped = true;

		android.util.Log.d(TAG, "stopScan...");
		adapter.stopLeScan(leScanCallback);
	}

	public void unregBluetoothReceiver() {
		if (receiver == null) {
			return;
		}

		context.unregisterReceiver(receiver);
		// Clearing the field makes a second call do nothing.
		receiver = null;
	}

	@SuppressWarnings("deprecation")
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Returns false when there is no connection; otherwise the result only says whether the
		// write was started, and no message reports its completion.
		if (gatt == null) {
			return false;
		}

		return gatt.writeCharacteristic(characteristic);
	}
}
