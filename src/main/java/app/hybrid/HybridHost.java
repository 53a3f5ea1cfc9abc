/*
 * Contract through which the hybrid layer hands work back to the app: token refresh, point
 * tracking, business and order results, login screens, pass-through data and app exit.
 */
package app.hybrid;

import android.content.Context;

import org.json.JSONObject;

public interface HybridHost {
    void refreshToken();

    void onBuriedPoint(String tag);

    // 点位统计
    void onWebPoint(String tag, String posJson);

    void onBizCallback(Context context, JSONObject json);

    /**
     * 获取透传数据
     */
    JSONObject getTransData();

    void onOrderCallback(Context context, JSONObject json);

    void openLogin(Context context, JSONObject json);

    void openCodeLogin(Context context);

    void onExitApp();
}
