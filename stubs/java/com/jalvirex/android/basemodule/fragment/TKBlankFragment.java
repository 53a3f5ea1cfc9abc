// Stand-in for the hybrid SDK base module's headless fragment (vendor library code that no
// registry serves): the platform-fragment twin of TKBlankV4Fragment; it starts an activity and
// hands its result to the callback given for the request code, once.
package com.jalvirex.android.basemodule.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.TKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TKBlankFragment extends Fragment {
    private final Map<Integer, IRequestCallback> callbacks = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IRequestCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            TKLogUtil.d("onActivityResult of TKBlankFragment:callback==null");
        }
    }

    public void startForResult(Intent intent, int requestCode, IRequestCallback callback) {
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }
}
