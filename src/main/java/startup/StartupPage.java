package startup;

import PrineVo.AjaxEngine;

import android.app.Activity;

import app.account.open.AccountOpener;
import app.codes.StringUtils;

/**
 * An account-opening page the module opens for a page action: its URL (absolute, or a path of the
 * app's local web server) opened in the account-opening web screen.
 */
public class StartupPage {
    public final Activity activity;
    public final String url;

    public StartupPage(Activity activity, Object param) {
        this.activity = activity;
        this.url = param == null ? "" : param.toString().trim();
    }

    /**
     * The page's URL; with onLocalServer a path without a scheme is taken from the local web
     * server. Empty when there is no page.
     */
    public String resolveUrl(boolean onLocalServer) {
        if (StringUtils.isEmpty(url) || !onLocalServer || url.contains("://")) {
            return url;
        }
        return AjaxEngine.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
    }

    public void open() {
        String page = resolveUrl(true);
        if (activity != null && !StringUtils.isEmpty(page)) {
            AccountOpener.openWebPage(activity, page);
        }
    }
}
