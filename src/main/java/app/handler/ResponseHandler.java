package app.handler;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The answer of one HTTP request (HttpRequestManager): told before it is sent, then of its failure
 * or of its parsed body (by default the text of a 2xx answer), then that it finished.
 */
public abstract class ResponseHandler {

    public static final ResponseHandler DEFAULT = new ResponseHandler() {
        @Override
        public void onFailure(Call call, Exception error, int id) {
        }

        @Override
        public void onSuccess(Object data, int id) {
        }
    };

    public void onBefore(Request request, int id) {
    }

    public boolean checkResponse(Response response, int id) {
        return response.isSuccessful();
    }

    public Object parseResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }

    public abstract void onFailure(Call call, Exception error, int id);

    public abstract void onSuccess(Object data, int id);

    public void onFinish(int id) {
    }
}
