/*
 * Decides whether a request may be sent. When the settings are enabled and visible, it redirects
 * requests for the SDKHQ or HQ link onto the SDKHQ link and attaches the stored APPSession.
 */
package auth;

import PrineVo.tztAjaxLog;

import TelneTia.Request;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.settings.SettingsHolder;

public class RequestLinkChecker {

    public boolean canSend(int actionId, tztLinkThread.LinkType linkType, Request request) {
        SettingsHolder settingsHolder = AppContext.session.settingsHolder;
        // With no settings holder or disabled settings, every request passes unchanged.
        if (settingsHolder == null || !settingsHolder.settings.isEnabled()) {
            return true;
        }

        if (!AppContext.session.settingsHolder.settings.isVisible()) {
            return true;
        }

        try {
            // 行情请求使用SDK行情连接
            tztLinkThread.LinkType sdkHqType = tztLinkThread.LinkType.SDKHQ;
            // Both HQ and SDKHQ requests are rerouted; other link types fall through to true
            // untouched.
            if (linkType == sdkHqType || linkType == tztLinkThread.LinkType.HQ) {
                request.link = tztLinkThread.getLink(sdkHqType);
                // APPSession is set before the null-link check, so a blocked request still carries
                // it.
                request.SetString("APPSession", AppContext.session.settingsHolder.settings.getAppSession());
                if (request.link == null) {
                    tztAjaxLog.e("sendData", ResourceUtils.getStringValue(null, "tzt_sztsdk_link_error"));
                    return false;
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("isUseSHLevelRequest", e.getMessage());
            // Any exception blocks the send.
            return false;
        }

        return true;
    }

}
