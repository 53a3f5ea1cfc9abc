/*
 * Sends a GET with the session token to /v1/service/echo on a server the caller chooses, and turns
 * the response headers into an EchoResponse. If the caller passed an EchoStatusListener, it is
 * told first whether a response arrived. After that, either the parsed result or error -1003 is
 * delivered.
 */
package app.service.request;

import app.market.config.AppInfo;
import app.market.config.ParamKeys;
import app.net.model.EchoResponse;
import app.net.model.ResponseCallback;

import com.drateto.core.Echo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;

import java.util.HashMap;

public class EchoRequest extends BaseRequest {

    /**
     * A callback that implements this also receives the url, with true when a response arrived or
     * false on a transport error, before its normal callback or exception.
     */
    public interface EchoStatusListener extends ResponseCallback{
        void onRequestState(String url, boolean isReq);
     }
    public void requestEcho(String url, ResponseCallback callback)
    {
        IRequestCallback iRequestCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                if(callback instanceof EchoStatusListener)
                   ((EchoStatusListener)callback).onRequestState(url, true);

                // Null or empty headers leave nothing to parse, so this is reported as -1003 and
                // no empty result is sent.
                if(null != httpData.headers && httpData.headers.size() > 0){
                    EchoResponse echoResponse = new EchoResponse();
                    try {
                        HashMap<String, String> headerMap = new HashMap<>(httpData.headers);
                        String useTime = headerMap.get("ex");
                        // Expects the ex header to hold at least three comma-separated parts. A
                        // missing ex header or fewer parts throws and ends in the catch below, so
                        // the caller gets -1003 and no callback.
                        String[] arrays = useTime.split(",");
                        Echo echo = new Echo();
                        echoResponse.echo = echo;
                        echo.a = headerMap.get("t");

                        echo.b = arrays[0];
                        echo.c = arrays[1];
                        echo.d = arrays[2];

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.exception(-1003, "应答信息处理失败");
                        return;
                    }
                    callback.callback(echoResponse);

                }
                else
                    callback.exception(-1003, "应答信息处理失败");

            }

            @Override
            public void exception(int code, String message) {
                if(callback instanceof EchoStatusListener)
                    ((EchoStatusListener)callback).onRequestState(url, false);
                callback.exception(code, message);
            }
        };

        String session = AppInfo.token;
        String api = "/v1/service/echo";
        String[][] params = {{ParamKeys.tokenKey, session}};

        get(url, api, params, iRequestCallback);
    }
}
