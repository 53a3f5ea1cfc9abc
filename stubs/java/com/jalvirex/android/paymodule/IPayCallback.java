// Stand-in for the hybrid SDK's pay module callback (vendor library code that no registry
// serves): gets the result of a payment the SDK started.
package com.jalvirex.android.paymodule;

public interface IPayCallback<T> {
    void onPayResult(T result);
}
