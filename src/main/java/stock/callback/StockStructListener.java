package stock.callback;

import com.control.utils.tztStockStruct;

import java.util.List;

import app.codes.LinkRequest;

/**
 * 股票结构体回调（tztStockStruct）
 */
public interface StockStructListener {
    /**
     * 股票数据加载完成
     * @param response 请求对象
     * @param resultList 股票结构体列表
     */
    void onStocksLoaded(LinkRequest response, List<tztStockStruct> resultList);
    
    /**
     * Count the request uses, supplied by the listener.
     */
    int getCount();
}
