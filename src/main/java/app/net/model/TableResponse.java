package app.net.model;

import java.util.Hashtable;

/**
 * Response model holding a title plus string-array rows keyed by string or by string array.
 */
public class TableResponse extends BaseResponse {
    public Hashtable<String, String[]> rowsByKey;
    public Hashtable<String[], String[]> rowsByMultiKey;
    public String title;
}
