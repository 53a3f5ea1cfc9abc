/*
 * Passes GATT callbacks to the BleHelper it was built with, using BleHelper's static methods.
 * Connection changes set the state to 2 when connected and to 0 otherwise. Service discovery picks
 * one write and one notify characteristic and turns notifications on. Each notified value goes on
 * as a chunk of the answer, and a successful descriptor write marks notifications as on.
 */
package ble.helper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * GATT events of the card reader's link, handed to its BleHelper: the connection state, the
 * reader's write and notify characteristics once the services are found, and each chunk of the
 * reader's answer.
 */
public final class GattListener extends BluetoothGattCallback {

    private final BleHelper helper;

    public GattListener(BleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Every state other than connected, connecting and disconnecting included, maps to 0; the
        // raw state and status also go into the status message.
        BleHelper.changeConnectionState(helper, newState == BluetoothProfile.STATE_CONNECTED ? 2 : 0);
        BleHelper.setStatusMessage(helper, "connection state " + newState + ", status " + status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure only a message is set and no characteristic is stored.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleHelper.setStatusMessage(helper, "service discovery failed: " + status);
            return;
        }
        // The reader offers one characteristic to write commands to and one that notifies answers.
        for (BluetoothGattService service : gatt.getServices()) {
            // Reset for each service, so a write characteristic of one service is never paired
            // with a notify characteristic of another; within a service the first of each kind
            // wins.
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notify = c;
                }
            }
            // The first service that has both kinds is used and the method returns; if no service
            // has both, nothing is stored.
            if (write != null && notify != null) {
                BleHelper.setNotifyCharacteristic(helper, notify);
                BleHelper.enableNotification(helper, notify);
                BleHelper.setWriteCharacteristic(helper, write);
                // The notify characteristic is also stored as the read characteristic.
                BleHelper.setReadCharacteristic(helper, notify);
                return;
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification's value is passed on as it arrived, one chunk per call.
        BleHelper.handleResult(helper, characteristic.getValue());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Failed descriptor writes are ignored, so the helper is not marked as notified.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleHelper.markNotified(helper);
        }
    }
}
