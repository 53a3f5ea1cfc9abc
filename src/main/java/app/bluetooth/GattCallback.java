/*
 * Callback contract for GATT events: connect and disconnect, characteristic reads and writes,
 * service discovery, and errors reported as a code plus text.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback
{
    void onConnected( BluetoothGatt gatt );

    void onDisconnected( BluetoothGatt gatt );

    void onCharacteristicWrite( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic );

    void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic );

    void onServicesDiscovered( BluetoothGatt gatt );

    void onError( int error, String info );
}
