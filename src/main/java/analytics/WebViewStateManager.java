/*
 * Tracks, per view, whether a web view is showing, alongside a per-view list of held messages;
 * only the showing lookup is used here. A single instance is reached through getInstance.
 */
package analytics;

import android.view.View;

import com.android.thinkive.framework.message.AppMessage;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.Logger;

/**
 * 主要为了完成WebView类是否在显示中的判断
 */
public class WebViewStateManager {
    /**
     * 视图是否在显示
     */
    public HashMap<View, Boolean> viewShowing = new HashMap<>();
    /**
     * 视图缓存消息
     */
    public HashMap<View, ArrayList<AppMessage>> viewMessages = new HashMap<>();

    public interface WebViewCallback {
    }

    public WebViewCallback listener = new WebViewCallback() {
    };

    public static class InstanceTKWebViewStateManager {
        /**
         * Created when the holder class is first loaded, that is, on the first getInstance call.
         */
        public static final WebViewStateManager INSTANCE = new WebViewStateManager();

        public static WebViewStateManager getInstance() {
            return INSTANCE;
        }
    }

    public synchronized static WebViewStateManager getInstance() {
        return InstanceTKWebViewStateManager.getInstance();
    }

    /**
     * 判断WebView是否为显示状态
     *
     * @param webView WebView对象
     * @return 如果WebView在显示过程中返回true，否则返回false
     */
    public boolean isWebViewShowing(View webView) {
        Logger.log("WebViewStateManager\uff0cisWebViewShowing\uff0cwebView\uff1a" + webView);
        // A view never recorded in the map is reported as not showing.
        if (viewShowing.containsKey(webView)) {
            return viewShowing.get(webView);
        }
        return false;
    }

}
