// Stand-in for the hybrid web framework's task callbacks (outside code that no registry serves).
package com.android.thinkive.framework.compatible;

public class CallBack {
    /** A task run off the main thread by TKActivity.startTask. */
    public interface SchedulerCallBack {
        void handler(MessageAction action);
    }
}
