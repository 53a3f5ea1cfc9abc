/*
 * Saves a base64 image sent over the bridge as a PNG in the app storage directory, adds it to the
 * system gallery and triggers a media scan. handlerMessage strips a data-URI prefix, checks the
 * data and file name, then requests write permission. On grant, SaveGrant posts a SaveRunnable
 * that calls saveBitmap through startSave. The reply is built before the save runs, so code 1 only
 * means the request was accepted; the user learns the save result from a toast.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

import app.location.PermissionRationale;
import app.sdk.ViewUtils;
import app.util.BitmapUtils;
import app.util.StorageDirectory;
import app.util.StringResUtil;

public class ImageSaveHandler implements IMessageHandler {
    public final void saveBitmap(Context context, String base64Data, String fileName) {
        Bitmap bitmap = BitmapUtils.decodeBase64ToBitmap(base64Data);
        String pathName;
        try {
            pathName = StorageDirectory.getStorageDirectory();
        } catch (IOException e) {
            Toast.makeText(context, "保存图片失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Refuses file names that leave the storage directory. For example, a fileName of "../x"
        // canonicalises outside the base and is rejected before anything is written.
        if (!isInsideDirectory(pathName, fileName + ".png")) {
            ViewUtils.showShortToast(context, "图片保存失败！");
            return;
        }
        // An empty return value is treated as a failed write.
        String value = BitmapUtils.saveBitmapToFile(bitmap, pathName, fileName + ".png");
        if (!TextUtils.isEmpty(value)) {
            final File file = new File(value);
            try {
                // 保存图片到系统相册
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 更新系统相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            ViewUtils.showShortToast(context, "图片保存成功");
        } else {
            ViewUtils.showShortToast(context, "图片保存失败！");
        }
    }

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        final JSONObject obj = appMessage.getContent();
        String base64 = obj.optString("base64");
        // 去掉 data URI 前缀，只保留逗号后的图片数据
        String[] base64Parts = base64.split(",");
        // Example: "data:image/png;base64,AAAA" gives "AAAA". Input without a comma yields one
        // part, so the data becomes empty and is rejected below with -6001401. Only the text
        // between the first and second comma is kept.
        final String base64ImageData = base64Parts.length > 1 ? base64Parts[1] : "";
        final String fileName = obj.optString("fileName");

        // The data is checked before the file name, so when both are missing only -6001401 is
        // reported.
        if (base64ImageData.isEmpty()) {
            ViewUtils.showShortToast(context, "图片数据不能为空！");
            return MessageManager.getInstance(context).buildMessageReturn(-6001401, "图片数据不能为空", null);
        } else if (fileName.isEmpty()) {
            ViewUtils.showShortToast(context, "图片名称不能为空！");
            return MessageManager.getInstance(context).buildMessageReturn(-6001402, "图片名称不能为空", null);
        } else {
            TKPermission.with((Activity) context).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new SaveGrant(this, context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60017"), context, base64ImageData, fileName));
        }

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    private static boolean isInsideDirectory(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // A separator is appended to the base before the prefix test, so a sibling such as
            // /data/app2 does not pass as inside /data/app. A base that already ends in a
            // separator, such as a root path, is used as is.
            return target.getPath().startsWith(base.getPath().endsWith(File.separator)
                    ? base.getPath() : base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void startSave(ImageSaveHandler handler, Context context, String base64, String fileName) {
        handler.saveBitmap(context, base64, fileName);
    }

    /**
     * Permission callback holding what saveBitmap needs. The context1 argument is the one stored
     * and later used for the save; the first context only goes to the rationale.
     */
    public class SaveGrant extends PermissionRationale {
        private final Context context;
        private final String base64;
        private final String fileName;
        private final ImageSaveHandler handler;

        public SaveGrant(ImageSaveHandler handler, Context context, String message, Context context1, String base64ImageData, String fileName) {
            super(context, message);
            this.handler = handler;
            this.context = context1;
            this.base64 = base64ImageData;
            this.fileName = fileName;
        }

        @Override
        public void onGrant() {
            JalvirexInitializer.getInstance().getHandler().post(new SaveRunnable(this));

        }

        public class SaveRunnable implements Runnable {

            private final SaveGrant grant;

            public SaveRunnable(SaveGrant grant) {
                this.grant = grant;
            }

            @Override
            public void run() {
                startSave(grant.handler, grant.context, grant.base64, grant.fileName);
            }
        }
    }
}
