/*
 * Turns a RequestBean into an RxJava Flowable. On each subscription it fills in default protocol
 * type and URL name, sends the request through NetWorkService, and forwards the JSON response or
 * error to the emitter. request maps the response to a bean of a given class, requestBaseResult
 * wraps it in a BaseResultBean with a typed results list, and requestJsonObject passes the raw
 * JSON through. rxJavaComplete and rxJavaError leave the stream open, with neither completion nor
 * error, for cache-and-update requests. getUrlName and getRequestType supply the defaults and can
 * be overridden.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork;

import android.text.TextUtils;

import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.JsonParseUtil;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;
import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetResultErrorException;
import com.jalvirex.framework.support.network.DataResource;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import app.request.DataSourceRequest;

import ib.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseNetWorkFactory implements INetWorkFactory {

    /**
     * Completes the stream unless one of two cases holds: a DataSourceRequest reading from CACHE
     * with DISKANDUPDATE or MEMORYANDUPDATE, or any other RequestBean whose shouldCache is true.
     * For example, a DataSourceRequest with CACHE and MEMORYANDUPDATE leaves isComplete false, so
     * the emitter stays open.
     */
    private void rxJavaComplete(RequestBean request, FlowableEmitter<JSONObject> emitter) {
        boolean isComplete = true;
        if (request instanceof DataSourceRequest) {
            DataSourceRequest dataSourceRequest = (DataSourceRequest) request;
            if (dataSourceRequest.getDataResource() == DataResource.CACHE && (dataSourceRequest.getCacheType() == CacheType.DISKANDUPDATE || dataSourceRequest.getCacheType() == CacheType.MEMORYANDUPDATE)) {
                isComplete = false;
            }
        } else {
            // A non-DataSourceRequest is judged by shouldCache alone; a DataSourceRequest never
            // reaches this check.
            if (request.shouldCache()) {
                isComplete = false;
            }
        }
        if (isComplete) {
            emitter.onComplete();
        }
    }

    /**
     * Uses the same test as rxJavaComplete. In the cache-and-update cases the error is dropped, so
     * the subscriber sees neither an error nor completion from this callback.
     */
    private void rxJavaError(RequestBean request, FlowableEmitter<JSONObject> emitter, Throwable e) {
        boolean isError = true;
        if (request instanceof DataSourceRequest) {
            DataSourceRequest dataSourceRequest = (DataSourceRequest) request;
            if (dataSourceRequest.getDataResource() == DataResource.CACHE && (dataSourceRequest.getCacheType() == CacheType.DISKANDUPDATE || dataSourceRequest.getCacheType() == CacheType.MEMORYANDUPDATE)) {
                isError = false;
            }
        } else {
            if (request.shouldCache()) {
                isError = false;
            }
        }
        if (isError) {
            // Skips onError once the subscriber has cancelled; otherwise RxJava would route the
            // error to its global error handler as undeliverable.
            if (!emitter.isCancelled()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * The empty default means a request without its own URL name fails with an error. Override
     * this to give a fallback name.
     */
    public String getUrlName() {
        return "";
    }

    /**
     * Used only when the request has no protocol type set.
     */
    public ProtocolType getRequestType() {
        return ProtocolType.HTTP;
    }

    /**
     * Nothing is sent until subscription, and each subscriber starts its own network call.
     */
    @Override
    public <T> Flowable<T> request(final RequestBean requestBean, final Class<T> tClass) {
        Flowable<JSONObject> jsonSource = Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                // Defaults are written into the caller's RequestBean, so they remain if the same
                // bean is reused.
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }
                // A URL name on the request takes precedence, then the factory default. If both
                // are empty, the stream fails with a RuntimeException and no request is sent.
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }
                Log.d("1-@@@@@@发起网络请求<T>: " + Thread.currentThread().getName());
                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        rxJavaError(requestBean, emitter, error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("2-@@@@@请求回调<T>: " + Thread.currentThread().getName());
                        // Each response is first read as the common envelope. A non-zero error_no
                        // becomes a NetResultErrorException carrying error_info and the number,
                        // even though the call itself succeeded. For example, error_no -1 goes to
                        // rxJavaError, while 0 goes to onNext.
                        BaseJsonbean baseJsonbean = JsonParseUtil.parseJsonToObject(response, BaseJsonbean.class);
                        if (baseJsonbean.getError_no() != 0) {
                            rxJavaError(requestBean, emitter, new NetResultErrorException(baseJsonbean.getError_info(), baseJsonbean.getError_no()));
                        } else {
                            // onNext runs before the completion check, so the value is delivered
                            // even when the stream is left open.
                            emitter.onNext(response);
                            rxJavaComplete(requestBean, emitter);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
        return jsonSource.n(a_2.a()).map(new Function<JSONObject, T>() {
            @SuppressWarnings("all")
            @Override
            public T apply(JSONObject jsonObject) throws Exception {
                Log.d("3-@@@@@请求回调 map 操作<T>: " + Thread.currentThread().getName());
                // If parsing yields null, the stream fails, because RxJava does not accept null
                // values from map.
                T bean = JsonParseUtil.parseJsonToObject(jsonObject, tClass);
                // Only BaseJsonbean targets get the full response text stored in resultStr; other
                // classes receive just the parsed fields.
                if (bean instanceof BaseJsonbean) {
                    BaseJsonbean baseJsonbean = (BaseJsonbean) bean;
                    baseJsonbean.setResultStr(jsonObject.toString());
                }
                return bean;
            }
        });
    }

    @Override
    public <T> Flowable<BaseResultBean<T>> requestBaseResult(final RequestBean requestBean, final Class<T> class1) {
        Flowable<JSONObject> jsonSource = Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }
                Log.d("1-@@@@@@发起网络请求: " + Thread.currentThread().getName());
                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        rxJavaError(requestBean, emitter, error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("2-@@@@@请求回调: " + Thread.currentThread().getName());
                        BaseJsonbean baseJsonbean = JsonParseUtil.parseJsonToObject(response, BaseJsonbean.class);
                        if (baseJsonbean.getError_no() != 0) {
                            rxJavaError(requestBean, emitter, new NetResultErrorException(baseJsonbean.getError_info(), baseJsonbean.getError_no()));
                        } else {
                            emitter.onNext(response);
                            rxJavaComplete(requestBean, emitter);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
        // Copies error_info, error_no and dsName from the envelope. Results are set only when
        // "results" holds a JSON array. A failure while parsing that list fails the stream.
        return jsonSource.n(a_2.a()).map(new Function<JSONObject, BaseResultBean<T>>() {


            @Override
            public BaseResultBean<T> apply(JSONObject jsonObject) throws Exception {
                Log.d("3-@@@@@请求回调 map 操作:" + Thread.currentThread().getName());
                // Only responses that passed the error_no check reach onNext, so error_no copied
                // here is 0.
                BaseJsonbean commonResultBean = JsonParseUtil.parseJsonToObject(jsonObject, BaseJsonbean.class);
                commonResultBean.setResultStr(jsonObject.toString());
                BaseResultBean<T> baseResultBean = new BaseResultBean<>();
                baseResultBean.setError_info(commonResultBean.getError_info());
                baseResultBean.setError_no(commonResultBean.getError_no());
                baseResultBean.setDsName(commonResultBean.getDsName());
                try {
                    JSONArray results = jsonObject.optJSONArray("results");
                    if (results != null) {
                        // The array is turned back into text and parsed into a list of class1
                        // instances.
                        List<T> ts = JsonParseUtil.paseJsonToList(results.toString(), class1);
                        baseResultBean.setResults(ts);
                    }
                } catch (Exception e) {
                    throw e;
                }
                return baseResultBean;
            }
        });
    }

    @Override
    public Flowable<JSONObject> requestJsonObject(final RequestBean requestBean) {
        Flowable<JSONObject> jsonSource = Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }
                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        rxJavaError(requestBean, emitter, error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        emitter.onNext(response);
                        rxJavaComplete(requestBean, emitter);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
        return jsonSource.n(a_2.a());
    }


    /**
     * 简易版本
     */
    public <T> Flowable<T> request(String url, HashMap<String, String> param, Class<T> tClass) {
        // Builds a new RequestBean with only param and URL name set. Protocol type stays at
        // RequestBean's default, and getRequestType is used only if that is null. An empty url
        // falls back to getUrlName.
        RequestBean requestBean = new RequestBean();
        requestBean.setParam(param);
        requestBean.setUrlName(url);
        return request(requestBean, tClass);
    }
}
