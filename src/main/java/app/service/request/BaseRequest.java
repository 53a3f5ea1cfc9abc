package app.service.request;

import android.text.TextUtils;

import app.log.DebugLog;

import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.NetworkManager;

/**
 * Thin wrapper over NetworkManager. It keeps the key of the most recently issued request, so
 * cancel reaches only that one, even when several were sent from the same instance.
 */
public class BaseRequest {
	private final String TAG = BaseRequest.class.getSimpleName();
	private String key;
    public String verSion = "v2";
    /**
     * Does nothing if no request has been issued yet.
     */
    public void cancel() {
        if (key != null) {
            NetworkManager.getInstance().cancel(key);
        }
    }

    /**
     * @param market  市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     */
	public void get(String market, String uri, String[][] headers, IRequestCallback requestCallback) {
		get(market, uri, headers, requestCallback, "v1");
	}

	/**
     * @param market  市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     */
	public void getImage(String market, String uri, String[][] headers, IRequestCallback requestCallback) {
		getImage(market, uri, headers, requestCallback, "v1");
	}

	/**
     * @param market 市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param body body消息体
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     */
	public void post(String market, String uri, String[][] headers, byte[] body, IRequestCallback requestCallback) {
		post(market, uri, headers, body, requestCallback, "v1");
	}
	/**
	 * 经过身份认证的GET请求
     * @param market  市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     * @param version 指定版本号
     */
	public void get(String market, String uri, String[][] headers, IRequestCallback requestCallback, String version) {
        // Only this method checks the market. An empty market reports -2 and nothing is sent,
        // while getImage and post send whatever they are given.
        if (TextUtils.isEmpty(market)) {
            if (requestCallback != null)
                requestCallback.exception(-2, "市场为空");
            return;
        }
        DratetoHttpParams mpam = new DratetoHttpParams();
        mpam.serverType = market;
        mpam.headers = headers;
        mpam.api = uri;
        mpam.C2SDataType = 0;
        // A plain get expects reply data type 2, getImage expects 3, and post sends a body with
        // request type 1.
        mpam.S2CDataType = 2;
        mpam.requestCallback = requestCallback;
        mpam.version = version;
        // Goes through authProtectedGet, while getImage uses the ordinary get of NetworkManager.
        key = NetworkManager.getInstance().authProtectedGet(mpam);
		String msg = "Request:get: [1111] type= "+market+" api= "+uri+" version= "+version;
		DebugLog.infoWithTag(TAG,msg);
    }

	/**
     * @param market  市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     * @param version 指定版本号
     */
	public void getImage(String market, String uri, String[][] headers, IRequestCallback requestCallback, String version) {
        DratetoHttpParams mpam = new DratetoHttpParams();
        mpam.serverType = market;
        mpam.headers = headers;
        mpam.api = uri;
        mpam.C2SDataType = 0;
        mpam.S2CDataType = 3;
        mpam.requestCallback = requestCallback;
        mpam.version =version;
        key = NetworkManager.getInstance().get(mpam, version);
    }

	/**
     * @param market 市场类型
     * @param uri uri是url部分
     * @param headers header消息头
     * @param body body消息体
     * @param requestCallback 请求回调 主要是回调成功数据和失败数据
     * @param version 指定版本号
     */
	public void post(String market, String uri, String[][] headers, byte[] body, IRequestCallback requestCallback, String version) {
        DratetoHttpParams mpam = new DratetoHttpParams();
        mpam.headers = headers;
        mpam.serverType = market;
        mpam.api = uri;
        mpam.version = version;
        mpam.C2SDataType = 1;
        mpam.S2CDataType = 2;
        mpam.b = body;
        mpam.requestCallback = requestCallback;
        key = NetworkManager.getInstance().post(mpam);
    }
}
