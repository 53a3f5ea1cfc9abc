/*
 * Drives one BLE link to a peripheral. initBluetooth readies the adapter, then connectToDevice
 * opens a GATT connection and blocks until the link is up and both read and write characteristics
 * are known. After that, sendAndReceive encodes a request, writes it in 20-byte pieces and blocks
 * until a complete reply arrives. Connection state, characteristics and reply bytes are set from
 * other threads through the static helpers and handleResult, while the calling thread polls those
 * fields, so several of them are volatile. Calls must come in that order, since writes need the
 * write characteristic and replies only arrive through handleResult.
 */
package ble.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import codec.HexCodec;
import app.log2.Logger;
import app.log2.PacketCodec;
import com.alrilor.ble.cardreader.DataState;

public class BleHelper {

    public BluetoothManager bluetoothManager = null;
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothGatt bluetoothGatt = null;//对蓝牙连接以及蓝牙GATT服务进行管理，实现BLE设备连接，断开和数据的收发
    /**
     * Address of the last device connectGatt was called for; connectToDevice reuses bluetoothGatt
     * only when that same address is requested again.
     */
    public String deviceAddress = null;
    public Context context = null;

    /**
     * Both must be non-null before connectToDevice returns 0; it clears them at the start and then
     * polls until something outside the calling thread sets them.
     */
    public volatile BluetoothGattCharacteristic readCharacteristic = null;
    public volatile BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notifyCharacteristic = null;

    // 串口读卡器发送接收数据相关变量
    public volatile byte[] responseData = null;
    /**
     * Reply state: DATA_NONE while waiting, DATA_SUCCESS once handleResult sees a complete packet,
     * and DATA_RESEND_REQUEST when the device asks for the request again; waitForResponse spins on
     * it.
     */
    public volatile DataState dataFlag;
    public String statusMessage = null;
    public boolean notified = false;

    // connection state
    public volatile int connectionState = -1;

    /**
     * Receives every scan result through leScanCallback without a null check, so it must be
     * assigned before scanning starts.
     */
    public ScanCallback2 scanListener;

    /**
     * Hex text of all chunks received for the current request; sendAndReceive replaces it before
     * each attempt, and it is null until the first call.
     */
    public StringBuffer receiveBuffer = null;

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.　该类中定义了重要的方法，用于接收连接和GATT服务发现在回调结果。
    public final BluetoothGattCallback gattCallback = new GattListener(this);

    public BleHelper(Context context) {
        this.context = context;
    }

    /**
     * This and the other static methods act on the helper passed in rather than on this, so any
     * code holding a BleHelper reference, such as a GATT callback, can update its state.
     */
    public static BluetoothGattCharacteristic getWriteCharacteristic(BleHelper helper) {
        return helper.writeCharacteristic;
    }

    /**
     * Goes through the synchronized setter; connectToDevice waits for this value to become 2.
     */
    public static void changeConnectionState(BleHelper helper, int state) {
        helper.setConnectionState(state);
    }

    public static void setNotifyCharacteristic(BleHelper helper, BluetoothGattCharacteristic characteristic) {
        helper.notifyCharacteristic = characteristic;
    }

    public static void setStatusMessage(BleHelper helper, String message) {
        helper.statusMessage = message;
    }

    /**
     * Collects received data until a complete packet has arrived.
     */
    public static void handleResult(BleHelper helper, byte[] data) {
        // Null data is ignored, and once a packet is complete, later notifications are dropped
        // until sendAndReceive resets the flag to DATA_NONE.
        DataState flag = helper.dataFlag;
        DataState success = DataState.DATA_SUCCESS;
        if (flag != success && data != null) {
            try {
                // A resend request returns without touching the buffer, so sendAndReceive sees
                // DATA_RESEND_REQUEST and repeats the whole request.
                if (PacketCodec.isResendRequest(data)) {
                    helper.dataFlag = DataState.DATA_RESEND_REQUEST;
                    return;
                }
                // Each chunk is appended as hex and the whole buffer is decoded again, so
                // responseData holds every byte received so far; for example, chunks of 20 and 6
                // bytes give a 26-byte array after the second call.
                helper.receiveBuffer.append(HexCodec.bytesToHex(data));
                helper.responseData = HexCodec.hexToBytes(helper.receiveBuffer.toString());
                if (isPacketComplete(helper.responseData)) {
                    helper.dataFlag = success;
                    Logger.logInfo("handleResult", "mDataFlag = DataFlag.DATA_SUCCESS");
                    return;
                }
            } catch (Exception e) {
                // Failures, including a null receiveBuffer before the first sendAndReceive, are
                // logged and leave the flag unchanged.
                Logger.logError("handleResult", "handleResult error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the little-endian length in bytes 1..4 against the packet size minus 10.
     */
    public static boolean isPacketComplete(byte[] data) {
        try {
            // Reading index 4 throws on null or on arrays shorter than 5 bytes, and the catch
            // turns that into false.
            byte[] lengthBytes = {data[1], data[2], data[3], data[4]};
            // The packet is complete when it is exactly L + 10 bytes long, where L is the length
            // field. For example, length bytes 04 00 00 00 match a 14-byte array, while a 13-byte
            // array is still waiting for more data.
            if (((lengthBytes[3] & 0xff) << 24 | (lengthBytes[2] & 0xff) << 16
                    | (lengthBytes[1] & 0xff) << 8 | lengthBytes[0] & 0xff) == data.length - 10) {
                return true;
            }
        } catch (Exception e) {
            // too short to hold a length field
        }
        return false;
    }

    public static BluetoothGattCharacteristic getReadCharacteristic(BleHelper helper) {
        return helper.readCharacteristic;
    }

    public static void setWriteCharacteristic(BleHelper helper, BluetoothGattCharacteristic characteristic) {
        helper.writeCharacteristic = characteristic;
    }

    public static void markNotified(BleHelper helper) {
        helper.notified = true;
    }

    public static void setReadCharacteristic(BleHelper helper, BluetoothGattCharacteristic characteristic) {
        helper.readCharacteristic = characteristic;
    }

    public static boolean enableNotification(BleHelper helper, BluetoothGattCharacteristic characteristic) {
        return helper.enableCharacteristicNotification(characteristic, true);
    }

    /**
     * Returns connectToDevice's code unchanged: 0 when connected, -1 for a malformed address, -2
     * otherwise.
     */
    public final int connect(String address) {
        int result = connectToDevice(address);
        return result;
    }


    /**
     * Returns the length of the decoded reply copied into response, or 0 for empty input or no
     * reply; response must be at least that long or arraycopy throws. Each attempt waits at most
     * 10 seconds in waitForResponse.
     */
    public final int sendAndReceive(byte[] send, byte[] response, long timeout) {
        int receiveLen = 0;

        byte[] wData;
        if (null == send || 0 == send.length) {
            return receiveLen;
        }
        // 清空
        do {
            // Each attempt starts from a fresh buffer and DATA_NONE, so leftovers from an earlier
            // reply or resend request cannot be taken for this reply.
            receiveBuffer = new StringBuffer();
            receiveBuffer.setLength(0);
            dataFlag = DataState.DATA_NONE;
            responseData = null;

        // 编码
        byte[] sData = PacketCodec.encode(send);

        // A 45-byte encoding gives writeCnt 2: full writes at offsets 0 and 20, then a 5-byte tail
        // from offset 40, while anything under 20 bytes goes out in one write. A failed full-size
        // write leaves this labelled block and skips the tail, but the wait below still runs.
        writing:
        if(null != sData ) {
            int dataLength = sData.length;
            int writeCnt = dataLength / 20;
            if (writeCnt > 0) {
                int Length = 20;
                for (int i = 0; i < writeCnt; i++) {
                    wData = new byte[Length];

                    System.arraycopy(sData, i * 20, wData, 0, Length);

                    boolean writeFlag = writeData(wData);
                    if (!writeFlag)
                        break writing;
                    // A 10 ms pause follows each full piece; none follows the tail.
                    SystemClock.sleep(10);

                }
                if (writeCnt * 20 < dataLength) {
                    wData = new byte[dataLength % 20];
                    System.arraycopy(sData, writeCnt * 20, wData, 0, wData.length);
                    writeData(wData);
                }
            } else {
                writeData(sData);
            }
        }
        // 等待接收数据
        wData = waitForResponse(10000L);
        }while (this.dataFlag == DataState.DATA_RESEND_REQUEST);
        // Reached once the device stops asking for a resend; the loop above has no cap on
        // attempts.
        if (null != wData && wData.length != 0) {
            System.arraycopy(wData, 0, response, 0, wData.length);
            receiveLen = wData.length;
        }
        return receiveLen;
    }



    /**
     * Synchronized together with getConnectionState, though connectToDevice reads and writes the
     * volatile field directly.
     */
    public final synchronized void setConnectionState(int connectionState) {
        this.connectionState = connectionState;

    }

    public final synchronized int getConnectionState() {
        return this.connectionState;
    }


    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public final boolean initBluetooth() {
        // Use this check to determine whether BLE is supported on the device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.logError("BleHelper", "NO FEATURE_BLUETOOTH_LE");
            return false;
        }
        // Initializes a Bluetooth adapter, getting a reference to
        // BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            // Manager and adapter are looked up once and kept, so later calls, such as from
            // resetBluetooth, reuse them.
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager == null) {
            Logger.logError("BleHelper", "Unable to initialize BluetoothManager.");
            return false;
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter == null) {
            Logger.logError("BleHelper", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        // enable() only requests the change, so the loop below polls until the adapter reports
        // itself enabled.
        if (!isBluetoothEnabled()) {
            openBluetooth();
        }
        // A budget of 5000 ms is reduced by the measured time of each roughly 100 ms sleep, so a
        // sleep cut short by an interrupt costs only what it used; that gives about 50 polls
        // before giving up.
        int openTime = 5000;
        while (true) {
            if (isBluetoothEnabled()) {
                break;
            } else {
                long mealTime = SystemClock.elapsedRealtime();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                openTime = (int) (openTime - (SystemClock.elapsedRealtime() - mealTime));
                if (openTime <= 0) {
                    Logger.logWarning("BleHelper", "open Bluetooth time out");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return Return true if bluetooth is open or else false.
     */
    public final boolean isBluetoothEnabled() {
        // Returns false while bluetoothManager is null, so initBluetooth must run first.
        if (bluetoothManager == null) {
            Logger.logError("BleHelper", "Unable to initialize BluetoothManager.");
            return false;
        }
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            Logger.logError("BleHelper", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
    }

    /**
     * open Bluetooth.
     *
     */
    private void openBluetooth() {
        if (bluetoothManager == null) {
            Logger.logError("BleHelper", "Unable to initialize BluetoothManager.");
            return;
        }
        if (bluetoothAdapter == null) {
            Logger.logError("BleHelper", "Unable to obtain a BluetoothAdapter.");
            return;
        }
        bluetoothAdapter.enable();
    }


    /**
     * Only asks the GATT client to disconnect; the client is kept so connectToDevice can reconnect
     * through it.
     */
    public final void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.logWarning("disconnect", "BluetoothAdapter || mBluetoothGatt not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Always reports true, whatever disconnect managed to do.
     */
    public final boolean closeConnection() {
        disconnect();
        return true;
    }


    /**
     * Closes the GATT client and releases it.
     */
    public final void closeGatt() {
        // Setting the field to null makes the next connectToDevice build a new client instead of
        // reusing a closed one.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }


    /**
     * Stops an ongoing BLE devices scan.
     */
    public final void stopScan() {
        if (bluetoothAdapter == null) {
            Logger.logWarning("BleHelper", "BluetoothAdapter not initialized");
            return;
        }
        // stopLeScan matches on the callback object, so a scan stops here only if it was started
        // with this same leScanCallback.
        bluetoothAdapter.stopLeScan(leScanCallback);
    }


    /**
     * 停止扫描，断开连接，重新打开蓝牙
     */
    public final boolean resetBluetooth() {
        // Returns initBluetooth's result; an adapter that is already on is not switched off and on
        // again.
        disconnect();
        stopScan();
        return initBluetooth();
    }

    /**
     * Connects to the BLE device.
     *
     * @param address To specified device by the device address.
     * @return Return -1 if the address is invalid, -2 on time out or when no usable link is made, else 0.
     */
    public final int connectToDevice(String address) {
        // One 20-second budget is shared by the wait for the connection and the wait for the
        // characteristics.
        int connectTime = 20000;//ms. the time that from connect to connect success

        stopScan();
        // stop connecting
        if (connectionState == 2) {
            // 2 is Android's STATE_CONNECTED value; an open link is dropped before a new attempt.
            disconnect();
        }
        // Resetting the state to -1 and clearing both characteristics makes the waits below depend
        // only on events from this attempt.
        connectionState = -1;

        writeCharacteristic = null;
        readCharacteristic = null;

        boolean connectFlag = true;
        // A non-null malformed address returns -1 at once, while a null address falls through to
        // the check below and ends in -2.
        if (null != address) {
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                Logger.logInfo("checkBluetoothAddress", "address is invalid");
                return -1;
            }
        }

        if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger.logWarning("BleHelper", "BluetoothAdapter not initialized or unspecified address.");
            connectFlag = false;
        } else if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            // Same address and an existing client, so the code reconnects through that client and
            // keeps its callback.
            Logger.logInfo("BleHelper", "Trying to use an existing mBluetoothGatt for connection.");
            connectFlag = bluetoothGatt.connect();
        } else {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Logger.logWarning("BleHelper", "Device not found.  Unable to connect.");
                connectFlag = false;
            } else {
                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                closeGatt();
                // autoConnect false requests a direct connection; any previous client is closed
                // first so only one stays open.
                bluetoothGatt = device.connectGatt(context, false, gattCallback);
                Logger.logInfo("BleHelper", "Trying to create a new connection.");
                deviceAddress = address;
            }
        }
        if (connectFlag) {
            // Each pass adds (start - now), a negative number, to the budget, so it drops by the
            // real elapsed time. connectionState must become 2 from outside this thread.
            while (connectionState != 2) {
                long mealTime = SystemClock.elapsedRealtime();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int ret = (int) (mealTime - SystemClock.elapsedRealtime());
                connectTime += ret;
                if (connectTime <= 0) {
                    Logger.logWarning("BleHelper", "connect time out");
                    return -2;
                }
            }
        }


        // Services are discovered only once connected; if connectFlag was false the state is still
        // -1, so this path ends in -2.
        if (bluetoothGatt != null && connectionState == 2) {
            connectFlag = bluetoothGatt.discoverServices();
        } else {
            connectFlag = false;
        }
        if (connectFlag) {
            // Whatever budget the connection wait left over applies to this wait for both
            // characteristics.
            while (writeCharacteristic == null || readCharacteristic == null) {
                long mealTime = SystemClock.elapsedRealtime();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int ret = (int) (mealTime - SystemClock.elapsedRealtime());
                connectTime += ret;
                if (connectTime <= 0) {
                    Logger.logWarning("BleHelper", "discoverServices time out");
                    return -2;
                }
            }
        }

        return connectFlag ? 0 : -2;
    }

    /**
     * Forwards scan results to the scan listener.
     */
    public final BluetoothAdapter.LeScanCallback leScanCallback = new LeScanForwarder(this);

    /**
     * Writes data to a given char. The result is fed back via callback methods.
     *
     * @param sendData Send data to write.
     * @return Return true if writes request has been initiated or else false.
     */
    public final boolean writeData(byte[] sendData) {

        // Returns false without writing while the write characteristic is undiscovered or the data
        // is null.
        if (writeCharacteristic == null) {
            Logger.logWarning("BleHelper", "mWriteGattCharacteristic not initialized");
            return false;
        }
        if (sendData == null) {
            return false;
        }

        // setValue fills the characteristic before the adapter and client are checked;
        // WRITE_TYPE_NO_RESPONSE means the peripheral sends no write acknowledgement.
        if (writeCharacteristic.setValue(sendData)) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);//向服务器写数据。
        } else {
            return false;
        }

        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.logWarning("BleHelper", "BluetoothAdapter or mBluetoothGatt not initialized");
            return false;
        }
        // True only means Android accepted the write request; delivery is not confirmed.
        return bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }


    /**
     * Enables notification on given characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        Ignored; notification is always enabled.
     */
    public final boolean enableCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                                       boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.logWarning("BleHelper", "BluetoothAdapter or mBluetoothGatt not initialized");
            return false;
        }
        // Returns true once a client exists, regardless of what setCharacteristicNotification
        // returns.
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        return true;
    }


    /**
     * Wait for response, maximum time is 10 seconds.
     *
     * @param time Not used; the wait is always 10 seconds.
     * @return The response data.
     */
    public final byte[] waitForResponse(long time) {
        // Polls without sleeping until 10 seconds pass or handleResult sets DATA_SUCCESS or
        // DATA_RESEND_REQUEST.
        long startTime = SystemClock.elapsedRealtime();
        while (true) {
            if (SystemClock.elapsedRealtime() - startTime >= 10000L)
                break;
            if (dataFlag == DataState.DATA_SUCCESS || dataFlag == DataState.DATA_RESEND_REQUEST) {
                break;
            }

        }
        // On timeout, responseData holds whatever partial bytes arrived, or null, and that is what
        // gets decoded.
        return PacketCodec.decode(responseData);
    }

}
