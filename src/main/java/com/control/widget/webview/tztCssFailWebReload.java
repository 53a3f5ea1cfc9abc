/*
 * Keeps a list of TztWebViewEx instances, each stored with a URL and its Activity's hash code and
 * held through a SoftReference. insert adds entries, and getWebViewExByReferer picks one by URL
 * substring or takes the newest. webReloadDelayCycle asks that view to run its delayed reload when
 * the URL contains a marker, and otherwise appends to a text log. onDestoryCssFailWeb releases and
 * removes the entries of one Activity. The log is static, so all instances share it.
 */
package com.control.widget.webview;

import PrineVo.tztAjaxLog;

import android.app.Activity;

import app.codes.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class tztCssFailWebReload {
    private final ArrayList<WebViewExStruct> m_WebViewExStructList = new ArrayList<>();

    /**
     * Accumulates across all instances until resetFileReqFaiedLog, and each entry is followed by
     * two CRLF pairs.
     */
    private static String mFileReqFaiedLog = "网页文件请求错误日志" + "\r\n";

    public static class WebViewExStruct {
        public int mActivityHashCode;
        public String url;
        /**
         * The soft reference lets the view be collected, after which get() returns null.
         */
        public SoftReference<TztWebViewEx> mTztWebViewEx;

        public WebViewExStruct(String sUrl, int activityHashCode, TztWebViewEx tztWebViewEx) {
            mActivityHashCode = activityHashCode;
            url = sUrl;
            mTztWebViewEx = new SoftReference<>(tztWebViewEx);
        }
    }

    public void onDestoryCssFailWeb(Activity mOwnerActivity) {
        try {
            synchronized (m_WebViewExStructList) {
                // The list is walked backwards so that removing index i leaves the unvisited
                // entries in place. Entries are matched by Activity hash code only.
                for (int i = m_WebViewExStructList.size() - 1; i >= 0; i--) {
                    WebViewExStruct tiWebViewExStruct = m_WebViewExStructList.get(i);
                    if (tiWebViewExStruct.mActivityHashCode == mOwnerActivity.hashCode()) {
                        TztWebViewEx webViewEx = tiWebViewExStruct.mTztWebViewEx.get();
                        if (webViewEx != null) {
                            webViewEx.setWebViewContainerCallBack(null);
                            webViewEx.onDestroyRefreshDelayCycle();
                            StringUtils.releaseWebView(webViewEx);
                        }
                        m_WebViewExStructList.remove(tiWebViewExStruct);
                        tiWebViewExStruct.mTztWebViewEx = null;
                    }
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * An empty referer returns the newest entry's view. Otherwise the first entry whose URL
     * contains referer wins. The result is null for an empty list, no match or a collected view.
     */
    public TztWebViewEx getWebViewExByReferer(String referer) {
        try {
            if (m_WebViewExStructList.size() > 0) {
                if (StringUtils.isEmpty(referer)) {
                    return m_WebViewExStructList.get(m_WebViewExStructList.size() - 1).mTztWebViewEx.get();
                } else {
                    for (WebViewExStruct tiWebViewExStruct : m_WebViewExStructList) {
                        if (tiWebViewExStruct.url.contains(referer)) {
                            if (tiWebViewExStruct.mTztWebViewEx != null) {
                                return tiWebViewExStruct.mTztWebViewEx.get();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return null;
    }


    public void webReloadDelayCycle(String sUrl, String newReferer, String key, String toDoKeyValue) {
        if (sUrl == null) return;
        if (sUrl.contains(toDoKeyValue)) {
            TztWebViewEx webViewEx = getWebViewExByReferer(key);
            if (webViewEx != null) {
                webViewEx.toDoWebReloadDelayCycle(tztCssFailWebReload.this, sUrl, newReferer);
            }
        } else {
            String log = sUrl + ";失败但未执行doWebReloadDelayCycle";
            tztAjaxLog.e("webReloadDelayCycle", log);
            addFileReqFaiedLog(log);
        }
    }

    public void insert(String sUrl, Activity sActivity, TztWebViewEx newWebViewEx) {
        if (StringUtils.isEmpty(sUrl) || sActivity == null || newWebViewEx == null)
            return;
        WebViewExStruct newWebViewExStruct = new WebViewExStruct(sUrl, sActivity.hashCode(), newWebViewEx);
        // Entries are not de-duplicated, so inserting the same URL twice gives two entries and
        // lookups return the earlier one.
        m_WebViewExStructList.add(newWebViewExStruct);
    }

    public void saveFileReqFaiedLog() {
    }

    public void addFileReqFaiedLog(String sLog) {
        tztAjaxLog.e("webReloadDelayCycle", sLog);
        mFileReqFaiedLog += sLog + "\r\n" + "\r\n";
    }

    public String getFileReqFaiedLog() {
        return mFileReqFaiedLog;
    }

    public void resetFileReqFaiedLog() {
        mFileReqFaiedLog = "网页文件请求错误日志" + "\r\n";
    }
}
