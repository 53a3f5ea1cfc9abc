/*
 * Mobile-verification page that binds a third-party social account to the verified mobile number.
 * The channel, open id and nickname come from the Bundle given at construction. If any of them is
 * missing, or the mobile number is empty, the page goes back without sending anything. A link
 * error or a cancel also goes back.
 */
package app.login.flow;

import android.os.Bundle;
import android.text.TextUtils;

import app.codes.LinkRequest;
import app.countdown.CountdownHost;
import app.mobilelogin.MobileVerifyPage;
import app.page.PageHost;
import app.trade.request.MobileBindRequest;
import model2.MainThreadCallback;

public class SocialLoginTask extends MobileVerifyPage {
    public PageHost pageHost;
    public Bundle bundle;

    public SocialLoginTask(CountdownHost dialogHost, PageHost pageHost, Bundle bundle) {
        super(dialogHost, pageHost, bundle);
        this.pageHost = pageHost;
        this.bundle = bundle;
    }

    private PageHost getPageHost() {
        return this.pageHost;
    }

    @Override
    public void loginWithMobile(final String mobileNo) {
        // All five conditions must hold. For example, a bundle that has the channel and open id
        // but no PARAM_SOCIAL_NICKNAME skips the request and calls backToPage.
        if (!TextUtils.isEmpty(mobileNo) && this.bundle != null && this.bundle.containsKey("PARAM_SOCIAL_CHANNELNAME") && this.bundle.containsKey("PARAM_SOCIAL_OPENID") && this.bundle.containsKey("PARAM_SOCIAL_NICKNAME")) {
            // The channel is read as an int, while the open id and nickname are read as strings.
            final int channelName = this.bundle.getInt("PARAM_SOCIAL_CHANNELNAME");
            final String openId = this.bundle.getString("PARAM_SOCIAL_OPENID");
            final String nickName = this.bundle.getString("PARAM_SOCIAL_NICKNAME");
            // Only the error and cancel paths are overridden here; the success handling is
            // whatever MobileBindRequest itself does.
            new MobileBindRequest(pageHost) {
                @Override
                public void showLinkError(LinkRequest link) {
                    backToPage();
                }

                @Override
                public void onCancel(LinkRequest link) {
                    backToPage();
                }

                @Override
                public void setParams(LinkRequest link) {
                    // The field names sent are accountType, mobileNo, threeAccount and name, which
                    // carry the channel, mobile, open id and nickname.
                    link.SetInt("accountType", channelName);
                    link.SetString("mobileNo", mobileNo);
                    link.SetString("threeAccount", openId);
                    link.SetString("name", nickName);
                }
            }.doSend(false);
        } else {
            backToPage();
        }
    }

    public void backToPage() {
        new MainThreadCallback() {
            @Override
            public void callBack() {
                getPageHost().backPage();
            }
        };
    }

}
