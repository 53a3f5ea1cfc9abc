/*
 * Bundles one instrument's chart series: price and volume arrays allocated at one size, buy/sell
 * and DDX sub-buffers of the same size, and a call-auction parser. The getters hand out the arrays
 * directly, and some arrays are attached later through setters.
 */
package app.quote;

public class StockDataHolder {
    public long[] bids;
    public long[] avgPrices;
    public long[] totalVolumes;
    public long[] highs;
    public long[] lows;
    public SeriesBuffer buySell;
    public TimeVolume ddxData;
    public CallAuctionParser auctionParser;
    public int[] lead;
    public boolean[] titleFlags;
    public long[] flags;
    public long[] volumes;
    public long[] opens;
    /** Buy/sell bins of each minute (BuySell) and the open interest (holdings). */
    public long[] ratios;
    /**
     * holdings and ratios are not allocated by the constructor and stay null until setHoldings and
     * setRatios run; their length is whatever the caller passes.
     */
    public long[] holdings;

    /**
     * series and ddxData share size and auctionParser starts empty. lead, titleFlags and flags
     * stay null until their setters run.
     */
    public StockDataHolder(int size) {
        this.bids = new long[size];
        this.avgPrices = new long[size];
        this.totalVolumes = new long[size];
        this.highs = new long[size];
        this.lows = new long[size];
        this.buySell = new SeriesBuffer(size);
        this.ddxData = new TimeVolume(size);
        // A fresh parser has a session count of 0 and no codes, so its parseAuction ignores any
        // non-empty data until those are set.
        this.auctionParser = new CallAuctionParser();
        this.opens = new long[size];
        this.volumes = new long[size];
    }

    /**
     * Getters return the stored arrays themselves, so writes through them update this holder.
     */
    public long[] getAvgPrices() {
        return this.avgPrices;
    }

    public SeriesBuffer getBuySell() {
        return this.buySell;
    }

    public CallAuctionParser getAuctionParser() {
        return this.auctionParser;
    }

    public long[] getFlags() {
        return this.flags;
    }

    public TimeVolume getDdxData() {
        return this.ddxData;
    }

    public boolean[] getTitleFlags() {
        return this.titleFlags;
    }

    public int[] getLead() {
        return this.lead;
    }

    public long[] getHighs() {
        return this.highs;
    }

    public long[] getBids() {
        return this.bids;
    }

    public long[] getLows() {
        return this.lows;
    }

    public long[] getTotalVolumes() {
        return this.totalVolumes;
    }

    public void setFlags(long[] flags) {
        this.flags = flags;
    }

    public void setTitleFlags(boolean[] titleFlags) {
        this.titleFlags = titleFlags;
    }

    public void setLead(int[] lead) {
        this.lead = lead;
    }

    /**
     * Replaces the highs array that the constructor allocated; the new array need not have the
     * constructor's size.
     */
    public void setHighs(long[] highs) {
        this.highs = highs;
    }

    public long[] getVolumes() {
        return this.volumes;
    }

    public long[] getRatios() {
        return this.ratios;
    }

    public void setRatios(long[] ratios) {
        this.ratios = ratios;
    }

    public long[] getHoldings() {
        return this.holdings;
    }

    public void setHoldings(long[] holdings) {
        this.holdings = holdings;
    }
}
