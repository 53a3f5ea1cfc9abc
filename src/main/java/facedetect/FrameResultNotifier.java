/*
 * Runnable that hands a status, byte data and an image array to the owner's listener through
 * onResult. The listener is read at run time, so a listener cleared before the post runs receives
 * nothing. The array references are passed on exactly as stored.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.model.STImage;

import face.interactive.LivenessHandler;
import face.interactive.LivenessListener2;

public class FrameResultNotifier implements Runnable {
    public final byte[] data;
    public final int status;
    public final LivenessHandler owner;
    public final STImage[] images;

    public FrameResultNotifier(LivenessHandler handler, int status, byte[] data, STImage[] images) {
        this.owner = handler;
        this.status = status;
        this.data = data;
        this.images = images;
    }

    @Override
    public void run() {
        LivenessListener2 aListener = owner.listener;
        if (aListener != null) {
            aListener.onResult(status, data, images);
        }
    }

}
