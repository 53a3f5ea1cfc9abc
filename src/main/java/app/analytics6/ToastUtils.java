/*
 * Shows analytics tips as a long toast, posted to StatisticAgent's handler, and only when the
 * "isShowTip" config is "1". One static Toast is created on first use and reused afterwards, with
 * later messages replacing its text.
 */
package app.analytics6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import analytics.StatisticAgent;
import app.analytics4.AnalyticsSettings;

public class ToastUtils {
    public static Toast toast = null;


    public static Toast getToast() {
        return toast;
    }


    public static Toast setToast(Toast newToast) {
        toast = newToast;
        return newToast;
    }

    public static void showToast(@NonNull final Context context, final String message) {
        String isShowTip = AnalyticsSettings.getInstance().getConfigValue("isShowTip");
        // Any value other than exactly "1", including a missing value, suppresses the toast.
        if (TextUtils.isEmpty(isShowTip) || !"1".equals(isShowTip)) {
            return;
        }

        StatisticAgent.getHandler().post(new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                // The shared Toast keeps the context captured with the first message; later calls
                // only change its text.
                if (getToast() == null) {
                    setToast(Toast.makeText(context, message, Toast.LENGTH_LONG));
                } else {
                    getToast().setText(message);
                }
                getToast().show();
            }
        });
    }
}
