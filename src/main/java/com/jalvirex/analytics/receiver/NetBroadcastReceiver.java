/*
 * Receives connectivity-change broadcasts, reads the network state once and passes it to every
 * listener in the shared static list, in the order they were added.
 */
package com.jalvirex.analytics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.analytics.utils.NetWorkState;

import java.util.ArrayList;

import app.log.Logger;

import app.analytics6.NetworkUtils;

/**
 * 监听手机网络，包括网络的连接，网络的断开等
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {


    public interface NetWorkStateListener {

        /**
         * 监听网络变化
         *
         * @param state
         */
        void onNetWorkStateChanged(NetWorkState state);
    }

    /**
     * Static and shared by all receiver instances, so listeners stay here until removed from this
     * list.
     */
    public static ArrayList<NetWorkStateListener> listeners = new ArrayList<>();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if (null == intent.getAction())
            return;

        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // 收到了网络状态发生变化的广播
            Logger.e("NetBroadcastReceiver，收到网络状态变化的监听。");
            // Computed once per broadcast so every listener sees the same state.
            NetWorkState state = NetworkUtils.getNetWorkState(context);
            for (NetWorkStateListener listener : listeners) {
                listener.onNetWorkStateChanged(state);
            }
            Logger.log("NetBroadcastReceiver收到广播。");
        }
    }
}
