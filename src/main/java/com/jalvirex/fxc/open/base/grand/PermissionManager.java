/*
 * Shared coordinator for runtime permission requests, using a lazily created singleton. It knows
 * the permission names in Manifest.permission, the permissions with a system request in flight,
 * and the registered callbacks, held through weak references. requestPermissions registers the
 * callback and then works in one of two ways. Below Android M it reports every result at once.
 * From M on it reports unknown and granted permissions at once and asks the system for the rest
 * with request code 1. The host activity must pass the system's results to
 * onRequestPermissionsResult, which feeds each callback and clears the in-flight set.
 */
package com.jalvirex.fxc.open.base.grand;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static com.jalvirex.fxc.open.base.grand.Permissions.DENIED;
import static com.jalvirex.fxc.open.base.grand.Permissions.GRANTED;
import static com.jalvirex.fxc.open.base.grand.Permissions.NOT_FOUND;

public class PermissionManager {
    public static final String TAG = "a";
    public static PermissionManager instance;

    /**
     * Permissions with a system request outstanding. A permission in this set is not asked for
     * again until its result arrives.
     */
    public final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * Holds the values of the public constants of Manifest.permission. A name outside this set is
     * reported as NOT_FOUND.
     */
    public final Set<String> manifestPermissions = new HashSet<>(1);
    /**
     * Weak references let an otherwise unreferenced callback be collected. Cleared references are
     * removed in onRequestPermissionsResult and removeCallback.
     */
    public final List<WeakReference<PermissionCallback2>> callbacks = new ArrayList<>(1);

    public PermissionManager() {
        loadManifestPermissions();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public final synchronized void registerCallback(
            @NonNull String[] permissions,
            @Nullable PermissionCallback2 callback) {
        // A null callback registers nothing. requestPermissions still goes on to request the
        // permissions.
        if (callback == null) {
            return;
        }

        // The callback's pending set receives every requested name, including ones that will be
        // answered immediately.
        callback.addPendingPermissions(permissions);
        callbacks.add(new WeakReference<>(callback));
    }

    /**
     * Reports each permission synchronously: NOT_FOUND when unknown, otherwise GRANTED or DENIED
     * from checkSelfPermission. With a null callback it does nothing.
     */
    public final void dispatchPreMPermissions(@NonNull Activity activity, @NonNull String[] permissions, @Nullable PermissionCallback2 callback) {
        for (String permission : permissions) {
            if (callback != null) {
                if (!manifestPermissions.contains(permission)) {
                    callback.handleResult(permission, NOT_FOUND);
                } else {
                    int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        callback.handleResult(permission, DENIED);
                    } else {
                        callback.handleResult(permission, GRANTED);
                    }
                }
            }
        }
    }

    @NonNull
    public final List<String> filterUnrequested(@NonNull Activity activity, @NonNull String[] permissions, @Nullable PermissionCallback2 callback) {
        List<String> pendingRequests = new ArrayList<>(permissions.length);

        for (String permission : permissions) {
            if (!manifestPermissions.contains(permission)) {
                if (callback != null) {
                    callback.handleResult(permission, NOT_FOUND);
                }
            } else {
                int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    // An in-flight permission is skipped without a result. Its answer comes
                    // through the earlier request's onRequestPermissionsResult, which reaches
                    // every registered callback.
                    if (!pendingPermissions.contains(permission)) {
                        pendingRequests.add(permission);
                    }
                } else if (callback != null) {
                    callback.handleResult(permission, GRANTED);
                }
            }
        }

        return pendingRequests;
    }

    /**
     * Returns true when the permission is granted or is not a known constant. Returns false for a
     * null context.
     */
    public synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        return context != null && (
                ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED
                        || !manifestPermissions.contains(permission)
        );
    }

    public final synchronized void loadManifestPermissions() {
        for (Field field : Manifest.permission.class.getFields()) {
            String permission = null;

            try {
                // The fields are static, so the argument to get is ignored. If access fails,
                // permission stays null.
                permission = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }

            manifestPermissions.add(permission);
        }
    }

    public synchronized void onRequestPermissionsResult(
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Limits the count to the shorter array so indexing stays in bounds. For example, 3
        // permissions with 2 results gives a count of 2.
        int resultCount = permissions.length;
        if (grantResults.length < permissions.length) {
            resultCount = grantResults.length;
        }

        for (Iterator<WeakReference<PermissionCallback2>> callbackIterator = callbacks.iterator(); callbackIterator.hasNext(); ) {
            PermissionCallback2 callback = callbackIterator.next().get();
            int index = 0;

            while (index < resultCount) {
                // Each callback receives results in order until it returns true. At that point it
                // is removed and gets no further results. A collected callback is removed at the
                // first index. When the count is 0 the loop body never runs, so nothing is
                // removed.
                if (callback == null || callback.onPermissionResult(permissions[index], grantResults[index])) {
                    callbackIterator.remove();
                    break;
                }
                index++;
            }
        }

        resultCount = permissions.length;
        if (grantResults.length < permissions.length) {
            resultCount = grantResults.length;
        }

        for (int index = 0; index < resultCount; index++) {
            // Clearing these entries lets a later request ask for the same permissions again.
            pendingPermissions.remove(permissions[index]);
        }
    }

    public final synchronized void removeCallback(@Nullable PermissionCallback2 callback) {
        for (Iterator<WeakReference<PermissionCallback2>> iterator = callbacks.iterator(); iterator.hasNext(); ) {
            WeakReference<PermissionCallback2> reference = iterator.next();
            // Removes the given callback along with any cleared references. Passing null removes
            // only the cleared ones.
            if (reference.get() == callback || reference.get() == null) {
                iterator.remove();
            }
        }
    }

    public synchronized void requestPermissions(
            @Nullable Activity activity,
            @NonNull String[] permissions,
            @Nullable PermissionCallback2 callback) {
        if (activity == null) {
            return;
        }

        // Registration must come first, because both paths below may call handleResult
        // synchronously.
        registerCallback(permissions, callback);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatchPreMPermissions(activity, permissions, callback);
        } else {
            List<String> pendingRequests = filterUnrequested(activity, permissions, callback);

            if (pendingRequests.isEmpty()) {
                // Every permission was already answered, so the callback is dropped here.
                removeCallback(callback);
            } else {
                String[] permissionsToRequest = pendingRequests.toArray(new String[pendingRequests.size()]);
                // The permissions are marked in flight before the system request, so overlapping
                // calls skip them.
                pendingPermissions.addAll(pendingRequests);
                ActivityCompat.requestPermissions(activity, permissionsToRequest, 1);
            }
        }
    }
}
