/*
 * Hooks a module supplies to the app: application start and end, named events with extras, page
 * messages and reports per account type, trace URLs, per-page config values and tip views placed
 * in a layout.
 */
package app.module;

import android.app.Application;
import android.widget.LinearLayout;

import app.codes.LinkRequest;

import java.util.HashMap;

/**
 * Module hooks for crash and event tracking, page tracking and tip views.
 */
public interface ApplicationHandler {
    void initApplication(Application application);

    void destroyApplication(Application application);

    boolean invokeAction(String eventName, HashMap<String, String> extras);

    boolean sendMessage(int accountType, int pageId, LinkRequest request);

    boolean report(int accountType, int pageId, boolean resume);

    boolean handleTraceUrl(String url);

    boolean logEvent(String label);

    String getConfigValue(int pageId);

    void showTipView(LinearLayout rootView, int pageId);
}
