/*
 * Response model that extends BaseResponse with a single success flag.
 */
package app.net.model;

public class BooleanResponse extends BaseResponse {
    public boolean success;
}
