/*
 * Response model carrying string values keyed by string in a Hashtable.
 */
package app.net.model;

import java.util.Hashtable;

public class MapResponse extends BaseResponse {
    public Hashtable<String, String> values;
}
