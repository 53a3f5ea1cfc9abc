/*
 * Plain record of one trade: time and quantity as longs, code, order number, price and note as
 * strings, and an int side; each getter and setter reads or writes the field of the same name.
 */
package app.quote;

public class TradeRecord {
    public long tradeTime;
    public String tradeCode;
    public String orderNo;
    /**
     * The price is kept as text, so callers must parse it before any arithmetic.
     */
    public String tradePrice;
    public int side;
    public long tradeQty;
    public String tradeNote;

    /**
     * Fields start at 0 or null until the setters run.
     */
    public TradeRecord() {
    }

    public long getTradeTime() {
        return this.tradeTime;
    }

    public String getTradeCode() {
        return this.tradeCode;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getTradePrice() {
        return this.tradePrice;
    }

    public int getSide() {
        return this.side;
    }

    public long getTradeQty() {
        return this.tradeQty;
    }

    public String getTradeNote() {
        return this.tradeNote;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void setTradeQty(long tradeQty) {
        this.tradeQty = tradeQty;
    }

    public void setTradeNote(String tradeNote) {
        this.tradeNote = tradeNote;
    }
}
