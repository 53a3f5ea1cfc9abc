/*
 * Keeps payment callbacks in one process-wide instance, keyed by transaction id. Code that starts
 * a payment registers its callback with put, and code that receives the result takes it back with
 * remove. h5WXPayRefresh reads a flag from memory storage, drops the callback stored under a fixed
 * key when the flag is "true", and then clears the flag.
 */
package com.jalvirex.android.paymodule.wechat;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.jalvirex.android.paymodule.IPayCallback;

import java.util.HashMap;

public class WXPayManager {

    /**
     * A plain HashMap with no locking, so put replaces any callback already stored under the same
     * id.
     */
    private HashMap<String, IPayCallback<BaseResp>> mHashMap = new HashMap<>();

    private WXPayManager() {

    }

    private static WXPayManager wxPayManager;

    private final MemoryStorage mMemoryStorage = new MemoryStorage();

    public static WXPayManager get() {
        if (wxPayManager == null) {
            synchronized (WXPayManager.class) {
                if (wxPayManager == null) {
                    wxPayManager = new WXPayManager();
                }
            }
        }
        return wxPayManager;
    }

    public void h5WXPayRefresh() {
        // The flag is cleared only when it equals "true"; any other stored value is left in place.
        String isRefresh = mMemoryStorage.loadData("h5WXPayRefresh");
        if (TextUtils.equals("true", isRefresh)) {
            IPayCallback<BaseResp> responseCallback = WXPayManager.get().remove("tk_wxpay_key");
            if (responseCallback != null) {
                Bundle extras = new Bundle();
                extras.putString("payFlag", "3");
                extras.putString("returnKey", "未知");
            }
            mMemoryStorage.removeData("h5WXPayRefresh");
        }
    }

    public void put(String transitionId, IPayCallback<BaseResp> callback) {
        mHashMap.put(transitionId, callback);
    }

    /**
     * Returns null when nothing is stored for the id. Because the entry is deleted, each callback
     * is handed out at most once.
     */
    public IPayCallback<BaseResp> remove(String transitionId) {
        return mHashMap.remove(transitionId);
    }

}
