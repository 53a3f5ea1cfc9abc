/*
 * Carries the outcome of one network call: URL, start and end times, code, message, error detail,
 * body, exception and server time. The defaults describe a failure ("网络异常了", "network error", with
 * code "-1"). A result whose setters are never called therefore reads as failed.
 */
package app.net.result;

public class NetResult {
    public String url;
    public long startTime;
    public long endTime;
    /**
     * Stays at the failure default unless setMessage replaces it.
     */
    public String message = "网络异常了";
    /**
     * Kept as a string; "-1" is the default until setCode runs.
     */
    public String code = "-1";
    public String errorDetail;
    public String body;
    /**
     * Has a getter but no setter, so it is filled only through the public field.
     */
    public Exception exception;
    /** The server's time of the answer. */
    public String timeServer;

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getMessage() {
        return this.message;
    }

    public String getCode() {
        return this.code;
    }

    public String getErrorDetail() {
        return this.errorDetail;
    }

    public Exception getException() {
        return this.exception;
    }

    public String getBody() {
        return this.body;
    }

    public String getUrl() {
        return this.url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }


    public void setBody(String body) {
        this.body = body;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeServer(String timeServer) {
        this.timeServer = timeServer;
    }
}
