/*
 * Process-wide holder for OkHttp settings. A lazily created singleton owns one
 * OkHttpClient.Builder whose hostname check is bound to the platform default verifier. It also
 * holds shared cache, header, parameter and cookie values and a main-thread Handler. The
 * Application is stored statically by init and must be set before getContext is called.
 */
package http;

import a6.HttpRequest;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * 描述：网络请求中可以进行全局配置的参数
 */
public class HttpRequestManager {

    public Handler mainHandler;                                //主线程的Handler
    public static Application application;
    public CacheMode cacheMode;
    /**
     * -1 is the starting value until something assigns a cache time.
     */
    public long cacheTime = -1;                               //http请求的缓存时间
    public HttpParams httpParams;                              //全局公共请求参数
    public HttpHeaders httpHeaders;                            //全局公共请求头
    public OkHttpClient.Builder okHttpBuilder;
    public CookieJar cookieJar;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile HttpRequestManager instance;

    public HttpRequestManager() {
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.hostnameVerifier(new SafeHostnameVerifier());
        // Binding the handler to the main looper makes it post to the main thread whichever thread
        // builds the manager.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 必须在全局Application先调用，获取context上下文
     */
    public static void init(Application app) {
        application = app;
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        if (application == null)
            throw new IllegalStateException("请先在全局Application中调用 OkHttpUtils.init() 初始化！");
        return application;
    }

    public static HttpRequestManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }


    public CacheMode getCacheMode() {
        return cacheMode;
    }


    public long getCacheTime() {
        return cacheTime;
    }


    public HttpHeaders getHttpHeaders() {
        return httpHeaders;
    }


    public HttpParams getHttpParams() {
        return httpParams;
    }


    public CookieJar getCookieJar() {
        return cookieJar;
    }


    public Handler getMainHandler() {
        return mainHandler;
    }


    public OkHttpClient getOkHttpClient() {
        // Each call builds a new client from the shared builder, so builder changes made after one
        // call show only in clients built later.
        return okHttpBuilder.build();
    }


    public static HttpRequest createRequest(String url) {
        return new HttpRequest(url);
    }

    /**
     * 使用系统默认的主机名校验
     */
    public class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Delegates to the platform's default verifier, so hostnames are checked the same way
            // HttpsURLConnection checks them.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

}
