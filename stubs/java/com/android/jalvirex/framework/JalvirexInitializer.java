// Stand-in for the hybrid web framework's initializer under its second package name: the same
// single instance as com.android.thinkive.framework.JalvirexInitializer.
package com.android.jalvirex.framework;

public class JalvirexInitializer extends com.android.thinkive.framework.JalvirexInitializer {
    public static JalvirexInitializer getInstance() {
        return (JalvirexInitializer) com.android.thinkive.framework.JalvirexInitializer.getInstance();
    }
}
