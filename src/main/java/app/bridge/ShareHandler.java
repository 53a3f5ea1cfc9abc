/*
 * Shows a ShareSDK OnekeyShare panel for a page request and reports each platform's outcome back
 * to the page. handlerMessage validates the request and stores the Activity and module name in
 * instance fields. share then resolves the image either as a network URL or as a drawable saved to
 * a local JPEG, and registers a callback that rewrites the text per platform. platformListener
 * turns completion, error and cancel into message 50232 via sendResult, which reads the stored
 * fields.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler implements IMessageHandler {

    /**
     * Shared by all instances; saveResourceImage sets it and share reads it right after, so the
     * two must run in that order.
     */
    public static String picPath;
    public String moduleName;
    public Activity activity;

    /**
     * Writes the drawable as a quality-100 JPEG named picShare.jpg, on external storage when it is
     * mounted and present, otherwise in the app files directory. picPath is assigned before
     * decoding, so share still gets a path even when this throws.
     */
    public static void saveResourceImage(Context context, int resId) throws IOException {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().exists()) {
            picPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/picShare.jpg";
        } else {
            picPath = context.getFilesDir().getAbsolutePath() + "/picShare.jpg";
        }
        File file = new File(picPath);
        file.createNewFile();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource returns null for an id it cannot decode, which is turned into an
        // IOException for the caller to log.
        if (bitmap == null) {
            throw new IOException("Unable to decode resource " + resId);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Nulling the stream after a normal close keeps the finally block from closing it a
            // second time; finally only closes it when compress, flush or close threw.
            fos = null;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static void share(Activity context, String title, String content, String url, String imagePath, PlatformActionListener callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        if (TextUtils.isEmpty(title)) {
            title = "分享";
        }
        if (TextUtils.isEmpty(content)) {
            content = "分享";
        }
        // Anything that is not an http or https URL is treated as a drawable resource name.
        if (URLUtil.isNetworkUrl(imagePath)) {
            oks.setImageUrl(imagePath);
        } else {
            int resId = ResourceUtil.getResourceID(context, "drawable", imagePath);
            try {
                saveResourceImage(context, resId);
            } catch (IOException e) {
                Log.i("获取本地分享图标失败");
                e.printStackTrace();
            }
            oks.setImagePath(picPath);
        }
        oks.setTitle(title);
        oks.setText(content);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(paramsToShare.getText() + url);
                } else if (ShortMessage.NAME.equals(platform.getName())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        paramsToShare.setText("#" + paramsToShare.getTitle() + "#" + paramsToShare.getText() + url);
                        paramsToShare.setTitle(null);
                        paramsToShare.setImagePath(null);
                        paramsToShare.setImageUrl(null);
                    } else {
                        paramsToShare.setText(paramsToShare.getText() + url);
                    }
                } else {
                    paramsToShare.setText(paramsToShare.getText());
                }
                if (WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(paramsToShare.getText());
                }
            }
        });
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setSiteUrl(url);

        oks.setCallback(callback);

        oks.show(context);
    }

    /**
     * Sends message 50232 to the module stored by the latest handlerMessage call, carrying the
     * platform name and a flag; a failed put is only printed, and the partly filled object is
     * still sent.
     */
    public final void sendResult(String type,String flag, String info)  {
        JSONObject reJson = new JSONObject();
        try {
            reJson.put("shareType", type);
            reJson.put("flag", flag);
            reJson.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMessage result = new AppMessage(50232, reJson);
        result.setTargetModule(moduleName);
        MessageManager.getInstance(activity).sendMessage(result);
    }

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        // The context must be an Activity. It is kept for sendResult, and so is moduleName, so a
        // later request replaces both for any share still pending.
        activity = (Activity) context;
        JSONObject content = message.getContent();
        moduleName = content.optString("moduleName");
        String shareTypeList = content.optString("shareTypeList");
        String shareTitle = content.optString("title");
        String shareContent = content.optString("content");
        String url = content.optString("link");
        String imgUrl = content.optString("imgUrl");
        if (shareTypeList.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5023001, "分享平台不能为空", null);
        }
        if (shareContent.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5023002, "分享内容不能为空", null);
        }
        // Status 1 only means the share panel was shown; the outcome arrives later through
        // platformListener.
        ShareHandler.share(activity, shareTitle, shareContent, url, imgUrl, platformListener);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    /**
     * Reports "1" on completion, "0" on error and "2" on cancel, always with empty info.
     */
    public PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            sendResult(platform.getName(), "1", "");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            sendResult(platform.getName(), "0", "");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            sendResult(platform.getName(), "2", "");
        }
    };
}
