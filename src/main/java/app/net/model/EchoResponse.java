/*
 * Response model that wraps one Echo object from the core library.
 */
package app.net.model;

import com.drateto.core.Echo;

public class EchoResponse extends BaseResponse {
    public Echo echo;
}
