/*
 * Supplies link, application, session and start callback to stats components.
 */
package app.stats;

import TelneTia.Link;

import android.app.Application;

import app.analytics.RemoteConfig;

public interface EventHost {
    void onAppStart();
    Link getLink();
    Application getApplication();
    RemoteConfig getSession();
}
