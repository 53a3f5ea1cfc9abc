// Stand-in for the hybrid web framework's response listener (outside code that no registry serves).
package com.android.thinkive.framework.network;

public interface ResponseListener<T> {
    void onResponse(T response);

    void onErrorResponse(Exception error);
}
