/*
 * Reads the capture options, requests storage and camera permissions, and on grant starts the
 * liveness activity by class name through ActivityLauncher with request code 666. When that
 * activity returns, its result code is turned into a JSON object carrying error_no. On success the
 * object also carries the base64 image and optional video. It is broadcast as an AppMessage with
 * code 60055. The handler's own return value is sent at once, so callers get the detection outcome
 * only from that event.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.location.PermissionRationale;
import app.util.ActivityLauncher;
import app.util.StreamEncoder;
import app.util.StringResUtil;

/**
 * 申请存储与相机权限后启动活体检测页面，并通过 60055 消息回传检测结果
 */
public class FaceLivenessHandler implements IMessageHandler {
    /**
     * Set from each incoming message, so it always refers to the web view of the most recent call.
     */
    public MyWebView webView;
    @Override
    public String handlerMessage(final Context context, AppMessage message) {
        webView = message.getWebView();
        JSONObject paramObject = message.getContent();
        // Defaults apply when a key is absent: no recording flag "0", a 480x640 video and action
        // group "0". The values are final so the anonymous callbacks below can capture them.
        final String isNeedRecord = paramObject.optString("isNeedRecord", "0");
        final int videoWidth = paramObject.optInt("videoWidth", 480);
        final int videoHeight = paramObject.optInt("videoHeight", 640);
        final String actionGroup = paramObject.optString("actionGroup", "0");

        // The context must be an Activity, or this cast throws before any permission request is
        // made.
        TKPermission.with((Activity)context)
                .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
                .request(new PermissionRationale(context, StringResUtil.getStringResource(context,"TK_PERMISSION_DENIED_60007")) {
                    @Override
                    public void onGrant() {
                        Intent intent=new Intent();
                        // The activity is addressed by its fully qualified class name, so it must
                        // be declared in this app for the launch to resolve.
                        intent.setClassName(context,"com.jalvirex.faceliveness.FaceLivenessActivity");
                        intent.putExtra("isNeedRecord",isNeedRecord);
                        intent.putExtra("videoWidth",videoWidth);
                        intent.putExtra("videoHeight",videoHeight);
                        intent.putExtra("actionGroup",actionGroup);

                        // The callback runs later, when the launched activity finishes, not during
                        // handlerMessage.
                        ActivityLauncher.startWithCallback(context, intent, 666, new ActivityLauncher.ResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, final Intent data) {
                                Log.d("on FaceLivenessActivity Result : "+resultCode);
                                JSONObject result = new JSONObject();
                                // Only this branch reads files. The video fields are added only
                                // when the activity supplied a non-empty video path.
                                if (resultCode == Activity.RESULT_OK) {
                                    String faceImagePath= data.getStringExtra("faceImage");
                                    String videoPath= data.getStringExtra("videoPath");
                                    long startTime= data.getLongExtra("startTime", 0);
                                    long videoLength= data.getLongExtra("videoLength", 0);
                                    try {
                                        result.put("error_no", "0");
                                       FileInputStream fis= new FileInputStream(faceImagePath);
                                       // The image is sent as a data URI with a JPEG prefix, so a
                                       // web page can use it directly.
                                       result.put("base64", "data:image/jpg;base64," + StreamEncoder.encodeStreamToBase64(fis));
                                       if(!TextUtils.isEmpty(videoPath)) {
                                           result.put("videoBase64", "data:video/mp4;base64," + StreamEncoder.encodeStreamToBase64(new FileInputStream(videoPath)));
                                           // The start time is formatted in the device's local
                                           // time zone, or "0" when not positive. The length is
                                           // converted from milliseconds to whole seconds, so
                                           // 12500 becomes 12.
                                           result.put("start_time", startTime>0?new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)):"0");
                                           result.put("video_length", videoLength>0?videoLength/1000:0);
                                       }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            result.put("error_no", "-1");
                                            result.put("error_info", "活体检测结果读取失败");
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }
                                }else if(resultCode == 2){
                                    try {
                                        result.put("error_no", data.getStringExtra("error_no"));
                                        result.put("error_info", data.getStringExtra("error_info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    try {
                                        result.put("error_no", "-1");
                                        result.put("error_info","用户取消");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The event is sent on every branch, so the page always receives
                                // exactly one 60055 result per completed launch.
                                AppMessage eventMessage = new AppMessage(60055, result);
                                MessageManager.getInstance().sendMessage(eventMessage);

                            }
                        });
                    }
                });

        // Returns success as soon as the permission request is issued, before the user grants it
        // or detection runs.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
