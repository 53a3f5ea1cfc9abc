// Stand-in for the card OCR SDK's scanner (vendor SDK, no registry serves it). There is no camera or OCR engine:
// recognize/recPhoto answer with the card that a test or the run handed in (handIn), an EXIDCardResult for an ID
// card or a CardInfo for any other card; with none handed in a scan is cancelled and a photo fails.
package dalravex.cardrec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import dalravex.exocrengine.CardInfo;

public class RecCardManager {
    public enum cardType { DALRAVEXCardTypeIDCARD }

    public enum scanMode { IMAGEMODE_HIGH }

    public interface PhotoCallBack {
        void onPhotoRecParticularSuccess(Parcelable result);

        void onPhotoRecSuccess(CardInfo cardInfo);

        void onPhotoRecFailed(Bitmap bitmap);
    }

    private static final RecCardManager INSTANCE = new RecCardManager();
    /** The card in front of the camera next, handed in by a test or the run; null = none. */
    private static Object nextCard;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private View view;
    private DataCallBack dataCallBack;
    private ViewEvent viewEvent;
    private boolean paused;

    public static RecCardManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void handIn(Object card) {
        nextCard = card;
    }

    private static synchronized Object take() {
        Object card = nextCard;
        nextCard = null;
        return card;
    }

    public void recognize(DataCallBack callBack, Activity activity, cardType type) {
        this.activity = activity;
        this.dataCallBack = callBack;
        this.viewEvent = null;
        scan();
    }

    public void recognize(ViewEvent event, Activity activity, cardType type) {
        this.activity = activity;
        this.viewEvent = event;
        this.dataCallBack = null;
        scan();
    }

    /** Scans again after a card of the wrong side was shown. */
    public void continueRecognizeWithSide() {
        paused = false;
        scan();
    }

    private void scan() {
        paused = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paused) return;
                Object card = take();
                if (dataCallBack != null) {
                    if (card instanceof CardInfo) dataCallBack.onRecSuccess(Status.SCAN_SUCCESS, (CardInfo) card);
                    else if (card instanceof Parcelable) dataCallBack.onRecParticularSuccess(Status.SCAN_SUCCESS, (Parcelable) card);
                    else dataCallBack.onRecCanceled(Status.SCAN_CANCELED);
                } else if (viewEvent != null) {
                    // a custom view keeps scanning until a card shows up or the host's own timeout ends it
                    if (card instanceof CardInfo) viewEvent.onRecoCompletedCommon((CardInfo) card);
                    else if (card instanceof Parcelable) viewEvent.onRecoCompleted((Parcelable) card);
                }
            }
        });
    }

    /** Recognises a photo (on the caller's thread), which is the card handed in. */
    public void recPhoto(PhotoCallBack callBack, Bitmap photo, cardType type) {
        Object card = take();
        if (card instanceof CardInfo) callBack.onPhotoRecSuccess((CardInfo) card);
        else if (card instanceof Parcelable) callBack.onPhotoRecParticularSuccess((Parcelable) card);
        else callBack.onPhotoRecFailed(photo);
    }

    public void pauseRecognizeWithStopStream(boolean stopStream) {
        paused = true;
    }

    public void stopRecognize() {
        paused = true;
        dataCallBack = null;
        viewEvent = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setView(View view) {
        this.view = view;
    }

    // Settings of the camera screen and engine: there is neither here.
    public void openPhoto() {
    }

    public void setFlash(boolean on) {
    }

    public void setAutoFlash(boolean on) {
    }

    public void setScanMode(scanMode mode, int margin) {
    }

    public void setShowLogo(boolean show) {
    }

    public void setShowPhoto(boolean show) {
    }

    public void setPackageName(String packageName) {
    }

    public void setPhotoRecUseOriginalImg(boolean original) {
    }
}
