/*
 * Relays each BLE scan result, unchanged, to the helper's scanListener: the device, its signal
 * strength and the raw advertisement record. That listener must be set before scanning starts.
 */
package ble.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/*
 * 扫描回调
 */
public final class LeScanForwarder implements BluetoothAdapter.LeScanCallback {
    public BleHelper bleHelper;

    public LeScanForwarder(BleHelper bleHelper) {
        this.bleHelper = bleHelper;
    }

    @Override
    public final void onLeScan(final BluetoothDevice device, final int rssi,
                         byte[] scanRecord) {
        bleHelper.scanListener.onLeScan(device, rssi, scanRecord);
    }
}
