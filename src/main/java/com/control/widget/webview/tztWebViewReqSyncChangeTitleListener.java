/*
 * Receives the raw JSON text of a title-sync request from setContentParams.
 */
package com.control.widget.webview;

public interface tztWebViewReqSyncChangeTitleListener {

    /*切换同步标题接口**/
    void reqSyncChangeTitle(String  sJson);
}
