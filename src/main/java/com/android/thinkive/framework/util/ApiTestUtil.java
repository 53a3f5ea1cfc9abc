/*
 * Manual test entry points that trigger framework features from the app layer. They send messages
 * on numbered channels, route a module message, install a bundled APK, run an SM4 socket request,
 * open a command web page and start speed tests. The methods share no state and can be called in
 * any order. Most of them swallow their exceptions, so a failed call gives no sign to the caller.
 */
package com.android.thinkive.framework.util;

import android.content.Intent;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.speed.NetworkAddrRouter;
import com.android.thinkive.framework.speed.SocketSpeedThread;
import com.android.thinkive.framework.speed.SpeedHelper;
import com.android.thinkive.framework.speed.SpeedResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.message.MessageRequest;
import app.message.ResponseBean;
import app.message.ModuleRequest;
import app.message.ResponseCallback;
import app.message.TypedCallback;

import org.json.JSONObject;

/**
 * 该类用于给应用层测试接口提供测试方法，强业务相关
 */
public class ApiTestUtil {

    /**
     * Sends message 50221 with sendType "0", the phone number, the text and a fixed extension
     * field. The string callback ignores the reply.
     */
    public static void autoSendSMS(String mobile, String content) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendType", "0");
            jsonObject.put("telNo", mobile);
            jsonObject.put("content", content);
            jsonObject.put("paramExt", "paramExt 测试");
            MessageRequest.create().setStringCallback(new TypedCallback<String>() {
                @Override
                public void onCallBack(String data) {

                }
            }).send(50221,jsonObject);
        }catch(Exception e){

        }
    }

    /**
     * Sends message 50220 carrying the number and call type, with no callback, so any reply is not
     * observed.
     */
    public static void callPhone(String phoneNumber, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("telNo", phoneNumber);
            jsonObject.put("callType", type);
            MessageRequest.create().send(50220,jsonObject);
        }catch(Exception e){

        }
    }

    /**
     * The assets "apk" folder must be copied into files/jalvirex/download before the install
     * intent is built, because the intent points at the copied demo_signed.apk. Any failure,
     * including a missing asset, is swallowed.
     */
    public static void installApkFile() {
        try {
            // The APK is copied under the app's private files directory, in jalvirex/download.
            String fileDir = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator + "jalvirex/download";
            FileUtil.copyAssetsFolder(JalvirexInitializer.getInstance().getContext(), "apk", fileDir);
            String apkPath = fileDir + File.separator + "demo_signed.apk";
            Intent intent = AppUtil.getInstallIntent(apkPath);
            JalvirexInitializer.getInstance().getContext().startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Sends JSON module message "101" from module "Test" to "*" with action 4. The routing call
     * repeats the same source, target and action.
     */
    public static void sendModuleMessage() {
        try {
            JSONObject sourceJsonObject = new JSONObject();
            sourceJsonObject.put("login_type", "2");
            sourceJsonObject.put("account_type", "c");
            sourceJsonObject.put("acc_type", "208");

            ModuleRequest.create()
                    .setFromModule("Test")
                    .setToModule("*")
                    .setAction(4)
                    .setRouting("Test", "*", 4)
                    .setStringCallback(new ResponseCallback<String>() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    })
                    .sendWithJson("101",sourceJsonObject);
        } catch (Exception e) {

        }
    }

    public static void sendPluginMessage() {
        try {
            JSONObject sourceJsonObject = new JSONObject();
            sourceJsonObject.put("msgNo", "101");
            sourceJsonObject.put("sourceModule", "ygt");
            sourceJsonObject.put("targetModule", "TKFramework");
            sourceJsonObject.put("action", "4");
            JSONObject innerJsonObject = new JSONObject();
            innerJsonObject.put("login_type", "1");
            innerJsonObject.put("account_type", "B");
            innerJsonObject.put("acc_type", "207");
            // The inner parameters are stored as a JSON string, not as a nested object.
            sourceJsonObject.put("param",innerJsonObject.toString());

            // Sends the wrapped message on channel 50500, and the object callback ignores the
            // ResponseBean.
            MessageRequest.create().setObjectCallback(new TypedCallback<ResponseBean>() {
                @Override
                public void onCallBack(ResponseBean data) {

                }
            }).send(50500,sourceJsonObject);
        } catch (Exception e) {
            // Unlike the other senders here, this one prints the stack trace instead of dropping
            // it silently.
            e.printStackTrace();
        }

    }

    /**
     * 提供SM4网络数据加解密的调试方法
     */
    public static void sm4Debug() {

        // Builds a socket request for the address named "SM_URL_SOCKET", calling function 1144002
        // with a fixed company, system and message-type header.
        RequestBean requestBean = new SocketRequestBean();
        requestBean.setUrlName("SM_URL_SOCKET");
        requestBean.setProtocolType(ProtocolType.SOCKET);
        HashMap<String, String> param = new HashMap<>();
        param.put("channel", "0");
        param.put("funcNo", "1144002");
        HashMap<String, String> header = new HashMap<>();
        header.put("companyId", "EXAMPLECORP");
        header.put("systemId", "YDSZHYW");
        header.put("msgType", "7");
        requestBean.setHeader(header);
        requestBean.setParam(param);
        // The outcome is only logged: the error message on failure, or the full JSON reply on
        // success.
        NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(Exception error) {
                Log.e(error.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d(response.toString());
            }
        });
    }

    /**
     * 启动命令测试插件
     */
    public static void startCmdPlugin(String initDatas) {
        // Opens the bundled cmd.html page in a web view on the current activity and passes
        // initDatas to the page.
        TkWebViewHelper.builder(JalvirexInitializer.getInstance().getCurActivity())
                .setInitDatas(initDatas)
                .loadUrl("file:///android_asset/cmd/cmd.html");
    }


    /**
     * 通知开始域名/IP测速（手动触发）
     */
    public static void startSpeedAllAddress() {
        // Starts speed testing across the addresses known to the router, not just one address.
        NetworkAddrRouter.getInstance().routeNetworkAddressSpeed();
    }

    /**
     * 通知对传递进来的地址进行socket测速（手动触发）
     */
    public static void startSpeedSocket(String addresses) {
        // Each socket result from the given address string is logged on its own line.
        SpeedHelper.startSpeedSocket(addresses, new SpeedResponseListener() {
            @Override
            public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> socketSpeedResponses) {
                for (SocketSpeedThread.SocketSpeedResponse response :
                        socketSpeedResponses) {
                    Log.d("socket测速，手动测速结果：" + response.toString());
                }
            }
        });
    }
}
