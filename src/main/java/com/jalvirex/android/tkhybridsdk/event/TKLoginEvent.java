/*
 * Login event that can hand out its account, password and extension params in encrypted form.
 * Encryption happens only in getEncryptString, which needs a configured key, a non-empty input and
 * encrypt_mode exactly "1". The mode then decides what gets encrypted: account and password only
 * for "02", and ext params for the mode values listed in getExtParams. The account and password
 * fields keep their plain values, and encryption is redone on every getter call. Setters return
 * this, setAccount rejects an empty account, and the type code is 0.
 */
package com.jalvirex.android.tkhybridsdk.event;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import crypto.Encryptor;

import com.android.thinkive.framework.config.ConfigManager;
import com.jalvirex.android.basemodule.base.TkBaseEvent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKLoginEvent extends TkBaseEvent {

    private String account;
    private int loginState;
    private String password;
    private String loginType;

    /**
     * 登录模式：默认00；为01、02、1、2时扩展参数会被加密处理，为02时账号和密码也会被加密处理
     * （仅当 encrypt_mode 为1且配置了加密秘钥时才实际加密）
     */
    private String mode = "00";
    /**
     * Read from config once per instance when the event is built, so a key configured later does
     * not reach an existing event.
     */
    private String encryptKey = ConfigManager.getInstance().getItemConfigValue("tk_mall_login_encrypt_key");
    private String encrypt_mode = "0";

    /**
     * Returns str unchanged when any condition fails or when Encryptor throws, so the result may
     * be plain text. It reads the encrypt_mode field directly, not getEncrypt_mode.
     */
    private String getEncryptString(String str) {

        try {
            if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(str) && TextUtils
                    .equals("1", encrypt_mode)) {
                Encryptor encryptor = new Encryptor();
                encryptor.setKey(encryptKey);
                return encryptor.encrypt(str);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return str;
    }

    /**
     * Only String, JSONObject, Map, Integer, Boolean, Double and Long produce text; for example, a
     * Double of 2.5 becomes "2.5" before encryption. Any other type, such as a Float, yields null.
     */
    private String obtainEncryptString(Object obj) {
        String msgString = null;

        if (obj instanceof String) {
            msgString = (String) obj;
        } else if (obj instanceof JSONObject) {
            msgString = ((JSONObject) obj).toString();
        } else if (obj instanceof Map) {
            msgString = ((Map) obj).toString();
        } else if (obj instanceof Integer) {
            msgString = String.valueOf((int) obj);
        } else if (obj instanceof Boolean) {
            msgString = String.valueOf((boolean) obj);
        } else if (obj instanceof Double) {
            msgString = String.valueOf((double) obj);
        } else if (obj instanceof Long) {
            msgString = String.valueOf((long) obj);
        }
        if (!TextUtils.isEmpty(msgString)) {
            msgString = getEncryptString(msgString);
        }
        return msgString;
    }

    public String getAccount() {
        if (TextUtils.equals("02", getMode())) {
            return getEncryptString(account);
        }
        return account;
    }

    public String getEncrypt_mode() {
        // This writes "0" into the field, not just into the result. With encrypt_mode "1" and mode
        // "00", one call here leaves the field at "0", so after setMode("02") getAccount returns
        // plain text until setEncrypt_mode("1") is called again.
        if (TextUtils.equals("00", getMode())) {
            encrypt_mode = "0";
        }
        return encrypt_mode;
    }

    @Nullable
    @Override
    public JSONObject getExtParams() {
        // A null from the superclass is returned as is. Otherwise the values are replaced inside
        // the object the superclass returned, and the mode must match a listed value exactly, so
        // "2" qualifies but "002" does not.
        JSONObject extParams = super.getExtParams();
        if (extParams != null && (TextUtils.equals("01", getMode()) || TextUtils.equals("02", getMode()) ||
                TextUtils.equals("1", getMode()) || TextUtils.equals("2", getMode())
                || TextUtils.equals("\\01", getMode()) || TextUtils.equals("\\01", getMode()))) {
            Iterator<String> keys = extParams.keys();
            String key;
            Object obj;
            while (keys.hasNext()) {
                key = keys.next();
                obj = extParams.opt(key);
                try {
                    // Each value that can be turned into text is replaced by a string, so the
                    // number 5 becomes "5" before encryption; other values are kept as they are.
                    extParams.putOpt(key, obtainEncryptString(obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return extParams;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMode() {
        return mode;
    }

    public String getPassword() {
        if (TextUtils.equals("02", getMode())) {
            return getEncryptString(password);
        }
        return password;
    }

    /**
     * Null or empty throws IllegalArgumentException. setPassword has no such check, so getPassword
     * can return null even in mode "02".
     */
    public TKLoginEvent setAccount(@Nullable String account) {
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("资金帐号值不能为空！");
        }
        this.account = account;
        return this;
    }

    public TKLoginEvent setEncrypt_mode(String encrypt_mode) {
        this.encrypt_mode = encrypt_mode;
        return this;
    }

    public TKLoginEvent setLoginState(int loginState) {
        this.loginState = loginState;
        return this;
    }

    public TKLoginEvent setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public TKLoginEvent setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TKLoginEvent setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public int getEventType() {
        return 0;
    }
}
