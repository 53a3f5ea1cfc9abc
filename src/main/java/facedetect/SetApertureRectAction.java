/*
 * Passes a rectangle's edges to the detector as its aperture, in left, top, right, bottom order.
 */
package facedetect;

import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class SetApertureRectAction implements HandlerServer.ResultCallback {
    public final Rect rect;
    public final LivenessHandler owner;

    public SetApertureRectAction(LivenessHandler owner, Rect rect) {
        this.owner = owner;
        this.rect = rect;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        // A null rect or a null argument makes this a no-op. The call goes through the owner's
        // detector field, so that field must be non-null whenever the argument is.
        if (rect != null && aDetector != null) {
            owner.detector.setApertureRect(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
