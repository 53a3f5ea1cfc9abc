/*
 * Static hub that connects an account-opening web module to the host app. The host registers an
 * ActionHandler, interceptors, URL resolvers and web view listeners in shared static fields, and
 * the web side calls dispatchAction, resolveUrl and the notify methods, which fan out to them.
 * saveAccountLoginInfo writes login data to MemoryStorage and reports actionType 1 to the page
 * through sendToH5. clearAccountInfo removes that data and reports actionType 2.
 * startAccountActivity stores login data, moves the URL's tk_ options into an OpenPluginOption and
 * launches the account activity. sendToH5 targets whichever module the last dispatchAction named,
 * or the default until one has run.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;

import app.util.LogoutManager;
import app.webview.WebEventListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户共享插件中心
 *
 */
public class AccountPluginHub {

    /**
     * Single host callback that setActionListener replaces; while it is null, dispatchAction only
     * records state.
     */
    public static ActionHandler actionListener;
    /**
     * Last payload passed to dispatchAction; saveAccountLoginInfo copies it as the base of its
     * login notification, so its fields reach the page alongside actionType 1.
     */
    public static JSONObject lastActionInfo;
    //保存的所有用于区别用户的 accountType，用于登录登出流程处理
    public static final Set<String> accountTypes = new HashSet<>();

    /**
     * Each dispatch loop walks a snapshot of its copy-on-write list, so listeners can be added or
     * removed during a dispatch without a ConcurrentModificationException.
     */
    public static List<ActionInterceptor> interceptors = new CopyOnWriteArrayList<>();
    public static List<WebEventListener> viewListeners = new CopyOnWriteArrayList<>();
    public static List<MessageResolver> urlResolvers = new CopyOnWriteArrayList<>();

    public static void dispatchAction(Context context, JSONObject info) {
        // Recorded before the listener check so that saveAccountLoginInfo and sendToH5 see this
        // action even when no handler is set.
        lastActionInfo = info;
        //需要通知当前打开的模块是谁
        moduleName = info.optString("moduleName");
        //相关 action 都抛到外面进行处理
        if (actionListener != null) {
            // optString gives an empty string and optJSONObject gives null when the key is absent,
            // so the handler must accept a null params.
            String actionType = info.optString("actionType");
            JSONObject params = info.optJSONObject("params");

            actionListener.handle(context, actionType, params);
        }
    }

    public static boolean runInterceptors(Context context, String action) {
        // Every interceptor is consulted even after one returns true, so each one sees the action,
        // and the result is true if any of them asked to intercept.
        boolean intercept = false;
        if (interceptors != null && interceptors.size() > 0) {
            for (ActionInterceptor interceptor : interceptors) {
                if (interceptor.shouldIntercept(context, action)) {
                    intercept = true;
                }
            }
        }
        return intercept;
    }

    /**
     * Target module for sendToH5; dispatchAction overwrites it, so it names the module of the most
     * recent action.
     */
    public static String moduleName = SdkKeys.KEY_OPEN;

    public static String getModuleName() {
        return moduleName;
    }

    public static boolean addInterceptor(ActionInterceptor interceptor) {
        return interceptors.add(interceptor);
    }

    public static boolean removeInterceptor(ActionInterceptor interceptor) {
        return interceptors.remove(interceptor);
    }

    /**
     * 解析url中的query，返回 decode 后的所有key
     */
    public static Set<String> parseQueryKeys(String query) {
        // Uri.getQuery returns null when the URL has no query, and that gives an empty set here
        // rather than a set holding one empty key.
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        // The do-while runs once even for an empty query, so "" yields a set holding the empty
        // key. Example: for "a=1&b&c=3", end 3 and separator 1 give "a"; then end is 5 and the
        // next '=' is at 7, past it, so separator falls back to 5 and gives "b"; then end 9 and
        // separator 7 give "c".
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found past the current '&' belongs to a later pair, so a pair with no '='
            // uses its whole text as the key.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String keyword = query.substring(start, separator);

            // Keys are decoded and kept in first-seen order, and the LinkedHashSet drops repeated
            // keys.
            names.add(Uri.decode(keyword));
            // Move start past the next '&'.
            start = end + 1;
        } while (start < query.length());

        return names;
    }

    /**
     * Sets a field of optionEntity for each recognised tk_ key and returns the URL rebuilt without
     * those keys; a null URL returns null and leaves the option untouched.
     */
    public static String applyUrlOptions(OpenPluginOption optionEntity, String url) {
        if (url == null) {
            return null;
        }
        Log.d("initOptionWithUrl : " + url);

        Uri uri = Uri.parse(url);
        // The set is the working list of keys to copy back; each tk_ branch removes its key so
        // that key is left out of the returned URL.
        Set<String> queryNames = parseQueryKeys(uri.getQuery());

        if (queryNames.contains("tk_moduleName")) {
            optionEntity.setModuleName(uri.getQueryParameter("tk_moduleName"));
            queryNames.remove("tk_moduleName");
        }

        if (queryNames.contains("tk_title")) {
            optionEntity.setTitle(uri.getQueryParameter("tk_title"));
            queryNames.remove("tk_title");
        }
        if (queryNames.contains("tk_titleColor")) {
            String titleColor = uri.getQueryParameter("tk_titleColor");
            // A color without a leading '#', such as "ff0000", becomes "#ff0000"; a value that
            // already starts with '#' is kept as it is.
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
            optionEntity.setTitleColor(titleColor);
            //移除 key ，连带value一起移除
            queryNames.remove("tk_titleColor");
        }

        if (queryNames.contains("tk_btnColor")) {
            String titleColor = uri.getQueryParameter("tk_btnColor");
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
            optionEntity.setBtnColor(titleColor);
            queryNames.remove("tk_btnColor");
        }

        if (queryNames.contains("tk_statusColor")) {
            String titleColor = uri.getQueryParameter("tk_statusColor");
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
            optionEntity.setStatusColor(titleColor);
            queryNames.remove("tk_statusColor");
        }

        if (queryNames.contains("tk_statusStyle")) {
            String statusStyle = uri.getQueryParameter("tk_statusStyle");
            optionEntity.setStatusStyle(statusStyle);
            queryNames.remove("tk_statusStyle");
        }

        if (queryNames.contains("tk_isChangeTitle")) {
            String flag = uri.getQueryParameter("tk_isChangeTitle");
            // This flag and the others tested with "1".equals are on only for the exact value "1";
            // any other value, empty included, turns them off.
            optionEntity.setChangeTitle("1".equals(flag));
            queryNames.remove("tk_isChangeTitle");
        }
        if (queryNames.contains("tk_isShowCloseBtn")) {
            String flag = uri.getQueryParameter("tk_isShowCloseBtn");
            optionEntity.setShowCloseBtn("1".equals(flag));
            queryNames.remove("tk_isShowCloseBtn");
        }
        if (queryNames.contains("tk_isShowBackBtn")) {
            String flag = uri.getQueryParameter("tk_isShowBackBtn");
            // This flag and the others tested with !"0".equals are off only for the exact value
            // "0"; any other value turns them on.
            optionEntity.setShowBackBtn(!"0".equals(flag));
            queryNames.remove("tk_isShowBackBtn");
        }
        if (queryNames.contains("tk_isUseFullScreenH5")) {
            String flag = uri.getQueryParameter("tk_isUseFullScreenH5");
            optionEntity.setUseFullScreenH5("1".equals(flag));
            queryNames.remove("tk_isUseFullScreenH5");
        }

        if (queryNames.contains("tk_isTKH5")) {
            String flag = uri.getQueryParameter("tk_isTKH5");
            optionEntity.setTKH5(!"0".equals(flag));
            queryNames.remove("tk_isTKH5");
        }
        if (queryNames.contains("tk_isUseCache")) {
            String flag = uri.getQueryParameter("tk_isUseCache");
            optionEntity.setUseCache(!"0".equals(flag));
            queryNames.remove("tk_isUseCache");
        }
        if (queryNames.contains("tk_isSupportReInitH5")) {
            String flag = uri.getQueryParameter("tk_isSupportReInitH5");
            optionEntity.setSupportReInitH5("1".equals(flag));
            queryNames.remove("tk_isSupportReInitH5");
        }
        if (queryNames.contains("tk_isPullRefresh")) {
            String flag = uri.getQueryParameter("tk_isPullRefresh");
            optionEntity.setSupportPullRefresh("1".equals(flag));
            queryNames.remove("tk_isPullRefresh");
        }

        //重新拼装 url ，将已处理的 tk_ 参数去掉
        Uri.Builder newUriBuilder = uri.buildUpon();
        // Keys come from the decoded set and clearQuery drops every original pair;
        // appendQueryParameter re-encodes each kept key with getQueryParameter's value, which is
        // only the first one, so a repeated key keeps just its first value.
        Iterator<String> newQueryParameterNames = queryNames.iterator();
        newUriBuilder.clearQuery();
        while (newQueryParameterNames.hasNext()) {
            String paramName = newQueryParameterNames.next();
            newUriBuilder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
        }
        return newUriBuilder.build().toString();
    }

    ////////////////////// FXC 接口 ////////////////////////
    @Deprecated
    public static boolean legacyFlag = false;

    /**
     * 注销
     */
    public static void logout() {
        // Passing null clears the shared entry and every per-type entry recorded so far.
        clearAccountInfo(null);
    }

    /**
     * 带账户的退出登录,
     * 传入 accountType，则移除目标账户保存的信息
     * <br>
     * 传入 null，则移除所有账户保存的信息
     */
    public static void clearAccountInfo(String accountType) {
        if (accountType == null) {
            // The untyped entry is removed together with each typed "fxcAccountInfo_<type>" key;
            // accountTypes keeps its entries, so later full clears remove those keys again.
            new MemoryStorage().removeData("fxcAccountInfo");

            if (accountTypes.size() > 0) {
                Iterator<String> iterator = accountTypes.iterator();
                while (iterator.hasNext()) {
                    String type = iterator.next();
                    String key = "fxcAccountInfo" + "_" + type;
                    new MemoryStorage().removeData(key);
                }
            }
        } else {
            String key = "fxcAccountInfo" + "_" + accountType;
            new MemoryStorage().removeData(key);
        }

        // actionType "2" marks a logout, and accountType is added only for a single-account clear,
        // so its absence means all accounts.
        JSONObject result = new JSONObject();

        try {
            result.put("actionType", "2");
            if (accountType != null) {
                result.put("accountType", accountType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToH5(result);
    }

    /**
     * 分发给监听者的 onReceivedError
     */
    public static void notifyViewUpdate(View view, int errorCode, String description, String failingUrl) {
        // Forwards to onReceivedError on each registered listener, in registration order.
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Forwards to onErrorBack on each registered listener.
     */
    public static void notifyViewShown(View view) {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onErrorBack(view);
            }
        }
    }

    /**
     * Asks the resolvers in registration order and returns the first non-null URL; null means none
     * of them handled the message.
     */
    public static String resolveUrl(Context context, AppMessage serviceMsg, BaseWebFragment fragment) {
        if (urlResolvers != null && urlResolvers.size() > 0) {
            for (MessageResolver resolver : urlResolvers) {
                String url = resolver.resolveMessage(context, serviceMsg, fragment);
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    public static void notifyPageStarted(View view, String title) {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onPageStarted(view, title);
            }
        }
    }

    public static void notifyPageFinished(View view, String title) {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onPageFinished(view, title);
            }
        }
    }

    /**
     * 分发给监听者的 onErrorReload
     */
    public static void notifyViewHidden(View view) {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onErrorReload(view);
            }
        }
    }

    /**
     * Forwards the event string to each listener's onUrlLoading.
     */
    public static void notifyViewEvent(View view, String event) {
        if (viewListeners != null && viewListeners.size() > 0) {
            for (WebEventListener viewListener : viewListeners) {
                viewListener.onUrlLoading(view, event);
            }
        }
    }

    public static void sendToH5(final JSONObject data) {
        // The module name is read once so the early check and the log use one value, and nothing
        // is posted when no module is registered under that name.
        final String targetModule = moduleName;
        if (targetModule == null || LogoutManager.findModule(targetModule) == null) {
            Log.e("targetModule == null");
            return;
        }

        // Delivery runs later on the initializer's handler. At run time the module name is read
        // and looked up again, because dispatchAction may have changed it or the module may be
        // gone by then.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String currentModule = getModuleName();
                BaseWebFragment fragment = currentModule == null ? null
                        : (BaseWebFragment) LogoutManager.findModule(currentModule);
                if (fragment == null) {
                    Log.e("targetModule == null");
                    return;
                }
                // The message goes to the module found at run time, with the fixed code 60098 and
                // the caller's data as content.
                AppMessage serviceMsg = new AppMessage(currentModule, 60098, data);

                fragment.sendMessageToH5(serviceMsg);
                Log.d("60098 notify H5 =" + serviceMsg.getContent());
            }
        });
    }

    //////////////////// 对外接口 //////////////////////////////

    public static void setActionListener(ActionHandler actionListener) {
        // Replaces any earlier handler; null stops actions from being forwarded.
        AccountPluginHub.actionListener = actionListener;
    }

    /**
     * With no account type, loginInfo is stored one entry per key, and the URL's tk_ parameters
     * build the page options.
     */
    public static void startAccountPage(Context context, String url, Map<String, String> loginInfo) {
        startAccountActivity(context, url, null, null, loginInfo);
    }

    /**
     * 存储用户信息（注销的时候需要清除）
     *
     * @param accountType 用户类型（区分保存用户）
     * @param loginInfo   用户信息
     */
    public static void saveAccountLoginInfo(String accountType, Map<String, String> loginInfo) {
        Log.d("setup loginInfo , accountType = " + accountType);

        // A null or empty map is rejected before anything is stored or sent.
        if (loginInfo == null || loginInfo.size() == 0) {
            throw new IllegalArgumentException("loginInfo == null");
        }

        if (accountType != null) {
            // Recording the type lets a later clearAccountInfo(null) find and remove this key.
            accountTypes.add(accountType);
            String key = "fxcAccountInfo" + "_" + accountType;
            // The JSON text of the map is stored under "fxcAccountInfo_<type>"; for example, type
            // "A" gives the key "fxcAccountInfo_A".
            new MemoryStorage().saveData(key, new JSONObject(loginInfo).toString());
        } else {
            new MemoryStorage().saveData("fxcAccountInfo", (new JSONObject(loginInfo)).toString());
        }
        Log.d("save loginInfo success, accountType = " + accountType);


        try {
            JSONObject loginInfoData;
            if (lastActionInfo != null) {
                // Parsing the string form builds a separate object, so putting actionType below
                // leaves lastActionInfo unchanged.
                loginInfoData = new JSONObject(lastActionInfo.toString());
            } else {
                loginInfoData = new JSONObject();
            }

            // actionType "1" marks a login, the counterpart of the "2" sent by clearAccountInfo.
            loginInfoData.put("actionType", "1");
            if (accountType != null) {
                loginInfoData.put("accountType", accountType);
            }
            sendToH5(loginInfoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveLoginInfo(Map<String, String> loginInfo) {
        // Stores under the plain "fxcAccountInfo" key, which both logout paths with null remove.
        saveAccountLoginInfo(null, loginInfo);
    }

    /**
     * 启动开户页面
     *
     * @param url          要打开的地址
     * @param optionEntity option
     * @param accountType  存储 loginInfo 的 key，为 null 时按项逐个存储
     * @param loginInfo    用户信息
     */
    public static void startAccountActivity(Context context, String url, OpenPluginOption optionEntity, String accountType, Map<String, String> loginInfo) {
        // Any failure below, including a missing fallback activity class, ends in the toast
        // instead of propagating.
        try {

            //存memory
            if (loginInfo != null) {
                MemoryStorage memory = new MemoryStorage();
                // Without an account type, each map entry is stored under its own key. With one,
                // the whole map is stored as JSON under the account type itself, without the
                // "fxcAccountInfo_" prefix that saveAccountLoginInfo and clearAccountInfo use.
                if (accountType == null) {
                    for (String key : loginInfo.keySet()) {
                        memory.saveData(key, loginInfo.get(key));
                    }
                } else {
                    memory.saveData(accountType, (new JSONObject(loginInfo)).toString());
                }
            }
            Class<?> cls;

            try {
                // The v4 activity class is tried first and the older class name second; a
                // ClassNotFoundException from the second lookup goes to the outer catch.
                cls = Class.forName(OpenMainActivity.class.getName());
            } catch (ClassNotFoundException e) {
                Log.i("cannot fond v4 OpenMainActivity");
                cls = Class.forName("com.jalvirex.android.ui.OpenMainActivity");
            }

            // URL options are parsed only when no option is passed in, so a caller-supplied option
            // leaves the URL untouched, tk_ parameters included.
            if (optionEntity == null) {
                optionEntity = new OpenPluginOption();
                url = AccountPluginHub.applyUrlOptions(optionEntity, url);
            }

            Intent intent = new Intent();
            intent.setClass(context, cls);
            intent.putExtra("url", url);
            intent.putExtra("open_plugin_option", optionEntity);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application; without it startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加入新的栈
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "参数异常，启动开户失败！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
