/*
 * Stock group view contract: it exposes the group manager fragment's StockGroupAdapter and
 * receives loaded group data together with a LinkRequest.
 */
package app.view;

import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.hq.paihang.fragment.tztUserStockGroupManagerFragment;

import java.util.List;

import app.codes.LinkRequest;
import app.context.ActivityHost;

/**
 * 股票组视图接口
 */
public interface StockGroupView extends ActivityHost {
    tztUserStockGroupManagerFragment.StockGroupAdapter getAdapter();
    void onDataLoaded(LinkRequest request, List<tztStockGroupData> groups);
}
