package stock.callback;

/**
 * The owner of a StockGroupCache (app.market.board). The first commit calls nothing on it.
 */
public interface StockGroupCacheListener {
}
