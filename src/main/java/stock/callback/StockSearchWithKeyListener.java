/*
 * Keyword stock search callback: the implementer supplies keyword, sort field and result count,
 * then receives the found stocks with their request.
 */
package stock.callback;

import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.List;

import app.codes.LinkRequest;

/**
 * 股票搜索回调
 */
public interface StockSearchWithKeyListener {
    /**
     * 搜索结果加载完成
     * @param response 请求对象
     * @param resultList 搜索到的股票列表
     */
    void onStocksLoaded(LinkRequest response, List<tztSearchStockBean> resultList);
    
    String getSortField();
    
    String getKeyword();
    
    int getCount();
}
