/*
 * Entry point for runtime permission requests. A builder collects the activity, permissions and
 * callback. request() then finds or adds the shared PermissionFragment under a fixed tag on the
 * main thread and delegates to it. isGranted is the single-permission check that the fragment
 * uses.
 */
package permission3;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

  public static PermissionBuilder with(@NonNull Activity activity) {
    return new PermissionBuilder(activity);
  }

  public static class PermissionBuilder {

    public Activity activity;
    /**
     * Defaults to an empty array, which the fragment treats as everything granted.
     */
    public String[] permissions = new String[0];
    public PermissionCallback2 callback = null;

    public PermissionBuilder(@NonNull Activity activity) {
      this.activity = activity;
    }

    public PermissionBuilder setCallback(PermissionCallback2 callback) {
      this.callback = callback;
      return this;
    }

    public PermissionBuilder setPermissions(String[] permissions) {
      this.permissions = permissions;
      return this;
    }

    public void request() {
      // Fragment transactions and executePendingTransactions must run on the main thread, so calls
      // from other threads are posted there.
      if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            findOrCreateFragment(activity).requestPermissions3(permissions, callback);
          }
        });
      } else {
        findOrCreateFragment(activity).requestPermissions3(permissions, callback);
      }
    }

    public final PermissionFragment findOrCreateFragment(Activity activity) {
      PermissionFragment pf;
      FragmentManager fm = activity.getFragmentManager();
      Fragment fragment = fm.findFragmentByTag("TKPermission");
      if (fragment != null) {
        // This cast requires that the tag is used only for a PermissionFragment.
        pf = (PermissionFragment) fragment;
      } else {
        pf = new PermissionFragment();
        fm.beginTransaction().add(pf, "TKPermission").commit();
        // Runs the add immediately, so onAttach has set the fragment's activity before
        // requestPermissions3 uses it for isGranted.
        fm.executePendingTransactions();
      }
      return pf;
    }
  }

  public static boolean isGranted(String permission, Context context) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }
}
