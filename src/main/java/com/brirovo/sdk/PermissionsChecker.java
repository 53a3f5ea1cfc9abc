/*
 * Checks the four permissions in PERMISSIONS against the application context, asks an Activity for
 * those not yet granted, and shows a dialog that either closes the Activity or opens the app's
 * system settings page. missingPermissions feeds checkPermissions; the request result goes to the
 * Activity, which decides whether to call showMissingPermissionDialog.
 */
package com.brirovo.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the account pages need (camera, microphone, storage, phone state): asks for
 * the missing ones, and tells the user when one stays denied.
 */
public class PermissionsChecker {

    /**
     * The order here is the order of the missing list and of the permission request.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private final Context context;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so the checker holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // The check covers the calling process or this app itself; an empty list means every
            // permission is granted.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks for the missing permissions; the answer reaches the activity's onRequestPermissionsResult. */
    public void checkPermissions(Activity activity, int requestCode) {
        List<String> missing = missingPermissions();
        // With nothing missing no request is made, so onRequestPermissionsResult is not called
        // either.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user has to choose exit
     * or settings; the shown dialog is returned to the caller.
     */
    public Dialog showMissingPermissionDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's own details page, built from its package name, where the
                        // user can grant permissions.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setCancelable(false)
                .show();
    }
}
