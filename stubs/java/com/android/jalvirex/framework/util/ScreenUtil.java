// Stand-in for the hybrid web framework's screen helper under its second package name (same
// members as com.android.thinkive.framework.util.ScreenUtil).
package com.android.jalvirex.framework.util;

public class ScreenUtil extends com.android.thinkive.framework.util.ScreenUtil {
}
