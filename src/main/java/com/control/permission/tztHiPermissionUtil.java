/*
 * Wraps permission3.PermissionHelper so callers get one callback per requested permission,
 * identified by name and by its index in the array. A full grant reports every entry as granted. A
 * partial denial reports each entry as denied if it is in the denied list, else granted; the
 * never-ask-again result produces no callbacks.
 */
package com.control.permission;

import android.app.Activity;

import java.util.List;

import permission3.PermissionCallback2;
import permission3.PermissionHelper;

/**
 * Asks for runtime permissions through permission3.PermissionHelper and reports each permission,
 * with its position in the request, as granted or denied.
 */
public class tztHiPermissionUtil {
    /**
     * position is the index in the array given to requestPermissions; requestPermission always
     * reports 0.
     */
    public interface PermissionCallback {
        void onGuarantee(String permission, int position);

        void onDeny(String permission, int position);
    }

    public final Activity activity;

    public tztHiPermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        requestPermissions(new String[]{permission}, callback);
    }

    public void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        PermissionHelper.with(activity).setPermissions(permissions).setCallback(new PermissionCallback2() {
            @Override
            public void onGranted() {
                for (int i = 0; i < permissions.length; i++) {
                    callback.onGuarantee(permissions[i], i);
                }
            }

            @Override
            public void onDenied(List<String> denied) {
                for (int i = 0; i < permissions.length; i++) {
                    // Matching uses List.contains, so a permission listed twice gets the same
                    // result at both positions.
                    if (denied.contains(permissions[i])) {
                        callback.onDeny(permissions[i], i);
                    } else {
                        callback.onGuarantee(permissions[i], i);
                    }
                }
            }

            @Override
            public void onNeverAskAgain(List<String> neverAskAgain) {
            }
        }).request();
    }
}
