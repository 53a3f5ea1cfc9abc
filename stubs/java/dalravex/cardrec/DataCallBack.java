// Stand-in for the card OCR SDK's result callback (vendor SDK, no registry serves it).
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.exocrengine.CardInfo;

public interface DataCallBack {
    void onRecSuccess(Status status, CardInfo cardInfo);

    void onRecParticularSuccess(Status status, Parcelable result);

    void onRecFailed(Status status, Bitmap bitmap);

    void onRecCanceled(Status status);

    void onCameraDenied();
}
