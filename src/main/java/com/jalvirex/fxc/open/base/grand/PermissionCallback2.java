/*
 * Tracks the permissions one request is still waiting on and turns each per-permission result into
 * a single outcome callback. The manager fills the pending set through addPendingPermissions and
 * then feeds results into onPermissionResult or handleResult. A true return tells the caller that
 * an outcome has been posted, so the callback is finished. Outcomes are posted to the looper,
 * which is the main looper unless it is reassigned.
 */
package com.jalvirex.fxc.open.base.grand;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static com.jalvirex.fxc.open.base.grand.Permissions.DENIED;
import static com.jalvirex.fxc.open.base.grand.Permissions.GRANTED;

public abstract class PermissionCallback2 {
    public static final String TAG = "b";
    public final Set<String> pendingPermissions = new HashSet<>(1);
    public Looper looper;

    {
        // Set in an instance initialiser, so every subclass starts out posting its outcomes to the
        // main thread.
        looper = Looper.getMainLooper();
    }

    @CallSuper
    public final synchronized boolean onPermissionResult(
            @NonNull String permission,
            int result) {
        // Any code other than PERMISSION_GRANTED is treated as a denial.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return handleResult(permission, GRANTED);
        } else {
            return handleResult(permission, DENIED);
        }
    }

    @CallSuper
    public final synchronized boolean handleResult(@NonNull String permission,
                                                   Permissions result) {
        // The permission is removed before the checks run, so the last grant leaves the set empty.
        // Removing a permission that is not in the set has no effect.
        pendingPermissions.remove(permission);

        if (result == GRANTED) {
            // With {A, B} pending, a grant for A leaves B and returns false. A later grant for B
            // empties the set, posts onAllPermissionsGranted and returns true.
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                return true;
            }
        } else if (result == DENIED) {
            // A single denial ends the request immediately, whatever is still pending.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied(permission);
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            // When onPermissionNotFound returns false, the unknown permission counts as a denial.
            // The default returns true, so by default it counts as granted.
            if (!onPermissionNotFound(permission)) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionDenied(permission);
                    }
                });
                return true;
            }

            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                return true;
            }
        }

        // False means no outcome yet, and the caller should keep feeding results.
        return false;
    }

    @CallSuper
    public final synchronized void addPendingPermissions(@NonNull String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }

    public abstract void onPermissionDenied(String permission);

    public abstract void onAllPermissionsGranted();

    public synchronized boolean onPermissionNotFound(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }
}
