/*
 * Attaches analytics reporting to clickable views of an activity. installOnActivity starts at the
 * window's decor view, and installRecursive walks the tree depth-first, handing each clickable
 * ViewGroup, TextView or ImageView to setDelegate. Each accessibility event such a view sends is
 * reported under the MD5 of its XPathUtils path, so a view at the same position in the tree always
 * produces the same event name.
 */
package app.analytics6;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;
import analytics.AnalyticsManager;
import analytics.StatisticAgent;

/**
 * 无障碍助手类
 *
 */
public class AccessibilityHelper {

    /**
     * 安装于Activity
     */
    public static void installOnActivity(Activity activity) {
        View parent = activity.getWindow().getDecorView();
        installRecursive(parent);
    }

    /**
     * Views of other kinds, such as a plain View, are skipped. Children of a non-clickable group
     * are still visited. Views added after this call get no delegate unless it runs again.
     */
    public static void installRecursive(View rootView) {
        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;
            if (parent.isClickable()) {
                Logger.i(rootView.getClass().getCanonicalName() + " setViewAccessibilityDelegate");
                setDelegate(rootView);
            }

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                installRecursive(child);
            }
        } else if (rootView instanceof TextView || rootView instanceof ImageView) {
            if (rootView.isClickable()) {
                Logger.i(rootView.getClass().getCanonicalName() + " setViewAccessibilityDelegate");
                setDelegate(rootView);
            }
        }
    }

    public static void setDelegate(View view) {
        // setAccessibilityDelegate holds a single delegate, so this replaces any delegate the view
        // already had.
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void sendAccessibilityEvent(View host, int eventType) {
                        // Keeps the platform's normal dispatch. The report below runs for every
                        // event type, not only clicks.
                        super.sendAccessibilityEvent(host, eventType);
                        String xPath_md5 = Md5Utils.md5(XPathUtils.buildXPath(host)); // buildXPath会修改共享的pathSegments
                        // 上报事件给统计
                        AnalyticsManager.getInstance(StatisticAgent.app).reportEventByName(xPath_md5);
                        Logger.i(host.getClass().getCanonicalName() + " sendAccessibilityEvent xPath : " + xPath_md5);
                    }
                }
        );
    }
}
