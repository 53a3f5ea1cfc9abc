/*
 * Fetches quotes for a batch of security codes by splitting them into per-market groups, sending
 * one authenticated GET per group, and merging the parsed replies into one MarketSnapshotResponse.
 * send moves the work to the thread pool. senCode groups the codes and sets a counter to the
 * number of groups, and sendData builds either the headers or the cff query for each group. Each
 * reply ends in success, which parses and merges it, or in handExpection; both decrement the
 * shared counter, and whichever brings it to zero reports to the callback and clears the merged
 * result. While the counter is above zero, new batches are refused.
 */
package app.service.request;

import android.text.TextUtils;

import app.config2.PermissionMarketResolver;
import app.log.DebugLog;
import app.market.config.AppInfo;
import app.market.config.ParamKeys;
import app.market2.CffQuoteParser;
import app.market2.QuoteParser;
import app.net.model.MarketSnapshotResponse;
import app.net.model.ResponseCallback;
import app.quote3.QuoteFieldNames;
import app.session.CodeIdUtils;
import app.util4.Counter;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.ThreadPoolManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public class QuoteRequest extends BaseRequest {

    public QuoteRequest() {
    }


    private final String TAG = QuoteRequest.class.getSimpleName();
    /**
     * Separate from the inherited verSion field; this value is the request version for non-cff
     * groups and is also handed to QuoteParser when their replies are decoded.
     */
    public String version = "v3";
    /**
     * Number of groups still awaiting a reply. senCode sets it and each success or failure
     * decrements it once, so a non-zero value means a batch is in flight.
     */
    private final Counter mCounterUtil = new Counter();
    private MarketSnapshotResponse mQuoteResponse;//合并各市场请求返回的报价结果
    /**
     * Counts one group as finished with an error. The caller only hears of it when this is the
     * last outstanding group, and then the partly merged result is discarded. An error on an
     * earlier group just lowers the count, so a later final success still delivers whatever was
     * merged.
     */
    private void handExpection(int code, String message,ResponseCallback callback){
        String s ="QuoteRequest:handExpection: [3333]= "+code+" "+message;
        DebugLog.infoWithTag(TAG,s);
        if (mCounterUtil.decrementAndCheckZero()){
            mQuoteResponse = null;
            callback.exception(code,message);
        }
    }

    /**
     * 按市场类型对代码分组,每组分别发送请求
     */
    private void senCode(String[] codes, int[] mtts, int[] itvts,ResponseCallback callback){
        // Shares its lock with success, so the busy check and setting the counter cannot
        // interleave with another send running on a different pool thread.
        synchronized (this) {
            if (codes == null||codes.length==0){
                if (callback!=null)
                    callback.exception(-4,"参数有误");
                return;
            }
            // The merged state belongs to the object, so a batch arriving while another is
            // unfinished is rejected with -7 rather than mixed in.
            if (mCounterUtil.getCount() > 0){
                if (callback!=null)
                    callback.exception(-7,"使用有误,该类正在请求其他数据,可重新创建对象使用");
                return;
            }
            try {
                String s = "QuoteRequest:send: [22222]= " + Arrays.asList(codes);
                DebugLog.infoWithTag(TAG,s);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Maps a group key to its codes joined by a separator. For example, {"600000.sh",
            // "600036.sh", "000001.sz"}, with neither sh code listed in mSHINDEXStock, gives "sh"
            // -> "600000.sh,600036.sh," and "sz" -> "000001.sz,".
            Map<String,StringBuilder> map = new HashMap() ;
            for (int i =0;i<codes.length;i++){
                if (codes[i]!=null&&codes[i].contains(".")){
                    String type = codes[i].substring(codes[i].lastIndexOf(".")+1);
                    // For hk codes the group key is whatever formatCode returns; a null result
                    // drops just that code instead of failing the batch.
                    if (type.contains("hk")){
                        type = PermissionMarketResolver.getInstance().formatCode(codes[i]);
                        if (type==null){
                            continue;
                        }
                    }else if(codes[i].startsWith("1000")&&codes[i].endsWith(".sh")&&codes[i].length()==11){
                        type ="shOPTION";
                    }else if (type.contains("sh")){
                        ConcurrentMap<String ,String> shStocks = NetworkManager.mSHINDEXStock;//判断是否是上证指数
                        if (shStocks!=null){
                            Set<Map.Entry<String, String>> mapentrySet = shStocks.entrySet();
                            for (Map.Entry<String, String> entry : mapentrySet) {
                                if (codes[i].equals(entry.getKey())){
                                    type ="shINDEX";
                                }
                            }
                        }
                    }
                    StringBuilder builer = map.get(type);
                    if (builer==null){
                        builer = new StringBuilder();
                    }
                    // cff groups are joined with "_" and all others with ","; sendData passes each
                    // group on in that form, either as the cff query's code list or as the symbol
                    // header.
                    if (type.contains("cff")){
                        builer.append(codes[i]);
                        builer.append("_");
                    }else{
                        builer.append(codes[i]);
                        builer.append(",");
                    }
                    map.put(type,builer);
                }else {
                    if (callback!=null)
                        callback.exception(-4,"参数有误");
                    return;
                }
            }
            // The map can only be empty when every code was an hk code that formatCode rejected;
            // this is reported as -6.
            if (map.size()>0){
                // The counter must be set before the first sendData call, because a group can fail
                // synchronously inside sendData and decrement it at once.
                mCounterUtil.setValue(map.size());
                Set<Map.Entry<String, StringBuilder>> set = map.entrySet();
                for (Map.Entry entry : set){
                    String c = entry.getValue().toString();
                    // Drops the trailing separator, so "600000.sh,600036.sh," becomes
                    // "600000.sh,600036.sh".
                    c  = c.substring(0,c.length()-1);
                    // bj and gb groups are sent with null type arrays, and these nulls also reach
                    // QuoteParser when their replies arrive.
                    if(entry.getKey().equals("bj")||"gb".equals(entry.getKey())){
                        sendData(c,(String)entry.getKey(),null,null,callback);
                    }else{
                        sendData(c,(String)entry.getKey(),mtts,itvts,callback);
                    }
                }
            }else{
                if (callback!=null){
                    callback.exception(-6, "抱歉,您无该股票类型权限");
                }
            }
        }
    }


    /**
     * @param codes :多个代码以,分隔(cff以_分隔)
     */
    private void sendData(String codes,String type,int[] mTypes,int[] itvts, ResponseCallback callback) {
        // Empty input fails only this group, through handExpection, so the shared counter still
        // drops by one.
        if (TextUtils.isEmpty(codes) || TextUtils.isEmpty(type)) {
            handExpection(-4, "参数有误", callback);
            return;
        }
        int[] finalItvts = itvts;
        final int[] finalMTypes = mTypes;
        IRequestCallback requestCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                success(httpData.market,httpData, finalMTypes, finalItvts,callback);
            }

            @Override
            public void exception(int code, String message) {
                handExpection(code, message,callback);
            }
        };
        // cff groups skip the header scheme below. The QuoteFieldNames.keys entries are joined
        // with commas into a select list, and the "_"-joined codes go into a /list/self query
        // built by QueryUrlBuilder, sent on the normalized cff market with version v1.
        if(type.contains("cff")){
            QueryUrlBuilder builder = new QueryUrlBuilder();
            StringBuilder sb = new StringBuilder();
            String[] str = QuoteFieldNames.keys;
            for (String s : str){
                sb.append(s).append(",");
            }
            String st = sb.toString();
            st = st.substring(0,st.length()-1);
            builder.setMarket("/list/self").setCode(codes).setSelect(st);
            get(PermissionMarketResolver.getInstance().normalizeMarket("cff"),
                    builder.buildUrl(),
                    builder.getHeaders(),requestCallback, "v1");
            return;
        }
        int[] mTypesNew = CodeIdUtils.normalizeCodes(mTypes);
        String permisCode = "";
        // For hk the permission value is the group key in upper case. If the market cannot be
        // normalized, the group is counted as failed and nothing is sent.
        if (type.contains("hk")){
            permisCode = type.toUpperCase();
            type = PermissionMarketResolver.getInstance().normalizeMarket(type);
            if (TextUtils.isEmpty(type)){
                handExpection(-6, "抱歉,您无该股票类型权限", callback);
                return;
            }
        }else if (type.endsWith("INDEX")||type.endsWith("OPTION")){
            // The permission value comes from formatCode applied to the group's first code only;
            // the remaining codes in the group share it. Plain markets below derive it the same
            // way.
            if (codes.contains(",")){
                String[] split = codes.split(",");
                permisCode  = PermissionMarketResolver.getInstance().formatCode(split[0]);
            }else{
                permisCode = PermissionMarketResolver.getInstance().formatCode(codes);
            }
            //指数和期权按sh市场请求
            type = "sh";
        }else {
            if (codes.contains(",")){
                String[] split = codes.split(",");
                permisCode = PermissionMarketResolver.getInstance().formatCode(split[0]);
            }else{
                permisCode = PermissionMarketResolver.getInstance().formatCode(codes);
            }
        }

        // A null type parameter leaves out the param header, and an empty permisCode leaves out
        // the permis header, which gives the four header sets below.
        String mTypeCode = app.session.CodeIdUtils.buildParam(mTypesNew,itvts);
        String[][] header =null;

        if (TextUtils.isEmpty(permisCode)){
            if (mTypeCode==null){
                header = new String[][]{
                        {ParamKeys.tokenKey, AppInfo.appType},
                        {ParamKeys.symbolKey, codes},
                };
            }else{
                header = new String[][]{
                        {ParamKeys.tokenKey, AppInfo.appType},
                        {ParamKeys.symbolKey, codes},
                        {ParamKeys.paramKey, mTypeCode},
                };
            }
        }else{
            if (mTypeCode==null){
                header = new String[][]{
                        {ParamKeys.tokenKey, AppInfo.appType},
                        {ParamKeys.symbolKey, codes},
                        {ParamKeys.permisKey, permisCode},
                };
            }else{
                header = new String[][]{
                        {ParamKeys.tokenKey, AppInfo.appType},
                        {ParamKeys.symbolKey, codes},
                        {ParamKeys.paramKey, mTypeCode},
                        {ParamKeys.permisKey, permisCode},
                };
            }
        }

        get(PermissionMarketResolver.getInstance().normalizeMarket(type), "/quote", header, requestCallback, version);
    }
    /**
     * Shares the instance lock with senCode, so replies from different groups merge one at a time.
     * The reply's market name picks the parser: cff replies use CffQuoteParser, and all others use
     * QuoteParser with this group's type arrays and the version field.
     */
    private synchronized void success(String market,HttpData httpData, int[] mtypes, int[] itvts,ResponseCallback callback) {
        messageArrived(httpData.data);
        MarketSnapshotResponse rsp;
        if (!TextUtils.isEmpty(market)&&market.contains("cff")){
            rsp = new CffQuoteParser().parseQuote(httpData.data);
        }else {
            rsp = QuoteParser.parseQuoteData(mtypes,itvts,httpData.data,version);
        }
        // The first non-null parse becomes the accumulator. Later ones append each non-empty list
        // to it, or hand the list over outright where the accumulator has none. A null parse adds
        // nothing but still counts as a finished group.
        if (mQuoteResponse==null){
            mQuoteResponse = rsp;
        }else {
            if (rsp!=null){
                if (rsp.buyBrokers!=null&&!rsp.buyBrokers.isEmpty()){
                    if (mQuoteResponse.buyBrokers==null){
                        mQuoteResponse.buyBrokers=rsp.buyBrokers;
                    }else {
                        mQuoteResponse.buyBrokers.addAll(rsp.buyBrokers);
                    }
                }
                if (rsp.sellBrokers!=null&&!rsp.sellBrokers.isEmpty()){
                    if (mQuoteResponse.sellBrokers==null){
                        mQuoteResponse.sellBrokers=rsp.sellBrokers;
                    }else {
                        mQuoteResponse.sellBrokers.addAll(rsp.sellBrokers);
                    }
                }
                if (rsp.sellQuantities!=null&&!rsp.sellQuantities.isEmpty()){
                    if (mQuoteResponse.sellQuantities==null){
                        mQuoteResponse.sellQuantities = rsp.sellQuantities;
                    }else {
                        mQuoteResponse.sellQuantities.addAll(rsp.sellQuantities);
                    }
                }
                if (rsp.buyQuantities!=null&&!rsp.buyQuantities.isEmpty()){
                    if (mQuoteResponse.buyQuantities==null){
                        mQuoteResponse.buyQuantities = rsp.buyQuantities;
                    }else {
                        mQuoteResponse.buyQuantities.addAll(rsp.buyQuantities);
                    }
                }
                if (rsp.totalQuantities!=null&&!rsp.totalQuantities.isEmpty()){
                    if (mQuoteResponse.totalQuantities==null){
                        mQuoteResponse.totalQuantities=rsp.totalQuantities;
                    }else {
                        mQuoteResponse.totalQuantities.addAll(rsp.totalQuantities);
                    }
                }
                if (rsp.quotes!=null&&!rsp.quotes.isEmpty()){
                    if (mQuoteResponse.quotes==null){
                        mQuoteResponse.quotes=rsp.quotes;
                    }else {
                        mQuoteResponse.quotes.addAll(rsp.quotes);
                    }
                }
                if (rsp.ticks!=null&&!rsp.ticks.isEmpty()){
                    if (mQuoteResponse.ticks==null){
                        mQuoteResponse.ticks=rsp.ticks;
                    }else {
                        mQuoteResponse.ticks.addAll(rsp.ticks);
                    }
                }
            }
        }
        DebugLog.infoWithTag(TAG,"QuoteRequest:success: [sssss]= "+mCounterUtil.getCount());
        // Only the last outstanding group delivers the result. Exceptions thrown by the caller's
        // callback are caught and printed, so the merged result is still cleared and the object
        // can take another batch.
        if (mCounterUtil.decrementAndCheckZero()) {
            try {
                callback.callback(mQuoteResponse);
            }catch (Exception e){
                e.printStackTrace();
            }
            mQuoteResponse = null;
        }

    }

    /**
     * Receives each raw reply body before it is parsed, while the success lock is held; does
     * nothing here.
     */
    public void messageArrived(String msg) {

    }


    /**
     * Splits a comma-separated string and forwards it with no type arrays; the version argument
     * only appears in the log line. The empty and busy checks made here are made again by senCode
     * on the pool thread.
     */
    @Deprecated
    public void send(String codes,String version,final ResponseCallback callback) {
        DebugLog.errorWithTag(TAG, "QuoteRequest:send: [ttttt]= "+codes+version);
        if (TextUtils.isEmpty(codes)) {
            if (callback!=null)
                callback.exception(-4,"参数有误");
            return;
        }
        if (mCounterUtil.getCount() > 0){
            if (callback!=null)
                callback.exception(-7,"使用有误,该类正在请求其他数据,可重新创建对象使用");
            return;
        }
        String[] codeArray = codes.split(",");
        send(codeArray,null,null,callback);
    }

    public void send(String[] codes,ResponseCallback callback){
        send(codes,null,null,callback);
    }
    /**
     * Returns at once; grouping and sending happen on a ThreadPoolManager thread, and every result
     * or error comes back through the callback.
     */
    public void send(final String[] codes, final int[] mttypes,final int[] itvtypes, final ResponseCallback callback){
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                senCode(codes, mttypes, itvtypes,callback);
            }
        });
    }


}
