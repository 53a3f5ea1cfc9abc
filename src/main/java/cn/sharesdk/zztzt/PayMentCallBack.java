package cn.sharesdk.zztzt;

import com.tencent.mm.opensdk.modelbase.BaseResp;

//支付结果回调接口
public interface PayMentCallBack {
    /**
     * 1 means success and 0 means failure. Implementers must provide both overloads.
     */
    void onPayFinish(int nPayResult); // nPayResult 支付结果：1:成功；0：失败

    void onPayFinish(BaseResp resp); // resp 微信支付并附带微信返回消息
}
