/*
 * Decides whether a failed or slow network request should be reported to analytics and, if it
 * should, builds and sends a NetResult. A request qualifies if its error code is not "0" or if it
 * took longer than the configured "reqErrorTimeOut" limit. The error code then sets a detail
 * value, and an empty detail means nothing is sent. Any exception inside the method is caught and
 * dropped, so nothing is reported and the caller never sees it.
 */
package com.android.thinkive.framework.util;

import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.socket.SocketRequestBean;

import java.util.HashMap;

import app.analytics4.AnalyticsSettings;
import app.analytics6.ReportUtils;
import app.net.result.NetResult;

/**
 * 统计相关工具类
 */
public class AnalyticsUtil {
    /**
     * 采集http、socket网络请求发生异常，进行网络统计
     * 在网络访问相关异常下统计网络请求相关数据
     */
    public static void collectNetworkException(RequestBean requestBean, String timeServer, String errorCode, String errorMessage) {

        // Special codes keep "0" as their detail. Other branches replace it with "1", "2", or ""
        // (which means do not report).
        String reportErrorDetail = "0";

        if (requestBean != null) {
            try {
                long startTime = requestBean.getStartTime();
                long endTime = System.currentTimeMillis();
                long deviationTime = endTime - startTime;
                String reqErrorTimeOut = AnalyticsSettings.getInstance().getConfigValue("reqErrorTimeOut");
                // A missing or non-numeric config value makes this throw, and the outer catch ends
                // the method with nothing reported.
                long reqErrTimeOut = Long.parseLong(reqErrorTimeOut);
                // Example: with code "0", start 1000, end 7000 and a limit of 5000, the duration
                // is 6000, which is over 5000, so the request goes on. It then falls to the
                // timeout branch below and gets detail "1".
                if(!"0".equals(errorCode) || deviationTime > reqErrTimeOut) {
                    NetResult netResult = new NetResult();
                    HashMap<String, String> paramMap = requestBean.getParam();
                    if (paramMap != null) {

                        // Both spellings of the key are tried, so either request style can supply
                        // the function number.
                        String funcno = paramMap.get("funcno");
                        if (TextUtils.isEmpty(funcno)) {
                            funcno = paramMap.get("funcNo");
                        }
                        netResult.setBody(funcno);


                        // Without a function number nothing is reported, whatever the error code.
                        if (!TextUtils.isEmpty(funcno)) {
                            //特殊类型错误：
                            if ("-993".equals(errorCode) ||
                                    "-996".equals(errorCode) ||
                                    "-100002".equals(errorCode)) {
                                //特殊类型错误沿用默认的错误详情
                            } else if ("-990".equals(errorCode) ||
                                    "-991".equals(errorCode) ||
                                    "-992".equals(errorCode) ||
                                    "-994".equals(errorCode) ||
                                    "-995".equals(errorCode) ||
                                    "-999".equals(errorCode) ||
                                    "-100000".equals(errorCode) ||
                                    "-100001".equals(errorCode) ||
                                    "-100003".equals(errorCode) ||
                                    "-100004".equals(errorCode) ||
                                    "-100005".equals(errorCode) ||
                                    "-100007".equals(errorCode) ||
                                    "-100008".equals(errorCode)) {
                                // A null errorMessage makes the contains calls throw, which the
                                // outer catch absorbs with no report.
                                if ("-999".equals(errorCode)) {
                                    //-999 只有包含登录相关的特殊错误提示时才上报
                                    if (errorMessage.contains("登录")
                                            && errorMessage.contains("系统异常")
                                            && errorMessage.contains("不匹配")) {
                                        reportErrorDetail = "2";
                                    } else {
                                        reportErrorDetail = "";
                                    }
                                } else {
                                    // Every listed code except -999 is always reported with detail
                                    // "2".
                                    reportErrorDetail = "2";
                                }
                            } else {
                                //判断是否超过响应时限
                                if(deviationTime > reqErrTimeOut) {
                                    // An unlisted code is reported only as a timeout. For example,
                                    // code "-1" taking 2000 ms against a limit of 5000 gets "" and
                                    // is dropped.
                                    reportErrorDetail = "1";
                                }else {
                                    reportErrorDetail = "";
                                }
                            }

                            // An empty detail here means the request was judged not worth
                            // reporting.
                            if (!TextUtils.isEmpty(reportErrorDetail)) {
                                String urlAddress;
                                // Socket and HTTP beans carry their own address. Any other bean
                                // falls back to the configured address for its URL name, using
                                // that entry's priority value.
                                if (requestBean instanceof SocketRequestBean) {
                                    urlAddress = ((SocketRequestBean) requestBean).getUrlAddress();
                                } else if(requestBean instanceof HttpRequestBean){
                                    urlAddress = ((HttpRequestBean) requestBean).getUrlAddress();
                                }else {
                                    urlAddress = ConfigManager.getInstance().getAddressConfigBean(requestBean.getUrlName()).getPriorityValue();
                                }
                                String ipAddress = NetWorkUtil.getInetAddress(urlAddress);
                                String ipPort = FormatUtil.formatUrlToPort(urlAddress);
                                // The reported URL has the form resolved IP, a colon, then the
                                // port parsed from the address.
                                netResult.setUrl(ipAddress+":"+ipPort);
                                //网络请求时间，时间戳,单位：毫秒
                                netResult.setStartTime(startTime);
                                //网络请求时间,时间戳，单位：毫秒
                                netResult.setEndTime(endTime);
                                //网络请求响应码
                                netResult.setCode(errorCode);
                                //状态消息，成功、失败 或者 错误码对应的原因
                                netResult.setMessage(errorMessage);
                                //1： 请求超时、2 并发登录
                                netResult.setErrorDetail(reportErrorDetail);
                                // Kept in its own try so that a failure to set the server time
                                // does not stop the report from being sent.
                                try {
                                    //服务器时间
                                    netResult.setTimeServer(timeServer);
                                } catch (Throwable throwable){
                                }
                                ReportUtils.reportByType(netResult);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
