// Stand-in for the permission library's request screen (not served): asks the system for the permissions of the
// items it is started with and reports each one to the callback set before.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class PermissionActivity extends Activity {
    public static final int PERMISSION_TYPE_SINGLE = 1;
    public static final int PERMISSION_TYPE_MULTI = 2;
    private static PermissionCallback callback;

    public static void setCallBack(PermissionCallback permissionCallback) {
        callback = permissionCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        List<PermissionItem> items = (List<PermissionItem>) getIntent().getSerializableExtra("data_permissions");
        if (items == null || items.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i).Permission;
        requestPermissions(names, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (callback == null) break;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) callback.onGuarantee(permissions[i], i);
            else callback.onDeny(permissions[i], i);
        }
        finish();
    }
}
