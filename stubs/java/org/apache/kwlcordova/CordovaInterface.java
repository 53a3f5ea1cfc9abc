// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves):
// what a plugin is given of its host activity.
package org.apache.kwlcordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();

    /** The plugin that gets the host activity's next onActivityResult. */
    void setActivityResultCallback(CordovaPlugin plugin);
}
