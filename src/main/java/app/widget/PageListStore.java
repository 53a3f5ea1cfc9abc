/*
 * Keeps a saved version string and a list of page keys. It loads them from shared storage when
 * constructed and writes them back as one JSON string on save. Both values are stored under the
 * name of the tztSoftUpdateTipInfo constant.
 */
package app.widget;

import PrineVo.tztAjaxLog;

import android.content.Context;

import com.control.shared.tztSharedBase;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存页面列表
 */
public class PageListStore extends tztSharedBase {
    public String savedVersion = "";

    public String pageLists = "";

    public PageListStore(){
        super();
        load(AppContext.getApplication());
    }

    // 转换成JSON存储格式
    public final String toJson() {
        JSONObject object = new SafeJsonObject();
        try {
            object.put("savedversion",savedVersion);
            object.put("pagelists",pageLists);
            return object.toString();
        } catch (JSONException e1) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
            // On this path, save writes an empty string.
            return "";
        }
    }

    public String getPageLists() {
        return pageLists;
    }

    public String getSavedVersion() {
        return savedVersion;
    }

    public void addPage(String key){
        // Keys are appended with a trailing separator, so adding a and then b gives "a|b|".
        // Nothing is persisted until save runs.
        pageLists += key  + "|";
    }

    public final void load(Context context) {
        String  json = super.load(context, tztSharedBase.tztSharedStruct.tztSoftUpdateTipInfo.name());
        // An empty or unparseable stored value leaves both fields at their current values.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new SafeJsonObject(json);
                savedVersion = jsonObject.optString("savedversion","");
                pageLists = jsonObject.optString("pagelists","");
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void save(Context context) {
        // A null context skips the write entirely.
        if (context == null) {
            return;
        }

        String json = toJson();
        super.save(context, tztSharedBase.tztSharedStruct.tztSoftUpdateTipInfo.name(), json);
    }

    public void setSavedVersion(String savedVersion) {
        this.savedVersion = savedVersion;
    }
}
