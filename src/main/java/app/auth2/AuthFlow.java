/*
 * Runs a multi-step sign-in over HttpSender. Each entry point builds a K010000 query string from
 * AccountInfo, signs it with SignUtil and AuthKeyInfo.PUBLIC_KEY_RSA, and sends it through
 * sendSignedRequest. The SESSION_ID in that response is stored in the static sessionId. It then
 * drives one follow-up request: K020001 in sendSessionRequest, K010001 in sendBusinessRequest, or
 * the F0000010 QR request through sendRedirectQr in loginAndSign. The caller's callback only sees
 * the follow-up's outcome, plus whatever errors each method forwards. sendRedirectQr and
 * sendRedirectQrBasic read sessionId, so a K010000 exchange must have stored it first.
 */
package app.auth2;

import android.content.Context;
import android.widget.Toast;

import app.account.AccountInfo;
import app.auth.key.AuthKeyInfo;
import app.http.HttpRequest;
import app.http.HttpSender;
import app.http.RequestCallback;
import app.http.ResponsePacket;
import app.sign.SignUtil;
import app.util5.DebugLog;

import com.szkingdom.util.des.KDDes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthFlow {

	/**
	 * Shared by every method in the class. Each K010000 success handler writes it, and the
	 * follow-up requests and QR builders read it. It stays null until the first successful K010000
	 * response, and each later sign-in overwrites it.
	 */
	public static String sessionId;

	/**
	 * Sends K010000 with mode 3, then K020001 with business, product, TA and customer fields under
	 * the caller's mode. K010000 errors are shown as a toast and forwarded to the caller, and JSON
	 * parse failures are forwarded with an empty error code.
	 */
	public static void sendSessionRequest(final Context context,
			final AccountInfo accountInfo, final RequestCallback requestCallback,
			final int httpRequestMode) {
		// The millisecond timestamp is used twice, inside the signed DATA string and in the
		// HttpRequest constructor, so both carry the same value.
		String timeStamp = System.currentTimeMillis() + "";
		String cuacctCode = accountInfo.getCuacctCode();
		String custCode = accountInfo.getCustCode();
		String orgId = accountInfo.getOrgId();
		// This exact string is what gets signed and also what is sent as DATA, so reordering or
		// changing any field changes the signature. For example, channel "1", timestamp "123",
		// cuacct "A", cust "B" and org "C" give
		// "CHANNEL=1&SERIAL=…&TIME_STAMP=123&SERVICE_ID=K010000&service=K010000&CUACCT_CODE=A&CUST_CODE=B&ORG_ID=C".
		String str = "CHANNEL=" + accountInfo.getChannel()
				+ "&SERIAL=2017021315293401" + "&TIME_STAMP=" + timeStamp
				+ "&SERVICE_ID=K010000&service=K010000" + "&CUACCT_CODE="
				+ cuacctCode + "&CUST_CODE=" + custCode + "&ORG_ID=" + orgId;
		DebugLog.info("data-----" + str);
		// The signature covers str exactly, and str travels unchanged beside it as DATA.
		String data2ecan = SignUtil.sign(str, AuthKeyInfo.PUBLIC_KEY_RSA);

		// The caller's callback is not passed here; this anonymous callback intercepts the K010000
		// response instead. The final 3 is the mode for this first step only, and the follow-up
		// uses httpRequestMode.
		sendSignedRequest(context, timeStamp, cuacctCode, custCode, orgId, str,
				data2ecan, new RequestCallback() {

					@Override
					public void onSuccess(String action, ResponsePacket packet) {
						// A response for any other action is dropped without calling the caller.
						if (action.equals("K010000")) {
							try {
								String str = packet.getData();
								// The expected shape is a nested array whose first row's first
								// object holds SESSION_ID, e.g. [[{"SESSION_ID":"abc"}]]. An empty
								// array or a missing key throws JSONException, which is handled
								// below.
								JSONArray ackJson = new JSONArray(str);
								JSONArray ackJson2 = ackJson.getJSONArray(0);
								JSONObject ackJson3 = ackJson2.getJSONObject(0);

								// The value is stored statically before the follow-up is built, so
								// sendRedirectQr can see it later too.
								sessionId = ackJson3.getString("SESSION_ID");

								if (sessionId == null || action.equals("")) {
									return;
								}

								// The session-bound constructor replaces the (action, 1,
								// timestamp) form that K010000 uses.
								HttpRequest httpRequest = new HttpRequest(
										"K020001", sessionId);
								httpRequest.addParam("service", "K020001");
								httpRequest.addParam("BUSINESS_ID",
										accountInfo.getBusinessId());
								httpRequest.addParam("SESSION_ID",
										sessionId);
								httpRequest.addParam("PRO_ID",
										accountInfo.getProductId());
								httpRequest.addParam("PRO_SOURCE",
										accountInfo.getProductSource());
								httpRequest.addParam("TA_CODE",
										accountInfo.getTaCode());
								httpRequest.addParam("CUST_CODE",
										accountInfo.getCustCode());

								// The caller's mode and callback are used here, so the caller's
								// onSuccess receives action K020001, not K010000.
								HttpSender.send(AuthKeyInfo.AppIdHolder.appId,
										httpRequest, httpRequestMode, context,
										requestCallback);

							} catch (JSONException e) {
								e.printStackTrace();
								// Parse failures reach the caller with an empty error code and the
								// exception's message.
								requestCallback.onError(action, "", e.getMessage());
							}

						}
					}

					@Override
					public void onError(String action, String errCode, String errMsg) {
						// The error is shown as a short toast, then passed unchanged to the
						// caller.
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT)
								.show();
						requestCallback.onError(action, errCode, errMsg);
					}
				}, 3);

	}

	/**
	 * Same K010000 step, but sent with mode 1 and followed by K010001 with a fixed BUSINESS_ID.
	 * K010000 errors and parse failures are only toasted or printed and are not forwarded, so in
	 * those cases the caller's callback is never called.
	 */
	public static void sendBusinessRequest(final Context context,
			final AccountInfo accountInfo, final RequestCallback requestCallback,
			final int httpRequestMode) {
		String timeStamp = System.currentTimeMillis() + "";
		String cuacctCode = accountInfo.getCuacctCode();
		String custCode = accountInfo.getCustCode();
		String orgId = accountInfo.getOrgId();
		String str = "CHANNEL=" + accountInfo.getChannel()
				+ "&SERIAL=2017021315293401" + "&TIME_STAMP=" + timeStamp
				+ "&SERVICE_ID=K010000&service=K010000" + "&CUACCT_CODE="
				+ cuacctCode + "&CUST_CODE=" + custCode + "&ORG_ID=" + orgId;

		String data2ecan = SignUtil.sign(str, AuthKeyInfo.PUBLIC_KEY_RSA);

		sendSignedRequest(context, timeStamp, cuacctCode, custCode, orgId, str,
				data2ecan, new RequestCallback() {

					@Override
					public void onSuccess(String action, ResponsePacket packet) {
						if (action.equals("K010000")) {
							try {
								String str = packet.getData();
								JSONArray ackJson = new JSONArray(str);
								JSONArray ackJson2 = ackJson.getJSONArray(0);
								JSONObject ackJson3 = ackJson2.getJSONObject(0);

								sessionId = ackJson3.getString("SESSION_ID");

								if (sessionId == null || action.equals("")) {
									return;
								}

								HttpRequest httpRequest = new HttpRequest(
										"K010001", sessionId);
								httpRequest.addParam("service", "K010001");
								httpRequest.addParam("SESSION_ID",
										sessionId);
								// A fixed value; accountInfo.getBusinessId() is not used in this
								// variant.
								httpRequest.addParam("BUSINESS_ID", "3000");

								HttpSender.send(AuthKeyInfo.AppIdHolder.appId,
										httpRequest, httpRequestMode, context,
										requestCallback);

							} catch (JSONException e) {
								// Only a stack trace is printed; the caller receives no callback.
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onError(String action, String errCode, String errMsg) {
						// The error is only toasted; requestCallback.onError is not called.
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}, 1);

	}

	/**
	 * Runs K010000 with mode 3, then hands the stored session straight to sendRedirectQr with the
	 * caller's callback and mode. The caller therefore sees the F0000010 result, and errors from
	 * the first step are toasted only.
	 */
	public static void loginAndSign(final Context context,
			final AccountInfo accountInfo, final RequestCallback requestCallback,
			final int httpRequestMode) {
		String timeStamp = System.currentTimeMillis() + "";
		String cuacctCode = accountInfo.getCuacctCode();
		String custCode = accountInfo.getCustCode();
		String orgId = accountInfo.getOrgId();
		String str = "CHANNEL=" + accountInfo.getChannel()
				+ "&SERIAL=2017021315293401" + "&TIME_STAMP=" + timeStamp
				+ "&SERVICE_ID=K010000&service=K010000" + "&CUACCT_CODE="
				+ cuacctCode + "&CUST_CODE=" + custCode + "&ORG_ID=" + orgId;

		String data2ecan = SignUtil.sign(str, AuthKeyInfo.PUBLIC_KEY_RSA);

		sendSignedRequest(context, timeStamp, cuacctCode, custCode, orgId, str,
				data2ecan, new RequestCallback() {

					@Override
					public void onSuccess(String action, ResponsePacket packet) {
						if (action.equals("K010000")) {
							try {
								String str = packet.getData();
								JSONArray ackJson = new JSONArray(str);
								JSONArray ackJson2 = ackJson.getJSONArray(0);
								JSONObject ackJson3 = ackJson2.getJSONObject(0);

								// sendRedirectQr reads this static field, so the assignment must
								// come before the call.
								sessionId = ackJson3.getString("SESSION_ID");
								// 开始二维码
								sendRedirectQr(context, accountInfo,
										requestCallback, httpRequestMode);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(String action, String errCode, String errMsg) {
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}, 3);
	}


	/**
	 * Builds the K010000 request, sending the account codes both as separate parameters and inside
	 * DATA next to SIGN. The response goes to whichever callback is passed; every caller in this
	 * class passes an anonymous interceptor.
	 */
	public static void sendSignedRequest(Context context, String timeStamp,
			String cuacctCode, String custCode, String orgId, String data,
			String sign, RequestCallback requestCallback,
			int httpRequestMode) {
		// The (action, 1, timestamp) constructor is used because no session exists yet at this
		// step.
		HttpRequest httpRequest = new HttpRequest("K010000", 1,
				timeStamp);
		httpRequest.addParam("service", "K010000");
		httpRequest.addParam("CUACCT_CODE", cuacctCode);
		httpRequest.addParam("CUST_CODE", custCode);
		httpRequest.addParam("ORG_ID", orgId);
		httpRequest.addParam("DATA", data);
		httpRequest.addParam("SIGN", sign);
		HttpSender.send(AuthKeyInfo.AppIdHolder.appId, httpRequest,
				httpRequestMode, context, requestCallback);
	}

	/**
	 * 发起扫描二维码请求
	 */
	public static void sendRedirectQr(Context context,
			AccountInfo accountInfo,
			RequestCallback requestCallback,
			int httpRequestMode) {
		// Packs the account fields, the static sessionId, and MARKET, STKCODE and BSFLAG into one
		// JSON object. A JSONException during put only prints a trace, and the partly filled
		// object is still sent.
		JSONObject testJson = new JSONObject();
		try {
			testJson.put("REDIRECT_URL", "#/auth");
			testJson.put("RISK_LVL", "0");
			testJson.put("CUACCT_CODE", accountInfo.getCuacctCode());
			testJson.put("BUSS_SERVER", accountInfo.getBusinessId());
			testJson.put("ORG_ID", accountInfo.getOrgId());
			testJson.put("CUST_CODE", accountInfo.getCustCode());
			testJson.put("SESSION", sessionId);
			testJson.put("PRO_ID", accountInfo.getProductId());// 产品编号
			testJson.put("TA_CODE", accountInfo.getTaCode());
			testJson.put("MARKET",accountInfo.getMarket());
			testJson.put("STKCODE",accountInfo.getStockCode());
			testJson.put("BSFLAG",accountInfo.getBsFlag());

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		// The JSON text goes through KDDes.a, and the result is sent as ENDATA. QR_URL repeats the
		// REDIRECT_URL value "#/auth".
		KDDes des = new KDDes();
		String enQr = des.a(testJson.toString());

		String productID = accountInfo.getProductId();
		String productSource = accountInfo.getProductSource();
		String taCode = accountInfo.getTaCode();

		HttpRequest httpRequest = new HttpRequest("F0000010",
				sessionId);

		httpRequest.addParam("service", "F0000010");
		httpRequest.addParam("SESSION_ID", sessionId);
		httpRequest.addParam("QR_URL", "#/auth");
		httpRequest.addParam("ENDATA", enQr);
		httpRequest.addParam("PRO_ID", productID);
		httpRequest.addParam("PRO_SOURCE", productSource);
		httpRequest.addParam("TA_CODE", taCode);
		httpRequest.addParam("BUSINESS_ID", accountInfo.getBusinessId());
		// MARKET, STKCODE and BSFLAG appear both inside ENDATA and as plain parameters;
		// sendRedirectQrBasic leaves them out in both places.
		httpRequest.addParam("MARKET",accountInfo.getMarket());
		httpRequest.addParam("STKCODE",accountInfo.getStockCode());
		httpRequest.addParam("BSFLAG",accountInfo.getBsFlag());

		HttpSender.send(AuthKeyInfo.AppIdHolder.appId, httpRequest,
				httpRequestMode, context, requestCallback);
	}

	/**
	 * Same as sendRedirectQr but without the MARKET, STKCODE and BSFLAG fields. It also reads the
	 * static sessionId, so a successful K010000 exchange must come first.
	 */
	public static void sendRedirectQrBasic(Context context,
			AccountInfo accountInfo,
			RequestCallback requestCallback,
			int httpRequestMode) {
		JSONObject testJson = new JSONObject();
		try {
			testJson.put("REDIRECT_URL", "#/auth");
			testJson.put("RISK_LVL", "0");
			testJson.put("CUACCT_CODE", accountInfo.getCuacctCode());
			testJson.put("BUSS_SERVER", accountInfo.getBusinessId());
			testJson.put("ORG_ID", accountInfo.getOrgId());
			testJson.put("CUST_CODE", accountInfo.getCustCode());
			testJson.put("SESSION", sessionId);
			testJson.put("PRO_ID", accountInfo.getProductId());// 产品编号
			testJson.put("TA_CODE", accountInfo.getTaCode());

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		KDDes des = new KDDes();
		String enQr = des.a(testJson.toString());

		String productID = accountInfo.getProductId();
		String productSource = accountInfo.getProductSource();
		String taCode = accountInfo.getTaCode();

		HttpRequest httpRequest = new HttpRequest("F0000010",
				sessionId);

		httpRequest.addParam("service", "F0000010");
		httpRequest.addParam("SESSION_ID", sessionId);
		httpRequest.addParam("QR_URL", "#/auth");
		httpRequest.addParam("ENDATA", enQr);
		httpRequest.addParam("PRO_ID", productID);
		httpRequest.addParam("PRO_SOURCE", productSource);
		httpRequest.addParam("TA_CODE", taCode);
		httpRequest.addParam("BUSINESS_ID", accountInfo.getBusinessId());

		HttpSender.send(AuthKeyInfo.AppIdHolder.appId, httpRequest,
				httpRequestMode, context, requestCallback);
	}


}
