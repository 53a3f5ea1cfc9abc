/*
 * Routes JSON requests and file uploads either over HTTP or over the framework's socket channel,
 * based on static state shared by all callers. applyConfigMessage, or setAccessType plus
 * setRequestOptions, must run before socket requests, since sendRequest validates requestOptions
 * and builds socket headers from it. Every dispatched request wraps the caller's listener in
 * MainThreadListener so results arrive on the main thread. uploadFiles either sends multipart HTTP
 * or base64-encodes the files into parameters and reuses sendRequestWithMap.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class NetRequestHelper {
    /**
     * Milliseconds, shared by every request built here.
     */
    public static int timeout = 15 * 1000;//默认timeout 15秒
    /**
     * 0 selects HTTP by configured name and 1 the socket channel; any other value makes
     * non-absolute URLs fail in sendRequest.
     */
    public static int accessType = 0;
    public static RequestOptions requestOptions;// 管理socket协议含项目所需参数

    static {
        // Runs once at class load. A non-numeric FXC.requestTimeout makes parseInt throw, and the
        // class fails to initialize.
        String requestTimeout = ConfigManager.getInstance().getSystemConfigValue("FXC.requestTimeout");
        if (!TextUtils.isEmpty(requestTimeout)) {
            timeout = Integer.parseInt(requestTimeout);
        }
    }


    /**
     * Throws IllegalArgumentException instead of reporting through a listener, so a socket
     * sendRequest without complete options throws to its caller.
     */
    public static void validateOptions() {
        if (requestOptions == null) {
            throw new IllegalArgumentException("options for c is null");
        }
        if (requestOptions.companyId == null) {
            throw new IllegalArgumentException("companyId for c is null");
        }
        if (requestOptions.systemId == null) {
            throw new IllegalArgumentException("systemId for c is null");
        }
        if (requestOptions.mode == null) {
            throw new IllegalArgumentException("mode for c is null");
        }
        if (requestOptions.protocol == null) {
            throw new IllegalArgumentException("protocol for c is null");
        }
    }

    public static void applyConfigMessage(AppMessage appMessage) {
        JSONObject content = appMessage.getContent();
        if (content == null) return;
        // Applied even when extParams is absent, so such a message switches the mode but keeps the
        // previous requestOptions.
        setAccessType(content.optInt("serverAccessType", 0));//默认采用http访问策略
        JSONObject extParams = content.optJSONObject("extParams");

        if (extParams != null) {//  socket访问协议所需参数
            RequestOptions requestOptions = new RequestOptions();
            // optString returns an empty string for missing keys, so options built here always
            // pass validateOptions' null checks.
            requestOptions.companyId = extParams.optString("companyId");
            requestOptions.systemId = extParams.optString("systemId");
            requestOptions.mode = extParams.optString("mode");
            requestOptions.protocol = extParams.optString("protocol");


            setRequestOptions(requestOptions);
        }
    }

    /**
     * 上传文件：http方式走multipart请求，socket方式将文件转为base64后作为参数发送
     */
    public static void uploadFiles(String url, HashMap<String, FileBody> fileBodies, HashMap<String, String> paramsMap, ResponseListener<JSONObject> fileListener) {
        // HTTP is used for any absolute URL or whenever the socket mode is off; only a relative
        // URL in socket mode takes the base64 path.
        if (url.startsWith("http://") || url.startsWith("https://") || accessType != 1) {
            String jsessionid = paramsMap.get("jsessionid");
            if (jsessionid != null && !url.contains("jsessionid=")) {
                // The session id goes in as a path parameter before the query: a/b?x=1 becomes
                // a/b;jsessionid=S?x=1, and a/b becomes a/b;jsessionid=S?. String.replace
                // substitutes every ? in the URL.
                if (url.contains("?")) {
                    url = url.replace("?", ";jsessionid=" + paramsMap.get("jsessionid") + "?");
                } else {
                    url += ";jsessionid=" + paramsMap.get("jsessionid") + "?";
                }
            }

            HttpService.getInstance().multiPartRequest(url, fileBodies, paramsMap, timeout, 1, fileListener);
        } else {
            if (fileBodies != null && fileBodies.size() > 0) {
                for (String key : fileBodies.keySet()) {
                    FileBody fileBody = fileBodies.get(key);
                    try {
                        // Each file's base64 text is put into paramsMap under its key, replacing
                        // any plain parameter of that name, so the caller's map is modified.
                        String encodeStreamToBase64 = StreamEncoder.encodeStreamToBase64(fileBody.getInputStream());
                        paramsMap.put(key, encodeStreamToBase64);
                    } catch (IOException e) {
                        // The first unreadable file reports the error directly to fileListener,
                        // not via the main thread, and nothing is sent.
                        fileListener.onErrorResponse(e);
                        return;
                    }
                }
            }

            sendRequestWithMap(url, paramsMap, fileListener);
        }
    }


    public static void sendRequest(String url, Parameter parameter, ResponseListener<JSONObject> listener) {
        RequestBean requestBean;
        // An absolute URL always goes over HTTP regardless of accessType.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            requestBean = httpRequestBean;
            String jsessionid = parameter.getString("jsessionid");
            if (jsessionid != null && !url.contains("jsessionid=")) {
                if (url.contains("?")) {
                    url = url.replace("?", ";jsessionid=" + parameter.getString("jsessionid") + "?");
                } else {
                    url += ";jsessionid=" + parameter.getString("jsessionid") + "?";
                }
            }
            httpRequestBean.setUrlAddress(url);
            httpRequestBean.setTimeOut(timeout);
        } else if (url != null && accessType == 0) {
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setUrlName(url);
            httpRequestBean.setTimeOut(timeout);
            requestBean = httpRequestBean;
        } else if (url != null && accessType == 1) {
            validateOptions();
            SocketRequestBean socketRequestBean = new SocketRequestBean();
            requestBean = socketRequestBean;
            socketRequestBean.setProtocolType(ProtocolType.SOCKET);
            socketRequestBean.setTimeOut(timeout);
            // Absolute http URLs never reach here, so a colon marks a host:port address. Anything
            // else is passed as a configured name, with no address set.
            if (url.contains(":")) {//带端口的直接地址
                socketRequestBean.setUrlAddress(url);
                requestBean.setUrlName(null);
            } else {//按名称配置的地址
                requestBean.setUrlName(url);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("companyId", requestOptions.companyId);
            map.put("systemId", requestOptions.systemId);
            // Modes 4 to 7 map to msgType 1 to 4; any other mode sends the header without a
            // msgType.
            if ("4".equals(requestOptions.mode)) {
                map.put("msgType", "1");
            } else if ("5".equals(requestOptions.mode)) {
                map.put("msgType", "2");
            } else if ("6".equals(requestOptions.mode)) {
                map.put("msgType", "3");
            } else if ("7".equals(requestOptions.mode)) {
                map.put("msgType", "4");
            }
            requestBean.setHeader(map);
            if ("1".equals(requestOptions.protocol)) {
                socketRequestBean.setSocketType(SocketType.A);
            } else if ("2".equals(requestOptions.protocol)) {
                socketRequestBean.setSocketType(SocketType.TRADE);
            } else if ("3".equals(requestOptions.protocol)) {
                socketRequestBean.setSocketType(SocketType.INFO);
            } else if ("4".equals(requestOptions.protocol)) {
                socketRequestBean.setSocketType(SocketType.T_TRADE);
            } else if ("5".equals(requestOptions.protocol) || "6".equals(requestOptions.protocol) || "7".equals(requestOptions.protocol)) {
                socketRequestBean.setSocketType(SocketType.TK_SOCKET);
            } else {
                listener.onErrorResponse(new IllegalArgumentException("非法请求protocol:" + requestOptions.protocol));
                return;
            }
        } else {
            // A null URL, or a relative one with an accessType other than 0 or 1, ends here. These
            // early errors reach the listener on the calling thread.
            listener.onErrorResponse(new IllegalArgumentException("非法请求url:" + url));
            return;
        }
        requestBean.setParam(parameter.getParams());
        NetWorkService.getInstance().request(requestBean, new MainThreadListener<>(listener));
    }

    public static void sendRequestWithMap(String url, Map<String, String> dateJsonMap, ResponseListener<JSONObject> listener) {
        Parameter parameter = new Parameter();

        // Entries are copied in the map's iteration order, which for a HashMap is unspecified.
        for (Map.Entry<String, String> entry : dateJsonMap.entrySet()) {
            parameter.addParameter(entry.getKey(), entry.getValue());
        }
        sendRequest(url, parameter, listener);
    }


    /**
     * 将回调切换到主线程执行
     */
    public static class MainThreadListener<T> implements ResponseListener<T> {
        public ResponseListener<T> listener;
        public Handler handler;

        /**
         * The handler is bound to the main looper, so posted callbacks run there whichever thread
         * built this wrapper.
         */
        public MainThreadListener(ResponseListener<T> listener) {
            this.listener = listener;
            handler = new Handler(Looper.getMainLooper());
        }

        public final boolean isMainThread() {
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        }

        @Override
        public void onErrorResponse(final Exception error) {
            // On the main thread the callback runs synchronously; otherwise it is queued and runs
            // later.
            if (isMainThread()) {
                listener.onErrorResponse(error);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onErrorResponse(error);
                    }
                });
            }
        }

        @Override
        public void onResponse(final T response) {
            if (isMainThread()) {
                listener.onResponse(response);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }
    }


    /**
     * All four fields must be non-null for socket requests; mode and protocol are compared as
     * decimal strings.
     */
    public static class RequestOptions {
        public String companyId;
        public String systemId;
        public String mode;
        public String protocol;
    }

    /**
     * @param requestOptions socket请求所需必要参数
     */
    public static void setRequestOptions(RequestOptions requestOptions) {
        // Stores the reference itself, so later changes to the object affect subsequent requests.
        NetRequestHelper.requestOptions = requestOptions;

    }

    /**
     * @param appAccessType 0:http, 1:socket
     */
    public static void setAccessType(int appAccessType) {
        accessType = appAccessType;
    }
}
