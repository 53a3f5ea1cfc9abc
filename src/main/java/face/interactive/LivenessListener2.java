/*
 * Callbacks required by LivenessSdk.init2; LivenessHandler stores the listener and rejects null
 * during initialization.
 */
package face.interactive;

import com.sensetime.ssidmobile.sdk.model.Location;
import com.sensetime.ssidmobile.sdk.model.STImage;

public interface LivenessListener2 {
    void onStatus(int status);

    void onProgress(int phase, int motionIndex);

    void onResult(int status, byte[] result, STImage[] images);

    void onLocation(Location location);
}
