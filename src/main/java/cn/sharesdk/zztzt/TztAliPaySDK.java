/*
 * Starts an Alipay payment on a background thread and reports the outcome through PayMentCallBack.
 * The order string is given directly or taken from the ORDERSTRING item of a "&&"-separated
 * message. PayTask.payV2 runs off the calling thread, and its result map is posted to a handler.
 * The handler turns status "9000" into onPayFinish(1) and anything else into onPayFinish(0).
 */
package cn.sharesdk.zztzt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.utils.PayResult;
import cn.sharesdk.utils.ShareFunc;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

//支付宝支付处理类
public class TztAliPaySDK {
    private static final int SDK_PAY_FLAG = 1;
    private PayMentCallBack mPayMentCallBack;
    private Activity mActivity;

    // parseOrderInfoFromObject 从报文中解析支付参数字符串
    private static String parseOrderInfoFromObject(String strMsg) {
        Map<String, String> mTmpValue = new HashMap<String, String>();
        mTmpValue.clear();
        // Keys are upper-cased, so an item named orderString also matches; null is returned when
        // the item is missing.
        ShareFunc.getMapValue(strMsg, null, mTmpValue, "&&", true);
        String strInfo = mTmpValue.get("ORDERSTRING");
        return strInfo;
    }
    // TztAliPaySDK 构造函数
    //context：上下文，strMsgInfo：交易报文，mCallBack：支付结果回调
    public TztAliPaySDK(Activity context, String strMsgInfo, PayMentCallBack mCallBack) {
        this(context, mCallBack, parseOrderInfoFromObject(strMsgInfo));
    }
    // TztAliPaySDK 真正的构造函数
    // activity：上下文，mCallBack：支付结果回调，strOrderInfo：支付参数字符串
    public TztAliPaySDK(Activity activity, PayMentCallBack mCallBack, String strOrderInfo) {
        mActivity = activity;
        mPayMentCallBack = mCallBack;
        // With a null or empty order, no thread starts and the callback is never called.
        if (TextUtils.isEmpty(strOrderInfo)) {
            return;
        }
        @SuppressLint("HandlerLeak")
        final Handler mHandler = new PayMentHandler();
        final String orderInfo = strOrderInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the payment finishes, which is why it runs on its own thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    public class PayMentHandler extends Handler {
        private PayMentHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The result is reported only when an activity was given; otherwise it is
                    // dropped and no callback fires.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (mActivity != null) {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            if (mPayMentCallBack != null)
                                mPayMentCallBack.onPayFinish(1);//支付成功
                        } else {
                            // 判断resultStatus 为非"9000"则按支付失败处理
                            if (mPayMentCallBack != null)
                                mPayMentCallBack.onPayFinish(0);//支付失败
                        }
                    }
                    break;
                }
                default:
            }
        }
    }
}
