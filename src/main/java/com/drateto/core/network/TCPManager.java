package com.drateto.core.network;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The second quote client's push side: the codes subscribed for pushed quotes. A push reaches
 * NetworkManager's handler as a PushData (the quote with its order-book queues).
 */
public class TCPManager {
    private static TCPManager instance;
    public final Set<String> subscribed = new LinkedHashSet<>();

    /** One pushed quote and the queues that came with it. */
    public static class PushData {
        public QuoteItem item;
        public ArrayList<OrderQuantityItem> orderItems;
        public ArrayList<OrderQuantityItem> bidItems;
    }

    public static synchronized TCPManager getInstance() {
        if (instance == null) {
            instance = new TCPManager();
        }
        return instance;
    }

    public synchronized void subscribe(String[] codes) {
        if (codes != null) {
            subscribed.addAll(Arrays.asList(codes));
        }
    }

    public synchronized void unsubscribe(String[] codes) {
        if (codes != null) {
            subscribed.removeAll(Arrays.asList(codes));
        }
    }
}
