/*
 * Supplies empty onPageStarted and onProgress, so concrete subclasses must implement only the
 * other six callbacks.
 */
package app.webview;

import android.view.View;

public abstract class BaseWebEventListener implements WebEventListener {

    @Override
    public void onPageStarted(View view, String url) {
    }

    @Override
    public void onProgress(int progress) {
    }

}
