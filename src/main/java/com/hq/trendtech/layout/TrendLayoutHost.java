package com.hq.trendtech.layout;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.quote.StockDataParser;

/**
 * What the quote title and top views of a stock page read from the page that hosts them: the
 * stock, its latest quote, the market kind of a stock type, the page, and whether quotes are
 * live (false on history pages).
 */
public interface TrendLayoutHost {
    boolean isEnabled();

    StockDataParser getLonNow2013Data();

    int getMarketKind(int stockType);

    tztStockStruct getStockStruct();

    PageHost getHost();
}
