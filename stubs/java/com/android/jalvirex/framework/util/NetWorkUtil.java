// Stand-in for the hybrid web framework's network helper under its second package name (same
// members as com.android.thinkive.framework.util.NetWorkUtil).
package com.android.jalvirex.framework.util;

public class NetWorkUtil extends com.android.thinkive.framework.util.NetWorkUtil {
}
