/*
 * Shows queued notices one at a time, each either as a text dialog or as a dialog that hosts a web
 * page. showNextDialog polls an entry from AppContext.logQueue, splits it into a key/value map,
 * stores exceptresult and OrganPropFlag in fields, installs an ActionListener, and posts to the
 * main looper a call to createDialog or createActivityDialog. Each dialog's dismiss listener calls
 * onDismiss2, which shows the next queued entry or, if the queue is empty, posts a login-page-back
 * event on EventBus. The left and right buttons open lefturl or righturl as page 10061. The web
 * variant builds its TztWebView callbacks in initListeners and talks to the page through
 * javascript: URLs.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.permission.tztHiPermissionUtil;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.tztButton;
import com.control.widget.tztMaxHeightScrollView;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewClientUrlDealListener;
import com.control.widget.webview.TztWebViewProgressListener;
import com.control.widget.webview.tztWebViewContainerCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import org.greenrobot.eventbus.EventBus;
import ui.canvas.Painter;

/**
 * 风控通知
 */
public class RiskNoticeDialog {
    /**
     * Holds the most recently built dialog. Each create call replaces it, and dismiss() clears it.
     */
    public Dialog dialog;
    /**
     * Set by showNextDialog. Null checks at each call site let the dialogs work without one.
     */
    public ActionListener listener;
    /**
     * When this is "1", the web dialog's confirm button and close image send messages to the page
     * instead of closing the dialog. It may be null when the queued entry lacks the key, which
     * "1".equals tolerates.
     */
    public String exceptResult = "";
    /**
     * The value "1" shows the institutional-investor hint in both dialog variants.
     */
    public String organPropFlag = "";
    /**
     * A new WebView is created by each createActivityDialog call. The click handlers,
     * refreshButtonStatus and reset all assume it exists.
     */
    public TztWebView webView;
    /**
     * Kept as a field so that reset() can change its text after the dialog is built.
     */
    public tztButton confirmButton;
    public TztWebViewClientUrlDealListener urlListener;
    public TztWebViewProgressListener progressListener;
    public tztWebViewContainerCallBack containerCallBack;

    /**
     * Builds but does not show a text dialog; the caller is responsible for showing it. Each call
     * replaces the dialog field.
     */
    public final Dialog createDialog(Context context, final String title, final String content,
                                     final String btnLeft, final String btnRight) {

        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "diatztdialogthemelog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 对话框关闭时回调
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
        View layout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_layout"), null);
        TextView titleText = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
        tztMaxHeightScrollView scrollView = (tztMaxHeightScrollView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_scrollview"));
        TextView contentText = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_content_textview"));
        tztButton leftButton = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_confirm"));
        tztButton rightButton = (tztButton) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_cancel"));
        TextView hintText = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_hint_textview"));

        // Any value other than exactly "1", including null, hides the hint.
        if ("1".equals(organPropFlag)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("机构投资者请于线下办理相关业务");
        } else {
            hintText.setVisibility(View.GONE);
        }

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the OnDismissListener, so onDismiss2 also runs after a
                // button click, not only after the back key; onConfirm is called after the dismiss
                // request.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        //如果没有标题,则采用默认的标题
        if (titleText != null) {
            // A null or empty title falls back to the session's default title.
            titleText.setText((title == null || title.length() == 0) ? AppContext.session.getDefaultTitle() : title);
        }
        //计算高度
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        //设置最大高度
        scrollView.setMaxHeight(width);

        String showContent = content;
        if (contentText != null) {
            // The red range comes from the positions of "\r\n($" and "$)\r\n" in the unstripped
            // text, each shifted back by 2. It is applied only after the "($" and "$)" markers
            // have been removed, and both markers must be present for this branch to run.
            int redStart = showContent.indexOf("\r\n($") - 2;
            int redEnd = showContent.indexOf("$)\r\n") - 2;
            int ruleStart = showContent.indexOf("") + 2;
            int ruleEnd = showContent.indexOf("#)") - 2;
            if (redStart >= 0 && redEnd >= 0) {
                showContent = showContent.replace("($","").replace("$)","");
                ruleStart = showContent.indexOf("") + 2;
                // The rule range is recomputed after the red markers are stripped, so that its
                // end, found from "#)", matches the shortened text.
                ruleEnd = showContent.indexOf("#)") - 2;
                showContent = showContent.replace("(#","").replace("#)","");
                SpannableString spendStr = new SpannableString(showContent);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Pub.colorRed);
                spendStr.setSpan(colorSpan, redStart, redEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (ruleStart >= 0 && ruleEnd >= 0) {
                    spendStr.setSpan(new ForegroundColorSpan(Pub.colorRed), ruleStart, ruleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentText.setText(spendStr);
            } else if (ruleStart >= 0 && ruleEnd >= 0) {
                showContent = showContent.replace("(#","").replace("#)","");
                SpannableString spendStr = new SpannableString(showContent);
                spendStr.setSpan(new ForegroundColorSpan(Pub.colorRed), ruleStart, ruleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(spendStr);
            } else {
                // Without markers, the original content is shown as plain text.
                contentText.setText(content);
            }
        }

        //内容中没有换行且一行能显示完时居中显示,否则按左上显示
        int strLen = Painter.getTextWidth(showContent, AppContext.getInstance().getMainCanvasFontSize());
        if (showContent.indexOf("\n") > 0 || strLen > width) {
            contentText.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            contentText.setGravity(Gravity.CENTER);
        }

        //左右各缩进1/10,垂直上下各缩进1/20
        contentText.setPadding(width / 10, width / 20, width / 10, width / 20);

        //显示按钮
        boolean bOneBtn = false;
        // bOneBtn becomes true when either button text is empty. For example, with only a right
        // button, the toolbar is padded by width/5 on each side, which is 172 px for 864.
        if (!StringUtils.isEmpty(btnLeft)) {
            leftButton.setText(btnLeft);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            bOneBtn = true;
        }

        if (!StringUtils.isEmpty(btnRight)) {
            rightButton.setText(btnRight);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
            bOneBtn = true;
        }

        // Touches outside do not close the dialog; the back key still cancels it and still reaches
        // onDismiss2.
        dialog.setCanceledOnTouchOutside(false);
        //有按钮隐藏时,工具栏左右缩进
        if (bOneBtn) {
            LinearLayout toolBarLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_layout"));
            if (toolBarLayout != null) {
                toolBarLayout.setPadding(width / 5, 0, width / 5, 0);
            }
        }
        dialog.setContentView(layout);

        return dialog;
    }

    /**
     * 显示网页内容对话框
     */
    public final Dialog createActivityDialog(final Activity activity, final String title, final String url,
                                             final String leftBtnText, final String btnRight) {
        // Builds but does not show a dialog whose body is a TztWebView loading url. The confirm
        // button's label comes from confirmText, not from a parameter.
        dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "diatztdialogthemelog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 对话框关闭时回调
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
        View layout = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, ""), null);
        TextView titleText = (TextView) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_title_textview"));
        LinearLayout contentLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_content_layout"));
        TextView contentText = (TextView) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_content_textview"));
        confirmButton = (tztButton) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_toolbar_button_confirm"));
        tztButton rightButton = (tztButton) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_toolbar_button_cancel"));
        TextView hintText = (TextView) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_hint_textview"));
        final ImageView closeImage = (ImageView) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_textview_close"));
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends tztExpectRiskLevelMsg(0) to the page and hides the close image; the dialog
                // itself stays open.
                webView.loadUrl("javascript:tztExpectRiskLevelMsg(0);");
                closeImage.setVisibility(View.GONE);
            }
        });

        if ("1".equals(organPropFlag)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("机构投资者请于线下办理相关业务");
        } else {
            hintText.setVisibility(View.GONE);
        }

        String confirmText;
        if ("1".equals(exceptResult)) {
            // The close image is made visible only when exceptResult is "1".
            closeImage.setVisibility(View.VISIBLE);
            confirmText = "";
        } else {
            confirmText = "";
        }
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When exceptResult is "1", confirm only sends tztExpectRiskLevelMsg(1) to the
                // page and leaves the dialog open. Otherwise it closes the dialog and calls
                // onConfirm.
                if ("1".equals(exceptResult)) {
                    webView.loadUrl("javascript:tztExpectRiskLevelMsg(1);");
                } else {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        //如果没有标题,则采用默认的标题
        if (titleText != null) {
            titleText.setText((title == null || title.length() == 0) ? AppContext.session.getDefaultTitle() : title);
        }


        //内容布局的高度是屏幕高度的三分之一
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels / 3;
        // The cast requires that contentLayout sits in a RelativeLayout. For example, a 2400 px
        // tall screen gives a content area 800 px high.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = height;

        webView = new TztWebView(activity);
        // Must run before the setters below so that the three callback fields exist for this
        // WebView. Note that url starts loading before the URL and progress listeners are
        // attached.
        initListeners(activity);
        webView.setWebViewContainerCallBack(containerCallBack);
        webView.loadUrl(url);
        webView.setTztWebViewClientUrlDealListener(urlListener);
        webView.setTztWebViewProgressListener(progressListener);

        contentLayout.addView(webView);

        boolean bOneBtn = false;
        if (!StringUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
            bOneBtn = true;
        }

        if (!StringUtils.isEmpty(btnRight)) {
            rightButton.setText(btnRight);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
            bOneBtn = true;
        }

        dialog.setCanceledOnTouchOutside(false);
        //有按钮隐藏时,工具栏左右缩进
        int width = dm.widthPixels * 4 / 5;
        if (bOneBtn) {
            LinearLayout toolBarLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(activity, "tzt_dialog_toolbar_layout"));
            if (toolBarLayout != null) {
                toolBarLayout.setPadding(width / 5, 0, width / 5, 0);
            }
        }

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog != null) {
            // Dismissing still fires the dismiss listener, so the next queued notice may appear.
            // Clearing the field makes isShowing return false afterwards.
            dialog.dismiss();
            dialog = null;
        }
    }


    public final void initListeners(final Activity activity) {
        // Each call replaces all three callback objects; they capture activity for phone calls and
        // as the container's activity. Returning false from a method means the action is not
        // handled here.
        urlListener = new TztWebViewClientUrlDealListener() {
            @Override
            public boolean OnResetContentView(Map<String, String> mapUrl) {
                return false;
            }

            @Override
            public boolean OnReturenBack() {
                return false;
            }

            @Override
            public boolean OnLoadingUrl(String url, Map<String, String> mapValue) {
                return false;
            }

            @SuppressLint("MissingPermission")
            @Override
            public boolean OnActionCall(String url, Map<String, String> mapValue) {
                if (url.startsWith("")) {
                    url = "http://" + url;
                }
                final String phone;
                String pt = "";
                Pattern pattern = Pattern.compile(pt);
                boolean bTel = pattern.matcher(url).matches();
                if (!bTel) //号码也可能是整数串
                {
                    bTel = StringUtils.isNumeric(url);
                }
                if (bTel || url.startsWith("")) {
                    if (!bTel) {
                        // When the string is not a number match, the first 11 characters are cut
                        // off, along with one trailing "/". For example, a 20-character URL ending
                        // in "/" becomes substring(11, 19).
                        int endLen = 0;
                        if (url.endsWith("/")) {
                            endLen = 1;
                        }
                        url = url.substring(11, url.length() - endLen);
                    }
                    phone = url;
                    pattern.matcher(phone);
                    // The action is reported as handled right after the permission request, before
                    // the user answers. A call starts only on grant, in a new task.
                    tztHiPermissionUtil permissionUtil = new tztHiPermissionUtil(activity);
                    permissionUtil.requestPermission(Manifest.permission.CALL_PHONE, new tztHiPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGuarantee(String permission, int position) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phone));
                            Bundle bund = new Bundle();
                            intent.putExtras(bund);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            // 用户未同意权限,不处理
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public boolean OnActionStock(String extendJson, String code) {
                // A non-empty extendJson is claimed as handled without any further action;
                // otherwise false is returned.
                if (!StringUtils.isEmpty(extendJson)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean OnActionPageType(int pageid, final TztWebView webView, final String param, final Map<String, String> mapValue, final boolean isOrder) {
                // Only page 10061 is handled: param is passed as PARAM_HTTPServer to changePage.
                // Any other page id returns false.
                switch (pageid) {
                    case 10061:
                        Bundle bundle = new Bundle();
                        bundle.putString("PARAM_HTTPServer", param);
                        AppContext.getInstance().getListener().changePage(bundle, pageid, true);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        };
        progressListener = new TztWebViewProgressListener() {
            @Override
            public void StopPageProgress() {

            }

            @Override
            public void StartPageProgress() {

            }

            @Override
            public void StartProgress() {

            }

            @Override
            public void StopProgress() {

            }
        };
        // Supplies only the activity; the fragment, keyboard and file-chooser values are null or
        // 0.
        containerCallBack = new tztWebViewContainerCallBack() {
            @Override
            public void startDialog(int nType, String posCode, String jsonStrCbFunction, int pageid) {

            }

            @Override
            public Activity getActivityBase() {
                return activity;
            }

            @Override
            public Fragment getFragment() {
                return null;
            }

            @Override
            public int getPageType() {
                return 0;
            }

            @Override
            public TztKeyBoardView getKeyBoard() {
                return null;
            }

            @Override
            public void setWebViewValueCallback(ValueCallback<Uri> uploadMessage) {

            }

            @Override
            public ValueCallback<Uri> getWebViewValueCallback() {
                return null;
            }

            @Override
            public int getFILECHOOSER_RESULTCODE() {
                return 0;
            }
        };
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void refreshButtonStatus(String orderId) {
        // 转义后放入 JS 字符串字面量
        String escaped = orderId == null ? null
                : orderId.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:tztRefreshBtnStatus('" + escaped + "');");
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();

        void onDismiss2();
    }

    public void reset() {
        // With exceptResult cleared, the next confirm click closes the dialog and calls onConfirm
        // instead of messaging the page. This requires confirmButton from createActivityDialog and
        // overwrites its label.
        exceptResult = "";
        confirmButton.setText("");
    }

    /**
     * 展示下一个提示消息
     */
    public void showNextDialog(final Activity activity) {
        // poll removes the head of the queue. A null or empty entry ends the chain here without
        // posting the login-back event.
        String data = AppContext.logQueue.poll();
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Map<String, String> valueTable = new HashMap<>();
        // Keys are looked up by exact name below. A missing key yields null, which the isEmpty and
        // "1".equals checks tolerate.
        StringUtils.splitParams(data, null, valueTable, "&&", false);
        final String title = valueTable.get("title");
        final String message = valueTable.get("message");
        final String contenturl = valueTable.get("contenturl");
        final String buttonleft = valueTable.get("lefttext");
        final String buttonright = valueTable.get("righttext");
        final String leftUrl = valueTable.get("lefturl");
        final String rightUrl = valueTable.get("righturl");
        exceptResult = valueTable.get("exceptresult");

        organPropFlag = valueTable.get("OrganPropFlag");

        listener = new ActionListener() {

            @Override
            public void onDismiss2() {
                // peek leaves the entry in the queue, because the recursive showNextDialog call
                // removes it itself.
                String nextData = AppContext.logQueue.peek();
                if (!TextUtils.isEmpty(nextData)) {
                    showNextDialog(activity);
                } else {
                    //没有待显示的消息时,通知返回登录页面
                    EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_LoginPageBack, "loginBack", ""));
                }
            }

            @Override
            public void onConfirm() {

                // Without lefturl, confirm only closes the dialog.
                if (!TextUtils.isEmpty(leftUrl)) {
                    Bundle mBundle = new Bundle();
                    String param = "url=" + leftUrl;
                    mBundle.putString("PARAM_HTTPServer", param);
                    AppContext.getInstance().getListener().changePage(mBundle, 10061, true);
                }
            }

            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(rightUrl)) {
                    Bundle mBundle = new Bundle();
                    String param = "url=" + rightUrl;
                    mBundle.putString("PARAM_HTTPServer", param);
                    AppContext.getInstance().getListener().changePage(mBundle, 10061, true);
                }
            }
        };

        // Building and showing happen on the main looper, so showNextDialog may be called from any
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // message takes priority over contenturl. When neither is set, no new dialog is
                // built.
                if (!TextUtils.isEmpty(message)) {
                    dialog = createDialog(activity, title, message, buttonleft, buttonright);
                } else if (!TextUtils.isEmpty(contenturl)) {
                    dialog = createActivityDialog(activity, title, contenturl, buttonleft, buttonright);
                }
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }
}
