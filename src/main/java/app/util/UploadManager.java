/*
 * Uploads files and seeds cookies through HttpRequestManager. getInstance builds the single
 * UploadManager on first call and, only then, an OkHttp client with 30 second connect and read
 * timeouts, a TagInterceptor and a PersistentCookieJar backed by RecordCache, handing it to
 * HttpRequestManager. uploadFile sends a request with the file attached, and syncCookies writes
 * cookie strings into that jar's cache so later requests carry them.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.callback.UploadCallback;
import app.cookie.PersistentCookieJar;
import app.http3.HttpRequestManager;
import app.interceptor.TagInterceptor;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import app.records.RecordCache;
import app.sdk.ViewUtils;

public class UploadManager {

    public static UploadManager instance;
    public Context context;

    public UploadManager(Context context) {
        this.context = context;
    }

    public static UploadManager getInstance(Context context) {
        if(instance == null) {
            // The Context from the first call is kept; later calls reuse it and do not rebuild the
            // client.
            instance = new UploadManager(context);
            initHttpClient();
        }
        return instance;
    }

    public static void initHttpClient() {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new RecordCache());
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30*1000, TimeUnit.MILLISECONDS)
                .readTimeout(30*1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new TagInterceptor("open"))
                .cookieJar(cookieJar)
                .build();
                HttpRequestManager.getInstance(httpClient);
    }

    public final List<Cookie> parseCookies(HttpUrl httpUrl, String cookie) {
        List<Cookie> cookies = new ArrayList<>();
        // Each ';'-separated piece is parsed as its own cookie, so "a=1;b=2" yields cookies a and
        // b; pieces Cookie.parse rejects come back null and are dropped.
        String[] cookieFields = cookie.split(";") ;
        for(int i=0; i<cookieFields.length; i++) {
            String cookieField = cookieFields[i];
            Cookie cook = Cookie.parse(httpUrl, cookieField);
            if (cook != null) {
                cookies.add(cook);
            }
        }
        return cookies;
    }

    public void uploadFile(Map<String, String> params, UploadCallback uploadCallback) {
        String fileUploadKey = params.get("fileUploadKey");
        String fileName = params.get("fileName");
        String filePath = params.get("filePath");
        String fileUploadUrl = params.get("fileUploadUrl");
        File file = new File(filePath);
        // A missing file only shows a toast; the callback is never called in that case.
        if (!file.exists()) {
            ViewUtils.showShortToast(context, "上传的文件实体不存在！");
            return;
        }
        // The whole params map, including the four keys read above, is also sent as request
        // parameters.
        HttpRequestManager.createBuilder()
                .addFile(fileUploadKey, fileName, file)
                .url(fileUploadUrl)
                .params(params)
                .build()
                .enqueue(uploadCallback);
    }

    public void syncCookies(String cookie, String serverUrl) {
        Log.e("asos", "serverUrl == " + serverUrl);
        if (!TextUtils.isEmpty(cookie)) {
            HttpUrl httpUrl = HttpUrl.parse(serverUrl);
            LogUtils2.logError(httpUrl.toString());
            CookieJar cookieJar = HttpRequestManager.getDefault().getClient().cookieJar();
            // Cookies are stored only when the client's jar is a PersistentCookieJar; otherwise
            // the call does nothing.
            if (cookieJar instanceof PersistentCookieJar){
                PersistentCookieJar persistentCookieJar = (PersistentCookieJar) cookieJar;
                RecordCache cache = (RecordCache) persistentCookieJar.getCache();
                cache.storeRecords(httpUrl, parseCookies(httpUrl, cookie));
            }
        }
    }
}
