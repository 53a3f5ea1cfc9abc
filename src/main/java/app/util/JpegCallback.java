/*
 * Callback contract that hands captured JPEG bytes and the producing camera to implementers.
 */
package app.util;

import android.hardware.Camera;

/**
 * Jpeg特性拍照回调接口
 */

public interface JpegCallback {
    void onMyJpegCallback(byte[] jpgData, Camera camera);
}
