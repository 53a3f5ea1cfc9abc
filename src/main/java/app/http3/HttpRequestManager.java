/*
 * Runs HttpRequest calls asynchronously on an OkHttpClient and reports each outcome to a
 * ResponseHandler on an executor from ExecutorProvider. enqueue takes the call from the request.
 * The OkHttp callback checks for cancellation, lets the handler check and parse the response, and
 * then routes to notifySuccess or notifyFailure. Those two post the handler's onSuccess or
 * onFailure, followed by onFinish. A shared instance is created lazily with double-checked
 * locking, and the client given on the first creation is the one it keeps.
 */
package app.http3;

import app.builder.ParamBuilder;
import app.executor.ExecutorProvider;
import app.handler.ResponseHandler;
import app.request.HttpRequest;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 请求管理类
 *
 *
 */
public class HttpRequestManager {

    public OkHttpClient client;
    public ExecutorProvider executor;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built manager through this field.
     */
    public static volatile HttpRequestManager instance;

    /**
     * A null client is replaced with a new default OkHttpClient. Each manager gets its own executor
     * from ExecutorProvider.create().
     */
    public HttpRequestManager(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        executor = ExecutorProvider.create();
    }

    /**
     * 创建一个{@link ParamBuilder}对象来配置请求参数
     *
     */
    public static ParamBuilder createBuilder() {
        return new ParamBuilder();
    }

    /**
     * 获取请求管理类实例
     *
     * @param client
     */
    public static HttpRequestManager getInstance(OkHttpClient client) {

        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                // The second check catches two threads that both saw null before taking the lock;
                // without it each would build its own manager.
                if (instance == null) {
                    // The client only matters on this first creation; later calls with a different
                    // client get the existing instance back.
                    instance = new HttpRequestManager(client);
                }
            }
        }
        return instance;
    }

    public static HttpRequestManager getDefault() {
        return getInstance(null);
    }


    public void enqueue(final HttpRequest request, final ResponseHandler responseHandler) {
        // Substituting ResponseHandler.DEFAULT means the callbacks below always have a handler to
        // notify, so the null guards in notifyFailure and notifySuccess never fire from this path.
        final ResponseHandler handler = (responseHandler == null ? ResponseHandler.DEFAULT : responseHandler);
        // The id is read once and captured, so every callback for this call reports the same id.
        final int requestId =  request.getConfig().getId();
        request.getCall().enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException error) {
                notifyFailure(call, error, handler,requestId);
            }

            @Override
            public void onResponse(Call call, Response res) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure
                    // with the message "Canceled!", and nothing is parsed.
                    if(call.isCanceled()){
                        notifyFailure(call,new IOException("Canceled!"),handler,requestId);
                        return;
                    }
                    // If checkResponse rejects a response, for example one with code 404, the
                    // failure message ends with "404".
                    if (!handler.checkResponse(res,requestId)) {
                        notifyFailure(call, new IOException("request failed , reponse's code is : " + res.code()), handler,requestId);
                        return;
                    }
                    Object obj = handler.parseResponse(res,requestId);
                    notifySuccess(obj, handler,requestId);
                } catch (Exception e) {
                    // Exceptions thrown by checkResponse or parseResponse become failures, so
                    // onFinish still follows.
                    notifyFailure(call, e, handler,requestId);
                } finally {
                    // The body is closed after every branch, so parseResponse must read all it
                    // needs before it returns.
                    if (res.body() != null) {
                        res.body().close();
                    }
                }
            }
        });
    }

    public Executor getExecutor() {
        return this.executor.get();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void notifyFailure(final Call call,
                               final Exception error,
                               final ResponseHandler handler, final int requestId) {
        if (handler == null) return;
        // Both handler calls run inside one posted task on the executor, not on OkHttp's thread,
        // so onFinish always comes right after onFailure.
        executor.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(call, error, requestId);
                handler.onFinish(requestId);
            }
        });
    }

    public void notifySuccess(final Object data, final ResponseHandler handler,final int requestId) {
        if (handler == null) return;
        executor.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(data,requestId);
                handler.onFinish(requestId);
            }
        });
    }
}
