/*
 * Runs a third-party login through ShareSDK and reports it to an OnLoginListener. The constructor
 * clears any stored authorization for the named platform and registers a listener that forwards
 * only action 8 results as messages to a main-looper handler. It then requests the user info and
 * shows the progress bar. handleMessage hides the bar and, on success, passes the platform on. Two
 * static helpers convert between server codes 1-3 and platform names.
 */
package cn.sharesdk.zztzt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobApplication;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 类名: TztLoginSDK
 * 描述: 第三方登录
 */
public class TztLoginSDK implements Handler.Callback {
    private static final int MSG_AUTH_CANCEL = 1;//登录取消
    private static final int MSG_AUTH_ERROR = 2;//登录失败
    private static final int MSG_AUTH_COMPLETE = 3;//登录完成

    private Context context;
    private Handler handler;
    private OnLoginListener mListener;//登录监听
    private String strPlatform;//第三方拉起的平台名称（微信：Wechat;qq：QQ;新浪微博：SinaWeibo 等）
    /**
     * 类名: OnLoginListener
     * 描述: 第三方登录的监听接口
     */
    public interface OnLoginListener {
        /**
         * 显示或隐藏等待框
         *
         * @param show 为true显示等待框;为false隐藏等待框
         */
        void showProgressBar(boolean show);

        /**
         * 登录结果回调
         *
         * @param platform 登录成功的平台
         */
        void onLogin(Platform platform);
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param platform 平台名称
     * @param listener 登录监听
     */
    public TztLoginSDK(Context context, String platform, OnLoginListener listener) {
        // Messages go to the main Looper, so listener calls and toasts run on the main thread
        // whichever thread the SDK reports from.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.context = context.getApplicationContext();
        this.strPlatform = platform;
        this.mListener = listener;
        // With no platform name nothing is started and the listener is never called.
        if (TextUtils.isEmpty(platform))//判断第三方平台不能为空
            return;
        if (!(context instanceof MobApplication)) {//判断context是否为MobApplication实例
            // initialize the SDK
            MobSDK.init(context);
        }
        Platform plat = null;
        plat = ShareSDK.getPlatform(platform);
        // An unknown platform name also ends here without any callback.
        if (plat == null) {
            return;
        }
        //第一步：判断之前是否有授权信息，有则移除
        if (plat.isAuthValid()) {
            // Removing the old account forces a fresh authorization instead of reusing a stored
            // one.
            plat.removeAccount(true);
        }
        //第二步：设置授权方式和回调接口
        plat.SSOSetting(false);
        // 只处理获取用户信息（action为8）的回调
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform errorPlatform, int action, Throwable throwable) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_ERROR;
                    msg.arg2 = action;
                    msg.obj = throwable;
                    handler.sendMessage(msg);
                }
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform completePlatform, int action,
                                   HashMap<String, Object> res) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    msg.arg2 = action;
                    // Only the platform name and result map travel in the message; handleMessage
                    // looks the platform up again.
                    msg.obj = new Object[]{completePlatform.getName(), res};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel(Platform cancelPlatform, int action) {
                if (action == 8) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_CANCEL;
                    msg.arg2 = action;
                    msg.obj = cancelPlatform;
                    handler.sendMessage(msg);
                }
            }
        });
        //第三步：获取用户信息
        plat.showUser(null);

        if (mListener != null) {
            // When the constructor runs on the main thread, the result messages are handled only
            // after it returns, so the progress bar is shown before it is hidden.
            mListener.showProgressBar(true);   //显示等待框
        }
    }

    //当第三方登陆与服务端的接口不一致时，需要进行平台名的转化（2表示qq，1表示微信，3表示新浪微博）
    public static String changePlatType2PlatName(String strPlatType) {
        // Unknown codes give an empty string; a null argument throws, as a switch on a null String
        // does.
        switch (strPlatType) {
            case "1":
                return "Wechat";
            case "2":
                return "QQ";
            case "3":
                return "SinaWeibo";
            default:
                return "";
        }
    }

    //当第三方登陆与服务端的接口不一致时，需要进行平台名的转化（2表示qq，1表示微信，3表示新浪微博）
    public static int changePlatName2PlatType(String strPlatName) {
        // Inverse of the method above for its three names; anything else gives 0, and null throws.
        switch (strPlatName) {
            case "Wechat":
                return 1;
            case "QQ":
                return 2;
            case "SinaWeibo":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A cancel only hides the progress bar; onLogin is not called.
            case MSG_AUTH_CANCEL: {
                if (mListener != null)
                    mListener.showProgressBar(false);
            }
            break;
            case MSG_AUTH_ERROR: {
                if (mListener != null)
                    mListener.showProgressBar(false);
                // msg.obj is the throwable sent by onError; its message, when present, is appended
                // to the toast text.
                Throwable t = (Throwable) msg.obj;
                String text = "第三方登录失败";
                if (!TextUtils.isEmpty(t.getMessage()))
                    text += t.getMessage();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                if (mListener != null)
                    mListener.showProgressBar(false);
                Object[] res = (Object[]) msg.obj;
                String platform = (String) res[0];
                HashMap<String, Object> info = (HashMap<String, Object>) res[1];
                // The platform is fetched again by the constructor's name. onLogin fires only if
                // its authorization is valid and a user id is stored; otherwise the login ends
                // silently.
                Platform plat = ShareSDK.getPlatform(strPlatform);
                if (plat != null && plat.isAuthValid()) {
                    String name = plat.getDb().getUserId();
                    if (!TextUtils.isEmpty(name)) {
                        //第四步：获得授权数据，回调登录结果
                        if (mListener != null)
                            mListener.onLogin(plat);
                    }
                }
            }
            break;
        }
        // Returning false lets Handler.handleMessage run too, which does nothing for a plain
        // Handler.
        return false;
    }

}
