/*
 * Receives the WeChat open SDK's payment result and forwards it to the callback stored in
 * TztWXPaySDK.sPaymentCallBack. onCreate and onNewIntent both pass the launching intent to the
 * IWXAPI, which then calls onResp with this activity as the handler. onResp reports the result and
 * closes the activity.
 */
package com.jalrevo.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.zztzt.PayMentCallBack;
import cn.sharesdk.zztzt.TztWXPaySDK;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() returning the newest intent when this activity instance is
		// reused instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		PayMentCallBack payMentCallBack = TztWXPaySDK.sPaymentCallBack;
		if (payMentCallBack != null) {
			// An errCode of 0 is reported as 1 and any other code as 0. The full response then
			// goes to the callback through the other overload.
			if (resp.errCode == 0) {
				payMentCallBack.onPayFinish(1);
			} else {
				payMentCallBack.onPayFinish(0);
			}
			payMentCallBack.onPayFinish(resp);
			// Clearing the static callback means a later response without a newly registered
			// callback reports nothing.
			TztWXPaySDK.sPaymentCallBack = null;
		}
		// finish runs even when no callback is registered, so the activity does not stay on
		// screen.
		finish();

	}
}
