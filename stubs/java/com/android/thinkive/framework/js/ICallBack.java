// Stand-in for the hybrid web framework's page callback (outside code that no registry serves):
// gets what a page answers to a call made with a flow number (H5CallBackManager).
package com.android.thinkive.framework.js;

public interface ICallBack {
    void callback(Object result);
}
