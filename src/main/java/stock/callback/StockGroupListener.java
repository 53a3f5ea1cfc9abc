package stock.callback;

import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.List;

import app.codes.LinkRequest;

/**
 * 股票分组回调
 */
public interface StockGroupListener {
    /**
     * 分组数据加载完成
     * @param response 请求对象
     * @param resultList 分组数据列表
     */
    void onGroupsLoaded(LinkRequest response, List<tztStockGroupData> resultList);
}
