/*
 * Checks and requests runtime permissions through a headless fragment. with builds a
 * PermissionRequest, and setPermissions and setCallback fill it. request finds or adds the tagged
 * PermissionFragment on the UI thread and asks it to request the permissions. isGranted treats
 * every permission as granted below Android M; otherwise it uses the platform check that matches
 * the app's target SDK.
 */
package permission2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class Permission {

    public static boolean isGranted(String permission, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Apps targeting M or later use the runtime check; older targets go through
        // PermissionChecker instead.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    public static PermissionRequest with(@NonNull Activity activity) {
        return new PermissionRequest(activity);
    }

    public static class PermissionRequest {
        public Activity activity;
        /**
         * Defaults to an empty array, which the fragment treats as nothing denied and answers with
         * onGrant.
         */
        public String[] permissions = new String[0];
        public PermissionCallback2 callback = null;

        public PermissionRequest(@NonNull Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest setCallback(PermissionCallback2 callback) {
            this.callback = callback;
            return this;
        }

        public final PermissionFragment findOrCreateFragment(Activity activity) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag("TKPermission");
            if (fragment == null) {
                fragment = new PermissionFragment();
                fragmentManager.beginTransaction().add(fragment, "TKPermission").commit();
                // Runs the add immediately so the fragment is attached, with its activity field
                // set in onAttach, before requestPermissions2 uses it.
                fragmentManager.executePendingTransactions();
            }
            return fragment;
        }

        public PermissionRequest setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public void request() {
            // Fragment transactions are run on the main thread; from any other thread the work is
            // posted with runOnUiThread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findOrCreateFragment(activity).requestPermissions2(permissions, callback);
                    }
                });
            } else {
                findOrCreateFragment(activity).requestPermissions2(permissions, callback);
            }
        }

        public void request(PermissionCallback2 callback) {
            this.setCallback(callback);
            request();
        }
    }
}
