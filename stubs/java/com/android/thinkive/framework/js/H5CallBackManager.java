// Stand-in for the hybrid web framework's page-callback registry (outside code that no registry
// serves): callbacks waiting for a page's answer, by flow number.
package com.android.thinkive.framework.js;

import java.util.concurrent.ConcurrentHashMap;

public class H5CallBackManager {
    private final ConcurrentHashMap<String, ICallBack> callBacks = new ConcurrentHashMap<>();

    public void registerCallBack(String flowNo, ICallBack callBack) {
        callBacks.put(flowNo, callBack);
    }

    public ICallBack remove(String flowNo) {
        return callBacks.remove(flowNo);
    }
}
