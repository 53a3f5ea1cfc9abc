/*
 * Response model carrying a single long value in the timestamp field.
 */
package app.net.model;

public class LongResponse extends BaseResponse {
    public long timestamp;
}
