/*
 * Callback contract that delivers either a typed response or an error number with a message.
 */
package app.net.model;

public interface ResponseCallback<T extends BaseResponse> {

    void callback(T response);

    void exception(int errno, String exception);
}
