// Stand-in for the hybrid web framework's own soft keyboard (outside code that no registry
// serves). The stand-in never shows a keyboard of its own, so there is never one to dismiss.
package com.android.thinkive.framework.keyboard;

public class KeyboardManager {
    private static final KeyboardManager INSTANCE = new KeyboardManager();

    public static KeyboardManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
    }
}
