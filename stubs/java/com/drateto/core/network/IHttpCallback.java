/*
 * Stand-in for the second quote SDK's (com.drateto) transport callback: a request finished or failed.
 */
package com.drateto.core.network;

public interface IHttpCallback {
    void callback(HttpData data);

    void exception(HttpData data);
}
