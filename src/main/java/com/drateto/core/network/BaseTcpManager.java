/*
 * Keeps TCP quote subscriptions grouped by market and turns the field maps each connection
 * delivers into QuoteItem, TickItem and TickDetailItem updates for a subclass. Subscribe and
 * unsubscribe calls are queued on one shared single-thread executor. That executor sorts codes
 * into per-market lists in mMarketCodes, stores the QuoteItems that incoming data is written into,
 * and asks createTcpConnect to reuse or build a TCPDs2 for each market. Each connection market
 * also has its own single-thread executor, so disconnects, reconnects and the blocking dsConnect
 * for that market run in the order they were queued. Connections call back through the listener
 * from setListener: quote maps go through parserQuoteData to messageParser, tick maps go through
 * parserTickData to the two tick callbacks, and failures go to connectFail, which may switch the
 * server address and then rebuild connections from mMarketCodes.
 */
package com.drateto.core.network;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.market.config.AppInfo;
import app.eventbus.DataMessage;
import app.eventbus.Subscribe;
import app.log.DebugLog;
import app.net.model.MarketSnapshotResponse;
import app.config2.PermissionMarketResolver;
import quote.HkOrderQuantityParser;
import app.market2.L1TickParser;
import quote.OrderQuantityParser;
import quote.QuoteFieldUpdater;
import app.market2.QuoteParser;
import app.util4.Counter;
import app.util4.NumberUtils;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.BaseTickItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.util.Base93;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses supply the three delivery callbacks at the end. Shared state is held in concurrent
 * collections because the shared executor, the per-market executors and the connection listener
 * all reach it.
 */
abstract class BaseTcpManager implements TcpSubscribeMethod {

    /**
     * Besides tagging logs, this object is the lock taken by addSubscribeItemsIfAbsent and
     * addSubscribeItems.
     */
    private final String TAG = BaseTcpManager.class.getSimpleName();

    /**
     * Items that incoming data is written into, keyed by code for quotes, by code + "_ti" for
     * ticks and by code + "_t" for tick details; a tick key can map to the same object as the
     * plain code.
     */
    private ConcurrentHashMap<String, QuoteItem> mQuoteItems = new ConcurrentHashMap<>();
    /**
     * Market key (such as "sh", "shINDEX", "shOPTION", "sz" or a resolved Hong Kong key) mapped to
     * its subscribed codes in the same suffixed forms; innerSubcodes rebuilds every connection
     * from these lists.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<String>> mMarketCodes = new ConcurrentHashMap<>();
    /**
     * Connections, normally keyed by market; a connection that took on another market's codes
     * because both share an address stays under its first key.
     */
    private ConcurrentMap<String, TCPDs2> mDs2 = new ConcurrentHashMap<>();

    /**
     * Serializes every subscribe, unsubscribe, reconnect and failure task, so the maps above
     * change in one order.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * One single-thread executor per connection market; connect, disconnect and unsubscribe work
     * for a TCPDs2 is queued here, so that work never overlaps for one market.
     */
    private ConcurrentHashMap<String,ExecutorService> mMarketThread = new ConcurrentHashMap<>();


    /**
     * Adds the suffixed form or forms of code to mCodes, creating the list when it is null, and
     * returns it so the caller can store it back. For example, "600000sh" with
     * "tickAndDetailSubscribe" adds "600000sh_ti" and "600000sh_t". addIfAbsent turns repeats into
     * no-ops, and an unknown type adds nothing.
     */
    private CopyOnWriteArrayList< String> addCodes(String code,CopyOnWriteArrayList<String> mCodes,String subcribeType){
        DebugLog.infoWithTag(TAG, "BaseTcpManager:addCodes: []= " + code + " " + subcribeType);
        if(mCodes==null){
            mCodes = new CopyOnWriteArrayList<String>();
        }
        switch (subcribeType){
            case "quoteSubscribe":
                mCodes.addIfAbsent(code);
                break;
            case "tickSubscribe":
                mCodes.addIfAbsent(code+"_ti");
                break;
            case "tickDetailSubscribe":
                mCodes.addIfAbsent(code+"_t");
                break;
            case "tickAndDetailSubscribe":
                mCodes.addIfAbsent(code+"_ti");
                mCodes.addIfAbsent(code+"_t");
                break;
        }
        try {
            DebugLog.infoWithTag(TAG, "BaseTcpManager:addCodes: []=" + mCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCodes;
    }

    /**
     * Queues a full rebuild from mMarketCodes on the shared executor, so it runs after any
     * subscription work already queued.
     */
    public void innerReSubcodes(){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                innerSubcodes();
            }
        });
    }

    /**
     * Attaches codess for market in one of three ways: a connection already on the same address
     * takes the codes, a connection for the same market is moved to the new address and restarted,
     * or a new TCPDs2 is built. The method returns after the first match, and an empty address
     * from getTcpAddress ends it before any connection is touched.
     */
    private void createTcpConnect(final String[] codess,final String market) {
        DebugLog.infoWithTag(TAG, "TCPManager:createTcpConnect: [createTcpConnect111]= " + market);
        final String tcpAddress = getTcpAddress(market);
        try {
            DebugLog.infoWithTag(TAG, "TCPManager:createtcpConnect: [codess, market]= " + market + " " + Arrays.asList(codess) + " " + tcpAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(tcpAddress)) {
            return;
        }
        // First pass: markets whose address resolves to the same server share the one connection
        // already open there.
        for (Map.Entry<String, TCPDs2> entry : mDs2.entrySet()) {
            final TCPDs2 ds2 = entry.getValue();
            if (!TextUtils.isEmpty(tcpAddress) && tcpAddress.equals(ds2.getTcpAddres())) {
                ds2.addCodes(codess);
                ds2.setTCPAddress(tcpAddress);
                try {
                    Log.e("TcpManager","mMarketCodes:=="+ds2.market+"连线已存在更新code"+ds2.mTcpAddres+" "+ds2.mCodeList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-put under the existing key, not under market, so mDs2 keeps one entry per
                // connection.
                mDs2.put(entry.getKey(), ds2);
                // The executor is chosen by the connection's own market, so work for every market
                // on this line shares one queue.
                ExecutorService executors =  mMarketThread.get(ds2.market);
                if(executors==null){
                    executors =  Executors.newSingleThreadExecutor();
                    mMarketThread.put(ds2.market,executors);
                }
                executors.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Only a dropped connection is torn down and reopened; a live one goes
                        // straight to dsConnect with its enlarged code list.
                        if(!ds2.isConnected()){
                            ds2.unSubCodes(ds2.getAllCodes());
                            ds2.disConnect();

                            try {
                                Log.e("TcpManager","mMarketCodes:66666666=="+ds2.market+"连线已存在更新code"+ds2.mTcpAddres+" "+ds2.mCodeList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ds2.reConnect();
                        }
                        dsConnect(ds2);

                    }
                });
                return;
            }
        }
        // Second pass: the market already has a connection at a different address, so it is
        // pointed at the new address and always restarted.
        for (Map.Entry<String, TCPDs2> entry : mDs2.entrySet()) {
            final TCPDs2 ds2 = entry.getValue();
            if (market.equals(ds2.market)) {
                ds2.setTCPAddress(tcpAddress);
                ds2.addCodes(codess);
                mDs2.put(market, ds2);
                ExecutorService executors =  mMarketThread.get(ds2.market);
                if(executors==null){
                    executors =  Executors.newSingleThreadExecutor();
                    mMarketThread.put(ds2.market,executors);
                }

                executors.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Old subscriptions are dropped and the link closed before reConnect and
                        // dsConnect reopen it at the address set above.
                        ds2.unSubCodes(ds2.getAllCodes());
                        ds2.disConnect();

                        try {
                            Log.e("TcpManager","mMarketCodes:0000=="+ds2.market+"连线已存在更新code"+ds2.mTcpAddres+" "+ds2.mCodeList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ds2.reConnect();
                        dsConnect(ds2);
                    }
                });
                return;
            }
        }
        Log.e("TcpManager","mMarketCodes:=="+market+"=="+"连线不存在创建连线对象"+"tcp=  "+tcpAddress);
        // Nothing fits, so a connection is built. The listener is registered before the first
        // connect so onConnectSuccess can subscribe its codes.
        final TCPDs2 ds = new TCPDs2(tcpAddress, AppInfo.connectionType);
        ds.market = market;
        ds.addCodes(codess);
        setListener(ds);
        mDs2.put(market, ds);
        // A new executor is stored for market, replacing any earlier entry under that key.
        final ExecutorService executors = Executors.newSingleThreadExecutor();
        mMarketThread.put(market,executors);
        executors.submit(new Runnable() {
            @Override
            public void run() {
                dsConnect(ds);
            }
        });
    }


    /**
     * Strips spaces from each code and sorts it into a market list. It then calls createTcpConnect
     * for every market in mMarketCodes, not just the ones touched, so each subscription refreshes
     * every connection. Null or empty entries, and codes not ending in "sh", "sz" or "hk", are
     * skipped.
     */
    private void initSubcre(String[] codes,String subcribeType) {
        String code;
        for (int i = 0; i < codes.length; i++) {
            if(TextUtils.isEmpty(codes[i])){
                continue;
            }
            code =  codes[i].replace(" ","");
            if(code.endsWith("sh")){
                // An "sh" code of 11 characters starting with "1000", such as "100012345sh", goes
                // to "shOPTION"; otherwise NetworkManager decides between "shINDEX" and plain
                // "sh".
                if(code.startsWith("1000") && code.endsWith("sh") && code.length() == 11){
                    CopyOnWriteArrayList<String>  mCodes= addCodes(code,mMarketCodes.get("shOPTION"),subcribeType);
                    mMarketCodes.put("shOPTION",mCodes);
                }else if(NetworkManager.isTCPSHINDEXStocks(code)){
                    CopyOnWriteArrayList<String>  mCodes= addCodes(code,mMarketCodes.get("shINDEX"),subcribeType);
                    mMarketCodes.put("shINDEX",mCodes);
                }else {
                    CopyOnWriteArrayList<String>  mCodes= addCodes(code,mMarketCodes.get("sh"),subcribeType);
                    mMarketCodes.put("sh",mCodes);
                }
            }else if(code.endsWith("sz")){
                CopyOnWriteArrayList<String>  mCodes= addCodes(code,mMarketCodes.get("sz"),subcribeType);
                mMarketCodes.put("sz",mCodes);
            }else if(code.endsWith("hk")){
                // Hong Kong codes use the resolver's normalized market as their list key; if that
                // is empty the code is not subscribed at all.
                String orgk = PermissionMarketResolver.getInstance().resolveMarketCode(code);
                String userK = PermissionMarketResolver.getInstance().normalizeMarket(orgk);
                if(!TextUtils.isEmpty(userK)){
                    // Created with the first Hong Kong code, so getmHkCodesPermission returns null
                    // until then.
                    if(mHkCodesPermission==null){
                        mHkCodesPermission = new ConcurrentHashMap<>();
                    }
                   // Stores the unnormalized market under the same suffixed keys addCodes uses, so
                   // unSubCodes can remove both together.
                   switch (subcribeType){
                       case "quoteSubscribe":
                           mHkCodesPermission.put(code,orgk);
                           break;
                       case "tickSubscribe":
                           mHkCodesPermission.put(code+"_ti",orgk);
                           break;
                       case "tickDetailSubscribe":
                           mHkCodesPermission.put(code+"_t",orgk);
                           break;
                       case "tickAndDetailSubscribe":
                           mHkCodesPermission.put(code+"_ti",orgk);
                           mHkCodesPermission.put(code+"_t",orgk);
                           break;
                   }
                    CopyOnWriteArrayList<String>  mCodes= addCodes(code,mMarketCodes.get(userK),subcribeType);
                    mMarketCodes.put(userK,mCodes);
                }
            }
        }

        // Each array is a snapshot of a copy-on-write list, so later edits do not change what a
        // connection was given.
        for(Map.Entry<String, CopyOnWriteArrayList<String>> entry : mMarketCodes.entrySet()){
           CopyOnWriteArrayList<String> mCodes = entry.getValue();
           String[] codess = mCodes.toArray(new String[mCodes.size()]);
           createTcpConnect(codess,entry.getKey());
        }

    }

    /**
     * Routes connection events back into this manager: a successful connect subscribes every code
     * the connection holds, a failure goes to connectFail, and data maps go to the parsers.
     */
    private void setListener(final TCPDs2 ds2) {
        ds2.setOnStatusListener(new Ds2.StatusListener() {
            @Override
            public void onConnectSuccess(String tcpip) {
                ds2.subscribe(ds2.getAllCodes());
            }

            @Override
            public void onDisconnect() {
                Log.e("TCPLog", "----TCPDs2--------onDisconnect------------");
            }

            @Override
            public void onFailure(String tcpip) {
                Log.e("TCPLog", "===>>><< TCPDs2 onFailure ");
                connectFail(ds2, tcpip);
            }

            @Override
            public void parserQuote(String code, HashMap<String, String> values) {
                // A null quote map is dropped here; parserQuoteData then skips codes it has no
                // item for.
                if (values == null) {
                    return;
                }
                parserQuoteData(code, values);

            }

            @Override
            public void parserTick(String code, HashMap<String, String> values) {
                // Each tick message gets its own new object rather than a reused one.
                TickItem tickItem = new TickItem();
                parserTickData(code, values, tickItem);
                tickMessageArrived(tickItem);
            }

            @Override
            public void parserTickDetail(String code, HashMap<String, String> values) {
                TickDetailItem tickDetailItem = new TickDetailItem();
                parserTickData(code, values, tickDetailItem);
                tickDetailMessageArrived(tickDetailItem);

            }

            @Override
            public void httpConnect(boolean isSuccess, MarketSnapshotResponse marketSnapshotResponse) {
                // The snapshot response is posted to NetworkManager's handler with what set to 3,
                // and any exception from the send is only printed.
                try {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = marketSnapshotResponse;
                    NetworkManager.getInstance().mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills tickBean from a field map, using the QuoteItem stored under the same code for price
     * and volume scaling. "t" is decoded and zero-padded to eight digits, so a decoded 93001
     * becomes "00093001"; "f" is copied undecoded, and other keys are ignored. An empty map leaves
     * tickBean untouched, and the caller still delivers it.
     */
    private void parserTickData(String code, HashMap<String, String> values, BaseTickItem tickBean) {
        if (values.isEmpty()) {
            return;
        }
        String decodeValue;
        try {
            QuoteItem quoteItem = mQuoteItems.get(code);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                decodeValue = entry.getValue();
                switch (key) {
                    case "t":
                        tickBean.setTransactionTime(String.format("%08d", Long.parseLong(Base93.getDecodeNumber(decodeValue))));
                        break;
                    case "p":
                        String transPrice;
                        // A price error, including having no QuoteItem for the code, skips only
                        // this field; an error in any other field ends the loop through the outer
                        // catch, keeping whatever was already set.
                        try {
                            transPrice = NumberUtils.applyConfigScale(Base93.getDecodeNumber(decodeValue),quoteItem.scaleMarket,quoteItem.scaleSubtype);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        tickBean.setTransactionPrice(transPrice);
                        break;
                    case "q":
                        tickBean.setSingleVolume(NumberUtils.divideByConfigScale(Base93.getDecodeNumber(decodeValue),quoteItem.scaleMarket,quoteItem.scaleSubtype));
                        break;
                    case "f":
                        tickBean.setTransactionStatus(decodeValue);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the shared executor. With a network available, the connection's Counter is
     * decremented. Once decrementAndCheckZero reports true, every market on the line is pointed at
     * tcpip, and a counter at zero is cleared from the connection. In every case reConnectTcp runs
     * at the end.
     */
    private void connectFail(final TCPDs2 ds2, final String tcpip) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetworkAvailable(Network.context)) {
                    Counter counter = ds2.getmCountUtil();
                    if (!counter.decrementAndCheckZero()) {
                        // Keep the current server.
                    } else {
                        try {
                            if (counter.isZero()) {
                                ds2.setmCountUtil(null);
                            }
                            // The server key for each market is the same one getTcpAddress reads.
                            for (Map.Entry entry : ds2.getAllMarketOnThisLine().entrySet()) {
                                Network.getInstance().changeTCPServerIP(getTcpServerKey((String) entry.getKey()), tcpip);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This sleep also blocks the shared executor, so queued subscribe and unsubscribe
                // tasks wait the same two seconds.
                if (!NetworkManager.isNetworkAvailable(Network.context)) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                reConnectTcp(ds2);
            }
        });
    }

    /**
     * Calls run() directly, so the connection work happens on the calling thread. Every call here
     * comes from a market executor, so that market's queue waits until it returns.
     */
    private void dsConnect(TCPDs2 ds) {
        try {
            DebugLog.infoWithTag(TAG, "TCPManager:dsConnecttcp: [ds233333]="+ds.market+" "+Arrays.asList(ds.getAllCodes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ds2Runable r = new Ds2Runable();
        r.setmTcpDs2(ds);
        r.run();
    }

    /**
     * Builds the server key that connectFail updates. For example, "shINDEX" gives "tcpshl2" and
     * "shOPTION" gives "tcpsh", while "sz" gives "tcpszl2" at level "2" and "tcpsz" otherwise.
     */
    private String getTcpServerKey(String market) {
        if (market.equals("shINDEX")) {
            return "tcpshl2";
        } else if (market.equals("shOPTION")) {
            return "tcpsh";
        } else if (AppInfo.getLevel().equals("2") && (market.equals("sh") || market.equals("sz") || market.equals("hk"))) {
            return new StringBuilder().append("tcp").append(market).append("l2").toString();
        }
        return new StringBuilder().append("tcp").append(market).toString();
    }

    /**
     * Any level other than "1" or "2" leaves the empty string, which makes createTcpConnect return
     * without connecting.
     */
    private String getTcpAddress(String market) {
        String ip = "";
        if (AppInfo.getLevel().equals("2")) {
            if (market.equals("sh") || market.equals("sz") || market.equals("hk")) {
                ip = Network.getInstance().getServerIP(new StringBuilder().append("tcp").append(market).append("l2").toString());
            } else if (market.equals("shOPTION")) {
                ip = Network.getInstance().getServerIP("tcpsh");
            } else if (market.equals("shINDEX")) {
                ip = Network.getInstance().getServerIP("tcpshl2");
            } else {
                ip = Network.getInstance().getServerIP(new StringBuilder().append("tcp").append(market).toString());
            }
        } else if (AppInfo.getLevel().equals("1")) {
            if (market.equals("shINDEX")) {
                ip = Network.getInstance().getServerIP("tcpshl2");
            } else if (market.equals("shOPTION")) {
                ip = Network.getInstance().getServerIP("tcpsh");
            } else {
                ip = Network.getInstance().getServerIP(new StringBuilder().append("tcp").append(market).toString());
            }
        }
        return ip;
    }

    /**
     * Calls removeOtherMarketCodes on the failed connection before innerSubcodes rebuilds every
     * market from mMarketCodes.
     */
    private void reConnectTcp(final TCPDs2 ds2) {
        ds2.removeOtherMarketCodes();
        innerSubcodes();
    }

    /**
     * Unlike initSubcre, this skips markets whose list is empty, so an emptied market gets no
     * createTcpConnect call.
     */
    private void innerSubcodes() {
        for(Map.Entry<String, CopyOnWriteArrayList<String>> entry : mMarketCodes.entrySet()){
            final String key = entry.getKey();
            CopyOnWriteArrayList<String> mCodes = entry.getValue();
            if(mCodes.size()>0){
                String[] codes = mCodes.toArray(new String[mCodes.size()]);
                createTcpConnect(codes,key);
            }
        }
    }


    /**
     * Keeps an existing item for the same id; only the plain id is checked, not the tick suffixes.
     */
    public void addSubscribeItemsIfAbsent(QuoteItem item) {
        synchronized (TAG) {
            if (!containsCode(item.id)) {
                mQuoteItems.put(item.id, item);
            }
        }
    }

    /**
     * Registers item under the key forms initSubcre will subscribe, since parserQuoteData drops
     * data for unknown codes; an unknown type stores nothing.
     */
    public void addSubscribeItems(QuoteItem item,String subcribeType) {
        synchronized (TAG) {
            switch (subcribeType){
                case "quoteSubscribe":
                    mQuoteItems.put(item.id, item);
                    break;
                case "tickSubscribe":
                    mQuoteItems.put(item.id+"_ti", item);
                    break;
                case "tickDetailSubscribe":
                    mQuoteItems.put(item.id+"_t", item);
                    break;
                case "tickAndDetailSubscribe":
                    mQuoteItems.put(item.id+"_t",item);
                    mQuoteItems.put(item.id+"_ti",item);
                    break;
            }

        }
    }

    /**
     * True for any stored key, so a suffixed form such as "600000sh_t" is counted apart from the
     * plain code.
     */
    public boolean containsCode(String code) {
        return mQuoteItems.containsKey(code);
    }



    /**
     * Suffixed code mapped to the resolver's market value for Hong Kong subscriptions; it is null
     * until the first one, and callers of the getter must allow for that.
     */
    private ConcurrentHashMap<String, String> mHkCodesPermission;
    public ConcurrentHashMap<String, String> getmHkCodesPermission(){
        return  mHkCodesPermission;
    }



    /**
     * Writes one quote update into the stored QuoteItem and hands it on with the bid and offer
     * queues. The map first goes through L1TickParser.parseTick. All-digit keys go to
     * QuoteFieldUpdater.updateIndexedField, and other keys are matched by substring in a fixed
     * order where the first match wins, so a new key must not contain an earlier key's text.
     * Nothing is delivered when the code has no item or the parsed map is empty.
     */
    public void parserQuoteData(String code, HashMap<String, String> values) {
        QuoteItem item = mQuoteItems.get(code);
        if (item == null){
            return;
        }

        L1TickParser.TickData tickValues = new L1TickParser.TickData();
        tickValues.values = values;
        tickValues = L1TickParser.parseTick(code, tickValues);

        //买队列
        ArrayList<OrderQuantityItem> bArrayList = new ArrayList<OrderQuantityItem>();
        //卖队列
        ArrayList<OrderQuantityItem> sArrayList = new ArrayList<OrderQuantityItem>();
        HashMap<String, String> mValues = tickValues.values;
        if (mValues != null && mValues.size() > 0) {
            for (Map.Entry<String, String> entry : tickValues.values.entrySet()) {
                String key = entry.getKey();
                String encodeValue = entry.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // matches needs the whole key to be digits, and the empty key was skipped above,
                // so "12" matches while "12a" falls through.
                if (key.matches("^[0-9]*")) {
                    QuoteFieldUpdater.updateIndexedField(key, item, encodeValue);
                    continue;
                }
                String value;
                // Quantities are scaled with divideByConfigScale and prices with applyConfigScale,
                // both using the item's scaleMarket and scaleSubtype.
                if (key.contains("toq")) {
                    value = Base93.getDecodeNumber(encodeValue);
                    item.totalOfferQuantity = value;
                    item.totalOfferQuantity = NumberUtils.divideByConfigScale(item.totalOfferQuantity,item.scaleMarket,item.scaleSubtype);
                } else if (key.contains("tbq")) {
                    value = Base93.getDecodeNumber(encodeValue);
                    item.totalBidQuantity = value;
                    item.totalBidQuantity = NumberUtils.divideByConfigScale(item.totalBidQuantity, item.scaleMarket, item.scaleSubtype);
                } else if (key.contains("abp")) {
                    value = Base93.getDecodeNumber(encodeValue);
                    item.averageBidPrice = value;
                    item.averageBidPrice = NumberUtils.applyConfigScale(item.averageBidPrice,item.scaleMarket,item.scaleSubtype);

                } else if (key.contains("aop")) {
                    value = Base93.getDecodeNumber(encodeValue);
                    item.averageOfferPrice = value;
                    item.averageOfferPrice = NumberUtils.applyConfigScale(item.averageOfferPrice,item.scaleMarket,item.scaleSubtype);
                } else if (key.contains("bs")) {
                    // Hong Kong queues use their own parser, which takes no scale values;
                    // tickValues.code is the code returned by parseTick.
                    if (tickValues.code.endsWith("hk")) {
                        bArrayList = HkOrderQuantityParser.parse(encodeValue);
                    } else {
                        bArrayList = OrderQuantityParser.parseBid(encodeValue, item.scaleMarket, item.scaleSubtype);
                    }
                } else if (key.contains("os")) {
                    if (tickValues.code.endsWith("hk")) {
                        sArrayList = HkOrderQuantityParser.parse(encodeValue);
                    } else {
                        sArrayList = OrderQuantityParser.parseOffer(encodeValue, item.scaleMarket, item.scaleSubtype);
                    }
                } else if (key.contains("wbn")) {
                    item.wbnValue = Base93.getDecodeNumber(encodeValue);
                } else if (key.contains("wba")) {
                    item.setWbaValue(Base93.getDecodeNumber(encodeValue));
                } else if (key.contains("wbm")) {
                    item.wbmValue = Base93.getDecodeNumber(encodeValue);
                } else if (key.contains("wsn")) {
                    item.wsnValue = Base93.getDecodeNumber(encodeValue);
                } else if (key.contains("wsa")) {
                    item.setWsaValue(Base93.getDecodeNumber(encodeValue));
                } else if (key.contains("wsm")) {
                    item.wsmValue = Base93.getDecodeNumber(encodeValue);
                } else if (key.contains("down")) {
                    // These three counts are stored as received, without Base93 decoding.
                    item.downCount = encodeValue;
                } else if (key.contains("equal")) {
                    item.sameCount = encodeValue;
                } else if (key.contains("up")) {
                    item.upCount = encodeValue;
                } else if (key.equals("ic")) {
                    item.icValue = Base93.getDecodeNumber(encodeValue);
                } else if (key.equals("ir")) {
                    item.irValue = Base93.getDecodeNumber(encodeValue);
                }else if(key.equals("wb")){
                    item.wbValue = encodeValue;
                }
            }
            // The four finishing steps run after every field of this update is in place, in this
            // fixed order.
            QuoteParser.finishQuote(item);
            QuoteFieldUpdater.fillDerivedFields(item);
            QuoteFieldUpdater.fillSummaryFields(item);
            QuoteFieldUpdater.fillDisplayFields(item);

            // Hong Kong queues are emptied unless the value stored under item.id ends with "10".
            // Because the lookup uses the plain id, only an entry from "quoteSubscribe" for the
            // code counts.
            if (!TextUtils.isEmpty(item.id) && item.id.endsWith("hk")) {
                try {
                    String permission = mHkCodesPermission.get(item.id);
                    if (permission == null) { // 没有购买权限，不显示买卖盘信息
                        if (bArrayList != null)
                            bArrayList.removeAll(bArrayList);
                        if (sArrayList != null)
                            sArrayList.removeAll(sArrayList);
                    } else {
                        if (!permission.endsWith("10")) {
                            if (bArrayList != null)
                                bArrayList.removeAll(bArrayList);
                            if (sArrayList != null)
                                sArrayList.removeAll(sArrayList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The sell list is passed before the buy list, in the order messageParser declares.
            messageParser(item, sArrayList, bArrayList);
        }
    }


    /**
     * For every connection, the list from removeOtherMarketCodes is unsubscribed and the
     * connection closed on its market executor. innerSubcodes then queues reconnects on those same
     * single-thread executors, so each disconnect runs before the matching reconnect.
     */
    public void reConnectTcp() {
        for (Map.Entry<String, TCPDs2> entry : mDs2.entrySet()) {
            final TCPDs2 tcpds2 = entry.getValue();
            final List<String> mCode = tcpds2.removeOtherMarketCodes();
            ExecutorService executorService = mMarketThread.get(tcpds2.market);
            if(executorService!=null){
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        tcpds2.unSubCodes(mCode.toArray(new String[mCode.size()]));
                        tcpds2.disConnect();
                    }
                });
            }else {
                // A connection without a market executor is only logged and left as is.
                DebugLog.infoWithTag(TAG, "TCPManager:reConnectTcp: [mMarketThread]=" + "111111");
            }

        }
        innerSubcodes();
    }

    /**
     * Event 6 triggers a full reconnect, moved to the shared executor so it does not overlap
     * subscription changes.
     */
    @Subscribe
    public void onDratetoEvent(DataMessage dataMessage) {
        if (dataMessage.event == 6) {
            DebugLog.infoWithTag(TAG, "TCPManager:onDratetoEvent: [messageREConnectTcp+++++]=");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    reConnectTcp();
                }
            });
        }
    }

    /**
     * Called from the connection listener with a newly built item for each tick message.
     */
    public abstract void tickMessageArrived(TickItem tickItem);
    public abstract void tickDetailMessageArrived(TickDetailItem tickDetailItem);
    /**
     * Receives the updated item with the sell and buy queues; for Hong Kong codes without the
     * needed permission both lists arrive empty.
     */
    public abstract void messageParser(QuoteItem quoteItem, ArrayList<OrderQuantityItem> sArrayList, ArrayList<OrderQuantityItem> bArrayList);


    /**
     * Only sorts and connects codes; no QuoteItem is stored, so quote data for these codes reaches
     * messageParser only if an item was added another way.
     */
    @Override
    public void subscribeCodes(final String[] codes, final String subscribeType) {
        // The try keeps a null codes array from throwing in Arrays.asList before the null check
        // below.
        try {
            Log.e(TAG, "TCPManager:subscribe: [codes******]=" + Arrays.asList(codes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (codes!=null && codes.length > 0) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    initSubcre(codes,subscribeType);
                }
            });
        }
    }

    /**
     * Stores the item and subscribes its id in one task, so the item is in mQuoteItems before the
     * connection is asked for its data.
     */
    @Override
    public void subscribeCodes(final QuoteItem item,final String subcribeType) {
        if(item!=null && !TextUtils.isEmpty(item.id)){
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    addSubscribeItems(item,subcribeType);
                    String[] items = new String[1];
                    items[0] = item.id;
                    initSubcre(items,subcribeType);
                }
            });
        }
    }

    /**
     * Skips null items and empty ids, then makes one initSubcre call for the rest, so connections
     * are refreshed once rather than once per item.
     */
    public void subscribeCodes(final List<QuoteItem> list,final String subcribeType) {
        if(list!=null && !list.isEmpty()){
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    LinkedList<String> codes = new LinkedList<String>();
                    for(QuoteItem item:list){
                        if(item!=null && !TextUtils.isEmpty(item.id)){
                            addSubscribeItems(item,subcribeType);
                            codes.add(item.id);
                        }
                    }
                    if(!codes.isEmpty()){
                        String[] codess = codes.toArray(new String[codes.size()]);
                        initSubcre(codess,subcribeType);
                    }
                }
            });
        }
    }

    /**
     * Maps each code to the key forms of subscribeType and drops them from mQuoteItems and
     * mHkCodesPermission. It also removes them from every market list so rebuilds leave them out.
     * Each connection holding any of them removes them locally and queues the server unsubscribe
     * on its market executor.
     */
    public void unSubCodes(final String[] stockCodes,final String subscribeType) {
        if(stockCodes==null || stockCodes.length==0){
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                DebugLog.errorWithTag(TAG, "TCPManager:unsubscribe: [rrrrrrru]=");
                try {
                    if (stockCodes != null && stockCodes.length > 0) {
                        String[] realCodes = null;
                        switch (subscribeType){
                            case "quoteSubscribe":
                                realCodes = stockCodes;
                                for(String code:stockCodes){
                                    mQuoteItems.remove(code);
                                    if(mHkCodesPermission!=null){
                                        mHkCodesPermission.remove(code);
                                    }
                                }
                                break;
                            case "tickSubscribe":
                                realCodes = new String[stockCodes.length];
                                for(int i=0;i<stockCodes.length;i++){
                                    String temp = stockCodes[i];
                                    realCodes[i] = temp+"_ti";
                                    mQuoteItems.remove(temp+"_ti");
                                    if(mHkCodesPermission!=null){
                                        mHkCodesPermission.remove(temp+"_ti");
                                    }
                                }
                                break;
                            case "tickDetailSubscribe":
                                realCodes = new String[stockCodes.length];
                                for(int i=0;i<stockCodes.length;i++){
                                    String temp = stockCodes[i];
                                    realCodes[i] = temp+"_t";
                                    mQuoteItems.remove(temp+"_t");
                                    if(mHkCodesPermission!=null){
                                        mHkCodesPermission.remove(temp+"_t");
                                    }
                                }
                                break;
                            case "tickAndDetailSubscribe":
                                List<String> temp = new ArrayList<String>();
                                for(String code:stockCodes){
                                    mQuoteItems.remove(code+"_ti");
                                    mQuoteItems.remove(code+"_t");
                                    if(mHkCodesPermission!=null){
                                        mHkCodesPermission.remove(code+"_ti");
                                        mHkCodesPermission.remove(code+"_t");
                                    }
                                    temp.add(code+"_ti");
                                    temp.add(code+"_t");
                                }
                                realCodes = temp.toArray(new String[temp.size()]);
                                break;
                        }
                        // An unrecognised subscribeType leaves realCodes null; the exception here
                        // is caught below and nothing further is removed.
                        int codesLength = realCodes.length;
                        Map<String, TCPDs2> mds2 = mDs2;
                        for (Map.Entry<String, TCPDs2> entry : mds2.entrySet()) {
                            final TCPDs2 ds2 = entry.getValue();
                            List<String> listcode = new ArrayList<String>();
                            for (int i = 0; i < codesLength; i++) {
                                String s;
                                try {
                                    s = realCodes[i].replace(" ", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (TextUtils.isEmpty(s)) {
                                    continue;
                                }
                                // Only codes this connection holds are unsubscribed on it, but
                                // every code is cleared from the market lists either way.
                                if (ds2.containsCode(s)) {
                                    listcode.add(s);
                                }
                                for (Map.Entry<String, CopyOnWriteArrayList<String>> entry2 : mMarketCodes.entrySet()) {
                                    CopyOnWriteArrayList<String> mCodes = entry2.getValue();
                                    mCodes.remove(s);
                                    mMarketCodes.put(entry2.getKey(), mCodes);
                                }
                            }
                            // The queued task reads this list later, after removeCodes has already
                            // run on the connection.
                            final List<String> listcode2 = listcode;
                            ds2.removeCodes(listcode);
                            // Connections holding none of the codes get no task.
                            if(!listcode.isEmpty()){
                                ExecutorService executorService = mMarketThread.get(ds2.market);
                                if(executorService!=null){
                                    executorService.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            ds2.unSubCodes(listcode2.toArray(new String[listcode2.size()]));
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
