// Stand-in for the bank-card OCR SDK's scanner (vendor SDK, no registry serves it). There is no camera or OCR
// engine: recognize answers with the card that a test or the run handed in (handIn); with none the scan is cancelled.
package dalravex.bankcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BankManager {
    public static final int ORIENTATION_PORTRAIT = 1;

    public enum supportOrientations { onlyLandscapeLeft }

    private static final BankManager INSTANCE = new BankManager();
    private static EXBankCardInfo nextCard;

    private final Handler main = new Handler(Looper.getMainLooper());
    private DataCallBack callBack;

    public static BankManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void handIn(EXBankCardInfo card) {
        nextCard = card;
    }

    private static synchronized EXBankCardInfo take() {
        EXBankCardInfo card = nextCard;
        nextCard = null;
        return card;
    }

    public void recognize(Activity activity, DataCallBack callBack) {
        recognize(callBack, activity);
    }

    public void recognize(DataCallBack callBack, Activity activity) {
        this.callBack = callBack;
        main.post(new Runnable() {
            @Override
            public void run() {
                DataCallBack cb = BankManager.this.callBack;
                if (cb == null) return;
                EXBankCardInfo card = take();
                if (card != null) cb.onRecSuccess(0, card);
                else cb.onRecCanceled(0);
            }
        });
    }

    public void pauseRecognizeWithStopStream(boolean stopStream) {
    }

    public void stopRecognize() {
        callBack = null;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    // Settings of the camera screen: there is none here.
    public void setView(View view) {
    }

    public void showLogo(boolean show) {
    }

    public void setShowPhoto(boolean show) {
    }

    public void setPackageName(String packageName) {
    }

    public void setRecoSupportOrientation(supportOrientations orientations) {
    }

    public void setScanFrameColor(int color) {
    }

    public void setScanTipColor(int color) {
    }

    public void setLaserColor(int color) {
    }
}
