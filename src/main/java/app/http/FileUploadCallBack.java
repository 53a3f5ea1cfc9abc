/*
 * Scheduler callback that turns a string parameter map into a multipart file upload. On handler it
 * takes the target URL and the form field name out of the map and wraps the file named by
 * "filePath" as the upload body. It then passes the rest of the map, "filePath" included, to
 * NetRequestHelper.uploadFiles as plain form parameters, along with the listener.
 */
package app.http;

import android.text.TextUtils;

import app.util.NetRequestHelper;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class FileUploadCallBack implements CallBack.SchedulerCallBack {

    public HashMap<String, String> params;
    public ResponseListener<JSONObject> listener;

    public FileUploadCallBack(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void handler(MessageAction action) {
        // handler changes the stored map. After one call the "url" and "fileUploadKey" entries are
        // gone, so a second call finds no URL.
        String url = params.get("url");
        params.remove("url");
        String fileUploadKey = null;
        if (params.containsKey("fileUploadKey")) {
            fileUploadKey = params.remove("fileUploadKey");
        }
        // A missing or empty key falls back to "file_data". For example, {"fileUploadKey":""}
        // uploads the file under the field "file_data".
        if (TextUtils.isEmpty(fileUploadKey)) {
            fileUploadKey = "file_data";
        }
        HashMap<String, FileBody> bodies = new HashMap<>();
        bodies.put(fileUploadKey, new FileBody(new File(params.get("filePath"))));
        NetRequestHelper.uploadFiles(url, bodies, params, listener);
    }

}
