/*
 * Reports a failed or slow network request. It records the function number, url, error code and
 * text, both timestamps as formatted dates, and the elapsed milliseconds, with bean type "6".
 * `getErrorState` classifies the failure and can change `responseTime` and `errorInfo`. It
 * therefore runs before the response time and error info are written.
 */
package app.analytics3;

import android.annotation.SuppressLint;

import com.jalvirex.analytics.exception.SocketException;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.analytics4.AnalyticsSettings;

/**
 * The lint warning for `SimpleDateFormat` built without an explicit `Locale` is suppressed for the
 * whole class.
 */
@SuppressLint("SimpleDateFormat")
public class RequestErrorEvent extends AnalyticsEvent {

    public long requestTime;
    public long responseTime;

    public String functionNo;
    public String errorDetail;
    public Exception exception;
    public String reqUrl;
    /**
     * These defaults are reported when no error number or text is set, and also when the failure
     * is not a `SocketException`.
     */
    public String errorNo = "-1";
    public String errorInfo = "网络异常了";

    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        String action = AnalyticsSettings.getInstance().getConfigValue("reqErrorAction");
        params.put("action_id", action);
        params.put("function_no", functionNo);
        // Must run before "resp_time", "error_info" and "time_consuming" are written. When an
        // exception is present, it resets `responseTime` to now and may replace `errorInfo`.
        params.put("error_state", getErrorState());
        params.put("req_time", formatTime(requestTime));
        params.put("resp_time", formatTime(responseTime));
        params.put("req_url", reqUrl);
        params.put("error_no", errorNo);
        params.put("error_info", errorInfo);
        // menu_id is always written here, even as null, unlike the usage and exception events.
        params.put("menu_id", menuId);
        // Elapsed time in milliseconds. For example, request 1000 and response 4500 give "3500".
        params.put("time_consuming", String.valueOf(responseTime - requestTime));
        eventBeanType = "6";
    }


    @Override
    public String getEventCode() {
        return "1107000";
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss.SSS" in the default time zone. If
     * formatting throws, the raw number is returned as text instead.
     */
    public final String formatTime(long time) {
        String formateTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            formateTime = format.format(new Date(time));
        } catch (Exception e) {
            formateTime = String.valueOf(time);
            e.printStackTrace();
        }
        return formateTime;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    /**
     * Returns "0" for a `SocketException` whose message contains the timeout text, and "2" for any
     * other `SocketException`. Otherwise it returns "1" when the elapsed time exceeds the
     * configured limit, and "2" when it does not. Example: a limit of "3000" with request 1000 and
     * response 4500 gives 3500 > 3000, so "1".
     */
    public String getErrorState() {
        // 请求超时时间，单位毫秒
        String errorTimeout = AnalyticsSettings.getInstance().getConfigValue("reqErrorTimeOut");
        // A missing or non-numeric "reqErrorTimeOut" value throws `NumberFormatException`, which
        // propagates out of `fillCommonFields`.
        long errorTime = Long.parseLong(errorTimeout);
        if (exception != null) {
            // Whenever an exception is attached, the response time becomes the moment of
            // classification. This replaces any value set earlier.
            setResponseTime(System.currentTimeMillis());
            if (exception instanceof SocketException) {
                // The socket exception's message replaces the error text that will be reported. A
                // non-socket exception falls through to the elapsed-time check.
                setErrorInfo(exception.getMessage());
                return exception.getMessage().contains("网络连接超时") ? "0" : "2";
            }
        }
        if ((responseTime - requestTime) > errorTime) {
            return "1";
        }
        return "2";
    }

    public void setFunctionNo(String functionNo) {
        this.functionNo = functionNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
