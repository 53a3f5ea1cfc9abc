/*
 * Lets an implementer take a user-state change listener and receive Android activity results by
 * request and result code.
 */
package app.video;

import android.content.Intent;

import com.tencent.tbs.video.interfaces.IUserStateChangedListener;

public interface VideoHostCallback {

    void setUserStateListener(IUserStateChangedListener listener);

    void handleActivityResult(int requestCode, int resultCode, Intent intent);

}
