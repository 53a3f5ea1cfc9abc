/*
 * Forwards Bluetooth broadcasts to a Handler as numbered messages: 1 for a found device with its
 * signal strength, 2 for a link connected, 4 for a link disconnected and 5 when discovery ends.
 * Each device is wrapped in a BaseConnection. It only reacts to the actions it was registered for.
 */
package cn.telvotec.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import connection.BaseConnection;

public class BlueToothReceiver extends BroadcastReceiver {
    public Handler handler;

    public BlueToothReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The handler must be non-null; other actions are ignored.
        String action = intent.getAction();
        // 当接收到一个新的action时
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 获取蓝牙设备信息的BlueToothDevice对象
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // RSSI falls back to 0 when the broadcast carries none; connect and disconnect events
            // always pass 0.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
            handler.obtainMessage(1, new BaseConnection(device, rssi)).sendToTarget();

        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            handler.obtainMessage(2, new BaseConnection(device, 0)).sendToTarget();

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            handler.obtainMessage(4, new BaseConnection(device, 0)).sendToTarget();

        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // 搜索结束时
            handler.obtainMessage(5).sendToTarget();
        }
    }
}
