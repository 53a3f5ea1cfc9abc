/*
 * Receives either the answer or an error text for a sent request.
 */
package TelneTia;

/**
 * 请求的应答回调：o 为发出请求的 Request
 */
public interface CallBackInterface {
	void OnAns(Object o, HS2013 req, HS2013 ans);

	void OnError(Object o, HS2013 req, String error);
}
