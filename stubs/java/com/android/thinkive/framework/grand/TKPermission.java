// Stand-in for the hybrid web framework's runtime-permission request (outside code that no
// registry serves): TKPermission.with(activity).permissions(...).request(callback), or
// .callback(callback).request(). Missing permissions are asked for through a headless fragment
// that receives the answer.
package com.android.thinkive.framework.grand;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TKPermission {
    private static final String TAG = "TKPermissionFragment";
    private final Activity activity;
    private String[] permissions = new String[0];
    private IPermissionCallback callback;

    private TKPermission(Activity activity) {
        this.activity = activity;
    }

    public static TKPermission with(Activity activity) {
        return new TKPermission(activity);
    }

    public TKPermission permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public TKPermission callback(IPermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(IPermissionCallback callback) {
        this.callback = callback;
        request();
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGrant();
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.ask(missing.toArray(new String[0]), callback);
    }

    /** Receives the answer to one request at a time. */
    public static class RequestFragment extends Fragment {
        private IPermissionCallback callback;
        private String[] asked;

        void ask(String[] missing, IPermissionCallback callback) {
            this.callback = callback;
            this.asked = missing;
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            IPermissionCallback cb = callback;
            callback = null;
            if (cb == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            List<String> forGood = new ArrayList<>();
            if (grantResults.length == 0) {
                // the request was interrupted: nothing was granted
                for (String p : asked) {
                    denied.add(p);
                }
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        forGood.add(permissions[i]);
                    }
                }
            }
            if (denied.isEmpty()) {
                cb.onGrant();
                return;
            }
            if (!forGood.isEmpty()) {
                cb.needShowRationale(forGood);
            }
            cb.onDenied(denied);
        }
    }
}
