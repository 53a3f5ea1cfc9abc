package app.net.model;

import app.market.config.RequestParams;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;

/**
 * Market snapshot response made of lists: ticks, quotes, buy, sell and total order quantities, and
 * buy and sell broker entries.
 */
public class MarketSnapshotResponse extends BaseResponse {
    /**
     * Tick entries are typed as RequestParams items from the market config package.
     */
    public ArrayList<RequestParams> ticks;
    public ArrayList<QuoteItem> quotes;
    public ArrayList<OrderQuantityItem> buyQuantities;
    public ArrayList<OrderQuantityItem> sellQuantities;
    public ArrayList<OrderQuantityItem> totalQuantities;
    public ArrayList<BrokerInfoItem> buyBrokers;
    public ArrayList<BrokerInfoItem> sellBrokers;
}
