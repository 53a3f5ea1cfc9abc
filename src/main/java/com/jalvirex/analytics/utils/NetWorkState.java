package com.jalvirex.analytics.utils;

/**
 * 手机网络状态
 *
 */
public enum NetWorkState {
    NET_WORK_NO,        //无网络连接
    NET_WORK_2G,        //2G网络连接
    NET_WORK_3G,        //3G网络连接
    NET_WORK_4G,        //4G网络连接
    NET_WORK_WIFI,      //wifi网络连接
    /**
     * The type is unknown but a connection exists, unlike NET_WORK_NO.
     */
    NET_WORK_UNKNOWN,   //未知网络连接
}
