/*
 * Mutable quote record of prices, volumes, limits and ratios held in public fields. Several
 * accessors use a field other than the one their name points to, so a value must be read back with
 * the getter that reads the field its setter wrote; the comments below give those pairings. The
 * values stored by setName, setTag, setTitleText, setRemark and setOpenInterest have no getter in
 * this class.
 */
package app.quote;

public class QuoteDetail {
    public String symbol;
    public String id;
    public long seqNo;
    public long timestamp;

    public String tag;
    public long prevSettle;
    public long settle;
    public long openPrice;

    public float weight;
    public float ratio;
    public float margin;
    public float spread;
    public long turnover;

    public long lastPrice;
    public float changeRate;
    public long openInterest;
    /**
     * bidPrice is a float that holds the setVolumeRatio value, while askPrice is a long that holds
     * the setAskCount value.
     */
    public float bidPrice;
    public long bidVolume;
    public long askPrice;
    public long askVolume;

    /**
     * highLimit is a long and lowLimit a float; see setLowLimit and setHighLimit for which value
     * lands in each.
     */
    public long highLimit;
    public float lowLimit;

    public long highPrice;
    public long lowPrice;
    public long preClose;
    public long closeVolume;

    public float avgPrice;
    public float changeAmount;
    public float peRatio;

    public long bidLots;
    public long askLots;

    public String remark;
    public String titleText;

    /**
     * Every field starts at 0, 0.0 or null.
     */
    public QuoteDetail() {
    }


    public long getTurnover() {
        return this.turnover;
    }

    /**
     * Reads changeRate, which setPriceRatio writes; the value stored by setRatio comes back from
     * getRatioValue.
     */
    public float getRatio() {
        return this.changeRate;
    }

    /**
     * Reads askPrice, the field that setAskCount writes and getAskCount also reads; preClose is
     * reached through setFlag and getFlag.
     */
    public long getPreClose() {
        return this.askPrice;
    }

    public void setLastPrice(long lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setChangeAmount(float changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setLowPrice(long lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setHighPrice(long highPrice) {
        this.highPrice = highPrice;
    }

    /**
     * Stores into the float lowLimit, which getHighLimit returns.
     */
    public void setHighLimit(float highLimit) {
        this.lowLimit = highLimit;
    }

    /**
     * Stores into the long highLimit, which getLowLimit and getOpenInterest both return.
     */
    public void setLowLimit(long lowLimit) {
        this.highLimit = lowLimit;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setCloseVolume(long closeVolume) {
        this.closeVolume = closeVolume;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setOpenPrice(long openPrice) {
        this.openPrice = openPrice;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPrevSettle(long prevSettle) {
        this.prevSettle = prevSettle;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setSettle(long settle) {
        this.settle = settle;
    }

    /**
     * Writes ratio, which is read back by getRatioValue, not by getRatio.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setOpenInterest(long openInterest) {
        this.openInterest = openInterest;
    }

    public void setAskLots(long askLots) {
        this.askLots = askLots;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public void setBidLots(long bidLots) {
        this.bidLots = bidLots;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLastPrice() {
        return this.lastPrice;
    }

    public void setTurnover(long turnover) {
        this.turnover = turnover;
    }

    public float getChangeAmount() {
        return this.changeAmount;
    }

    public void setPeRatio(float peRatio) {
        this.peRatio = peRatio;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public long getLowPrice() {
        return this.lowPrice;
    }

    /**
     * Writes askVolume, which is read back by getCount.
     */
    public void setCount(long askVolume) {
        this.askVolume = askVolume;
    }

    public float getAvgPrice() {
        return this.avgPrice;
    }

    /**
     * Writes bidPrice, which is read back by getVolumeRatio.
     */
    public void setVolumeRatio(float volume) {
        this.bidPrice = volume;
    }

    public long getHighPrice() {
        return this.highPrice;
    }

    public void setVolumeValue(long bidVolume) {
        this.bidVolume = bidVolume;
    }

    public float getHighLimit() {
        return this.lowLimit;
    }

    /**
     * Writes id, which has no getter here.
     */
    public void setName(String name) {
        this.id = name;
    }

    /**
     * Returns highLimit, the value setLowLimit stored; the openInterest field written by
     * setOpenInterest is not read by any method of this class.
     */
    public long getOpenInterest() {
        return this.highLimit;
    }

    /**
     * Writes preClose, which is read back by getFlag.
     */
    public void setFlag(long flag) {
        this.preClose = flag;
    }

    public String getSymbol() {
        return this.symbol;
    }

    /**
     * Writes changeRate, which is read back by getRatio.
     */
    public void setPriceRatio(float priceRatio) {
        this.changeRate = priceRatio;
    }

    public long getCloseVolume() {
        return this.closeVolume;
    }

    /**
     * Writes askPrice, the value that getAskCount and getPreClose both return.
     */
    public void setAskCount(long askPrice) {
        this.askPrice = askPrice;
    }

    public float getWeight() {
        return this.weight;
    }

    public long getOpenPrice() {
        return this.openPrice;
    }

    public long getPrevSettle() {
        return this.prevSettle;
    }

    public float getMargin() {
        return this.margin;
    }

    public long getSettle() {
        return this.settle;
    }

    public float getPeRatio() {
        return this.peRatio;
    }

    public long getBidLots() {
        return this.bidLots;
    }

    public long getAskLots() {
        return this.askLots;
    }

    public float getSpread() {
        return this.spread;
    }

    public long getSeqNo() {
        return this.seqNo;
    }

    public long getLimitCount() {
        return this.limitCount;
    }

    public float getRatioValue() {
        return this.ratio;
    }

    /**
     * Returns seqNo, so it always equals getSeqNo.
     */
    public long getLimitSeq() {
        return this.seqNo;
    }

    public long getAskCount() {
        return this.askPrice;
    }

    public float getVolumeRatio() {
        return this.bidPrice;
    }

    public long getVolumeValue() {
        return this.bidVolume;
    }

    /* Read back what setLowLimit, setCount, setFlag and setLimitCount stored. */
    public long limitCount;

    /**
     * Returns highLimit, the same value that getOpenInterest returns.
     */
    public long getLowLimit() {
        return this.highLimit;
    }

    public long getCount() {
        return this.askVolume;
    }

    public long getFlag() {
        return this.preClose;
    }

    /**
     * limitCount is read back only by getLimitCount.
     */
    public void setLimitCount(long limitCount) {
        this.limitCount = limitCount;
    }
}
