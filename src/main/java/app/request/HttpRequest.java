/*
 * Wraps an OkHttp Request with a process-unique numeric id and a Call that is made on first use.
 * enqueue posts the handler's onBefore, with the id, to the manager's executor and then hands the
 * request and handler to HttpRequestManager.
 */
package app.request;

import app.handler.ResponseHandler;
import app.http3.HttpRequestManager;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One built request (ParamBuilder) with its id; enqueue sends it through HttpRequestManager.
 */
public class HttpRequest {
    /**
     * Shared by every instance; it is only changed under the class lock in the constructor.
     */
    private static int nextId;

    public static class Config {
        private final int id;

        Config(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final Request request;
    private final Config config;
    private Call call;

    public HttpRequest(Request request) {
        this.request = request;
        synchronized (HttpRequest.class) {
            // Pre-increment under the lock gives ids 1, 2, 3 and so on, with no two requests made
            // at the same time getting the same id.
            this.config = new Config(++nextId);
        }
    }

    public Config getConfig() {
        return config;
    }

    public synchronized Call getCall() {
        // Created once per request and reused, so repeated calls return the same Call object.
        if (call == null) {
            call = HttpRequestManager.getDefault().getClient().newCall(request);
        }
        return call;
    }

    public void enqueue(ResponseHandler handler) {
        // A null handler falls back to ResponseHandler.DEFAULT, so onBefore and the manager never
        // get null.
        final ResponseHandler h = handler == null ? ResponseHandler.DEFAULT : handler;
        HttpRequestManager.getDefault().getExecutor().execute(() -> h.onBefore(request, config.getId()));
        HttpRequestManager.getDefault().enqueue(this, h);
    }
}
