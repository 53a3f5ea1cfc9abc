/*
 * Measures round-trip time by sending a GET with no parameters to /v1/service/ping. The elapsed
 * milliseconds are reported in a LongResponse.
 */
package app.service.request;

import app.log.DebugLog;
import app.net.model.LongResponse;
import app.net.model.ResponseCallback;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;

public class PingRequest extends BaseRequest {

    private final String tag = PingRequest.class.getSimpleName();

    public void ping(String url, ResponseCallback callback)
    {
        // Recorded before get is called, so the measured time includes request setup as well as
        // the network trip. For example, sent at 1000 and answered at 1085 gives 85.
        long startTime = System.currentTimeMillis();

        String api = "/v1/service/ping";
        get(url, api, null, new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                LongResponse longResponse = new LongResponse();
                try{
                    // Here timestamp holds a duration, not a point in time, and the response body
                    // is ignored.
                    longResponse.timestamp =  System.currentTimeMillis() - startTime;
                    callback.callback(longResponse);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(int i, String s) {
                DebugLog.infoWithTag(tag, "PingRequest: exception: [code, message]=" + s + "  code" + i);
                callback.exception(i, s);
            }
        });
    }
}
