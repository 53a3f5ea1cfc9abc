/*
 * Requests one runtime permission. It checks the grant first and reports an existing grant
 * straight to the callback. Otherwise it records the callback and a one-item list on the instance
 * and launches PermissionActivity, passing the settings as intent extras. Title and message are
 * read only at launch, so set them before calling request.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionActivity;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 权限申请工具类，Android6.0运行时权限的动态申请
 */
public class PermissionRequest {
    public final Context context;
    public PermissionCallback callback;
    /**
     * styleId and animStyle stay at -1 unless changed, and are sent unchanged as extras.
     */
    public int styleId = -1;
    public String title;
    public String message;
    public int permissionType;
    public String[] permissionNames;
    public List<PermissionItem> items;
    public int[] iconResIds = { permission.IconRes.iconThird,permission.IconRes.iconSecond,permission.IconRes.iconFirst};
    public String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA};
    public int colorFilter = 0;
    public int animStyle = -1;

    public PermissionRequest(Context context) {
        this.context = context;
        // Loaded once at construction; a null context throws NullPointerException here.
        permissionNames = context.getResources().getStringArray(ArrayRes.stringArray);
    }

    /**
     * 判断是否拥有权限
     *
     * @param context      上下文
     * @param singlePermission 权限名字
     */
    public static boolean hasPermission(Context context, String singlePermission) {
        // True only when the check returns PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(context, singlePermission)
                != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }

    /**
     * 创建申请工具类
     *
     * @param context 上下文
     * @return PermissionRequest
     */
    public static PermissionRequest create(Context context) {
        PermissionRequest permissionRequest = new PermissionRequest(context);
        return permissionRequest;
    }

    /**
     * 申请权限
     *
     * @param singlePermission 权限名字，例如，Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public void request(String singlePermission, PermissionCallback callback) {
        // Before API 23, permissions are granted at install time, so the callback hears of the
        // grant at once, with the same 0 used on the already-granted path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null)
                callback.onGuarantee(singlePermission,0);
            return;
        }
        boolean b = hasPermission(context, singlePermission);
        // Only a missing permission overwrites callback, permissionType and items, which
        // startPermissionActivity then reads.
        if(!b){
            this.callback = callback;
            this.permissionType = PermissionActivity.PERMISSION_TYPE_SINGLE;
            this.items = new ArrayList<PermissionItem>();
            this.items.add(new PermissionItem(singlePermission));
            startPermissionActivity();
        }else{
            if (callback != null)
                callback.onGuarantee(singlePermission,0);
        }
    }

    /**
     * 设置权限提示信息
     *
     * @param message 权限提示信息
     * @return PermissionRequest
     */
    public PermissionRequest setMessage(String message) {
        // Returns this so setters can be chained before request.
        this.message = message;
        return this;
    }

    /**
     * 设置权限标题
     *
     * @param title 权限标题
     * @return PermissionRequest
     */
    public PermissionRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 启动PermissionActivity
     */
    public final void startPermissionActivity() {
        // The callback does not travel in the intent; it is handed to PermissionActivity through a
        // static setter before the launch.
        PermissionActivity.setCallBack(callback);
        Intent intent = new Intent(context,PermissionActivity.class);
        intent.putExtra("data_title", title);
        intent.putExtra("data_permission_type", permissionType);
        intent.putExtra("data_msg", message);
        intent.putExtra("data_color_filter", colorFilter);
        intent.putExtra("data_style_id", styleId);
        intent.putExtra("data_anim_style", animStyle);
        // request sets items to an ArrayList, which is Serializable; if startPermissionActivity
        // runs without request, a null extra is put.
        intent.putExtra("data_permissions", (Serializable) items);
        // Lets the launch work from a non-Activity Context, such as the application context, which
        // cannot start an activity without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
