package app.account.open;

import android.content.Context;

import com.brirovo.sdk.activity.KwlWebActivity;
import com.brirovo.sdk.bean.OpenAccountBean;

public class AccountOpener {

    public static String appId;

    public static String baseUrl;

    public static String rsaPublicKey = "RSA_KEY_PLACEHOLDER";

    public static int statusBarColor;

    /**
     * Sets the app id, the base url of the account opening pages and the status bar color.
     */
    public static void configure(String appId, String baseUrl, int statusBarColor) {
        AccountOpener.appId = appId;
        AccountOpener.baseUrl = baseUrl;
        AccountOpener.statusBarColor = statusBarColor;
    }

    public static void openWebPage(Context activity, String url) {
        String pageUrl = url;

        // only the query part starting at "?" is appended to the base url
        if (pageUrl.contains("?")) {
            String openAccountRequestParam = pageUrl.substring(pageUrl.indexOf("?"), pageUrl.length());
            pageUrl = openAccountRequestParam + "&quitparam=1&version=1";
        }

        OpenAccountBean openAccountBean = new OpenAccountBean();
        openAccountBean.setUrl(baseUrl + pageUrl);
        openAccountBean.setShowTitleBar(false);
        openAccountBean.setStatusBarColor(statusBarColor);

        KwlWebActivity.show(activity, openAccountBean);
    }

    public interface AppIdHolder {
        String appId = AccountOpener.appId;
    }
}
