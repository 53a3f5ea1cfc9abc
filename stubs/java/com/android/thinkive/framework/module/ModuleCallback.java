// Stand-in for the hybrid web framework's module-message callback (outside code that no registry
// serves).
package com.android.thinkive.framework.module;

public interface ModuleCallback {
    void onModuleMessageCallback(String responseData);
}
