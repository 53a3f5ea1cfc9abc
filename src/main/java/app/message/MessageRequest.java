package app.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.JsonParseUtil;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a framework message fluently, sends it through `MessageManager`, and fans the reply out
 * to up to three callbacks. The callbacks receive the raw string, a parsed `ResponseBean`, and a
 * normalized `JSONObject`. Setters configure the single `message` instance, so settings made
 * before `send` travel with it.
 */
public class MessageRequest {

    /**
     * Created eagerly in the constructor and shared by every setter and `send` call on this
     * request.
     */
    public JalvirexMessage message;
    public TypedCallback<String> stringCallback;
    public TypedCallback<ResponseBean> objectCallback;
    public TypedCallback<JSONObject> jsonCallback;

    /**
     * The message is created here, so setters called right after `create()` already have an
     * instance to configure.
     */
    public MessageRequest() {
        message = getMessage();
    }

    /**
     * 构造函数
     */
    public static MessageRequest create() {
        return new MessageRequest();
    }

    /**
     * 使用Json发送消息
     *
     * @param msgId   消息功能号
     * @param content 消息内容
     */
    public String send(int msgId, JSONObject content) {
        String sendMessageCode = "";
        try {
            // A null content becomes an empty object, so the message always carries JSON.
            if (content == null) {
                content = new JSONObject();
            }
            getMessage().setMsgId(msgId);

            getMessage().setContent(content);
            // A new callback replaces any earlier one on the same message each time `send` runs.
            getMessage().setCallBack(new ICallBack() {

                @Override
                public void callback(Object obj) {
                    // Only a `JSONObject` or a `String` reply is understood. Any other type leaves
                    // the text null, and no callback is invoked.
                    String callBackMessage = null;
                    if (obj instanceof JSONObject) {
                        callBackMessage = ((JSONObject) obj).toString();
                    } else if (obj instanceof String) {
                        callBackMessage = (String) obj;
                    }

                    if (!TextUtils.isEmpty(callBackMessage)) {
                        // The string callback receives the reply before normalization, exactly as
                        // it arrived.
                        if (getStringCallback(MessageRequest.this) != null) {
                            getStringCallback(MessageRequest.this).onCallBack(callBackMessage);
                        }
                        // The object and JSON callbacks see the normalized text, which always has
                        // "error_no", "error_info" and "results" when the reply was valid JSON.
                        callBackMessage = parseResponse(MessageRequest.this, callBackMessage);

                        // Each callback has its own try block, so a parse failure for the
                        // `ResponseBean` still lets the JSON callback run.
                        try {
                            if (getObjectCallback(MessageRequest.this) != null) {
                                ResponseBean parseBean = JsonParseUtil.parseJsonToObject(callBackMessage,
                                        ResponseBean.class);
                                getObjectCallback(MessageRequest.this).onCallBack(parseBean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (getJsonCallback(MessageRequest.this) != null) {
                                getJsonCallback(MessageRequest.this).onCallBack(new JSONObject(callBackMessage));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            Context context = JalvirexInitializer.getInstance().getContext();
            MessageManager messageManager = MessageManager.getInstance(context);
            // Returns whatever code `MessageManager` produces for this message.
            sendMessageCode = messageManager.sendMessage(getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            Context context = JalvirexInitializer.getInstance().getContext();
            MessageManager messageManager = MessageManager.getInstance(context);
            // Any exception while preparing or sending is turned into a framework return built
            // with code -1, so callers always get a string.
            sendMessageCode = messageManager.buildMessageReturn(-1, null, null);
        }

        return sendMessageCode;
    }

    @NonNull
    public final JalvirexMessage getMessage() {
        if (message == null) {
            // Default routing is source "TKDefault", an empty target and message id -1, until
            // setters or `send` change it.
            message = new JalvirexMessage("TKDefault", "", -1, null);
        }
        return message;
    }

    @NonNull
    public MessageRequest setSourceModule(@NonNull String sourceModule) {
        getMessage().setSourceModule(sourceModule);
        return this;
    }

    @NonNull
    public MessageRequest setTargetModule(@NonNull String targetModule) {
        getMessage().setTargetModule(targetModule);
        return this;
    }


    @NonNull
    public MessageRequest setFlowNo(long flowNo) {
        getMessage().setFlowNo(flowNo);
        return this;
    }


    public MessageRequest setWebView(@NonNull MyWebView webView) {
        getMessage().setWebView(webView);
        return this;
    }

    @NonNull
    public MessageRequest setJsCallBack(@NonNull String jsCallBack) {
        getMessage().setIsJsCallBack(jsCallBack);
        return this;
    }

    /**
     * 设置对象类型callback
     */
    @NonNull
    public MessageRequest setObjectCallback(@NonNull TypedCallback<ResponseBean> callback) {
        objectCallback = callback;
        return this;
    }

    /**
     * 设置返回字符串类型的callback
     */
    @NonNull
    public MessageRequest setStringCallback(@NonNull TypedCallback<String> callback) {
        stringCallback = callback;
        return this;
    }

    /**
     * These static accessors return raw `TypedCallback` types, so the callers inside the anonymous
     * callback can pass any object to `onCallBack`.
     */
    public static TypedCallback getJsonCallback(MessageRequest context) {
        return context.jsonCallback;
    }

    public static TypedCallback getObjectCallback(MessageRequest context) {
        return context.objectCallback;
    }

    public static TypedCallback getStringCallback(MessageRequest context) {
        return context.stringCallback;
    }

    public static String parseResponse(MessageRequest context, String callBackMessage) {
        // Delegates to `normalizeResponse` on the given request.
        return context.normalizeResponse(callBackMessage);
    }

    /**
     * 统一返回格式：补全error_no、error_info，并将数据放入results
     */
    public final String normalizeResponse(@NonNull String callBackMessage) {
        // A top-level array becomes {"error_no":0,"error_info":"","results":[...]}. An object
        // without "error_no" gets the same two keys, plus "results" holding the original object in
        // a one-element array; for example {"a":1} becomes results [{"a":1}]. An object that
        // already has "error_no" is returned unchanged, and text that is not valid JSON is also
        // returned unchanged.
        try {
            Object jsonObj = new JSONTokener(callBackMessage).nextValue();
            if (jsonObj instanceof JSONArray) {
                JSONObject newJsonObj = new JSONObject();
                newJsonObj.put("error_no", 0);
                newJsonObj.put("error_info", "");
                newJsonObj.put("results", jsonObj);
                callBackMessage = newJsonObj.toString();

            } else {
                // This is a second parse, separate from `jsonObj`, so the copy placed in "results"
                // does not contain the added error keys.
                JSONObject jsonObject = new JSONObject(callBackMessage);
                if (!jsonObject.has("error_no")) {
                    jsonObject.put("error_no", 0);
                    jsonObject.put("error_info", "");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObj);
                    jsonObject.put("results", jsonArray);
                    callBackMessage = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callBackMessage;
    }
}
