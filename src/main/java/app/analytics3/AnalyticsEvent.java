/*
 * Describes one analytics event as a flat map of string keys and values. Setters and
 * `fillCommonFields` write into the shared `params` map. Each subclass overrides
 * `fillCommonFields`: it calls the base version first, then adds its own keys and sets
 * `eventBeanType`. `buildJson` then works on whichever map it is given. It tops up identity, login
 * and location fields that are missing or empty from `StatisticContext`, and returns the map as a
 * `JSONObject`. A map should go through `fillCommonFields` before `buildJson`, so that the
 * sequence numbers and dates exist before the fallback fields are added.
 */
package app.analytics3;

import android.text.TextUtils;

import analytics.StatisticContext;

import com.jalvirex.analytics.entity.AnalyticHashMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import app.log.Logger;

/**
 * 用户行为上报公共字段抽象类
 */

public abstract class AnalyticsEvent {

    /**
     * Each subclass's `fillCommonFields` assigns this. `buildJson` copies it into "mEventBeanType"
     * only when that method's flag is true and its map is non-empty.
     */
    public String eventBeanType;

    public String stampId;

    public String suid;

    public String menuId;

    /**
     * 其他需要上传的字段
     */
    public HashMap<String, String> params = new AnalyticHashMap<>();


    /**
     * 返回上报事件代码
     */
    public abstract String getEventCode();


    /**
     * 设置stampId
     */
    public void setStampId(String stampId) {
        this.stampId = stampId;
        // The value also goes into `params` straight away, so it is present even if
        // `fillCommonFields` is never called. `fillCommonFields` writes it again from the field.
        this.params.put("stamp_id", stampId);
    }

    /**
     * 获取StampId
     */
    public String getStampId() {
        return stampId;
    }


    /**
     * 设置SuId
     */
    public void setSuid(String suid) {
        this.suid = suid;
        this.params.put("suid", suid);
    }

    /**
     * 获取suid
     */
    public String getSuid() {
        return suid;
    }

    /**
     * 设置模块id
     */
    public void setMenuId(String menuId) {
        // Unlike stamp id and suid, this value is kept only in the field. Each subclass decides
        // whether, and under which key, it reaches `params`.
        this.menuId = menuId;
    }

    /**
     * 获取返回参数
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * 设置上传参数
     */
    public void setParams(HashMap<String, String> params) {
        // Replaces the map reference itself. Later setters and `fillCommonFields` write into the
        // caller's map, which is not necessarily an `AnalyticHashMap`.
        this.params = params;
    }


    /**
     * 设置埋点事件Bean类型
     */
    public void setEventBeanType(String eventBeanType) {
        this.eventBeanType = eventBeanType;
    }


    /**
     * 填充公共上报字段
     */
    public void fillCommonFields() {
        // The date and the time are both formatted from this one reading, so they always describe
        // the same instant. "time_stamp" below reads the clock again and can be a few milliseconds
        // later.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        String operate_date = format.format(new Date(currentTime));
        String operate_time = format1.format(new Date(currentTime));

        // The common parameters go in first, so the specific keys written after them replace any
        // same-named entries.
        this.params.putAll(StatisticContext.buildCommonParams());
        this.params.put("operate_date", operate_date);
        // This rewrites the field value even when it is null (setSuid never called). A null counts
        // as empty in `buildJson`, which then falls back to the user info.
        this.params.put("suid", suid);
        this.params.put("stamp_id", stampId);
        this.params.put("operate_time", operate_time);
        // Every call to `fillCommonFields` asks `StatisticContext` for three new counter values.
        // Filling the same event twice therefore reports different numbers.
        this.params.put("usage_oper_no", StatisticContext.nextSequenceNo() + "");
        this.params.put("device_oper_no", StatisticContext.nextDeviceOperNo() + "");
        this.params.put("login_oper_no", StatisticContext.nextLoginSequenceNo() + "");
        this.params.put("time_stamp", System.currentTimeMillis() + "");
    }

    /**
     * 补全上传的公共参数并转换为JSON
     */
    public JSONObject buildJson(HashMap<String, String> param, boolean eventbean) {
        // "mEventBeanType" is added only when the map already has entries and the caller passes
        // true.
        if (param.size() > 0 && eventbean) {
            param.put("mEventBeanType", this.eventBeanType);
        }
        // A stamp id of "-1" is treated like an empty one and replaced from the logged-in user
        // info. The suid check below follows the same rule.
        if (TextUtils.isEmpty(param.get("stamp_id")) || param.get("stamp_id").equals("-1")) {
            param.put("stamp_id", StatisticContext.userInfo.getStampId());
        }
        if (TextUtils.isEmpty(param.get("suid")) || param.get("suid").equals("-1")) {
            param.put("suid", StatisticContext.userInfo.getSuid());
        }

        if (TextUtils.isEmpty(param.get("user_type"))) {
            String userType = StatisticContext.userInfo.getUserType();
            // User type falls back to "4" when the user info has none. "4" is the only value that
            // yields is_login "false" further down.
            param.put("user_type", TextUtils.isEmpty(userType) ? "4" : userType);
        }

        if ("4".equals(param.get("user_type"))) {
            param.put("is_login", String.valueOf(false));
        } else {
            param.put("is_login", String.valueOf(true));
            // For a logged-in type, a missing login_no or a login_no of "0" is taken from the
            // shared `StatisticContext.loginNo`. That static is raised from 0 to 1 first, so a
            // logged-in event never reports "0" here.
            if (TextUtils.isEmpty(param.get("login_no")) || "0".equals(param.get("login_no"))) {
                if (StatisticContext.loginNo == 0) {
                    StatisticContext.loginNo = 1;
                }
                param.put("login_no", StatisticContext.loginNo + "");
            }
        }

        Logger.log("@@@@param.COUNTRY" + param.get("country") + ",TkConfiguration.sCommonParam.get(AnalyticsConstants." +
                "COUNTRY)=" + StatisticContext.commonParams.get("country"));

        // Each location field is filled from the common parameters only when the map lacks it.
        // Values supplied by the caller always win.
        if (TextUtils.isEmpty(param.get("country"))) {
            param.put("country", StatisticContext.commonParams.get("country"));
        }
        if (TextUtils.isEmpty(param.get("province"))) {
            param.put("province", StatisticContext.commonParams.get("province"));
        }
        if (TextUtils.isEmpty(param.get("city"))) {
            param.put("city", StatisticContext.commonParams.get("city"));
        }
        if (TextUtils.isEmpty(param.get("street"))) {
            param.put("street", StatisticContext.commonParams.get("street"));
        }
        if (TextUtils.isEmpty(param.get("ip"))) {
            param.put("ip", StatisticContext.commonParams.get("ip"));
        }
        if (TextUtils.isEmpty(param.get("lat"))) {
            param.put("lat", StatisticContext.commonParams.get("lat"));
        }
        if (TextUtils.isEmpty(param.get("lng"))) {
            param.put("lng", StatisticContext.commonParams.get("lng"));
        }

        if (TextUtils.isEmpty(param.get("user_type"))) {
            String userType = StatisticContext.userInfo.getUserType();
            param.put("user_type", TextUtils.isEmpty(userType) ? "4" : userType);
        } else {
            // is_login is recomputed from the final user_type. For example, "4" gives "false" and
            // "1" gives "true".
            param.put("is_login", param.get("user_type").equals("4") ? String.valueOf(false) : String.valueOf(true));
        }
        return new JSONObject(param);
    }
}
