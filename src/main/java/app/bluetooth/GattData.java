/*
 * Wraps a GATT handle and one characteristic, takes the device from the handle, and passes state 0
 * and no payload to DeviceData.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class GattData extends DeviceData
{
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;

    public GattData( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic )
    {
        super( gatt.getDevice(), 0, null );

        this.gatt = gatt;
        this.characteristic = characteristic;
    }
}
