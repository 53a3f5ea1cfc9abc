/*
 * A headless support fragment that starts activities for result and sends each result to the
 * callback registered under its request code. startForResult stores the callback before launching,
 * and onActivityResult removes it, so each callback runs at most once.
 */
package com.jalvirex.android.basemodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.TKLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 空白的fragment
 */
public class TKBlankV4Fragment extends Fragment {


    /**
     * Keyed by request code, so reusing a code before its result arrives replaces the earlier
     * callback.
     */
    private Map<Integer, IRequestCallback> mCallbacks = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the instance and its callback map survive configuration changes of the host
        // activity.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IRequestCallback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            TKLogUtil.d("onActivityResult of TKBlankV4Fragment:callback==null");
        }
    }

    /**
     * 实例化
     *
     * @return
     */
    public static TKBlankV4Fragment newInstance() {

        Bundle args = new Bundle();

        TKBlankV4Fragment fragment = new TKBlankV4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开启页面回调
     *
     * @param intent
     * @param requestCode
     * @param callback
     */
    public void startForResult(Intent intent, int requestCode, IRequestCallback callback) {
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

}
