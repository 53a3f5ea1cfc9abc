// Stand-in for the hybrid web framework's base activity (outside code that no registry serves):
// the set-up steps its screens implement, and startTask, which runs a task off the main thread.
// The framework's activities are finished by JalvirexInitializer.exit().
package com.android.thinkive.framework.compatible;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.thinkive.framework.JalvirexInitializer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TKActivity extends FragmentActivity {
    private static final ExecutorService TASKS = Executors.newCachedThreadPool();

    public abstract void initData();

    public abstract void findViews();

    public abstract void initViews();

    public abstract void setListeners();

    /** Screens say whether they want a tinted status bar; the stand-in leaves the bar as themed. */
    public boolean enableStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalvirexInitializer.getInstance().pushActivity(toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JalvirexInitializer.getInstance().popActivity(toString());
    }

    public void startTask(final CallBack.SchedulerCallBack task) {
        final MessageAction action = new MessageAction();
        TASKS.execute(new Runnable() {
            @Override
            public void run() {
                task.handler(action);
            }
        });
    }
}
