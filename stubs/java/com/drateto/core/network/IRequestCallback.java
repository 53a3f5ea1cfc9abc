/*
 * Stand-in for the second quote SDK's (com.drateto) caller callback: the answer of a request, or its error.
 */
package com.drateto.core.network;

public interface IRequestCallback {
    void callback(HttpData data);

    void exception(int code, String message);
}
