// Stand-in for the bank-card OCR SDK's result callback (vendor SDK, no registry serves it).
package dalravex.bankcard;

import android.graphics.Bitmap;

public interface DataCallBack {
    void onRecSuccess(int code, EXBankCardInfo info);

    void onRecFailed(int code, Bitmap bitmap);

    void onRecCanceled(int code);

    void onCameraDenied();
}
