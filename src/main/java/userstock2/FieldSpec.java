/*
 * Carries one user-stock group's data and its stock list, plus whether the group exists and any
 * error text. The fields are public and also have setters, but exists and errorMessage have no
 * getters.
 */
package userstock2;

import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.List;

/**
 * A user-stock group with its stocks, as the group requests answer it.
 */
public class FieldSpec {
    public tztStockGroupData groupData;
    public List<tztStockStruct> stocks;
    public boolean exists;
    /**
     * Empty rather than null when no error was set.
     */
    public String errorMessage = "";

    public tztStockGroupData getGroupData() {
        return groupData;
    }

    public void setGroupData(tztStockGroupData groupData) {
        this.groupData = groupData;
    }

    public List<tztStockStruct> getStocks() {
        return stocks;
    }

    public void setStocks(List<tztStockStruct> stocks) {
        this.stocks = stocks;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
