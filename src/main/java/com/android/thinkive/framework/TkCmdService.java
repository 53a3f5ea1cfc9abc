/*
 * Builds the request for the "cmd" server-control catalog entry and schedules HTML content to load
 * after a configured delay. getCmdRequestBean reads the configured URL and, by its prefix, builds
 * an HTTP, socket or server-style request carrying the same function-number parameter, or returns
 * null. start reads the "isOpen" and "delay" entries of the same catalog and, when enabled, posts
 * a delayed task that loads the given content through TkWebViewHelper.
 */
package com.android.thinkive.framework;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.config.CatalogBean;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.http.RequestMethod;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.TkWebViewHelper;

import java.util.HashMap;

import params.ParamBuilder;

/**
 * 功能：服务器控制服务类
 *
 */
public class TkCmdService {

    private static final String UPDATE_URL_PRE_HTTP   = "http://";
    private static final String UPDATE_URL_PRE_HTTPS  = "https://";
    private static final String UPDATE_URL_PRE_SOCKET = "socket://";
    private static final String UPDATE_URL_PRE_SEVER  = "server://";


    /**
     *
     * 获取针对动态命令的RequestBean(支持socket，http)
     *
     * @return RequestBean
     */
    public static RequestBean getCmdRequestBean() {
        // The config lookup gives null when the entry is absent; callers then receive null instead
        // of a request.
        CatalogBean updateBean = ConfigManager.getInstance().getCatalogConfig("cmd", "url");
        if (null == updateBean) {// 未配置
            Log.e("CMD服务器控制-tk_catalog_config"
                          + " 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
            return null;
        }

        RequestBean requestBean;// 声明requestBean

        String url = updateBean.getValue();// 地址-value

        // An empty configured value is also treated as unconfigured and yields null.
        if (TextUtils.isEmpty(url)) {
            Log.w("CMD服务器控制-没有配置动态站点地址！！！");
            return null;
        }

        // 构建请求参数
        HashMap<String, String> requestData = ParamBuilder.create().put("funcNo", "1108018").build();

        String URL_PRE_HTTP = UPDATE_URL_PRE_HTTP;
        String URL_PRE_HTTPS = UPDATE_URL_PRE_HTTPS;
        String URL_PRE_SOCKET = UPDATE_URL_PRE_SOCKET;
        String URL_PRE_SERVER = UPDATE_URL_PRE_SEVER;

        // Prefix checks are case-sensitive and tried in order; both http and https become a POST
        // to the full URL.
        if (url.startsWith(URL_PRE_HTTP) || url.startsWith(URL_PRE_HTTPS)) {
            // 构造HTTP请求(参数格式为<urlName=http://>)
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setRequestMethod(RequestMethod.POST);
            requestBean = httpRequestBean;
            httpRequestBean.setProtocolType(ProtocolType.HTTP);
            httpRequestBean.setUrlAddress(url);
            // With a retry count of zero, one failed attempt is not repeated.
            httpRequestBean.setReTryCount(0);// 关闭重试

        } else if (url.startsWith(URL_PRE_SOCKET)) {
            // 构造socket请求(参数格式为<urlName=socket://test.example:2020>)
            String companyId = "JALVIREX";
            String systemId = "COMMBUS";
            String urlName = null;
            if (url.contains("?")) {

                urlName = url.substring(9, url.indexOf('?'));
                String parameters = url.substring(url.indexOf('?') + 1, url.length());
                if (!TextUtils.isEmpty(parameters)) {
                    // Only companyId and systemId are read, and a later duplicate key overwrites
                    // an earlier one; pairs without "=" and other keys are ignored.
                    String[] params = (parameters + "&").split("&");
                    for (String param : params) {
                        if (param.contains("=")) {
                            String[] key_value = param.split("=");
                            if (key_value[0].equals("companyId")) {

                                companyId = key_value[1];
                            } else if (key_value[0].equals("systemId")) {

                                systemId = key_value[1];

                            }
                        }
                    }
                }

            } else {
                urlName = url.substring(9);
            }
            SocketRequestBean socketRequestBean = new SocketRequestBean();
            socketRequestBean.setProtocolType(ProtocolType.SOCKET);
            requestBean = socketRequestBean;
            // The header uses the defaults above unless the query overrode them, and always sets
            // msgType to "3".
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("companyId", companyId);
            header.put("systemId", systemId);
            header.put("msgType", "3");
            requestBean.setHeader(header);
            requestBean.setUrlName(urlName);
            socketRequestBean.setSocketType(SocketType.TK_SOCKET);

        } else if (url.startsWith(URL_PRE_SERVER)) {
            // 构造server请求(参数格式为<urlName=server://test.example:2020>)
            String urlName = null;
            if (url.contains("?")) {
                // Unlike the socket form, any query part here is dropped rather than parsed.
                urlName = url.substring(9, url.indexOf('?'));

            } else {
                urlName = url.substring(9);
            }
            // A plain RequestBean marked HTTP that carries only a urlName and no address.
            requestBean = new RequestBean();
            requestBean.setProtocolType(ProtocolType.HTTP);
            requestBean.setUrlName(urlName);


        } else {
            // Any other scheme is reported as a configuration error, and null is returned.
            Log.e("tk_catalog_config 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
            return null;
        }
        requestBean.setParam(requestData);

        return requestBean;

    }

    /**
     * Does nothing when "isOpen" is missing or "0", or when "delay" is missing; otherwise it
     * schedules the content to load once.
     */
    public static void start(final Context context, final String content) {
        String defaultSwitch = "0";
        CatalogBean switchBean = ConfigManager.getInstance().getCatalogConfig("cmd", "isOpen");
        String switchState = defaultSwitch;// 开关状态标识
        if (null == switchBean) {
            switchState = defaultSwitch;
        } else {
            switchState = switchBean.getValue();
        }
        if (switchState.equals("0")) return;
        CatalogBean delayBean = ConfigManager.getInstance().getCatalogConfig("cmd", "delay");
        if (null == delayBean) {
            return;
        }
        // The delay is in seconds and falls back to 1 when not numeric, so "5" posts after 5000 ms
        // and "abc" posts after 1000 ms.
        int delay = 1;
        try {
            delay = Integer.parseInt(delayBean.getValue());
        } catch (Exception e) {
            delay = 1;
        }
        // The context and content are captured by the runnable and used only when the handler runs
        // it after the delay.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TkWebViewHelper.builder(context).loadHtmlData(content);
                }
            }, delay * 1000);
    }
}
