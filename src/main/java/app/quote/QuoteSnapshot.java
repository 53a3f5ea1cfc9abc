/*
 * Mutable snapshot of one instrument's identity, trading state and counts, plus per-row markers
 * for repeated amount and volume runs. Many accessors use a field other than the one their name
 * suggests, and several setters share a field with a getter of a different name. A value must
 * therefore be read back through the getter that reads the field its setter wrote; the comments
 * below give those pairings. The repeat markers at the end have setters only and are read as
 * public fields.
 */
package app.quote;

public class QuoteSnapshot {
    public String code;
    public String name;
    public String type;
    public String market;
    public String industry;
    public String label;
    public byte direction;
    public byte priceTick;
    public byte volumeUnit;
    public int sellLevels;
    public int buyLevels;
    public int phase;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public int tradeCount;
    public long volume;
    public long amount;
    public int open;
    public int high;
    public int low;
    public int quantity;
    public int bidCount;
    public int askCount;
    public int precision;
    public int lot;
    public int depth;
    public int level;
    public boolean suspended;
    public boolean limitDown;
    public boolean limitUp;
    public boolean halted;

    public String getName() {
        return this.name;
    }

    public long getVolume() {
        return this.volume;
    }

    public int getPrecision() {
        return this.precision;
    }

    public long getAmount() {
        return this.amount;
    }

    public int getOpen() {
        return this.open;
    }

    /**
     * Returns buyLevels, which setSellLevels writes and getAmountLow also returns.
     */
    public int getSellLevels() {
        return this.buyLevels;
    }

    /**
     * Returns sellLevels, which setBuyLevels writes and getVolumeLow also returns.
     */
    public int getBuyLevels() {
        return this.sellLevels;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setHalted(boolean halted) {
        this.halted = halted;
    }

    /**
     * Writes limitDown, which is read back by isSuspendedFlag; the suspended field belongs to
     * setSuspended and isSuspended.
     */
    public void setSuspendedFlag(boolean suspended) {
        this.limitDown = suspended;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMarketLabel(String label) {
        this.label = label;
    }

    /**
     * Writes high, which is read back by getPriceTick; getBidCount reads bidCount, which
     * setPriceTick writes.
     */
    public void setBidCount(int bidCount) {
        this.high = bidCount;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    /**
     * Writes phase, so the value comes back from getPhase.
     */
    public void setTradeCount(int tradeCount) {
        this.phase = tradeCount;
    }

    /**
     * Writes tradeCount, so the value comes back from getTradeCount.
     */
    public void setPhase(int phase) {
        this.tradeCount = phase;
    }

    public void setVolumeUnit(byte volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    /**
     * Writes market, which is read back by getMarketName.
     */
    public void setIndustryName(String market) {
        this.market = market;
    }

    /**
     * Writes industry, which is read back by getIndustryName.
     */
    public void setMarketName(String industry) {
        this.industry = industry;
    }

    /**
     * Writes the int into bidCount, which is read back by getBidCount and getAmountDiff; the byte
     * priceTick field is set only by setPriceUnit.
     */
    public void setPriceTick(int priceTick) {
        this.bidCount = priceTick;
    }

    /**
     * Writes askCount, which is read back by getAskCount and getVolumeDiff.
     */
    public void setPrecisionValue(int precision) {
        this.askCount = precision;
    }

    public int getQuantity() {
        return this.quantity;
    }

    /**
     * Writes the byte priceTick, which no getter here returns; getPriceUnit reads direction
     * instead.
     */
    public void setPriceUnit(byte priceUnit) {
        this.priceTick = priceUnit;
    }

    public boolean isHalted() {
        return this.halted;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isSuspendedFlag() {
        return this.limitDown;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Writes limitUp, which is read back by isHalted2; the flagD field is set by setFlagDValue and
     * read by isFlagD.
     */
    public void setFlagD(boolean flagD) {
        this.limitUp = flagD;
    }

    public boolean isFlagE() {
        return this.flagE;
    }

    public void setLot(int lot) {
        this.lot = lot;
    }

    public boolean isFlagF() {
        return this.flagF;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    /**
     * Returns type, the value setType stored; the code field is written by setCodeValue and read
     * by getBrand.
     */
    public String getCode() {
        return this.type;
    }

    public void setFlagDValue(boolean limitUp) {
        this.flagD = limitUp;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCodeValue(String code) {
        this.code = code;
    }

    /**
     * Returns high, the value setBidCount stored.
     */
    public int getPriceTick() {
        return this.high;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public byte getPriceUnit() {
        return this.direction;
    }

    /**
     * low has no getter here; it is read only through the public field.
     */
    public void setLimitLow(int low) {
        this.low = low;
    }

    public boolean isFlagB() {
        return this.flagB;
    }

    /**
     * Writes precision, which is read back by getPrecision.
     */
    public void setBuyCount(int digits) {
        this.precision = digits;
    }

    public boolean isFlagA() {
        return this.flagA;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getPhase() {
        return this.phase;
    }

    /**
     * Writes open, which getOpen and getHigh both return.
     */
    public void setOpenValue(int open) {
        this.open = open;
    }

    public int getTradeCount() {
        return this.tradeCount;
    }

    public void setSellLevels(int sellLevels) {
        this.buyLevels = sellLevels;
    }

    public byte getVolumeUnit() {
        return this.volumeUnit;
    }

    public void setBuyLevels(int buyLevels) {
        this.sellLevels = buyLevels;
    }

    public String getMarketName() {
        return this.market;
    }

    /**
     * Writes name, which is read back by getName.
     */
    public void setBrand(String brand) {
        this.name = brand;
    }

    public String getIndustryName() {
        return this.industry;
    }

    public int getBidCount() {
        return this.bidCount;
    }

    public int getAskCount() {
        return this.askCount;
    }

    public int getDepth() {
        return this.depth;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    public boolean isHalted2() {
        return this.limitUp;
    }

    /**
     * Returns lot, the value setLot stored.
     */
    public int getFlagCount() {
        return this.lot;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public boolean isFlagD() {
        return this.flagD;
    }

    public String getBrand() {
        return this.code;
    }

    /*
     * Tick-by-tick runs (QuoteList.markRuns): a row's amount and volume differences and lows are the
     * values DetailRequest stored from the TBT block (setPriceTick/setSellLevels for the amount,
     * setPrecisionValue/setBuyLevels for the volume) over the tick volume (setOpenValue).
     */
    public boolean amountRepeated;
    /**
     * Run counters start at 0 and flags at false until the setters below write them; nothing in
     * this class computes them.
     */
    public int amountRepeatIndex;
    public int amountRepeatCount;
    public boolean amountBelowLow;
    public boolean amountDiffPositive;
    public boolean volumeRepeated;
    public int volumeRepeatIndex;
    public int volumeRepeatCount;
    public boolean volumeBelowLow;
    public boolean volumeDiffPositive;

    /**
     * Returns open, the same value as getOpen.
     */
    public int getHigh() {
        return this.open;
    }

    /**
     * getAmountDiff, getAmountLow, getVolumeDiff and getVolumeLow read bidCount, buyLevels,
     * askCount and sellLevels, so they return what setPriceTick, setSellLevels, setPrecisionValue
     * and setBuyLevels stored.
     */
    public int getAmountDiff() {
        return this.bidCount;
    }

    public int getAmountLow() {
        return this.buyLevels;
    }

    public int getVolumeDiff() {
        return this.askCount;
    }

    public int getVolumeLow() {
        return this.sellLevels;
    }

    public void setAmountRepeated(boolean repeated) {
        this.amountRepeated = repeated;
    }

    public void setAmountRepeatIndex(int index) {
        this.amountRepeatIndex = index;
    }

    public void setAmountRepeatCount(int count) {
        this.amountRepeatCount = count;
    }

    public void setAmountBelowLow(boolean belowLow) {
        this.amountBelowLow = belowLow;
    }

    public void setAmountDiffPositive(boolean positive) {
        this.amountDiffPositive = positive;
    }

    public void setVolumeRepeated(boolean repeated) {
        this.volumeRepeated = repeated;
    }

    public void setVolumeRepeatIndex(int index) {
        this.volumeRepeatIndex = index;
    }

    public void setVolumeRepeatCount(int count) {
        this.volumeRepeatCount = count;
    }

    public void setVolumeBelowLow(boolean belowLow) {
        this.volumeBelowLow = belowLow;
    }

    public void setVolumeDiffPositive(boolean positive) {
        this.volumeDiffPositive = positive;
    }
}
