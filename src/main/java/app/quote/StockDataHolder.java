package app.quote;

public class StockDataHolder {
    public long[] bids;
    public long[] asks;
    public long[] closes;
    public long[] highs;
    public long[] lows;
    public SeriesBuffer series;
    public TimeVolume timeVolume;
    public CallAuctionParser auctionParser;
    public int[] states;
    public boolean[] enabled;
    public long[] flags;
    public long[] volumes;
    public long[] opens;

    /**
     * series and timeVolume share size and auctionParser starts empty. states, enabled and flags
     * stay null until their setters run.
     */
    public StockDataHolder(int size) {
        this.bids = new long[size];
        this.asks = new long[size];
        this.closes = new long[size];
        this.highs = new long[size];
        this.lows = new long[size];
        this.series = new SeriesBuffer(size);
        this.timeVolume = new TimeVolume(size);
        this.auctionParser = new CallAuctionParser();
        this.opens = new long[size];
        this.volumes = new long[size];
    }

    /**
     * Getters return the live arrays, not copies, so callers such as the auction parser write into
     * them directly.
     */
    public long[] getAsks() {
        return this.asks;
    }

    public SeriesBuffer getSeries() {
        return this.series;
    }

    public CallAuctionParser getAuctionParser() {
        return this.auctionParser;
    }

    public long[] getFlags() {
        return this.flags;
    }

    public TimeVolume getTimeVolume() {
        return this.timeVolume;
    }

    public boolean[] getEnabled() {
        return this.enabled;
    }

    public int[] getStates() {
        return this.states;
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

    public long[] getCloses() {
        return this.closes;
    }

    public void setFlags(long[] flags) {
        this.flags = flags;
    }

    public void setEnabled(boolean[] enabled) {
        this.enabled = enabled;
    }

    public void setStates(int[] states) {
        this.states = states;
    }

    /**
     * Replaces the reference outright; nothing checks the new length against the other arrays.
     */
    public void setHighs(long[] highs) {
        this.highs = highs;
    }
}
