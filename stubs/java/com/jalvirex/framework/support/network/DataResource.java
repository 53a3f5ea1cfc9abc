// Stand-in for the hybrid SDK's data-source kinds (vendor library code that no registry serves):
// where a request's answer comes from.
package com.jalvirex.framework.support.network;

public enum DataResource { NETWORK, CACHE }
