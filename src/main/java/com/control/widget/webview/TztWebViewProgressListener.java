/*
 * Four no-argument callbacks, paired as start and stop for progress and page progress.
 */
package com.control.widget.webview;

public interface TztWebViewProgressListener {
    public void StartProgress();

    public void StartPageProgress();

    public void StopProgress();

    public void StopPageProgress();
}
