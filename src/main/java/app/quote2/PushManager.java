/*
 * Lazily created singleton that registers an IPush callback with NetworkManager when it is built.
 * Each pushed QuoteItem is logged and then passed to the listener if one is set. pushHttp
 * responses are ignored. The enabled flag is only read through isEnabled and is not set anywhere
 * in this class.
 */
package app.quote2;

import android.util.Log;

import app.net.model.MarketSnapshotResponse;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.network.NetworkManager;

import java.util.ArrayList;
import java.util.Calendar;

public class PushManager {
    public static PushManager instance;
    public static PushManager getInstance() {
        if( instance==null ) {
            instance = new PushManager();
        }
        return instance;
    }

    public boolean enabled = false;
    public QuoteListener listener;

    public PushManager() {
        // Registration happens in the constructor, so it runs once for each instance created, and
        // getInstance creates only one.
        registerPush();
    }

    public boolean isEnabled() {
        return enabled;
    }


    public final void registerPush() {
        NetworkManager.getInstance().setIPush(new NetworkManager.IPush() {
            @Override
            public void push(QuoteItem item, ArrayList<OrderQuantityItem> atl, ArrayList<OrderQuantityItem> deal) {
                Log.e("tztSHLevelAutoPush", "==============1>" + item.id + "-----------" + item.lastPrice + "-----------" +
                        Calendar.getInstance().getTimeInMillis() + "---------------" + item.datetime);
                // With no listener set, pushed quotes are dropped, not queued for later.
                if( listener!=null ) {
                    listener.onQuote(item);
                }
            }


            @Override
            public void pushHttp(MarketSnapshotResponse r) {
            }
        });
    }
}
