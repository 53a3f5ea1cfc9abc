// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): an
// activity showing a page in its SystemWebView (the subclass may set systemWebView from its
// layout before the first loadUrl) with the plugin bridge (PluginManager), and the hooks the
// subclass overrides for progress, title and file choosing.
package org.apache.kwlcordova;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.kwlcordova.engine.SystemWebView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a page in a web view with a plugin bridge; onCreate must run before the first loadUrl,
 * because init hands cordovaInterface to the new PluginManager. The first loadUrl builds
 * everything: it makes a SystemWebView unless the subclass set one, enables JavaScript and DOM
 * storage, and exposes the PluginManager to the page as _cordovaNative. Any URL ending in
 * /cordova.js is answered with CORDOVA_JS, which is also injected after each page finishes.
 * Requests the manager refuses get an empty body. Lifecycle events reach the manager only once it
 * exists. An activity result goes once to the plugin last registered. The file-chooser hooks
 * answer null or return false unless overridden.
 */
public class CordovaActivity extends Activity {
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    protected SystemWebView systemWebView;
    protected CordovaInterface cordovaInterface;
    private PluginManager pluginManager;
    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterface() {
            public Activity getActivity() {
                return CordovaActivity.this;
            }

            public ExecutorService getThreadPool() {
                return THREAD_POOL;
            }

            public void setActivityResultCallback(CordovaPlugin plugin) {
                activityResultCallback = plugin;
            }
        };
    }

    /** The plugin registry of this activity's page (made by the first loadUrl). */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void loadUrl(String url) {
        if (pluginManager == null) {
            init();
        }
        systemWebView.loadUrl(url);
    }

    private void init() {
        if (systemWebView == null) {
            systemWebView = new SystemWebView(this);
            setContentView(systemWebView);
        }
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        pluginManager = new PluginManager(cordovaInterface, systemWebView);
        systemWebView.addJavascriptInterface(pluginManager, "_cordovaNative");
        systemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (pluginManager.shouldAllowNavigation(url)) {
                    return false;
                }
                if (pluginManager.shouldOpenExternalUrl(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.endsWith("/cordova.js")) {
                    return new WebResourceResponse("application/javascript", "UTF-8",
                            new ByteArrayInputStream(PluginManager.CORDOVA_JS.getBytes(StandardCharsets.UTF_8)));
                }
                if (!pluginManager.shouldAllowRequest(url)) {
                    return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
                }
                return null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pluginManager.pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(PluginManager.CORDOVA_JS, null);
                stopRefresh();
            }
        });
        systemWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgressed(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                receivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return onWebShowFileChooser(view, callback, params);
            }

            // the file-chooser calls of web views before Android 5
            public void openFileChooser(ValueCallback<Uri> callback) {
                openWebFileChooser(callback);
            }

            public void openFileChooser(ValueCallback callback, String acceptType) {
                openWebFileChooser(callback, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                openWebFileChooser(callback, acceptType, capture);
            }
        });
    }

    public void onProgressed(WebView webView, int progress) {
    }

    public void receivedTitle(WebView view, String title) {
    }

    /** Called when a page has finished loading. */
    public void stopRefresh() {
    }

    public void openWebFileChooser(ValueCallback<Uri> callback) {
        callback.onReceiveValue(null);
    }

    public void openWebFileChooser(ValueCallback callback, String acceptType) {
        callback.onReceiveValue(null);
    }

    public void openWebFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }

    public boolean onWebShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin plugin = activityResultCallback;
        activityResultCallback = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (pluginManager != null) {
            pluginManager.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pluginManager != null) {
            pluginManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginManager != null) {
            pluginManager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (systemWebView != null) {
            systemWebView.destroy();
        }
    }
}
