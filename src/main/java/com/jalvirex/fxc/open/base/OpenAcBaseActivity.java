/*
 * Base activity for pages launched with an IntentTransformer extra. onCreate fixes the order of
 * setup hooks that subclasses override, and the launch settings become available in initData.
 * onStart restores WebView cookies for the launch URL, or for a stored server URL. A full-screen
 * progress overlay is inflated on first use, reused after that, and shown or hidden on the UI
 * thread. Results go back to the web page as an AppMessage addressed to the module named in the
 * settings.
 */
package com.jalvirex.fxc.open.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.compatible.TKActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.fxc.open.base.widget.TitanicAnimator;
import com.jalvirex.fxc.open.base.widget.TitanicTextView;
import com.jalvirex.fxc.open.base.widget.circularprogressbar.CircularProgressBar;
import com.jalvirex.fxc.open.base.widget.circularprogressbar.CircularProgressDrawable;

import app.anim.ProgressAnimator;
import app.sdk.SdkKeys;
import app.util.KeyBlob;
import app.util.LogUtils2;
import app.util.WebViewCompat;
import app.webview.IdRes;
import app.webview.LayoutIds;
import app.webview.LayoutIds2;
import ui.dialog.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenAcBaseActivity extends TKActivity {

    /**
     * 选择结果类型, 0为成功, 1为失败
     */
    public static final int MSG_SELECT_SUCCESS = 0;
    public static final int MSG_SELECT_FAILED = 1;
    /**
     * Stays null until the first showProgress call inflates it and adds it with addContentView;
     * after that it is only shown or hidden.
     */
    public FrameLayout mProgress;
    /**
     * Created together with the overlay and started on lockTips each time the overlay is shown.
     */
    private TitanicAnimator titanic;
    public TitanicTextView lockTips;
    public IntentTransformer transformer;
    private int mStrokeWidth = 4;
    private float mSpeed = 1f;
    private CircularProgressBar circularProgressBar;
    /**
     * Kept so an overlay that is created later still shows the latest text passed to setLockTips.
     */
    public String tipsString;

    @Override
    public void onStart() {
        super.onStart();
        // 恢复cookies
        syncMyCookies();
    }

    private void syncMyCookies() {
        String serverUrl = getCookieUrl();
        // Only null skips the sync; an empty string from storage is still passed on.
        if (null != serverUrl) {
            WebViewCompat.syncCookie(this, serverUrl);
        }
    }

    public void dismissProgress() {
        if (mProgress != null) {
            // Stops both animations before hiding the overlay. The cast relies on updateValues
            // having installed a CircularProgressDrawable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titanic != null) {
                        titanic.stop();
                    }
                    if (circularProgressBar != null) {
                        CircularProgressDrawable cpd = (CircularProgressDrawable) circularProgressBar.getIndeterminateDrawable();
                        cpd.stop();
                    }
                    mProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The result is truncated: at density 1.5, 3 dp gives 4.5, which becomes 4 px, and 4 dp
        // gives 6 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public abstract int getLayoutId();


    /**
     * transformer is set in initData, so when this runs from onStart its url takes priority. When
     * that url is missing or empty, the value stored under "serverUrl" is used, which may be null.
     */
    public String getCookieUrl() {
        if (null != transformer && !TextUtils.isEmpty(transformer.getUrl())) {
            return transformer.getUrl();
        }
        MemoryStorage memoryStorage = new MemoryStorage();
        return memoryStorage.loadData("serverUrl");
    }

    // 读取启动参数
    @Override
    public void initData() {
        // Stays null when the extra is absent. postResultToH5 dereferences transformer without a
        // check, so it expects this extra to be present.
        transformer = (IntentTransformer) this.getIntent().getSerializableExtra(SdkKeys.KEY_INTENT_PARAMS);
    }

    @Override
    public void findViews() {

    }

    public void initReceiver() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean enableStatusBarColor() {
        return false;
    }

    public boolean isLocked() {
        try {
            // isShown is true only while the overlay and all its ancestors are visible and
            // attached. Any exception is logged and counts as unlocked.
            return mProgress != null ? mProgress.isShown() : false;
        } catch (Exception e) {
            Log.e("asos", "get lock status error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android 8.0 的 Crash
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 全屏不能横竖屏切换
            if (KeyBlob.isFullScreenLandscape(this)) {
                KeyBlob.applyFullScreenFix(this);
                LogUtils2.logDebug("api 26 全屏横竖屏切换 crash");
            }
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews. findViews runs before initData, so it cannot
        // use transformer, while initViews and setListeners can.
        setContentView(getLayoutId());
        findViews();
        initData();
        initViews();
        setListeners();
        initReceiver();
    }

    @Override
    public void onDestroy() {
        // 消除锁屏
        dismissProgress();
        super.onDestroy();
    }

    /**
     * 上传各页面的状态码和说明信息给html
     */
    public void postResultToH5(final int flag, final String tips) {
        // Runs later on the framework handler, which is why flag and tips are captured as final.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                AppMessage message = new AppMessage(transformer.getModuleName(), 60051, jsonObject);
                try {
                    // With flag -999 the payload is {errorNo:-999, videoFlag:-999,
                    // rejectReason:tips}; any other flag omits errorNo. The fields are filled
                    // after the message is built and before it is sent.
                    if (-999 == flag) {
                        jsonObject.put("errorNo", -999);
                    }
                    jsonObject.put("videoFlag", flag);
                    jsonObject.put("rejectReason", tips);
                    MessageManager.getInstance(OpenAcBaseActivity.this).sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the visible text if the overlay exists, and also stores the text for an overlay
     * created later.
     */
    public void setLockTips(String tips) {
        if (lockTips != null) {
            lockTips.setText(tips);
        }
        this.tipsString = tips;
    }

    @Override
    public void setListeners() {

    }

    // 防止意外crash
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and above, in the full-screen landscape case, the request is silently dropped
        // instead of being passed to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (KeyBlob.isFullScreenLandscape(this)) {
                LogUtils2.logDebug("api 26 全屏横竖屏切换 crash");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 提示用户重新登录, 确认后回传结果并关闭页面
     */
    public void showLogoutNoticeDialog(final int flag, final String tips) {
        // The listener is registered on CommonDialog before showAlert. Only button value 24 posts
        // the result and closes the page. Every click returns true.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialogInterface, int button) {
                if (24 == button) {
                    postResultToH5(flag, tips);
                    finish();
                }
                return true;
            }
        });
        CommonDialog.showAlert(OpenAcBaseActivity.this, "因为客户端长时间没有操作，您需要重新登陆!", "确定", null);
    }

    /**
     * 展示进度条
     */
    public void showProgress() {
        // Does nothing while the overlay is already showing.
        if (!isLocked()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 已创建过, 直接显示
                    if (mProgress != null && circularProgressBar != null && lockTips != null) {
                        CircularProgressDrawable cpd = (CircularProgressDrawable) circularProgressBar.getIndeterminateDrawable();
                        cpd.start();
                        titanic.start(lockTips);
                        mProgress.setVisibility(View.VISIBLE);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mProgress = (FrameLayout) inflater.inflate(LayoutIds2.progressLayoutId, null);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                        circularProgressBar = mProgress.findViewById(IdRes.circularProgressBarId);
                        // Must come after circularProgressBar is found and before the drawable is
                        // cast and started below.
                        updateValues();

                        lockTips = mProgress.findViewById(IdRes.lockTipsId);
                        // Applies text that setLockTips stored before the overlay existed.
                        if (!TextUtils.isEmpty(tipsString)) {
                            lockTips.setText(tipsString);
                        }
                        addContentView(mProgress, params);
                        CircularProgressDrawable cpd = (CircularProgressDrawable) circularProgressBar.getIndeterminateDrawable();
                        cpd.start();
                        titanic = new TitanicAnimator();
                        titanic.start(lockTips);
                        mProgress.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Replaces the bar's indeterminate drawable using speed 1 and a 4 dp stroke. It needs
     * circularProgressBar to be non-null, so it is only called after that view is found.
     */
    public void updateValues() {
        CircularProgressDrawable.CircularProgressDrawableBuilder builder = new CircularProgressDrawable.CircularProgressDrawableBuilder(this)
                .colors(getResources().getIntArray(LayoutIds.layoutId))
                .rotationSpeed(mSpeed)
                .sweepSpeed(mSpeed)
                .strokeWidth(dpToPx(mStrokeWidth))
                .style(1);
        builder.animator(new ProgressAnimator());
        circularProgressBar.setIndeterminateDrawable(builder.build());
    }
}
