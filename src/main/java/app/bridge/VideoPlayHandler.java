/*
 * Launches VideoPlayerActivity with a title and media URL taken from the message. It returns code
 * 1 once the activity is started, or error -5027501 with a message when either value is empty.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.android.ui.VideoPlayerActivity;

import org.json.JSONObject;

public class VideoPlayHandler implements IMessageHandler {

    /**
     * Overwritten with the calling context on every message.
     */
    public Activity activity;

    @Override
    public String handlerMessage(Context context, AppMessage msg) {

        activity = ((Activity) context);

        JSONObject j = msg.getContent();
        String title = j.optString("title");
        String mediaUrl = j.optString("mediaUrl");
        // When a key is missing or not numeric, isAutoClose defaults to 1 and isHiddenProgress to
        // 0.
        int isAutoClose = j.optInt("isAutoClose",1);
        int isHiddenProgress = j.optInt("isHiddenProgress",0);
        String modelName = j.optString("modelName");


        // Both title and URL are required; a missing key reads as "" and so takes the error
        // branch.
        if( !mediaUrl.isEmpty() && !title.isEmpty() )
        {
            Intent videoIntent = new Intent(activity, VideoPlayerActivity.class);
            videoIntent.putExtra("title",title);
            videoIntent.putExtra("mediaUrl",mediaUrl);
            videoIntent.putExtra("isAutoClose",isAutoClose);
            videoIntent.putExtra("isHiddenProgress",isHiddenProgress);
            videoIntent.putExtra("modelName",modelName);
            activity.startActivity(videoIntent);
            return MessageManager.getInstance( context ).buildMessageReturn(1, null, null);
        }else{

            return MessageManager.getInstance( context ).buildMessageReturn( -5027501,
                    "\u89c6\u9891\u6587\u4ef6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a",null);
        }

    }
}
