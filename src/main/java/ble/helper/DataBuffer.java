/*
 * Abstract holder with one public byte array, null until assigned.
 */
package ble.helper;

public abstract class DataBuffer {
    public byte[] data = null;
}
