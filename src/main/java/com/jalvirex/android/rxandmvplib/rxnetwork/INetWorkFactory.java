package com.jalvirex.android.rxandmvplib.rxnetwork;

import com.android.thinkive.framework.network.RequestBean;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;

import reactive.b_2;

import org.json.JSONObject;

/**
 * Each call returns a stream for one request. requestBaseResult wraps the "results" list together
 * with the envelope's error fields.
 */
public interface INetWorkFactory {
    <T> b_2<T> request(RequestBean requestBean, Class<T> class1);

    <T> b_2<BaseResultBean<T>> requestBaseResult(final RequestBean requestBean, Class<T> class1);

    b_2<JSONObject> requestJsonObject(RequestBean requestBean);
}
