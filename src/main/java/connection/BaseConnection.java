package connection;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth reader found by a scan or connected: the device and a number that goes with it
 * (the signal strength of a scan hit, else a state).
 */
public class BaseConnection {
    public BluetoothDevice device;
    public int state;

    public BaseConnection(BluetoothDevice device, int state) {
        this.device = device;
        this.state = state;
    }
}
