/*
 * Holds an instrument's code, name, currency, exchange, market and sector strings; code, exchange
 * and sector have getters, and the rest are set through setters and read as public fields.
 */
package app.quote;

public class StringRecord {
    public String code;
    public String name;
    public String currency;
    public String exchange;
    public String market;
    public String sector;
    /**
     * Starts at -1, and no method of this class changes it.
     */
    public int status = -1;

    public String getExchange() {
        return this.exchange;
    }

    public String getCode() {
        return this.code;
    }

    public String getSector() {
        return this.sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
