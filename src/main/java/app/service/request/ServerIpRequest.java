/*
 * Fetches the server list from /service/getAppServerIP on the "pb" server group. It sends the
 * token, a flag built from a fixed prefix and AppInfo parts, and the stored server version. The
 * response's isc header and version title are saved in AppSettingsStore, and the parsed
 * TableResponse goes to the caller.
 */
package app.service.request;

import android.text.TextUtils;

import app.market.config.AppInfo;
import app.market.config.ParamKeys;
import app.market2.QuoteServerParser;
import app.net.model.ResponseCallback;
import app.net.model.TableResponse;
import app.session.AppSettingsStore;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;

import org.json.JSONException;

public class ServerIpRequest extends BaseRequest {

    private final String tag = ServerIpRequest.class.getSimpleName();


    public void requestServerIp(ResponseCallback callback)
    {
        IRequestCallback iRequestCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // isc is saved only when headers exist and the value is not empty, so a missing
                // header keeps the value stored before.
                String isc = null != httpData.headers ? httpData.headers.get("isc") : null;

                if(null != httpData.headers && !TextUtils.isEmpty(isc))
                    AppSettingsStore.getInstance().setYValue(isc);

                try {
                    TableResponse tableResponse =
                            QuoteServerParser.parseQuoteServers(httpData.data, httpData.headers);
                    String vs = AppSettingsStore.getInstance().getAppServerVersion();
                    // When the returned title equals the version that was sent, rowsByKey is
                    // cleared, so an unchanged version reaches the caller with no rows. The title
                    // is stored either way and becomes the version sent next time.
                    if (!TextUtils.isEmpty(tableResponse.title) && tableResponse.title.equals(vs))
                        tableResponse.rowsByKey = null;

                    AppSettingsStore.getInstance().setAppServerVersion(tableResponse.title);
                    callback.callback(tableResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        String session = AppInfo.token;
        String api = "/service/getAppServerIP";
        String flag = "00058" + "_" + AppInfo.flagPart + "_" + AppInfo.flagSuffix;
        String vs = AppSettingsStore.getInstance().getAppServerVersion();
        String[][] params = {{ParamKeys.tokenKey, session}, {ParamKeys.paramKey, flag}, {ParamKeys.symbolKey, vs}};
        get("pb", api, params, iRequestCallback);
    }


}
