/*
 * Adapts the generic response handler for upload callers: failures go to onError, and successes go
 * to onResponse with the data cast to String.
 */
package app.callback;

import app.handler.ResponseHandler;

import okhttp3.Call;

/**
 * The answer of a file upload (UploadManager.uploadFile) as text.
 */
public abstract class UploadCallback extends ResponseHandler {

    public abstract void onError(Call call, Exception error, int id);

    public abstract void onResponse(String response, int id);

    @Override
    public final void onFailure(Call call, Exception error, int id) {
        onError(call, error, id);
    }

    @Override
    public final void onSuccess(Object data, int id) {
        onResponse((String) data, id);
    }
}
