/*
 * User stock view contract: getSetFragment returns the fragment's UserStockAdapter. The view also
 * reports a stock count, shows stocks for a request and refreshes its list.
 */
package app.view;

import com.control.utils.tztStockStruct;
import com.hq.paihang.fragment.tztSetUserStockFragment;

import java.util.List;

import app.codes.LinkRequest;
import app.context.ActivityHost;

/**
 * 用户股票视图接口
 */
public interface UserStockView extends ActivityHost {
    com.hq.paihang.fragment.tztSetUserStockFragment.UserStockAdapter getSetFragment();
    int getStockCount();
    void showStocks(LinkRequest request, List<tztStockStruct> stocks);
    void refreshList();
}
