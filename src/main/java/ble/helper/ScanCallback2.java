package ble.helper;

import android.bluetooth.BluetoothDevice;

/**
 * Same shape as the platform LeScanCallback. With one method it can be a lambda.
 */
public interface ScanCallback2 {

    /**
     * Callback reporting a LE device found during a device scan.
     * @param device Identifies the remote device.
     * @param rssi The received signal strength.
     * @param scanRecord The content of the advertisement record offered by the remote device.
     */
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

}
