/*
 * Builds a module message, routes it through `ModuleManager`, and hands the reply to up to three
 * callbacks: raw string, `ResponseBean`, and normalized `JSONObject`. Routing defaults are applied
 * when the message is first created. Later setters override them before `send` adds the message
 * number, the parameter and the reply handler.
 */
package app.message;

import androidx.annotation.NonNull;

import com.android.thinkive.framework.module.ModuleCallback;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.JsonParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 发送模块消息、获取返回值
 */

public class ModuleRequest {

    /**
     * One message per request object. Every setter and `send` write to this same instance.
     */
    public ModuleMessage message;
    public ResponseCallback<String> stringCallback;
    public ResponseCallback<ResponseBean> objectCallback;
    public ResponseCallback<JSONObject> jsonCallback;

    /**
     * Calling `getMessage` here creates the message and applies the default routing right away.
     */
    public ModuleRequest() {
        message = getMessage();
    }

    /**
     * 构造一个请求对象
     */
    @NonNull
    public static ModuleRequest create() {
        return new ModuleRequest();
    }


    @NonNull
    public final ModuleMessage getMessage() {
        if (message == null) {
            message = new ModuleMessage();
            // The default route is from "TKDefault" to "*" with action 4. `setRouting` calls
            // `getMessage` again, but `message` is already assigned, so it does not recurse.
            this.setRouting("TKDefault", "*", 4);
        }
        return message;
    }


    /**
     * set起始应用信息标识
     */
    @NonNull
    public ModuleRequest setFromModule(@NonNull String fromModule) {
        getMessage().setFromModule(fromModule);
        return this;
    }


    /**
     * set目的应用信息标识
     */
    @NonNull
    public ModuleRequest setToModule(@NonNull String toModule) {
        getMessage().setToModule(toModule);
        return this;
    }

    /**
     * 设置消息action
     */
    @NonNull
    public ModuleRequest setAction(int action) {
        getMessage().setAction(action);
        return this;
    }


    /**
     * 设置返回String结果的callback
     */
    @NonNull
    public ModuleRequest setStringCallback(@NonNull ResponseCallback<String> responseCallback) {
        this.stringCallback = responseCallback;
        return this;
    }


    /**
     * 设置路由
     */
    public ModuleRequest setRouting(@NonNull String fromModule, @NonNull String toModule, int action) {
        // Each step goes through its own setter, so each part of the route ends up on the same
        // message.
        setFromModule(fromModule);
        setToModule(toModule);
        setAction(action);
        return this;
    }


    /**
     * 发送模块消息
     *
     * @param msgNo 功能号
     * @param param 参数，可以为json格式
     */
    public void send(@NonNull String msgNo, @NonNull String param) {
        // The message number and parameter are set before the callback, so they are in place even
        // if attaching the callback fails.
        getMessage().setMsgNo(msgNo);
        getMessage().setParam(param);

        try {
            // A new handler replaces any earlier one each time `send` is called.
            getMessage().setModuleCallback(new ModuleCallback() {
                @Override
                public void onModuleMessageCallback(String responseData) {
                    // One try block covers all three callbacks. A failure while parsing the
                    // `ResponseBean` therefore also skips the JSON callback.
                    try {

                        if (getStringCallback(ModuleRequest.this) != null) {
                            // The string callback gets the reply text before normalization.
                            getStringCallback(ModuleRequest.this).onCallBack(responseData);
                        }


                        responseData = parseResponse(ModuleRequest.this, responseData);
                        if (getObjectCallback(ModuleRequest.this) != null) {
                            ResponseBean parseBean = JsonParseUtil.parseJsonToObject(responseData,
                                    ResponseBean.class);
                            getObjectCallback(ModuleRequest.this).onCallBack(parseBean);
                        }

                        if (getJsonCallback(ModuleRequest.this) != null) {
                            getJsonCallback(ModuleRequest.this).onCallBack(new JSONObject(responseData));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sending happens outside the try block, so the message goes out even if attaching the
        // callback threw.
        ModuleManager.getInstance().sendModuleMessage(getMessage());

    }


    /**
     * 发送模块消息，带json参数
     */
    public void sendWithJson(@NonNull String msgNo, JSONObject param) {

        try {
            // A null parameter is sent as "{}".
            if (param == null) {
                param = new JSONObject();
            }
            send(msgNo, param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResponseCallback getJsonCallback(ModuleRequest moduleRequest) {
        return moduleRequest.jsonCallback;
    }

    /**
     * 统一返回格式：补全error_no、error_info，并将数据放入results
     */
    public final String normalizeResponse(@NonNull String responseData) {

        try {
            // Same rules as the message request: an array is wrapped as "results" with error_no 0,
            // and an object lacking "error_no" gets one added with the original object in a
            // one-element "results" array. Anything else is returned as received.
            Object jsonObj = new JSONTokener(responseData).nextValue();
            if (jsonObj instanceof JSONArray) {
                JSONObject newJsonObj = new JSONObject();
                newJsonObj.put("error_no", 0);
                newJsonObj.put("error_info", "");
                newJsonObj.put("results", jsonObj);
                responseData = newJsonObj.toString();

            } else {
                JSONObject jsonObject = new JSONObject(responseData);
                if (!jsonObject.has("error_no")) {
                    jsonObject.put("error_no", 0);
                    jsonObject.put("error_info", "");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObj);
                    jsonObject.put("results", jsonArray);
                    responseData = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseData;
    }

    public static ResponseCallback getObjectCallback(ModuleRequest moduleRequest) {
        return moduleRequest.objectCallback;
    }

    public static ResponseCallback getStringCallback(ModuleRequest request) {
        return request.stringCallback;
    }

    /**
     * Delegates to `normalizeResponse` on the given request.
     */
    public static String parseResponse(ModuleRequest moduleRequest, String responseData) {
        return moduleRequest.normalizeResponse(responseData);
    }
}
