/*
 * Keeps trading account strings per trading mode in two preference nodes, one for SH accounts and
 * one for SZ accounts. Each node holds one JSON object whose keys are the jymode value followed by
 * a fixed suffix, so several modes share one node. The getters parse the node on every call and
 * return "" when it is empty, lacks the key or fails to parse. The setters go through loadJson,
 * change one key and write the whole object back.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.text.TextUtils;

import org.json.JSONException;

import app.codes.AppContext;
import app.codes.SafeJsonObject;

public class AccountShared extends tztSharedBase {
    public String shAccount = "";
    public String szAccount = "";


    public String getShAccount(String jymode) {

        // load yields "" when nothing is stored or decoding fails, which falls through to the ""
        // result below.
        String temp = load(AppContext.getApplication(), tztSharedStruct.tztSHWTAccountShared.name());
        try {
            if (!TextUtils.isEmpty(temp)) {
                SafeJsonObject jsonResponse = new SafeJsonObject(temp);
                // The key is plain concatenation: jymode "2" reads "2tztSHAccount", and a null
                // jymode reads "nulltztSHAccount".
                if(jsonResponse.has(jymode+"tztSHAccount")){
                    return jsonResponse.getString(jymode+"tztSHAccount");
                }
            }

        } catch (JSONException e) {
            PrineVo.tztAjaxLog.e("error", PrineVo.tztAjaxLog.getStackTraceString(e));
        }

        return "";
    }

    public void saveShAccount(String jymode,String shAccount) {
        try {
            // The stored node is read first and only this jymode's key is replaced, so accounts
            // saved under other jymode values are kept. The write happens in the background,
            // and saveSzAccount behaves the same way.
            SafeJsonObject jsonfile = loadJson(tztSharedBase.tztSharedStruct.tztSHWTAccountShared.name());
                jsonfile.put(jymode+"tztSHAccount", shAccount);
            this.save(AppContext.getApplication(), tztSharedBase.tztSharedStruct.tztSHWTAccountShared.name(), jsonfile.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Same lookup as getShAccount, but against the SZ node with the tztSZAccount suffix; neither
     * getter reads the other's node.
     */
    public String getSzAccount(String jymode) {
        String temp = load(AppContext.getApplication(), tztSharedStruct.tztSZWTAccountShared.name());
        SafeJsonObject jsonResponse = null;
        try {
            if (!TextUtils.isEmpty(temp)) {
                jsonResponse = new SafeJsonObject(temp);
                if(jsonResponse.has(jymode+"tztSZAccount")){
                    return jsonResponse.getString(jymode+"tztSZAccount");
                }
            }

        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Text that is present but does not parse is logged and replaced by an empty object, so the
     * next save writes a node holding only the new key and drops the rest.
     */
    private SafeJsonObject loadJson(String name) {
        String temp = load(AppContext.getApplication(), name);
        if (!TextUtils.isEmpty(temp)) {
            try {
                return new SafeJsonObject(temp);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
        return new SafeJsonObject();
    }

    public void saveSzAccount(String jymode,String szAccount) {
        try {
            SafeJsonObject jsonfile = loadJson(tztSharedBase.tztSharedStruct.tztSZWTAccountShared.name());
                jsonfile.put(jymode+"tztSZAccount", szAccount);

            this.save(AppContext.getApplication(), tztSharedBase.tztSharedStruct.tztSZWTAccountShared.name(), jsonfile.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
