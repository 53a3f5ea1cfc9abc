/*
 * Requests location permissions, then starts a one-shot background location lookup and delivers
 * the outcome asynchronously as a message with id 60056 rather than in the reply. handlerMessage
 * stores the context in a field that the grant callback and postLocationResult read later, so a
 * newer call replaces the context used for an earlier pending result. The immediate reply is code
 * 1.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.location.LocationProvider;
import app.location.PermissionRationale;
import app.util.StringResUtil;

public class LocationHandler implements IMessageHandler {
    /**
     * Overwritten on every handlerMessage call; postLocationResult needs it to send the result
     * message.
     */
    public Context context;

    /**
     * 获取位置信息
     *
     */
    public final void queryLocation(final Context context) {
        final LocationProvider provider = LocationProvider.getInstance(context);
        provider.setListener(new LocationProvider.LocationCallback() {
            @Override
            public void onLocationResult(LocationProvider.LocationInfo info) {
                // The provider is stopped inside the callback, so the lookup ends after its first
                // reported result.
                provider.stop();
                postLocationResult(info);
            }
        });
        provider.startInBackground();
    }

    /**
     * 返回定位结果
     */
    public void postLocationResult(LocationProvider.LocationInfo info) {
        JSONObject result = new JSONObject();
        try {
            // A null info becomes errorNo "-6001001". Otherwise the provider's codes are passed
            // through, and lon and lat are added as strings only when coordinates exist.
            if (info != null) {
                result.put("errorNo", info.getErrorCode());
                result.put("errorInfo", info.getErrorInfo());
                result.put("province", info.getProvince());
                result.put("city", info.getCity());
                if (info.getCoordinates() != null) {
                    result.put("lon", String.valueOf(info.getCoordinates().getLongitude()));
                    result.put("lat", String.valueOf(info.getCoordinates().getLatitude()));
                }
            } else {
                result.put("errorNo", "-6001001");
                result.put("errorInfo", "定位失败");
            }
            // Sending is posted to the shared handler rather than done inside the provider
            // callback.
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppMessage message = new AppMessage("open", 60056, result);
                    MessageManager.getInstance(context).sendMessage(message);
                }
            });
        } catch (JSONException e) {
        }
    }

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        this.context = context;
        TKPermission.with((Activity) context).permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})
                .request(new PermissionRationale(context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60010")) {
                    @Override
                    public void onGrant() {
                        // Reads the stored context field rather than the captured parameter.
                        startLocation(LocationHandler.this, LocationHandler.this.context);

                    }
                });

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    public static void startLocation(LocationHandler handler, Context context) {
        handler.queryLocation(context);
    }
}
