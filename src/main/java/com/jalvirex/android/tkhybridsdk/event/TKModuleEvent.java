/*
 * Describes a request from one module to another: params, source and target module names and a
 * url, set through chained setters, with type code 9. setParams stores the caller's JSONObject
 * itself, so later changes to that object show through getParams; fields that were never set read
 * as null.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

import org.json.JSONObject;

public class TKModuleEvent extends TkBaseEvent {

    private JSONObject params; //参数
    private String source; //发起模块
    private String target; //接收模块
    private String url;

    public JSONObject getParams() {
        return params;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public TKModuleEvent setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public TKModuleEvent setSource(String source) {
        this.source = source;
        return this;
    }

    public TKModuleEvent setTarget(String target) {
        this.target = target;
        return this;
    }

    public TKModuleEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public int getEventType() {
        return 9;
    }
}
