/*
 * Stands in for a view's accessibility delegate. When that same view sends the configured event
 * type, it records the target's event name and key in the app session. It then passes every event
 * on to the delegate it replaced, when there is one.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.view.View;

import app.codes.AppContext;

public class TztAccessibilityDelegate extends View.AccessibilityDelegate {
    public View view;
    public View.AccessibilityDelegate originalDelegate;
    public int eventType;
    public EventConfigManager.EventTarget info;

    /**
     * info must be non-null, since its key is logged here and on every event.
     */
    public TztAccessibilityDelegate(View view, int eventType, EventConfigManager.EventTarget info, View.AccessibilityDelegate originalDelegate) {
        this.view = view;
        this.originalDelegate = originalDelegate;
        this.eventType = eventType;
        this.info = info;
        tztAjaxLog.i("tztAccessibilityDelegate", "tztAccessibilityDelegate.mViewMD5Name=" + info.key);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        tztAjaxLog.i("sendAccessibilityEvent", "sendAccessibilityEvent.mViewMD5Name=" + info.key);
        if (eventType == this.eventType && host == view) {
            // 记录点击事件
            AppContext.session.logEvent(info.eventName + ",id:" + info.key);
        }
        if (originalDelegate != null) {
            originalDelegate.sendAccessibilityEvent(host, eventType);
        }
    }
}
