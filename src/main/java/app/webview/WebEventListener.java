/*
 * Receives page, progress, title, error and URL events from the web view clients. The error back
 * and reload callbacks come from marker URLs caught in shouldOverrideUrlLoading.
 */
package app.webview;

import android.view.View;

public interface WebEventListener {
    void onPageStarted(View view, String url);

    void onPageFinished(View view, String url);

    void onReceivedError(View view, int errorCode, String description, String failingUrl);

    void onUrlLoading(View view, String url);

    void onProgress(int newProgress);

    void onReceivedTitle(String title);

    void onErrorReload(View view);

    void onErrorBack(View view);

}
