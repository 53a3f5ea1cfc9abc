/*
 * Gives quote data for a sub-page by index and receives the list loaded for a request.
 */
package stock.callback;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.model.Request2;
import app.quote.QuoteResult;

/**
 * 子页面提供者接口
 */
public interface SubPageProvider {
    /**
     * 获取指定索引的子页面数据
     * @param index 子页面索引
     * @return 页面数据
     */
    QuoteResult getPage(int index);

    void onDataLoaded(LinkRequest requestKey, ArrayList<Request2> dataList);
}
