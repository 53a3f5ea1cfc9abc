// Stand-in for the card OCR SDK's custom scan-view events (vendor SDK, no registry serves it).
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcelable;

import dalravex.exocrengine.CardInfo;

/**
 * Scan-view callbacks; the shown RecCardManager calls only onRecoCompleted and
 * onRecoCompletedCommon.
 */
public interface ViewEvent {
    enum ErrorType {
        IMAGE_ANGLE_ERROR, IMAGE_AREA_ERROR, IMAGE_POINT_ERROR, IMAGE_REFLECTIVE_ERROR, IMAGE_FOCUS_ERROT
    }

    void onDrawRect(PointF tl, PointF tr, PointF br, PointF bl);

    void onRecoTimeOut(Bitmap scanBitmap);

    void imageOnErrorWithOrientation(ErrorType error, int orientation);

    void onLightChange(float lux);

    void onRecoCompleted(Parcelable result);

    void onRecoCompletedCommon(CardInfo cardInfo);

    void refreshScanViewByRecoContinue();

    void refreshScanViewByRecoPause();

    void onBack();

    void onCameraDenied();
}
