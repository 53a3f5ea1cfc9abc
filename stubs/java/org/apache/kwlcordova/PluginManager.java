// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): the
// plugins of res/xml/config.xml,
//   <feature name="Service"><param name="android-package" value="plugin class"/></feature>
// each made when a page first calls it, and the bridge a page's cordova.exec goes through (the
// script object "_cordovaNative"; cordova.js, the page side of the bridge, is served by the engine).
package org.apache.kwlcordova;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    /** The page side of the bridge: cordova.exec and the answer callbacks, then "deviceready". */
    public static final String CORDOVA_JS = "(function(){if(window.cordova)return;var cbs={},n=0;"
            + "window.cordova={exec:function(ok,fail,service,action,args){var id=service+(n++);cbs[id]={ok:ok,fail:fail};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,args){var c=cbs[id];if(!c)return;delete cbs[id];var f=ok?c.ok:c.fail;"
            + "if(f)f.apply(null,args);}};"
            + "setTimeout(function(){document.dispatchEvent(new Event('deviceready'));},0);})();";

    private final CordovaInterface cordova;
    private final WebView webView;
    private final Map<String, String> classes = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    /** The page loading or shown, as the web view client last saw it. */
    volatile String pageUrl;

    public PluginManager(CordovaInterface cordova, WebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        int id = cordova.getActivity().getResources().getIdentifier("config", "xml", cordova.getActivity().getPackageName());
        if (id == 0) {
            return;
        }
        try (XmlResourceParser xml = cordova.getActivity().getResources().getXml(id)) {
            String service = null;
            for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    classes.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read res/xml/config.xml", e);
        }
    }

    /** The plugin registered as service, made on first use; null when none is. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classes.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(classes.get(service)).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make plugin " + service, e);
            }
            plugin.cordova = cordova;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** What the page's cordova.exec does; the answer reaches the page through the CallbackContext. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callback = new CallbackContext(callbackId, webView);
        if (!shouldAllowBridgeAccess(pageUrl)) {
            callback.error("No bridge access for " + pageUrl);
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callback.error("Class not found: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(argsJson), callback)) {
                callback.error("Invalid action: " + action);
            }
        } catch (Exception e) {
            callback.error(String.valueOf(e));
        }
    }

    private List<CordovaPlugin> made() {
        synchronized (this) {
            return new ArrayList<>(plugins.values());
        }
    }

    /** The first answer a plugin gives (see CordovaPlugin.shouldAllow...), else the default. */
    public boolean shouldAllowBridgeAccess(String url) {
        for (CordovaPlugin p : made()) {
            Boolean b = p.shouldAllowBridgeAccess(url);
            if (b != null) {
                return b;
            }
        }
        return true;
    }

    public boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin p : made()) {
            Boolean b = p.shouldAllowNavigation(url);
            if (b != null) {
                return b;
            }
        }
        return true;
    }

    public boolean shouldAllowRequest(String url) {
        for (CordovaPlugin p : made()) {
            Boolean b = p.shouldAllowRequest(url);
            if (b != null) {
                return b;
            }
        }
        return true;
    }

    public boolean shouldOpenExternalUrl(String url) {
        for (CordovaPlugin p : made()) {
            Boolean b = p.shouldOpenExternalUrl(url);
            if (b != null) {
                return b;
            }
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin p : made()) {
            p.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (CordovaPlugin p : made()) {
            p.onPause(false);
        }
    }

    public void onResume() {
        for (CordovaPlugin p : made()) {
            p.onResume(false);
        }
    }
}
