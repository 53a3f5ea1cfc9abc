/*
 * Turns a keyword search into a request of the shared rank-list type and its answer into search
 * beans. addCommonParams copies keyword into the inherited stockCode before the base parameters
 * are written, and adds NewMarketNo only when sortField is not empty. onRankData maps each
 * returned row to a bean and always calls onSearchData, with an empty list when the result or its
 * row list is null.
 */
package app.quote.rank;

import android.support.annotation.NonNull;

import com.rentarex.hq.paihang.bean.tztSearchStockBean;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.quote.QuoteResult;

/**
 * Searches the quote server for stocks whose code or name matches keyword (sent as StockCode);
 * sortField, when set, narrows the market (NewMarketNo). Each row becomes a search bean labelled
 * with its market name.
 */
public abstract class StockSearchQuery extends RankListQuery {
    public String keyword = "";
    public String sortField = "";

    public StockSearchQuery(@NonNull RequestContext ctx) {
        super(20192, ctx);
        // Overrides the inherited page size, so a search asks for at most 20 rows unless a caller
        // changes it.
        maxCount = 20;
    }

    public abstract void onSearchData(LinkRequest request, List<tztSearchStockBean> list);

    @Override
    public void onRankData(LinkRequest requestInfo, QuoteResult result) {
        List<tztSearchStockBean> list = new ArrayList<>();
        if (result != null && result.getList() != null) {
            // Rows are copied in the order the result lists them, so the beans keep the server's
            // order.
            for (tztShiChangStockListStruct row : result.getList()) {
                tztSearchStockBean bean = new tztSearchStockBean();
                bean.setCode(row.getCode());
                bean.setName(row.getStockName());
                bean.setType(row.getType());
                bean.setSubType(row.getSubType());
                bean.setMark(row.getMark());
                // The bean's keyword holds the market name for the row's type, not the text the
                // user searched for.
                bean.setKeyword(StockCodeUtil.getMarketName(row.getType()));
                list.add(bean);
            }
        }
        onSearchData(requestInfo, list);
    }

    @Override
    public void addCommonParams() {
        // Set before super.addCommonParams, so parameters the base call builds from stockCode
        // carry the keyword.
        stockCode = keyword;
        super.addCommonParams();
        // Written after the base parameters, so a non-empty sortField replaces any NewMarketNo the
        // base call set.
        if (!StringUtils.isEmpty(sortField)) {
            SetString("NewMarketNo", sortField);
        }
    }
}
