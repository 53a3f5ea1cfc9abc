/*
 * Brings the shared AppContext singleton into a usable state and sets the start page index in
 * Pub.scrollOffset. An existing session is kept: screen metrics and resources are reloaded, and
 * its retry count survives. Without a session, the Application is attached if none is set yet and
 * a new session is built. refresh only asks the context's listener to redraw the root title.
 */
package model2;

import PrineVo.tztAjaxLog;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import com.control.shared.HomePageSetting;
import com.control.utils.Pub;

public class AppInitializer {
    public AppContext core;

    /**
     * The holder's own initializer (AppContext.setResSession): it only keeps the holder.
     */
    public AppInitializer(AppContext core) {
        this.core = core;
    }

    public AppInitializer(Application application) {
        super();
        // -1 means no saved count, so the restore below runs only when an existing session
        // supplied one.
        int retryCount = -1;
        boolean uninitialized = AppContext.isUninitialized();
        this.core = AppContext.getInstance();
        if (!uninitialized && AppContext.session != null) {
            retryCount = this.core.retryCount;
        }

        if (!uninitialized && AppContext.session != null) {
            ResourceUtils.initScreen();
            this.core.loadResources();
        } else {
            if (AppContext.getApplication() == null && application instanceof Application) {
                AppContext.init(application);
            }

            this.core.initSession();
        }

        // Writes back the count saved above after initSession or loadResources has run, so
        // whatever those calls set is overridden.
        if (retryCount >= 0) {
            this.core.retryCount = retryCount;
        }

        this.getChannel();
        ResourceUtils.initScreen();
        // In the active mode, a page already chosen (a non-zero offset) is kept; in any other
        // mode, the home index from HomePageSetting replaces it.
        if (AppContext.session.state.mode.isActive()) {
            if (Pub.scrollOffset == 0) {
                Pub.scrollOffset = AppContext.session.getRootPage();
            }
        } else {
            Pub.scrollOffset = HomePageSetting.getInstance().getHomeIndex();
        }
    }

    /**
     * After a change that the root screen shows (logout, unread messages, toolbar items), the root
     * screen's title is redrawn.
     */
    public void refresh(Application application) {
        if (core.getListener() != null) {
            core.getListener().refreshRootTitle();
        }
    }

    public String getChannel() {
        try {
            PackageManager packageManager = AppContext.getApplication().getPackageManager();
            // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppContext.getApplication().getPackageName(), 128);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                // With a from value A and a channel B the result is A.B; when StringUtils.isEmpty
                // reports the channel empty, the result is just A.
                String channelName = AppContext.session.getCFrom() + (!StringUtils.isEmpty(channel) ? "." + channel : "");
                return channelName;
            } else {
                return AppContext.session.getCFrom();
            }
        } catch (PackageManager.NameNotFoundException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return AppContext.session.getCFrom();
        }
    }
}
