/*
 * Holds the fixed Chinese labels for the market, watchlist, trading, transfer, credit and option
 * entries, plus a selection flag and a default index of 1. bankTransferLabel and
 * bankTransferLabel2 carry the same text.
 */
package app.state;

public class MarketNames {

	public boolean selected = false;

	public String marketLabel = "市场"; //$NON-NLS-1$

	public String watchlistLabel = "自选股"; //$NON-NLS-1$

	public String entrustLabel = "委托交易"; //$NON-NLS-1$

	public String stockTransferLabel = "股转交易"; //$NON-NLS-1$

	public String hkConnectLabel = "港股通交易"; //$NON-NLS-1$

	public String bankTransferLabel = "银证转账"; //$NON-NLS-1$

	public String creditTradeLabel = "信用交易"; //$NON-NLS-1$

	public String bankTransferLabel2 = "银证转账"; //$NON-NLS-1$

	public String optionLabel = "股票期权"; //$NON-NLS-1$

	public int defaultIndex = 1;
}
