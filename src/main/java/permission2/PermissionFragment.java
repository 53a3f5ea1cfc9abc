/*
 * Headless fragment that requests runtime permissions and turns the result into
 * PermissionCallback2 calls. requestPermissions2 grants at once when nothing is missing or the
 * device is below Android M; otherwise it requests only the missing permissions with code 0x111
 * and keeps the callback. onRequestPermissionsResult routes a matching, non-empty result to
 * handleResult.
 */
package permission2;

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
    public PermissionCallback2 callback;
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the stored callback is still present when the
        // result arrives.
        setRetainInstance(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void handleResult(String[] permissions, @NonNull int[] grantResults) {
        List<String> denied = new ArrayList<>();
        List<String> needShowRationale = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGrant();
        } else {
            // Collects the denied permissions for which the system says no rationale should be
            // shown; e.g. with A granted and B denied with no rationale, needShowRationale gets
            // [B] and then onDenied gets [B].
            for (String denyPermission : denied) {
                if (!shouldShowRequestPermissionRationale(denyPermission)) {
                    needShowRationale.add(denyPermission);
                }
            }
            if (!needShowRationale.isEmpty()) {
                callback.needShowRationale(needShowRationale);
            }
            // onDenied is called with the full denied list whether or not needShowRationale was
            // called first.
            callback.onDenied(denied);
        }
    }

    public boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void requestPermissions2(@NonNull String[] permissions, PermissionCallback2 callback) {
        if (isMarshmallow()) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                boolean isGranted = Permission.isGranted(permission, activity);
                if (!isGranted) {
                    deniedPermissions.add(permission);
                }
            }
            // Stored before requesting so handleResult can reach it; each new request replaces it.
            this.callback = callback;
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onGrant();
                }
            } else {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 0x111);
            }
        } else {
            if (callback != null) {
                callback.onGrant();
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, produces no callback.
        if (requestCode == 0x111 && grantResults.length > 0 && callback != null) {
            handleResult(permissions, grantResults);
        }
    }
}
