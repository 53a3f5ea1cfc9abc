/*
 * Sends an authorization request over the SDKJUNHENG link and applies its reply to shared state.
 * addCommonParams fills the outgoing fields, and when the reply arrives onResult runs
 * handleAuthResponse and then the subclass hook onAuthComplete. The outgoing AppKey joins the
 * settings title, hint, a timestamp and a random number, passes them through DesEdeCipher and
 * Base64-encodes the result. The reply's AppKeyCheck flag decides whether the session settings are
 * marked authorized and whether AddressManager's SDK addresses are replaced from the reply's
 * ServerMR and ServerHQSZL2 fields.
 */
package auth;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import app.codes.AppContext;
import app.codes.DateFormatter;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.context.RequestContext;

import sdk.level2.DesEdeCipher;

/**
 * 预授权请求, 包装了发起预授权的流程和响应的默认处理
 */
public abstract class AuthRequest extends LinkRequest {

    /**
     * Uses a commFlag of 0.
     */
    public AuthRequest(@NonNull RequestContext requestContext) {
        this(requestContext, 0);
    }

    public AuthRequest(@NonNull RequestContext requestContext, int commFlag) {
        super(1, tztLinkThread.LinkType.SDKJUNHENG, requestContext, commFlag);
    }

    /**
     * Runs after each reply has been handled, whether authorization succeeded or failed, so
     * implementations must read the authorized setting rather than assume success.
     */
    public abstract void onAuthComplete();

    /**
     * handleAuthResponse catches its own exceptions, so this catch mainly keeps a failing
     * onAuthComplete from propagating out of onResult; the failure is only logged.
     */
    @Override
    public void onResult(LinkRequest linkRequest) {
        try {
            this.handleAuthResponse(linkRequest);
            this.onAuthComplete();
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 预授权结果的默认处理
     * @param request
     */
    public void handleAuthResponse(LinkRequest request) {
        try {
            // AppKeyCheck 0 revokes authorization and 1 grants it; any other value changes nothing
            // here except the link release in finally.
            int key = answer.GetInt("AppKeyCheck");
            if (key == 0) {// 失败
                tztAjaxLog.e("SztLevel2SDK", ResourceUtils.getStringValue(null, "tzt_sztsdk_junheng_forbidden") + "(action=" + this.action + ")");
                AppContext.session.settingsHolder.settings.setAuthorized(false);
                // Dropping sdkJhAddress and finishing the SDKHQ link leaves no SDK address or
                // SDKHQ link in use after a refusal.
                AddressManager.getInstance().sdkJhAddress = null;
                tztLinkThread.finishLink(tztLinkThread.LinkType.SDKHQ);
            } else if (key == 1) {
                tztAjaxLog.e("SztLevel2SDK", ResourceUtils.getStringValue(null, "tzt_sztsdk_junheng_success"));
                // The APPSession stored here is what RequestLinkChecker attaches to each request
                // it routes to the SDKHQ link.
                AppContext.session.settingsHolder.settings.setAppSession(answer.GetString("APPSession"));
                String serverMr = answer.GetString("ServerMR");
                // An empty or missing ServerMR keeps the existing sdkJhAddress; a non-empty one
                // becomes both its current address and its whole address list before update.
                if (serverMr != null && serverMr.length() > 0) {
                    AddressManager.getInstance().sdkJhAddress.currentAddress = serverMr;
                    AddressManager.getInstance().sdkJhAddress.addresses = serverMr;
                    AddressManager.getInstance().sdkJhAddress.update();
                    tztAjaxLog.e("RefreshAddress", "GetBalanced:ServerMR=" + serverMr);
                }
                String serverHqSzl2 = answer.GetString("ServerHQSZL2");
                if(!StringUtils.isEmpty(serverHqSzl2)){
                    AddressManager.getInstance().changeSdkHqAddress(serverHqSzl2, true);
                }
                // Authorized is set only after both address updates, so an exception in them
                // leaves the flag unchanged and skips saveAddressConfig and initSdkAddresses.
                AppContext.session.settingsHolder.settings.setAuthorized(true);
                AddressManager.getInstance().saveAddressConfig();
                AddressManager.getInstance().initSdkAddresses();
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }finally {
            // The SDKJUNHENG link is finished on every path, including refusal, unknown
            // AppKeyCheck values and exceptions.
            tztLinkThread.finishLink(tztLinkThread.LinkType.SDKJUNHENG);
        }
    }

    /**
     * 添加参数
     */
    @Override
    public void addCommonParams() {
        // Params, including those from super.addCommonParams, are added only when the settings are
        // not visible and login is enabled; otherwise this method adds nothing.
        final boolean isSdkMode = AppContext.session.settingsHolder.settings.isVisible();
        if (!isSdkMode && AppContext.session.settingsHolder.settings.isLoginEnabled()) {
            super.addCommonParams();
            try {
                SetString("TFrom", AppContext.session.settingsHolder.settings.getTitle());
                SetString("Package", AppContext.session.settingsHolder.settings.getHint());
                DateFormatter formatter = new DateFormatter();
                // The plaintext has the form title|hint|time|random| with a trailing separator,
                // the time formatted with pattern yyyyMMdd-hh:mm:ss.
                String beforeStr = AppContext.session.settingsHolder.settings.getTitle() + "|";
                beforeStr += AppContext.session.settingsHolder.settings.getHint() + "|";
                beforeStr += formatter.formatTime(System.currentTimeMillis(), "yyyyMMdd-hh:mm:ss") + "|";
                // Math.random() lies in [0, 1), so this is an integer from 0 to 999999, e.g.
                // 0.1234567 gives 123456.
                beforeStr += (int) (Math.random() * 1000000) + "|";
                new DesEdeCipher();
                // getBytes uses the platform default charset for both the subtitle and the
                // plaintext.
                byte[] appKeyEncryptByte = DesEdeCipher.encrypt(AppContext.session.settingsHolder.settings.getSubtitle().getBytes(), beforeStr.getBytes());
                // Base64.DEFAULT output contains line breaks, at the end and every 76 characters,
                // and these become part of the AppKey value.
                String appKeyEncryptString = Base64.encodeToString(appKeyEncryptByte, Base64.DEFAULT);
                SetString("AppKey", appKeyEncryptString);
                SetString("type", "1");
                // IsRetry is set only when all the fields above were added without an exception.
                this.IsRetry = true;
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }

    }

}
