// Stand-in for the ID-card OCR SDK's custom scan-view events (vendor SDK, no registry serves it).
package dalravex.idcard;

import dalravex.exocrengine.EXIDCardResult;

public interface ViewEvent {
    void onCardDetected(EXIDCardResult result);

    void onLightChanged(float lux);

    void refreshScanViewByRecoContnueWithSide(boolean isFront);

    void onPauseRecognize();

    void onRecoErrorWithWrongSide();

    void onTimeOut();

    void onBack();

    void onCameraDenied();
}
