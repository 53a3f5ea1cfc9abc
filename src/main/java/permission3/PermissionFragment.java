/*
 * A headless fragment that finds which requested permissions are missing, asks the system for
 * those, and routes the result to a PermissionCallback2. PermissionHelper attaches it, which sets
 * the activity used for checks, before requestPermissions3 runs. The stored callback is read
 * later, when the system result arrives.
 */
package permission3;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

  public Activity activity;
  public PermissionCallback2 callback;

  public boolean needsRuntimePermission() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, and with it the stored callback, across activity recreation.
    setRetainInstance(true);
  }

  public void requestPermissions3(@NonNull String[] permissions, PermissionCallback2 callback) {
    // Below Android M, permissions are granted at install, so the checks are skipped and onGranted
    // fires at once.
    if (needsRuntimePermission()) {
      List<String> denied = new ArrayList<>();
      for (String permission : permissions) {
        boolean granted = PermissionHelper.isGranted(permission, activity);
        if (!granted) {
          denied.add(permission);
        }
      }
      this.callback = callback;
      //需要申请权限
      if (!denied.isEmpty()) {
        // The request code must match the one checked in onRequestPermissionsResult, or the result
        // is ignored.
        requestPermissions(denied.toArray(new String[denied.size()]), 273);
        return;
      }
      //已经获取全部权限
      if (callback == null) {
        return;
      }
    }
    if (callback != null) {
      callback.onGranted();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M) @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults array skips the callback entirely, so neither onGranted nor onDenied
    // is called.
    if (requestCode == 273 && grantResults.length > 0 && callback != null) {
      handlePermissionResult(permissions, grantResults);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public final void handlePermissionResult(String[] permissions, @NonNull int[] grantResults) {
    List<String> denied = new ArrayList<>();
    List<String> neverAskAgain = new ArrayList<>();
    for (int i = 0; i < permissions.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        denied.add(permissions[i]);
      }
    }
    if (denied.isEmpty()) {
      callback.onGranted();
    } else {
      for (String deniedPermission : denied) {
        // A false value after a denial is treated as never-ask-again. For example, CAMERA denied
        // with rationale and RECORD_AUDIO denied without it gives onNeverAskAgain([RECORD_AUDIO]),
        // then onDenied([CAMERA, RECORD_AUDIO]).
        boolean showRational = shouldShowRequestPermissionRationale(deniedPermission);
        if (!showRational) {
          neverAskAgain.add(deniedPermission);
        }
      }
      if (!neverAskAgain.isEmpty()) {
        callback.onNeverAskAgain(neverAskAgain);
      }
      callback.onDenied(denied);
    }
  }
}
