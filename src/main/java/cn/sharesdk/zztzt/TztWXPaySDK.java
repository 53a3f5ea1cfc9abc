/*
 * Sends a WeChat payment request built from "&&"-separated message items or from an already parsed
 * map. The callback is only stored here, not called.
 */
package cn.sharesdk.zztzt;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.utils.ShareFunc;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

//微信支付处理类
public class TztWXPaySDK {
    /**
     * Static, so it can be reached without this instance; each new payment overwrites the previous
     * callback.
     */
    public static PayMentCallBack sPaymentCallBack;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param strMsg   交易报文（请求参数）
     * @param mArrInfo 解析后请求参数
     * @param callback 支付响应回调
     */
    public TztWXPaySDK(Context context, String strMsg, Map<String, String> mArrInfo, PayMentCallBack callback) {
        sPaymentCallBack = callback;
        // strMsg is parsed only when no map is given, with keys upper-cased to match the lookups
        // below.
        if (mArrInfo == null) {
            mArrInfo = new HashMap<String, String>();
            mArrInfo.clear();
            ShareFunc.getMapValue(strMsg, null, mArrInfo, "&&", true);
        }
        showPaySDK(context, mArrInfo);
    }

    /**
     * 显示支付SDK
     *
     * @param context  上下文
     * @param mArrInfo 解析后请求参数
     */
    private void showPaySDK(Context context, Map<String, String> mArrInfo) {
        // ANDROIDAPPID serves as the app id for creating the API, registering it and building the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mArrInfo.get("ANDROIDAPPID"));
        api.registerApp(mArrInfo.get("ANDROIDAPPID"));
        if (api.isWXAppInstalled()) {
            //支付代码
            PayReq req = new PayReq();
            req.appId = mArrInfo.get("ANDROIDAPPID");//安卓的appid
            req.partnerId = mArrInfo.get("PARTNERID");//商户号
            req.prepayId = mArrInfo.get("PREPAYID");//预付款ID
            req.packageValue = mArrInfo.get("PACKAGE");//扩展字段
            req.nonceStr = mArrInfo.get("NONCESTR");//随机字符串
            req.timeStamp = mArrInfo.get("TIMESTAMP");//时间戳
            req.sign = mArrInfo.get("SIGN");//签名
            api.sendReq(req);
        } else {
            // Without WeChat installed, only a toast shows and no request or callback happens.
            Toast.makeText(context, "该设备没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
