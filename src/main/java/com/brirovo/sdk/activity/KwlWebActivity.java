/*
 * Shows a web page inside a Cordova SystemWebView under a configurable title bar, and callers open
 * it through the static show overloads. Those overloads put the URL, title and some options in the
 * Intent, but write colors and resource ids into static fields that onCreate and initTitleBar read
 * later. These settings are shared by every instance and keep their last values until another
 * overload overwrites them. Page progress drives a progress bar and a loading dialog, and the back
 * key and the left button both go through showDialog. File chooser requests from the page go to
 * SelectPicActivity, and onActivityResult answers whichever of two pending callbacks is set.
 */
package com.brirovo.sdk.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brirovo.sdk.LogUtils;
import com.brirovo.sdk.PermissionsChecker;
import com.brirovo.sdk.R;
import com.brirovo.sdk.SystemBarTintManager;
import com.brirovo.sdk.bean.OpenAccountBean;
import com.brirovo.sdk.cordova.RefreshTitleBar;

import java.io.File;
import java.util.List;

import org.apache.kwlcordova.CordovaActivity;
import org.apache.kwlcordova.engine.SystemWebView;

/**
 * Overrides CordovaActivity hooks (onProgressed, receivedTitle, stopRefresh, the file chooser
 * methods) to connect the web view to this screen's title bar, dialogs and pickers.
 */
public class KwlWebActivity extends CordovaActivity {
    private final String tag = "KwlWebActivity";
    private String openUrl = "";
    private String title = "";
    public RefreshTitleBar titleBar;
    public ProgressBar progressBar;
    /**
     * onCreate overwrites this from the "isShowTitleBar" extra, and any value above zero shows the
     * bar.
     */
    private boolean isShowTitleBar = true;
    private Dialog pd;
    /**
     * Passed to PermissionsChecker in onResume and matched again in onRequestPermissionsResult.
     */
    public static int REQUEST_CODE_REQUEST_PERMISSION = 1;
    public Dialog permissDialog;
    private PermissionsChecker permissionsChecker;
    private List<String> userAgentStringList;

    /**
     * -1 means "not set" for each of these, so the code keeps the layout default or uses
     * colorPrimary. Being static, they are written by show before startActivity and read by
     * whichever instance is created next.
     */
    public static int titleBarRes = -1;
    public static int titleBarLeftRes = -1;
    private static int titleBarRightRes = -1;
    public static int titleTextColor = -1;
    public static int statusBarColor = -1;
    public static int titleBarColor = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar tinting happens only when a color was given. On API 19+ the status bar is
        // made translucent before the tint is applied.
        if(statusBarColor != -1){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);//启用状态栏着色
            tintManager.setStatusBarTintResource(statusBarColor);//状态栏颜色
        }

        // The layout must be set before the findViewById calls below. The loading dialog shown
        // here is dismissed in onProgressed once progress reaches 100.
        setContentView(R.layout.kwlopen_start);
        progressDialog(this);

        // A missing extra yields null, not an exception, so openUrl can be null here; the check
        // before loadUrl covers that case.
        try {
            Intent intent = getIntent();
            openUrl = intent.getStringExtra("openUrl");
        } catch (Exception e) {
            Toast.makeText(this, "访问地址为空", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        title = getIntent().getStringExtra("title");
        // Only the OpenAccountBean overload puts this extra, as 1 or 0; the other overloads leave
        // it out, so the default 1 shows the bar.
        isShowTitleBar = getIntent().getIntExtra("isShowTitleBar", 1) > 0;
        userAgentStringList = getIntent().getStringArrayListExtra("userAgentList");


        systemWebView = (SystemWebView) findViewById(R.id.cordovaWebView);

        // Fixed markers are appended straight after the default user agent, then each extra string
        // with a leading space. For example, the list ["a","b"] ends the string with
        // "intellentRecord; a b".
        StringBuilder stringBuilder = new StringBuilder(systemWebView.getSettings().getUserAgentString());
        stringBuilder.append("kwlSdk:4.4.7;");
        stringBuilder.append("veritfyface;");
        stringBuilder.append("intellentRecord;");
        if(userAgentStringList != null && !userAgentStringList.isEmpty()){
            for (String userAgent : userAgentStringList) {
                stringBuilder.append(" ");
                stringBuilder.append(userAgent);
            }
        }
        systemWebView.getSettings().setUserAgentString(stringBuilder.toString());

        systemWebView.setFocusableInTouchMode(true);
        // Remote debugging of web contents is turned on only for debuggable builds on API 19 or
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        titleBar = (RefreshTitleBar) findViewById(R.id.open_title);
        if (isShowTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // initTitleBar sets the same back handler again, so both paths lead to showDialog.
        titleBar.setLeftLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        initTitleBar();
        // Nothing is loaded for a null or empty URL.
        if (openUrl != null && !openUrl.isEmpty()) {
            loadUrl(openUrl);
        }
    }


    /**
     * Applies the static styling in order. The background resource comes after the background
     * color, so it is what shows when both are set.
     */
    private void initTitleBar(){
        if(titleBarLeftRes != -1){
            titleBar.setLeftImg(titleBarLeftRes);
        }

        if(titleBarRightRes != -1){
            titleBar.setRightImg(titleBarRightRes);
        }

        if(titleBarColor != -1){
            titleBar.setBackgroundColor(titleBarColor);
        }else{
            // Without a configured color, colorPrimary is used and stored in the static field, so
            // later launches reuse it as if it were configured.
            titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            titleBarColor = getResources().getColor(R.color.colorPrimary);
        }

        if(titleBarRes != -1){
            titleBar.setBackgroundResource(titleBarRes);
        }

        if(titleTextColor != -1){
            titleBar.setTitleTextColor(titleTextColor);
        }else{
            titleTextColor = -1;
        }

        titleBar.setTitleText(title);
        // Refresh restarts the spinner, reloads the page and reopens the loading dialog;
        // onProgressed at 100 stops both.
        titleBar.setRefreshLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.startRefresh();
                systemWebView.reload();
                progressDialog(KwlWebActivity.this);
            }
        });
        titleBar.setRefreshVisibility(View.GONE);
        titleBar.setLeftLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Sets only URL and title; the static styling fields keep whatever earlier calls left in them.
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start this screen.
     */
    public static void show(Context context, String openAcctUrl, String openAccTitile) {
        Intent intent = new Intent(context, KwlWebActivity.class);
        intent.putExtra("openUrl", openAcctUrl);
        intent.putExtra("title", openAccTitile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets only the title bar color and title text color statics; the other styling fields keep
     * their earlier values.
     */
    public static void show(Context context, String openAcctUrl, String openAccTitile,int titColor, int titTextColor) {
        Intent intent = new Intent(context, KwlWebActivity.class);
        intent.putExtra("openUrl", openAcctUrl);
        intent.putExtra("title", openAccTitile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        titleBarColor = titColor;
        titleTextColor = titTextColor;
        context.startActivity(intent);
    }


    /**
     * @param context
     * @param url 地址
     * @param openAccTitile 标题
     * @param tilBarRes 标题栏背景
     * @param tilBarLeftRes 标题栏左边图片
     * @param tilBarRightRes 标题栏右面图片
     * @param tilTextColor 标题栏文字颜色
     * @param colorId 状态栏颜色
     */
    public static void show(Context context, String url, String openAccTitile,
                            int tilBarRes, int tilBarLeftRes, int tilBarRightRes,int tilTextColor, int colorId) {
        // Sets text color, bar background resource, both bar images and status bar color, but
        // leaves titleBarColor as it was.
        Intent intent = new Intent(context, KwlWebActivity.class);
        intent.putExtra("openUrl", url);
        intent.putExtra("title", openAccTitile);
        titleTextColor = tilTextColor;
        titleBarRes = tilBarRes;
        titleBarLeftRes = tilBarLeftRes;
        titleBarRightRes = tilBarRightRes;
        statusBarColor = colorId;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies every setting from the bean: the URL, title and visibility go in the Intent, and all
     * six styling values go into the statics. The user agent list is attached only when it is
     * non-empty.
     */
    public static void show(Context context, OpenAccountBean openAccountBean) {
        Intent intent = new Intent(context, KwlWebActivity.class);
        intent.putExtra("openUrl", openAccountBean.getUrl());
        intent.putExtra("title", openAccountBean.getTitleBarText());
        intent.putExtra("isShowTitleBar", openAccountBean.isShowTitleBar() ? 1 : 0);

        if(openAccountBean.getUserAgentStringList() != null && !openAccountBean.getUserAgentStringList().isEmpty()){
            intent.putStringArrayListExtra("userAgentList", openAccountBean.getUserAgentStringList());
        }

        titleTextColor = openAccountBean.getTitleTextColor();
        titleBarRes = openAccountBean.getTitleBarRes();
        titleBarLeftRes = openAccountBean.getTitleBarLeftRes();
        titleBarRightRes = openAccountBean.getTitleBarRightRes();
        statusBarColor = openAccountBean.getStatusBarColor();
        titleBarColor = openAccountBean.getTitleBarColor();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onProgressed(WebView webView, int progress) {
        super.onProgressed(webView, progress);
        if (progress == 100) {
            stopRefresh();
            if ((titleBar != null && titleBar.isRefreshing())) {
                titleBar.stopRefresh();
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dismissProgressDialog();
        } else {
            if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * The current URL decides the action. A URL containing "index.html#/openAcct", for example
     * ".../index.html#/openAcct/step2", asks for confirmation before finishing. The "#/index"
     * route finishes at once. Any other page goes back in history if it can, or else finishes.
     */
    private void showDialog() {
        String url = systemWebView.getUrl();
        if (url != null && url.contains("index.html#/openAcct")) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage("当前在开户过程中，是否退出?");
            adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            });
            adb.setNegativeButton("取消", null);
            adb.show();
        } else if (url != null && url.contains("index.html#/index")) {
            finish();
        } else if (systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigation is handled only by showDialog; every key, back included, returns false
        // from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
        }
        return false;
    }

    /**
     * pd is cleared only when it was showing; a hidden dialog keeps its reference.
     */
    public void dismissProgressDialog() {
        if (this.pd != null) {
            if (this.pd.isShowing()) {
                this.pd.dismiss();
                this.pd = null;
            }
        }
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * 6.0 以上获取权限
         */
        if (android.os.Build.VERSION.SDK_INT >= 23 &&  this.getApplicationInfo().targetSdkVersion >= 23) {
            boolean shouldHandle = !(this.permissDialog != null && this.permissDialog.isShowing());
            if (shouldHandle) {
                if(this.permissionsChecker == null) {
                    this.permissionsChecker = new PermissionsChecker(this);
                }
                permissionsChecker.checkPermissions(this, REQUEST_CODE_REQUEST_PERMISSION);

            }
        }
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result that is not granted opens the missing-permission dialog and stops the
        // loop. The dialog is kept so onResume can see it is showing.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {

            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissDialog = permissionsChecker.showMissingPermissionDialog(this);
                    return;
                }
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void receivedTitle(WebView view, String title) {
        // Page titles reported by the web view replace the title passed in the Intent.
        titleBar.setTitleText(title);
    }

    /**
     * Any showing dialog is dismissed and replaced, so pd always refers to the newest one.
     */
    public void progressDialog(Context context) {
        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
        }
        this.pd = new Dialog(context, R.style.KWLTradeDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.kwl_stock_trade_dialog,
                null);
        this.pd.setContentView(view);
        this.pd.show();
    }

    /**
     * Request codes for the picker activity, checked again in onActivityResult.
     */
    private static final int UPLOAD_IMAGE = 1;
    private static final int UPLOAD_VIDEO = 2;
    /**
     * Pending chooser callbacks. Each entry point sets one and clears the other, so at most one is
     * answered per pick.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadCallbackAboveL = null;

    @Override
    public void openWebFileChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        uploadCallbackAboveL = null;
        takePhoto();
    }

    @Override
    public void openWebFileChooser(ValueCallback valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        uploadCallbackAboveL = null;
        takePhoto();
    }

    @Override
    public void openWebFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        uploadCallbackAboveL = null;
        takePhoto();
    }

    @Override
    public boolean onWebShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessage = null;
        uploadCallbackAboveL = valueCallback;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes.length > 0) {
                if (acceptTypes[0].contains("image")) {
                    takePhoto();
                } else if (acceptTypes[0].contains("video")) {
                    takeVideo();
                } else {
                    takePhoto();
                }
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
        return true;
    }

    /**
     * uploadType "1" asks SelectPicActivity for a photo and "2" for a video; the request code
     * tells onActivityResult which extra to read.
     */
    private void takePhoto() {
        LogUtils.i(tag, "takePhoto-----");
        Intent intent = new Intent(cordovaInterface.getActivity(), SelectPicActivity.class);
        intent.putExtra("uploadMsg", "");
        intent.putExtra("uploadType", "1");
        startActivityForResult(intent, UPLOAD_IMAGE);
    }

    private void takeVideo() {
        LogUtils.i(tag, "takePhoto-----");
        Intent intent = new Intent(cordovaInterface.getActivity(), SelectPicActivity.class);
        intent.putExtra("uploadMsg", "");
        intent.putExtra("uploadType", "2");
        startActivityForResult(intent, UPLOAD_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOAD_IMAGE) {
                String picturePath = intent.getStringExtra("photo_path");
                if (picturePath == null) {
                    if (uploadCallbackAboveL != null) {
                        uploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        uploadCallbackAboveL = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        uploadMessage = null;
                    }
                    return;
                }

                Uri selectedUri = Uri.fromFile(new File(picturePath));
                if (uploadCallbackAboveL != null) {
                    uploadCallbackAboveL.onReceiveValue(selectedUri != null ? new Uri[]{selectedUri} : new Uri[]{});
                    uploadCallbackAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(selectedUri);
                    uploadMessage = null;
                }
            } else if (requestCode == UPLOAD_VIDEO) {

                String picturePath = intent.getStringExtra("video_path");
                if (picturePath == null) {
                    if (uploadCallbackAboveL != null) {
                        uploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        uploadCallbackAboveL = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        uploadMessage = null;
                    }
                    return;
                }

                // The video path is parsed as given, so a plain path yields a URI without a
                // scheme.
                Uri selectedUri = Uri.parse(picturePath);
                if (uploadCallbackAboveL != null) {
                    uploadCallbackAboveL.onReceiveValue(selectedUri != null ? new Uri[]{selectedUri} : new Uri[]{});
                    uploadCallbackAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(selectedUri);
                    uploadMessage = null;
                }
            }
        } else if (resultCode == 0) {
            if (uploadCallbackAboveL != null) {
                uploadCallbackAboveL.onReceiveValue(new Uri[]{});
                uploadCallbackAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(Uri.EMPTY);
                uploadMessage = null;
            }
        }
    }
}
