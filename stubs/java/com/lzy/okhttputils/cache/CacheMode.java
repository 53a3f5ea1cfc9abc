// Stand-in for an HTTP helper library's cache mode (not served): the type a global setting holds.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
