/*
 * Extends the account grid query with a page size, a grid value, a direction and an optional
 * volume flag.
 */
package app.trade.request;

import android.support.annotation.NonNull;

import app.context.RequestContext;

public abstract class OrderGridRequest extends AccountGridRequest {

    public int pageSize=300;
    public String grid = "";
    public boolean withVolume = true;
    public int direction = -1;

    public OrderGridRequest(@NonNull RequestContext context) {
        super(55, context, 0);
    }

    @Override
    public void addCommonParams() {
        // pageSize must be copied before super builds the common fields, because they send
        // maxCount.
        setMaxCount(pageSize);
        super.addCommonParams();

        SetString("Grid", grid);
        // A direction of 0 or more is sent as is. Otherwise it is 0 when withVolume is set and 1
        // when it is not.
        if (direction >= 0) {
            SetString("Direction", "" + direction);
        } else {
            SetString("Direction", "" + (withVolume ? 0 : 1));
        }
        if (withVolume) {
            SetString("Volume", "1");
        }
    }


}
