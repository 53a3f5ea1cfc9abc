/*
 * Mutable holder for one stock list: its rows, a title, a count, an update time and a code,
 * exposed through plain getters and setters.
 */
package market.model;

import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.List;

/**
 * 
 * 股票榜
 *
 */
public class StockListHolder {
    /**
     * The setter stores the list reference it is given, so later changes to that list show here.
     */
    public List<tztShiChangStockListStruct> stocks;
    public String title;
    /**
     * Set on its own and not derived from the size of stocks, so the two can differ.
     */
    public int count;
    public String updateTime;
    public String code;

    public List<tztShiChangStockListStruct> getStocks() {
        return stocks;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCode() {
        return code;
    }

    public void setStocks(List<tztShiChangStockListStruct> stocks) {
        this.stocks = stocks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
