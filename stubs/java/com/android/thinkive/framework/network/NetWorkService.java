// Stand-in for the hybrid web framework's network service (outside code that no registry
// serves): sends a request off the main thread to its address (the bean's own urlAddress, else
// the "address" entry named urlName in the framework config) and hands the JSON answer to the
// listener. HTTP goes through HttpService; the stand-in has no socket transport, so socket
// requests fail. Cookies are kept per host and sent with every request to that host.
package com.android.thinkive.framework.network;

import android.net.Uri;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.network.http.RequestMethod;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetWorkService {
    private static final NetWorkService INSTANCE = new NetWorkService();
    private final Map<String, String> cookies = new ConcurrentHashMap<>();

    public static NetWorkService getInstance() {
        return INSTANCE;
    }

    private static String host(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    public String getCookie(String url) {
        return cookies.get(host(url));
    }

    public void setCookie(String url, String cookie) {
        cookies.put(host(url), cookie);
    }

    public void request(final RequestBean bean, final ResponseListener<JSONObject> listener) {
        bean.setStartTime(System.currentTimeMillis());
        HttpService.POOL.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                try {
                    if (bean.getProtocolType() == ProtocolType.SOCKET) {
                        throw new IOException("no socket transport for server " + bean.getUrlName());
                    }
                    HttpRequestBean http = bean instanceof HttpRequestBean ? (HttpRequestBean) bean : new HttpRequestBean();
                    String url = http.getUrlAddress() != null ? http.getUrlAddress()
                            : ConfigManager.getInstance().getAddressConfigValue(bean.getUrlName());
                    if (url == null) {
                        throw new IOException("no address configured for " + bean.getUrlName());
                    }
                    response = HttpService.getInstance().formRequest(url, bean.getParam(), bean.getHeader(),
                            http.getRequestMethod() == RequestMethod.GET, http.getTimeOut(), http.getReTryCount());
                } catch (Exception e) {
                    listener.onErrorResponse(e);
                    return;
                }
                listener.onResponse(response);
            }
        });
    }
}
