/*
 * Holds holdings twice over, as a list and as a map keyed by string, together with a sort mode
 * value. The setters store the caller's own collections instead of copying them. Nothing here
 * keeps the list and the map in step, so callers must update both. Holding is a plain record of a
 * name, codes, a quantity and price figures.
 */
package app.codes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoldingStore {

    public List<Holding> holdings = new ArrayList<>();
    /**
     * Keys are chosen by whoever fills the map; nothing here ties them to Holding.code.
     */
    public HashMap<String, Holding> holdingsByCode = new HashMap<>();
    /**
     * Only stored; no sorting happens in this class.
     */
    public int sortMode;

    public HashMap<String, Holding> getHoldingsByCode() {
        return holdingsByCode;
    }

    public List<Holding> getHoldings() {
        return holdings;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setHoldingsByCode(HashMap<String, Holding> holdingsByCode) {
        this.holdingsByCode = holdingsByCode;
    }

    public void setHoldings(List<Holding> holdings) {
        this.holdings = holdings;
    }

    public static class Holding {

        public String name;
        public String code;
        public String marketCode;
        public long quantity;

        /**
         * Price and value fields hold whatever callers set and none is derived from another here;
         * for example, currentValue is not computed from quantity and lastPrice.
         */
        public double costPrice;
        public double costBasis;
        public double lastPrice;
        public double currentValue;
        public double prevClose;

        public String getMarketCode() {
            return marketCode;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setCostPrice(double costPrice) {
            this.costPrice = costPrice;
        }

        public void setCostBasis(double costBasis) {
            this.costBasis = costBasis;
        }

        public void setPrevClose(double prevClose) {
            this.prevClose = prevClose;
        }

        public void setLastPrice(double lastPrice) {
            this.lastPrice = lastPrice;
        }

        public void setCurrentValue(double currentValue) {
            this.currentValue = currentValue;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
