package permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells the user that a permission is denied, by the permission's readable name, and opens the
 * app's settings page where it can be granted.
 */
public final class CameraDeniedDialog {

    private CameraDeniedDialog() {
    }

    /** The readable name of a permission; the permission itself when it has none. */
    public static String getPermissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "麦克风";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "定位";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话";
        }
        return permission;
    }

    /** The readable names of the permissions, each once, joined with "、". */
    public static String permissionNames(Context context, List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                names.add(getPermissionName(permission));
            }
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) {
                text.append('、');
            }
            text.append(name);
        }
        return text.toString();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The camera is denied: the user may open the settings; closing the dialog cancels it. */
    public static void show(final Context context, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(getPermissionName(Manifest.permission.CAMERA) + "权限已被禁用，请在设置中开启后再使用该功能")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }
}
