// Stand-in for the hybrid web framework's message manager (outside code that no registry serves).
// sendMessage routes a message to the module named as its target (ModuleManager), else to the
// handler registered for its number in the "message" catalog of the framework config
// (ConfigManager), else (a message from native code that names no module) to the page on top,
// and hands the answer back: as the return value, to the message's callback, and to the page
// function named by setIsJsCallBack.
package com.android.thinkive.framework.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    private static MessageManager instance;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public static MessageManager getInstance(Context context) {
        return getInstance();
    }

    /** {"error_no":errorNo,"error_info":errorInfo,"results":results}. */
    public JSONObject buildMessageReturnJsonObj(int errorNo, String errorInfo, JSONArray results) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            json.put("error_info", errorInfo == null ? "" : errorInfo);
            json.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        return buildMessageReturnJsonObj(errorNo, errorInfo, results).toString();
    }

    /** A new handler for the message number, or null when none is registered. */
    private IMessageHandler createHandler(int msgId) {
        String className = ConfigManager.getInstance().getCatalogValues("message").get(String.valueOf(msgId));
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (IMessageHandler) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("message " + msgId + ": cannot create " + className, e);
        }
    }

    public String sendMessage(AppMessage message) {
        String result = dispatch(message);
        if (result != null && message.getCallBack() != null) {
            message.getCallBack().callback(result);
        }
        if (result != null && message.getJsCallBack() != null && message.getWebView() != null) {
            message.getWebView().evaluateJavascript(message.getJsCallBack() + "(" + result + ")", null);
        }
        return result;
    }

    private String dispatch(AppMessage message) {
        String target = message.getTargetModule();
        if (!TextUtils.isEmpty(target)) {
            IModule module = ModuleManager.getInstance().getModule(target);
            if (module != null) {
                return module.onMessageReceive(message);
            }
        }
        IMessageHandler handler = createHandler(message.getMsgId());
        if (handler == null) {
            // a result that native code sends to no module goes to the page on top
            IModule top = TextUtils.isEmpty(target) && message.getWebView() == null
                    ? ModuleManager.getInstance().getTopWebModule() : null;
            if (top != null) {
                return top.onMessageReceive(message);
            }
            return buildMessageReturn(-1, "no handler for message " + message.getMsgId(), null);
        }
        Context context = message.getWebView() != null ? message.getWebView().getContext() : null;
        if (context == null) {
            context = JalvirexInitializer.getInstance().getCurActivity();
        }
        if (context == null) {
            context = JalvirexInitializer.getInstance().getContext();
        }
        return handler.handlerMessage(context, message);
    }
}
