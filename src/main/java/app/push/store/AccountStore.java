/*
 * Keeps the push account as one JSON object (uniqueid, account, token, checked) in the shared node
 * tztMsgPushUniqueID, using tztSharedBase's load and save by node name. save writes the same keys
 * that load reads, so a saved record loads back with the same values.
 */
package app.push.store;

import PrineVo.tztAjaxLog;

import android.content.Context;

import com.control.shared.tztSharedBase;

import org.json.JSONException;
import org.json.JSONObject;

import app.codes.StringUtils;

/**
 * The push account (unique id, vendor account and token, and whether the id was checked), kept in
 * the shared node tztMsgPushUniqueID.
 */
public class AccountStore extends tztSharedBase {

    /**
     * An inner, non-static class, so a record is built through an AccountStore instance (store.new
     * AccountRecord(...)).
     */
    public class AccountRecord {
        private final String uniqueId;
        private final String account;
        private final String token;
        private final boolean checked;

        public AccountRecord(String uniqueId, String account, String token, boolean checked) {
            // A null turns into "", so the getters never return null and save writes "" rather
            // than leaving the key out.
            this.uniqueId = uniqueId == null ? "" : uniqueId;
            this.account = account == null ? "" : account;
            this.token = token == null ? "" : token;
            this.checked = checked;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    /** Null when nothing is stored or the stored text does not parse. */
    public AccountRecord load(Context context) {
        String text = load(context, tztSharedStruct.tztMsgPushUniqueID.name());
        // The node's text is loaded first; empty text means nothing was stored, so null is
        // returned without parsing.
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // optString gives "" and optBoolean gives false for a missing key, so an object
            // without some of the keys still loads.
            return new AccountRecord(json.optString("uniqueid"), json.optString("account"),
                    json.optString("token"), json.optBoolean("checked"));
        } catch (JSONException e) {
            // A parse failure is logged, and the caller gets null, the same as when nothing is
            // stored.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return null;
        }
    }

    /**
     * record must not be null, since its fields are read directly; on a JSONException nothing is
     * written and the error is only logged.
     */
    public void save(Context context, AccountRecord record) {
        try {
            JSONObject json = new JSONObject();
            json.put("uniqueid", record.uniqueId);
            json.put("account", record.account);
            json.put("token", record.token);
            json.put("checked", record.checked);
            save(context, tztSharedStruct.tztMsgPushUniqueID.name(), json.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
