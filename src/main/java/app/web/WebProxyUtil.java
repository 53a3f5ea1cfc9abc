/*
 * Points an Android WebView's HTTP traffic at a host and port by reaching into platform internals
 * through reflection. setProxy chooses a route by SDK level. Levels up to 18 find the
 * JWebCoreJavaBridge object through the WebView core and BrowserFrame and call its updateProxy
 * with a ProxyProperties. Level 19 and above set JVM proxy system properties, then hand a
 * proxy-change Intent straight to registered receivers whose class name contains
 * ProxyChangeListener. Each route logs reflection failures and returns false. getFieldValue reads
 * private fields.
 */
package app.web;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;
import android.webkit.WebView;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebProxyUtil {
	public static String TAG = "WebKitProxy";

	/**
	 * Enables access only for the read and restores the previous flag afterwards; if get throws,
	 * the flag is left set to true.
	 */
	public static Object getFieldValue(Field field, Object target)
			throws IllegalArgumentException, IllegalAccessException {
		boolean wasAccessible = field.isAccessible();
		field.setAccessible(true);
		Object value = field.get(target);
		field.setAccessible(wasAccessible);
		return value;
	}

	public static boolean setProxy(WebView view, String host,
                                    int port) {
		tztAjaxLog.e(TAG, "setProxy," + host + ":" + port);
		// Only this entry point checks for a null view; the three route methods use it directly.
		if (view == null) {
			return false;
		}
		// For example, SDK 15 takes the legacy route, 17 the JellyBean route and 19 or later the
		// KitKat route, which reads mLoadedApk from android.app.Application.
		if (Build.VERSION.SDK_INT <= 15) {
            return setProxyLegacy(view,host, port);
        }else if (Build.VERSION.SDK_INT <= 18) {
            return setProxyJellyBean(view, host, port);
		} else {
            return setProxyKitKat(view, host, port, "android.app.Application");
		}
	}

	public static boolean setProxyLegacy(WebView view,String host,
			int port) {
		try {
			tztAjaxLog.d(TAG, "Setting proxy with 4.0 API.");

			// The chain runs WebView.mWebViewCore, then WebViewCore.mBrowserFrame, then
			// BrowserFrame.sJavaBridge, and every field is read through getFieldValue.
			Class webViewCoreClass = Class
					.forName("android.webkit.JWebCoreJavaBridge");
			Class proxyPropertiesClass = Class
					.forName("android.net.ProxyProperties");
			Method updateProxyInstance = webViewCoreClass.getDeclaredMethod(
					"updateProxy", new Class[] { proxyPropertiesClass });
			Class webViewClass = Class.forName("android.webkit.WebView");
			Field mWebViewCoreField = webViewClass
					.getDeclaredField("mWebViewCore");
			Object mWebViewCoreObject = getFieldValue(mWebViewCoreField, view);
			Class webViewCoreClass2 = Class.forName("android.webkit.WebViewCore");
			Field mBrowserFrameField = webViewCoreClass2.getDeclaredField("mBrowserFrame");
			Object mBrowserFrame = getFieldValue(mBrowserFrameField,mWebViewCoreObject);

			Class browserFrameClass = Class
					.forName("android.webkit.BrowserFrame");
			Field sJavaBridgeField = browserFrameClass
					.getDeclaredField("sJavaBridge");
			// For a static field such as sJavaBridge, Field.get ignores the object passed, so
			// mBrowserFrame only has to be non-null.
			Object sJavaBridge = getFieldValue(sJavaBridgeField, mBrowserFrame);
			Class proxyPropertiesClass1 = Class
					.forName("android.net.ProxyProperties");
			Constructor proxyPropertiesConstructor = proxyPropertiesClass1
					.getConstructor(new Class[] { String.class, Integer.TYPE,
							String.class });

			// The third String argument of the ProxyProperties constructor is passed as null.
			Object proxyPropertiesinstance = proxyPropertiesConstructor
					.newInstance(new Object[] { host, port, null });
			updateProxyInstance.invoke(sJavaBridge,
					new Object[] { proxyPropertiesinstance });
			tztAjaxLog.d(TAG, "Setting proxy with 4.0 API successful!");
			return true;
		} catch (Exception localException) {
			tztAjaxLog.e(TAG, "failed to set HTTP proxy: " + localException);
		}
		return false;
	}

	public static boolean setProxyJellyBean(WebView view,String host,
			int port) {
		tztAjaxLog.d(TAG, "Setting proxy with 4.1 - 4.3 API.");
		try {
			// On these levels the core is held by WebViewClassic, obtained from the view through
			// its static fromWebView method, and the rest of the chain matches the legacy route.
			Class<?> mJwebCoreBridgeClass2 = Class.forName("android.webkit.WebViewClassic");
			Method fromWebViewMethod =  mJwebCoreBridgeClass2.getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
			Object mWebViewClassicInstance = fromWebViewMethod.invoke(null,view);
			
			Field mWebViewCoreField2 = mJwebCoreBridgeClass2.getDeclaredField("mWebViewCore");
			Object mWebViewCoreInstance = getFieldValue(mWebViewCoreField2,mWebViewClassicInstance);
			
			Class<?> mWebViewCoreClass = Class.forName("android.webkit.WebViewCore");
			Field mBrowserFrameField = mWebViewCoreClass.getDeclaredField("mBrowserFrame");
			Object mBrowserFrameInstance = getFieldValue(mBrowserFrameField,mWebViewCoreInstance);
			
			Class<?> mBrowserFrameClass = Class.forName("android.webkit.BrowserFrame");
			Field mJwebcoreJavaBridgeField = mBrowserFrameClass.getDeclaredField("sJavaBridge");
			Object sJavaBridgeInstance = getFieldValue(mJwebcoreJavaBridgeField,mBrowserFrameInstance);
			
			Class<?> mProxyPropertiesClass = Class.forName("android.net.ProxyProperties");
			Constructor<?> mProxyPropertiesConstructor = mProxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
			
			Class<?> mJwebCoreBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
			Method updateProxyInstance = mJwebCoreBridgeClass.getDeclaredMethod("updateProxy", new Class[] { mProxyPropertiesClass });
			
			Object proxyPropertiesinstance2 = mProxyPropertiesConstructor.newInstance(new Object[] { host, port, null });
			
			updateProxyInstance.invoke(sJavaBridgeInstance,new Object[] { proxyPropertiesinstance2 });
			
			
		} catch (Exception localException) {
			tztAjaxLog.e(TAG,
					"Setting proxy with >= 4.1 API failed with error: "
							+ localException.getMessage());
			// Every exception in the chain ends here, so no partial result is reported as success.
			return false;
		}
		tztAjaxLog.d(TAG, "Setting proxy with 4.1 - 4.3 API successful!");
		return true;
	}

	@SuppressLint("NewApi")
	public static boolean setProxyKitKat(WebView webView, String host, int port, String applicationClassName)
	{
		tztAjaxLog.d(TAG, "Setting proxy with >= 4.4 API.");
		Context appContext = webView.getContext().getApplicationContext();
		// System properties apply to the whole process and are set before the try, so they stay in
		// place even when the receiver step below fails.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port+"");
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", port+"");
		try {
			Class applicationClass = Class.forName(applicationClassName);
			// getField finds only public fields, including inherited ones, unlike the
			// getDeclaredField lookups used elsewhere.
			Field loadedApkField = applicationClass.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(appContext);
			Class loadedApkClass = Class.forName("android.app.LoadedApk");
			Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			// The code reads mReceivers as a map whose values are maps keyed by receiver objects;
			// only those keys are examined.
			ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);
			// Notify every registered ProxyChangeListener that the proxy changed
			for (Object receiverMap : receivers.values()) {
				for (Object rec : ((ArrayMap) receiverMap).keySet()) {
					Class clazz = rec.getClass();
					// Matching is by substring of the runtime class name, so any class whose name
					// contains ProxyChangeListener is called.
					if (clazz.getName().contains("ProxyChangeListener")) {
						Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
						Intent intent = new Intent(android.net.Proxy.PROXY_CHANGE_ACTION);

						// onReceive is called directly on the current thread, with the application
						// context and an Intent carrying only the proxy-change action.
						onReceiveMethod.invoke(rec, appContext, intent);
					}
				}
			}
			tztAjaxLog.d(TAG, "Setting proxy with >= 4.4 API successful!");
			return true;
		} catch (ClassNotFoundException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		} catch (NoSuchFieldException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		} catch (IllegalAccessException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		} catch (IllegalArgumentException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		} catch (NoSuchMethodException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		} catch (InvocationTargetException e) {
			StringWriter stringWriter = new StringWriter();
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			String exceptionMessage = stringWriter.toString();
			tztAjaxLog.v(TAG, e.getMessage());
			tztAjaxLog.v(TAG, exceptionMessage);
		}
		return false;
	}
}
