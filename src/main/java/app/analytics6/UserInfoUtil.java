package app.analytics6;

import android.content.Context;

import analytics.StatisticContext;

/**
 * The statistics user's account: the login name, else the client id, else "".
 */
public class UserInfoUtil {

    public static String getUserAccount(Context context) {
        if (StatisticContext.userInfo == null) {
            return "";
        }
        String name = StatisticContext.userInfo.getLoginName();
        if (name == null || name.length() == 0) {
            name = StatisticContext.userInfo.getClientId();
        }
        return name == null ? "" : name;
    }
}
