/*
 * Base for events. Subclasses supply an integer type, while callers can attach a callback flag
 * plus parameters, either as a nullable JSON object or as a plain string.
 */
package com.jalvirex.android.basemodule.base;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * 事件
 */
public abstract class TkBaseEvent {


    /**
     * Null until set, and included in toString.
     */
    private String callbackFlag;

    /**
     * 一个key-value数据结构数据,作为参数
     */
    @Nullable
    private JSONObject mExtParams;

    /**
     * 另一种传递参数方式
     */
    private String mExtString;


    /**
     * Each concrete event returns its own type code.
     */
    public abstract int getEventType();

    public String getCallbackFlag() {
        return callbackFlag;
    }

    public void setCallbackFlag(String callbackFlag) {
        this.callbackFlag = callbackFlag;
    }


    @Nullable
    public JSONObject getExtParams() {
        return mExtParams;
    }


    public void setExtParams(@Nullable JSONObject mExtParams) {
        this.mExtParams = mExtParams;
    }

    public String getExtString() {
        return mExtString;
    }

    public void setExtString(String mExtString) {
        this.mExtString = mExtString;
    }

    @Override
    public String toString() {
        // JSON params print through JSONObject's toString, or as "null" when unset.
        return "TkBaseEvent{" +
                "mExtParams=" + mExtParams +
                ", mExtString='" + mExtString + '\'' +
                ", callbackFlag='" + callbackFlag + '\'' +
                '}';
    }
}
