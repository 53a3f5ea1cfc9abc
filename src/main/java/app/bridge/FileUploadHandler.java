/*
 * Bridges a page request to a multipart HTTP upload: the "files" JSON object becomes named
 * FileBody parts and the optional "params" object becomes form fields, both handed to HttpService,
 * with status 1 returned at once. The outcome arrives later through the ResponseListener, whose
 * callbacks post to the framework handler and send message 60045 to the requesting module,
 * carrying the server JSON on success or the exception message on failure. Any validation failure
 * returns an error code synchronously and sends no request.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.SdkKeys;
import app.util.WebViewCompat;

public class FileUploadHandler implements IMessageHandler {

  @Override
  public String handlerMessage(Context context, AppMessage message) {
    JSONObject content = message.getContent();
    // Kept final so both listener callbacks can address the reply to the module that asked; when
    // the field is absent it falls back to SdkKeys.KEY_OPEN.
    final String moduleName = content.optString("moduleName", SdkKeys.KEY_OPEN);
    String url = content.optString("urlAddress");
    if (TextUtils.isEmpty(url)) {
      return MessageManager.getInstance()
          .buildMessageReturn(-6004401, "地址不能为空", null);
    }
    WebViewCompat.syncCookie(context, url);
    String files = content.optString("files");
    final HashMap<String, FileBody> fileBodies = new HashMap<>();
    try {
      // A missing or malformed "files" value makes this constructor throw, which the catch below
      // turns into -6004403; each key becomes a multipart part name and its value the local path.
      JSONObject fileObj = new JSONObject(files);
      Iterator<String> iterator = fileObj.keys();
      while (iterator.hasNext()) {
        String fileName = iterator.next();
        String filePath = fileObj.optString(fileName);
        File file = new File(filePath);
        // The first missing path aborts the whole request, so no upload is started with only some
        // of the files.
        if (!file.exists()) {
          return MessageManager.getInstance()
              .buildMessageReturn(-6004402, "文件" + filePath + "不存在", null);
        }
        FileBody fileBody = new FileBody(file);
        fileBodies.put(fileName, fileBody);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return MessageManager.getInstance()
          .buildMessageReturn(-6004403, "上传文件错误", null);
    }
    String params = content.optString("params");
    final HashMap<String, String> paramsMap = new HashMap<>();
    // Params are optional: when absent, paramsMap stays empty, while a present but unparsable
    // value is rejected with the same -6004403 code as a files error.
    if (!TextUtils.isEmpty(params)) {
      try {
        JSONObject paramsObj = new JSONObject(params);
        Iterator<String> iterator = paramsObj.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          paramsMap.put(key, paramsObj.optString(key));
        }
      } catch (JSONException e1) {
        e1.printStackTrace();
        return MessageManager.getInstance()
            .buildMessageReturn(-6004403, "上传参数错误", null);
      }
    }
    // optInt falls back to 30000 when the field is absent or not numeric.
    int timeout = content.optInt("timeout", 30000);
    HttpService.getInstance().multiPartRequest(url, fileBodies, paramsMap, timeout,
        1, new ResponseListener<JSONObject>() {
          @Override
          public void onResponse(final JSONObject response) {
            Log.d("上传成功");
            // The reply is built and sent inside a Runnable posted to the framework handler rather
            // than directly on the thread that runs the network callback.
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
              @Override
              public void run() {
                JSONArray resultArray = new JSONArray();
                resultArray.put(response);
                JSONObject result = MessageManager.getInstance()
                    .buildMessageReturnJsonObj(0, "上传完成", resultArray);
                final AppMessage appMessage =
                    new AppMessage(moduleName, 60045, result);
                MessageManager.getInstance(JalvirexInitializer.getInstance().getCurActivity())
                    .sendMessage(appMessage);
              }
            });
          }

          @Override
          public void onErrorResponse(final Exception error) {
            Log.e("上传失败", error);
            final JSONObject result = MessageManager.getInstance()
                .buildMessageReturnJsonObj(-6004401, error.getMessage(), null);
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
              @Override
              public void run() {
                final AppMessage appMessage =
                    new AppMessage(moduleName, 60045, result);
                MessageManager.getInstance(JalvirexInitializer.getInstance().getCurActivity())
                    .sendMessage(appMessage);
              }
            });
          }
        });

    // Status 1 only acknowledges that the upload was started; the real result comes later as
    // message 60045.
    return MessageManager.getInstance().buildMessageReturn(1, null,
        null);
  }
}
