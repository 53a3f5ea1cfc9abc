package model;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import app.page.PageHost;
import base.PushStockHost;

/**
 * The refresh timer of a page (PageHost.startRefreshTimer schedules it on the body layout's
 * Timer). Each run asks the page for fresh data on the main thread, as no user action; a page whose quotes the
 * server pushes (PushStockHost) is asked only while its subscription is not current.
 */
public class BaseMenuPage extends TimerTask {
    public PageHost host;
    public int type;
    public int index;

    public BaseMenuPage(PageHost host, int type, int index) {
        this.host = host;
        this.type = type;
        this.index = index;
    }

    @Override
    public void run() {
        final PageHost page = host;
        if (page == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(page instanceof PushStockHost) || ((PushStockHost) page).isCanRefreshTimer(page, type)) {
                    page.createReq(false);
                }
            }
        });
    }
}
