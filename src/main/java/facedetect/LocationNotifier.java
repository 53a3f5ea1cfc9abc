/*
 * Runnable that delivers one detector Location to the owner's listener via onLocation.
 * DetectFrameAction creates one for each frame that yields a location and posts it to the UI
 * handler. If no listener is set at run time, the location is discarded.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.model.Location;

import face.interactive.LivenessHandler;
import face.interactive.LivenessListener2;

public class LocationNotifier implements Runnable {
    public final LivenessHandler owner;
    public final Location location;

    public LocationNotifier(LivenessHandler handler, Location location) {
        this.owner = handler;
        this.location = location;
    }

    @Override
    public void run() {
        LivenessListener2 aListener = owner.listener;
        if (aListener != null) {
            aListener.onLocation(location);
        }
    }

}
