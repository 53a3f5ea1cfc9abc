package app.codes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.page.PageHost;
import app.web.UrlUtils;

import base.BaseFragment;

import com.control.utils.tztStockStruct;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewDealUrlData;

import java.util.Locale;
import java.util.Map;

/**
 * The app side of a page's web actions (the body layout's "url listener", BaseFragment.getUrlListener):
 * what a web view's TztWebViewClientUrlDealListener hands on. Page actions (http://action:N) open
 * page N through the page router, stock links open the stock page 1600, phone links open the
 * dialer, and push messages update the page's unread count.
 */
public class ActionDispatcher {
    /** The page whose body layout owns this dispatcher; null for one made without a page. */
    public BaseFragment pageContext;

    public ActionDispatcher(BaseFragment pageContext) {
        this.pageContext = pageContext;
    }

    public BaseFragment getPageContext() {
        return pageContext;
    }

    /**
     * Opens page pageType. With isHttpUrl the url is the page's web address (PARAM_HTTPServer);
     * otherwise it is the action address or its "k=v&&k2=v2" parameters, each handed on as
     * PARAM_K (e.g. "STOCKCODE=600000" gives PARAM_STOCKCODE and the stock for page 1600).
     * Returns false when there is no page to open it from.
     */
    public boolean changePage(PageHost host, TztWebView webView, int pageType, String url, boolean isHttpUrl) {
        return changePage(host, webView, pageType, url, null, isHttpUrl);
    }

    /** As above; with isHttpUrl the link's own parameters (title ...) are handed on as PARAM_K too. */
    public boolean changePage(PageHost host, TztWebView webView, int pageType, String url, Map<String, String> linkParams, boolean isHttpUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        if (url != null && (isHttpUrl || url.contains("://") && UrlUtils.getActionPrefix(url).isEmpty())) {
            bundle.putString("PARAM_HTTPServer", url);
        }
        if ((!isHttpUrl || linkParams != null) && url != null) {
            Map<String, String> params = isHttpUrl ? linkParams : TztWebViewDealUrlData.onDealParamsWithAction(pageType, url.indexOf('?') >= 0 ? url : "?" + url);
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString("PARAM_" + param.getKey().toUpperCase(Locale.CHINA), TztWebViewDealUrlData.decode(param.getValue()));
            }
            if (params.containsKey("stockcode")) {
                bundle.putParcelable("PARAM_STOCKSTRUCT", new tztStockStruct(bundle.getString("PARAM_STOCKNAME"),
                        bundle.getString("PARAM_STOCKCODE"), StringUtils.isEmpty(bundle.getString("PARAM_STOCKTYPE")) ? "0" : bundle.getString("PARAM_STOCKTYPE")));
            }
        }
        return openPage(host, bundle, pageType);
    }

    /** Opens the stock page 1600 for the code. */
    public void openStock(PageHost host, String stockCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1600);
        bundle.putString("PARAM_STOCKCODE", stockCode);
        bundle.putParcelable("PARAM_STOCKSTRUCT", new tztStockStruct("", stockCode, "0"));
        openPage(host, bundle, 1600);
    }

    /** A phone link (http://tel:number or tel:number) opens the dialer with the number. */
    public boolean dispatchAction(String url) {
        if (url == null || !(url.startsWith("http://tel:") || url.startsWith("tel:"))) {
            return false;
        }
        String phone = url.substring(url.indexOf("tel:") + 4);
        int end = phone.indexOf('/');
        if (end >= 0) {
            phone = phone.substring(0, end);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        Context context = pageContext != null && pageContext.getActivity() != null ? pageContext.getActivity() : AppContext.getApplication();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** A push message arrived: the page is told the unread count (action 2009). */
    public void onPushMessage() {
        PageHost host = pageContext == null ? null : pageContext.getPageHost();
        if (AppContext.session != null && AppContext.session.getEngineConfig() != null) {
            AppContext.session.getEngineConfig().createIntent(host, 2009, "NoReadMsgCount=" + AppContext.getInstance().retryCount);
        }
    }

    /** The notifications were cleared: the page shows the new count. */
    public void reset() {
        onPushMessage();
    }

    /** From the given page, else this dispatcher's page, else the page on top. */
    public boolean openPage(PageHost host, Bundle bundle, int pageType) {
        if (host == null && pageContext != null) {
            host = pageContext.getPageHost();
        }
        if (host != null) {
            host.changePage(bundle, pageType, true);
            return true;
        }
        if (AppContext.getInstance().getListener() != null && AppContext.getInstance().getListener().getTopActivity() != null) {
            AppContext.getInstance().getListener().changePage(bundle, pageType, true);
            return true;
        }
        return false;
    }
}
