/*
 * Contract for sending a RequestBean as a Flowable, which yields either a bean of a given class, a
 * BaseResultBean with a typed result list, or the raw JSON response.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork;

import com.android.thinkive.framework.network.RequestBean;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;

import io.reactivex.Flowable;

import org.json.JSONObject;

public interface INetWorkFactory {
    <T> Flowable<T> request(RequestBean requestBean, Class<T> class1);

    <T> Flowable<BaseResultBean<T>> requestBaseResult(final RequestBean requestBean, Class<T> class1);

    Flowable<JSONObject> requestJsonObject(RequestBean requestBean);
}
