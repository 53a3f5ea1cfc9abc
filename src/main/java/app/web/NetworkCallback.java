/*
 * Listener handed a Request, then that Request with its HS2013 response.
 */
package app.web;

import TelneTia.HS2013;
import TelneTia.Request;

public interface NetworkCallback {
    void onRequest(Request request);
    void onResponse(Request request, HS2013 response);
}
