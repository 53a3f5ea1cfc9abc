package stock.callback;

import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.List;

import app.codes.LinkRequest;

/**
 * 股票搜索回调
 */
public interface StockSearchListener {
    /**
     * 搜索结果加载完成
     * @param response 请求对象
     * @param resultList 搜索到的股票列表
     */
    void onStocksLoaded(LinkRequest response, List<tztSearchStockBean> resultList);
    
    /**
     * Count the search uses, supplied by the listener.
     */
    int getCount();
}
