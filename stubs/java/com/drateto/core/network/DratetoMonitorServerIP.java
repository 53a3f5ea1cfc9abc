/*
 * Stand-in for the second quote SDK's (com.drateto) server monitor: keeps the keyed listeners that
 * want to re-ping their servers, and asks them to every few minutes (and for a fresh server table
 * every hour).
 */
package com.drateto.core.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DratetoMonitorServerIP {
    public interface INotificationListener {
        void refresh();

        void refreshGetServerIp();

        void networkStatus(int state);
    }

    public static final long PING_PERIOD = 5 * 60 * 1000L;
    public static final long TABLE_PERIOD = 60 * 60 * 1000L;
    private static DratetoMonitorServerIP instance;
    private final Map<String, INotificationListener> listeners = new LinkedHashMap<>();
    private Timer timer;
    private long ticks;

    public static synchronized DratetoMonitorServerIP getInstance() {
        if (instance == null) {
            instance = new DratetoMonitorServerIP();
        }
        return instance;
    }

    public synchronized boolean containsNotificationListenerKey(String key) {
        return listeners.containsKey(key);
    }

    public synchronized void addNotificationListener(String key, INotificationListener listener) {
        listeners.put(key, listener);
        if (timer == null) {
            timer = new Timer("DratetoMonitorServerIP", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    poll();
                }
            }, PING_PERIOD, PING_PERIOD);
        }
    }

    private void poll() {
        INotificationListener[] all;
        synchronized (this) {
            all = listeners.values().toArray(new INotificationListener[0]);
            ticks++;
        }
        boolean table = ticks * PING_PERIOD % TABLE_PERIOD == 0;
        for (INotificationListener listener : all) {
            if (table) {
                listener.refreshGetServerIp();
            } else {
                listener.refresh();
            }
        }
    }
}
