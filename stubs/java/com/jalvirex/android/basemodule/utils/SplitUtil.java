// Stand-in for the hybrid SDK base module's URL splitter (vendor library code that no registry
// serves): "http://h/p/a.html?x=1#/y" gives {"http://h/p/a.html", "x=1#/y"}; the second part is
// "" when the URL has no query.
package com.jalvirex.android.basemodule.utils;

public class SplitUtil {
    public static String[] splitUrl(String url) {
        int q = url.indexOf('?');
        return q < 0 ? new String[]{url, ""} : new String[]{url.substring(0, q), url.substring(q + 1)};
    }
}
