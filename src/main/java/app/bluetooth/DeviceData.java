/*
 * Pairs a Bluetooth device and a state, both passed to BaseConnection, with a raw byte payload.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import connection.BaseConnection;

public class DeviceData extends BaseConnection
{
    public byte[] data;

    public DeviceData( BluetoothDevice device, int state, byte[] data )
    {
        super( device, state );

        this.data = data;
    }
}
