/*
 * Starts or leaves a video session on page request. handlerMessage registers the static h5Listener
 * with SDK and asks for camera and microphone permission. Once permission is granted, it posts the
 * requested videoAction to the framework handler, which either opens the SDK or quits the queue.
 * The static moduleName, set by the latest constructor, decides where h5Listener forwards SDK
 * replies, and the static queueEntry is shared by all instances across calls.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.example.zxjt108.engine.SDK;
import com.example.zxjt108.ui.activity.OpenWidgetUtils;
import com.example.zxjt108.ui.activity.queue.AnychatQueueEntry;
import com.example.zxjt108.ui.activity.urlInterface.ISendToH5Listener;

import app.location.PermissionRationale;
import app.util.StringResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallHandler implements IMessageHandler {

    public static ISendToH5Listener h5Listener = new ISendToH5Listener() {
        @Override
        public void sendToH5(String para) {
            // the SDK's answer goes to the page as 60040, the number the page module passes through
            try {
                // A reply that is not valid JSON is printed and dropped.
                MessageManager.getInstance().sendMessage(new AppMessage(moduleName, 60040, new JSONObject(para)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static String moduleName;

    public static AnychatQueueEntry queueEntry;

    /**
     * Writes the static field, so the newest instance redirects replies for every instance.
     */
    public VideoCallHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    public static AnychatQueueEntry getQueueEntry() {
        return queueEntry;
    }

    /**
     * Returns the value just stored, which may be null.
     */
    public static AnychatQueueEntry setQueueEntry(AnychatQueueEntry newQueueEntry) {
        queueEntry = newQueueEntry;
        return queueEntry;
    }

    @Override
    public String handlerMessage(Context context, final AppMessage message) {
        SDK.initCallBack(context, h5Listener);
        TKPermission.with((Activity) context).permissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}).request(new PermissionRationale(context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60039")) {
            @Override
            public void onGrant() {
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject content = message.getContent();
                        // videoAction: "0" open, "1" open with a queue entry, "2" leave the queue
                        String videoAction = content.optString("videoAction", "0");
                        String videoParams = content.optString("videoParams");
                        // Action "0" opens with whatever queueEntry is current, possibly null,
                        // while "1" creates one first if none exists; any other value does
                        // nothing.
                        if ("0".equals(videoAction)) {
                            OpenWidgetUtils.openSDK(context, videoParams, queueEntry);
                        } else if ("1".equals(videoAction)) {
                            if (queueEntry == null) {
                                queueEntry = new AnychatQueueEntry();
                            }
                            OpenWidgetUtils.openSDK(context, videoParams, queueEntry);
                        } else if ("2".equals(videoAction)) {
                            // Quitting clears the entry, so the next "1" starts a fresh one.
                            if (queueEntry != null) {
                                queueEntry.quitQueue();
                                queueEntry = null;
                            }
                        }
                    }
                });
            }
        });
        // Returned at once, before permission is answered, so 1 does not mean the video opened.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
