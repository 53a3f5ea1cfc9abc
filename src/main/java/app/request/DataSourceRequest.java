/*
 * A RequestBean that also carries a DataResource choice: NETWORK unless setDataResource changes it
 * before the request is used.
 */
package app.request;

import com.android.thinkive.framework.network.RequestBean;
import com.jalvirex.framework.support.network.DataResource;

public class DataSourceRequest extends RequestBean {
    private DataResource dataResource;

    public DataSourceRequest() {
        dataResource = DataResource.NETWORK;
    }

    public DataResource getDataResource() {
        return dataResource;
    }

    public void setDataResource(DataResource dataResource) {
        this.dataResource = dataResource;
    }
}
