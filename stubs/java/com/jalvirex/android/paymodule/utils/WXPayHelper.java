// Stand-in for the hybrid SDK's WeChat-pay helper (vendor library code that no registry serves):
// hands WeChat's pay answer to the callback waiting for it in WXPayManager (by the answer's
// transaction, else under the SDK's own key "tk_wxpay_key").
package com.jalvirex.android.paymodule.utils;

import com.jalvirex.android.paymodule.IPayCallback;
import com.jalvirex.android.paymodule.wechat.WXPayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayHelper {
    private static final WXPayHelper INSTANCE = new WXPayHelper();

    public static WXPayHelper get() {
        return INSTANCE;
    }

    public void WXPayCallBack(BaseResp resp) {
        IPayCallback<BaseResp> callback = resp.transaction == null ? null : WXPayManager.get().remove(resp.transaction);
        if (callback == null) {
            callback = WXPayManager.get().remove("tk_wxpay_key");
        }
        if (callback != null) {
            callback.onPayResult(resp);
        }
    }
}
