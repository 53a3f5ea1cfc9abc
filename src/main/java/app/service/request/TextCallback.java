/*
 * A ResponseCallback that can also receive a result as a plain string.
 */
package app.service.request;

import app.net.model.ResponseCallback;

public interface TextCallback extends ResponseCallback {
    void onText(String str);
}
