/*
 * Mobile-verification page whose finishLogin goes back one page instead of running the parent's
 * finish step. The host is also kept in a field here so the callback can reach it.
 */
package app.login.flow;

import android.os.Bundle;

import app.codes.LinkRequest;
import app.countdown.CountdownHost;
import app.mobilelogin.MobileVerifyPage;
import app.page.PageHost;
import model2.MainThreadCallback;

public class BackPageTask extends MobileVerifyPage {
    public BackPageTask(CountdownHost dialogHost, PageHost pageHost, Bundle bundle) {
        super(dialogHost, pageHost, bundle);
        this.pageHost = pageHost;
    }

    public PageHost pageHost;

    private PageHost getPageHost() {
        return this.pageHost;
    }

    @Override
    public void finishLogin(LinkRequest link) {
        // The callback object is only constructed and nothing is called on it afterwards, so
        // MainThreadCallback itself must run callBack.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                getPageHost().backPage();
            }
        };
    }
}
