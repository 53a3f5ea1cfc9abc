/*
 * Floating circle view the user drags over the current activity to pick a widget. Each move or
 * release repositions its window through WindowManager and copies the new corner into
 * AnalyticsManager.anchorX/anchorY. On release it looks up the view under the touch point and
 * requests storage write permission. Whatever the outcome, it builds an AnchorEvent for that view
 * and opens DefineWidgetActivity with it. setWmParams must be called before the first drag,
 * because positioning writes into those params.
 */
package com.jalvirex.analytics.anchor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;

import app.analytics6.DensityUtils;
import app.analytics6.Md5Utils;
import app.analytics6.ViewPathUtil;
import app.analytics6.XPathUtils;

import permission3.PermissionCallback2;
import permission3.PermissionHelper;

public class AnchorView extends View {

    public float startX;
    public float startY;
    public float rawX;
    public float rawY;
    public WindowManager windowManager = null;
    public Paint paint;
    /**
     * Window placement params from setWmParams; null until then, and updateLayoutPosition writes
     * into them on every move and release.
     */
    public WindowManager.LayoutParams layoutParams = null;
    public Context context;


    public AnchorView(Context context) {
        this(context, null);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Called from the constructor; caches the WindowManager used to move this view and prepares
     * the anti-aliased fill paint that onDraw uses.
     */
    public final void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(Color.parseColor("#fd5938"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The circle stays centred whatever the view size, with a fixed radius of 17 dp converted
        // to pixels for the screen density.
        canvas.drawCircle(width / 2, height / 2, DensityUtils.dpToPx(context, 17.0F), paint);
    }

    public void setWmParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // Y is shifted up by 25 pixels, and the same shifted point is used both to place the
        // window and for the target lookup.
        rawY = event.getRawY() - 25;
        switch (event.getAction()) {
            // The method returns true for every action, including DOWN, so the view keeps
            // receiving the MOVE and UP events of the gesture.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateLayoutPosition();
                Log.d("AnchorView", "activity = " + StatisticAgent.getCurrentActivity());
                // After this lookup, the log line and buildEvent read the static
                // XPathUtils.targetText and xPath fields.
                final View target = XPathUtils.findTargetView(StatisticAgent.getCurrentActivity(), (int) rawX, (int) rawY);
                if (target != null) {
                    Log.d("asos", "view text = " + XPathUtils.targetText + "，view path = " + XPathUtils.xPath);

                    // All three permission outcomes open DefineWidgetActivity. Granted passes an
                    // empty error, so that screen shows the screenshot preview; a denial passes a
                    // message that it shows in place of the preview.
                    PermissionHelper.with(StatisticAgent.getCurrentActivity())
                            .setCallback(new PermissionCallback2() {
                                @Override
                                public void onGranted() {
                                    AnchorEvent event = buildEvent(target);
                                    startDefineWidget(event, "");
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    AnchorEvent event = buildEvent(target);
                                    startDefineWidget(event, "无法获取截屏图片，因为没有得到本地SD卡的写入权限。");
                                }

                                @Override
                                public void onNeverAskAgain(List<String> neverAskAgainPermissions) {
                                    AnchorEvent event = buildEvent(target);
                                    startDefineWidget(event, "无法获取截屏图片，因为没有得到本地SD卡的写入权限。");
                                }
                            }).setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                            .request();
                }

                startY = 0;
                startX = 0;
                break;
        }
        return true;
    }

    /**
     * Copies the target's class name, text, screen position and size as strings, plus the activity
     * path and class and a built view path. Example: a 200x80 button at screen (40, 600) gives x
     * "40", y "600", width "200", height "80".
     */
    public final AnchorEvent buildEvent(View target) {
        AnchorEvent event = new AnchorEvent();
        event.setViewClassName(target.getClass().getSimpleName());
        event.setViewText(XPathUtils.targetText);
        String url = ViewPathUtil.getActivityPath(StatisticAgent.getCurrentActivity());
        String viewPath = XPathUtils.buildXPath(target);
        event.setActivityClassName(StatisticAgent.getCurrentActivity().getClass().getCanonicalName());
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        event.setX(location[0] + "");
        event.setY(location[1] + "");
        event.setHeight(target.getHeight() + "");
        event.setWidth(target.getWidth() + "");
        event.setUrl(url);
        event.setViewPath(viewPath);

        // Replaces the shared XPathUtils.xPath with its MD5 hash, so the event carries the hash
        // and any later reader of that field sees the hash too.
        XPathUtils.xPath = Md5Utils.md5(XPathUtils.xPath);
        Log.e("asos", "anchor xPath md5 = " + XPathUtils.xPath);
        event.setXPath(XPathUtils.xPath);
        return event;
    }

    /**
     * Centres the window on the touch point. Example: rawX 300 and rawY 500 with a 100x100 view
     * give x 250 and y 450, which are also published to AnalyticsManager.
     */
    public final void updateLayoutPosition() {
        layoutParams.x = (int) (rawX - getWidth() / 2);
        layoutParams.y = (int) (rawY - getHeight() / 2);
        AnalyticsManager.anchorX = layoutParams.x;
        AnalyticsManager.anchorY = layoutParams.y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Starts the screen from the current activity rather than this view's context; the receiving
     * activity reads the event back under the same extra key.
     */
    public final void startDefineWidget(AnchorEvent event, String error) {
        Intent intent = new Intent(StatisticAgent.getCurrentActivity(), DefineWidgetActivity.class);
        intent.putExtra("bundle_anchor_event", event);
        intent.putExtra("error_info", error);
        StatisticAgent.getCurrentActivity().startActivity(intent);
    }
}
