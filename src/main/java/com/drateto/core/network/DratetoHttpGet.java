/*
 * Performs one HTTP GET described by a DratetoHttpParams object and reports the outcome through
 * the callback held in those params. The constructor fixes the connect and read timeouts from
 * AppInfo settings; run(), executed on a background thread, adds device and token headers, sets up
 * TLS, sends the request and reads the (possibly compressed) body into an HttpData. Every path
 * through run() ends in exactly one callback() or exception() call, except a 200 response whose
 * body cannot be read, which falls to the exception handler instead. The queue flag is only stored
 * here, through setQueueStatus() and waiting().
 */
package com.drateto.core.network;

import android.os.Process;
import android.text.TextUtils;

import app.market.config.AppInfo;
import app.market.config.ParamKeys;

import app.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DratetoHttpGet implements Runnable {
    private final String TAG = DratetoHttpGet.class.getSimpleName();
    private DratetoHttpParams params;
    /**
     * Both defaults are replaced in the constructor when AppInfo holds usable values; PING_TIMEOUT
     * is always overwritten.
     */
    private int TIMEOUT = 5000;
    private int PING_TIMEOUT = 5000;
    private boolean wait;//在队列中is true


    public DratetoHttpGet(DratetoHttpParams params) {
        // The read timeout is clamped to the range 5000 to 60000 ms: 90000 becomes 60000, 20000
        // stays 20000, and 3000 leaves the 5000 default.
        if (AppInfo.readTimeout >= 5000){
            TIMEOUT = AppInfo.readTimeout > 60000 ? 60000: AppInfo.readTimeout;
        }
        // The ping timeout is clamped to the range 2000 to 5000 ms, so a retryDelay of 800 gives
        // 2000 and 7000 gives 5000.
        if (AppInfo.retryDelay >= 2000){
            PING_TIMEOUT = AppInfo.retryDelay > 5000 ? 5000: AppInfo.retryDelay;
        } else {
            PING_TIMEOUT = 2000;
        }

        this.params = params;
    }

    /**
     * Returns the caller's header array unchanged when it already holds hidKey. Otherwise it
     * builds a copy one row longer with hidKey and the device key appended last. In that copy a
     * tokenKey value is replaced by the current AppInfo.token.
     */
    private String[][] getHeaders(DratetoHttpParams params){
        boolean hidExist = false;
        // The scan does not stop at the first match, so duplicate hidKey rows are harmless; each
        // row must have a non-null name or equals() is called on null.
        for (int i = 0;i < params.headers.length;i ++){
            if (params.headers[i][0].equals(ParamKeys.hidKey)){
                hidExist = true;
            }
        }
        if (!hidExist){
            String[][] headers = new String[params.headers.length + 1][2];
            headers[headers.length - 1][0] = ParamKeys.hidKey;
            headers[headers.length - 1][1] = AppInfo.deviceKey;

            for (int i = 0;i < headers.length - 1;i ++){
                headers[i][0] = params.headers[i][0];
                if (params.headers[i][0].equals(ParamKeys.tokenKey)){
                    headers[i][1] = AppInfo.token;
                }else{
                    if (params.headers[i][0].equals(ParamKeys.permisKey)){
                        String permis = params.headers[i][1];
                        // Permission values are cut down to their known suffix. "XYZL1" becomes
                        // "L1" and "ABCSHSZV" becomes "SHSZV"; any other value is copied as is.
                        if (permis.endsWith("l1".toUpperCase())){
                            headers[i][1] = "l1".toUpperCase();
                        }else if (permis.endsWith("shszv".toUpperCase())){
                            headers[i][1] = "shszv".toUpperCase();
                        }else{
                            headers[i][1] = permis;
                        }
                    }else{
                        headers[i][1] = params.headers[i][1];
                    }

                }
            }
            return headers;
        }else{
            return params.headers;
        }
    }


    @Override
    public void run() {
        HttpURLConnection connection = null;
        HttpData data = new HttpData();
        try {
            // Lowers the priority of whichever thread runs this task, so the executor's thread
            // keeps the background priority afterwards.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String urlStr = params.ip + params.api;
            data.api = params.api;
            DebugLog.debugNetwork("get==" + urlStr);
            // This is a JVM-wide system property, so it also affects other connections opened in
            // the process.
            System.setProperty("http.keepAlive", params.keepAlive ? "true" : "false");


            if (!TextUtils.isEmpty(params.ip))
                data.requestIp = params.ip.replace("/" + params.version, "");
            data.key = getKey();
            data.requestCallback = params.requestCallback;

            //补充header头  会影响真实请求
            if (! params.api.equals("/v1/service/ping") && ! params.api.equals("/v1/service/echo") &&
                    !params.api.equals("/service/marketinfo")){
                // The merged headers are written back into params, so a second run with the same
                // params sees hidKey and skips the merge.
                params.headers = getHeaders(params);
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                // Formatting and then parsing in the same GMT+08 pattern gives the current instant
                // to the millisecond. If parsing fails, requestTime keeps its previous value.
                Date date = format.parse(format.format(new Date()));
                params.requestTime = date.getTime();
            } catch (Exception e) {
            }


            DebugLog.logCurlRequest(params.headers, urlStr);


            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                // The custom socket factory and verifier are installed only when SSLContextUtil
                // supplies a context; otherwise the platform defaults apply.
                SSLContext sslContext = SSLContextUtil.getSSLContext();
                if (sslContext != null) {
                    String hostName = SSLContextUtil.getHostName(params.ip);
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                    ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String host, SSLSession session) {
                            // A host that SSLContextUtil accepts for the configured host name
                            // passes without further checks; any other host goes to the platform's
                            // default verifier.
                            if (SSLContextUtil.isSecureHost(host, hostName))
                                return true;
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }
            }

            if (params.headers != null) {
                for (int i = 0; i < params.headers.length; i++) {
                    connection.setRequestProperty(params.headers[i][0], params.headers[i][1]);
                }
            }

            // Advertising gzip and deflate is matched by the decoding branches below.
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");

            if (params.api.equals("/v1/service/ping")) {
                DebugLog.debug("PING_TIMEOUT:" + PING_TIMEOUT);
                connection.setConnectTimeout(PING_TIMEOUT);
                connection.setReadTimeout(PING_TIMEOUT);
            } else {
                DebugLog.debug("TIMEOUT:" + TIMEOUT);
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
            }
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.connect();

            int responseCode = 0;
            try {
                // If the second attempt also throws, the IOException reaches the outer catch and
                // is reported as -1001.
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                // 读取失败时再读取一次
                responseCode = connection.getResponseCode();
            }

            if ("/v1/service/ping".equals(params.api)) {
                // A ping succeeds on any positive status, including errors such as 500. It skips
                // callbackTime and the body, and the finally block still disconnects.
                if (responseCode > 0) {
                    data.code = responseCode;
                    params.callback.callback(data);
                    return;
                }
            }
            //记录回调时间
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                Date date = format.parse(format.format(new Date()));
                params.callbackTime = date.getTime();
            } catch (Exception e) {
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                data.code = 200;
                Map<String, List<String>> maps = connection.getHeaderFields();
                if (maps != null) {
                    for (Map.Entry<String, List<String>> entry : maps.entrySet()) {
                        String headerKey = entry.getKey();
                        // The null key that HttpURLConnection uses for the status line is filtered
                        // out. Only the first value of each header is kept, under a lower-cased
                        // name.
                        if (!TextUtils.isEmpty(headerKey) && entry.getValue() != null && entry.getValue().size() > 0) {
                            data.headers.put(headerKey == null ? headerKey : headerKey.toLowerCase(), entry.getValue().get(0));
                        }

                        try
                        {
                            for (Object headerVal:entry.getValue()){
                                DebugLog.debugWithTag("header", "header:" + (headerKey == null ? "" : headerKey.toLowerCase())+":" + headerVal);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }

                String contentEncoding = connection.getContentEncoding();
                ByteArrayOutputStream bao = null;
                // length counts decoded bytes, not bytes on the wire, and is what FlowUtil records
                // as traffic.
                int length = 0;
                bao = new ByteArrayOutputStream();
                // Gzip and deflate are inflated here. Any other encoding is passed on as received.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    GZIPInputStream gzin = new GZIPInputStream(connection.getInputStream(), 512);
                    byte[] b = new byte[512];
                    int len = 0;
                    while ((len = gzin.read(b)) != -1) {
                        length += len;
                        bao.write(b, 0, len);
                    }
                    gzin.close();
                } else {

                    BufferedInputStream in = new BufferedInputStream(contentEncoding != null && contentEncoding.equalsIgnoreCase("deflate")
                            ? new InflaterInputStream(connection.getInputStream()) : connection.getInputStream());

                    byte[] b = new byte[512];
                    int len = 0;
                    while ((len = in.read(b)) != -1) {
                        length += len;
                        bao.write(b, 0, len);
                    }
                }

                try {
                    long _length = length;
                    FlowUtil.getInstance().addHttpFlow("" + _length);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Type 2 delivers the body as a UTF-8 string and type 3 as raw bytes. For any
                // other type, data carries only code and headers, yet the callback is still made.
                if (2 == params.S2CDataType) {
                    data.data = new String(bao.toByteArray(), "UTF-8");
                    if (DebugLog.debugEnabled) {
                        String[] array = null;
                        String httpresponse = null;
                        if (urlStr.contains("/")) {
                            array = urlStr.split("/");
                            if (array != null && array.length > 0)
                                httpresponse = array[array.length - 1];
                        }
                        httpresponse = httpresponse == null ? "" : httpresponse;
                        DebugLog.debugNetwork(connection.getResponseCode() + " " + params.ip + params.api + ":回传资料 " + httpresponse + " == " + data.data);
                    }
                } else if (3 == params.S2CDataType) {
                    data.b = bao.toByteArray();
                }
                bao.close();
                params.callback.callback(data);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                data.code = responseCode;
                params.callback.callback(data);
            }  else if (connection.getResponseCode() == 307) {
                requestFail(307, "超过最大连线数", data);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {//401
                requestFail(HttpURLConnection.HTTP_UNAUTHORIZED, "session失效", data);
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {//500
                requestFail(HttpURLConnection.HTTP_INTERNAL_ERROR, "业务异常", data);
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {//502
                requestFail(HttpURLConnection.HTTP_BAD_GATEWAY, "网关错误", data);
            } else {
                requestFail(-1, "其他异常", data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.infoWithTag(TAG, "DratetoHttpGet:run: [eeeee]=" + e);
            // MalformedURLException is itself an IOException, so it must be tested first to get
            // -1002 and not -1001.
            if (e instanceof MalformedURLException || e instanceof ProtocolException) {
                requestFail(-1002, "无法连结到主机", data);
            } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                requestFail(-1001, "请求超时", data);
            } else if (e instanceof NullPointerException) {
                requestFail(-6, "空指针异常", data);
            } else {
                requestFail(-1, "其他异常", data);
            }
        } finally {
            try {
                if (connection != null)
                    connection.disconnect();//关闭连接
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * 请求失败的时候进行回传
     */
    private void requestFail(int code, String msg, HttpData data) {
        // Fills in code and message on the shared HttpData and routes it to the exception side of
        // the callback.
        DebugLog.errorWithTag(TAG, "DratetoHttpGet:requestFail:= " + code + " " + msg + " " + data.requestIp + data.api);
        data.code = code;
        data.message = msg;
        params.callback.exception(data);
    }

    public String getKey() {
        // DratetoHttpGet does not override toString(), so the key is Object's class-name-plus-hash
        // string. This makes it distinct per instance rather than per request content.
        return toString();
    }

    public DratetoHttpParams getDratetoHttpParams() {
        return params;
    }

    public void setQueueStatus(boolean wait) {
        // The flag is only stored here; setting and reading it is left to whoever queues this
        // task.
        this.wait = wait;
    }

    public boolean waiting() {
        return wait;
    }

}
