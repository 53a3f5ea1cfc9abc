/*
 * Test screen that asks for storage and camera permission, launches the liveness check for a
 * result and shows a toast for the outcome. startVideo asks PermissionManager for both
 * permissions, which reports back through the callback once onRequestPermissionsResult forwards
 * the grant results. Only when both are granted is FaceLivenessActivity started, and
 * onActivityResult maps its result code to a message.
 */
package com.jalvirex.faceliveness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.resource.LayoutIdHolder;

import com.jalvirex.fxc.open.base.grand.PermissionCallback2;
import com.jalvirex.fxc.open.base.grand.PermissionManager;

import permission.CameraDeniedDialog;

import app.sdk.ViewUtils;

import java.util.Locale;

public class TestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIdHolder.activityTest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the grant results lets PermissionManager run the callback passed in
        // startVideo.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    public void startVideo(View view) {


        //检测权限并申请
        PermissionManager manager = PermissionManager.getInstance();
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // The liveness screen opens only when both permissions are granted; each denied one gets a
        // toast naming it.
        manager.requestPermissions(this, permissions, new PermissionCallback2() {
            @Override
            public void onPermissionDenied(String name) {

                String msg = String.format(Locale.getDefault(), "%s权限已被禁用，无法使用视频录制功能", CameraDeniedDialog.getPermissionName(name));

                ViewUtils.showShortToast(TestActivity.this, msg);
            }

            @Override
            public void onAllPermissionsGranted() {
                Intent i = new Intent();
                // Launches by class name; request code 1001 is the one matched in
                // onActivityResult.
                i.setClassName(TestActivity.this, "com.jalvirex.faceliveness.FaceLivenessActivity");
                int[] group = new int[]{1, 2, 3};
                i.putExtra("actionGroup", group);
                startActivityForResult(i, 1001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the three result codes FaceLivenessActivity sets to toasts; any other code shows
        // nothing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "活体识别通过", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
            } else if (resultCode == FaceLivenessActivity.RESULT_CODE_FAILED) {
                Toast.makeText(this, "活体识别失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
