package quote;

import app.codes.StringUtils;

/**
 * The code lookup answer (5061, app.trade.TradeUnitRequest): its grid, header row first, one row
 * per match, and the columns of code, name, account type, trade unit, least unit, price step and
 * stock type in it (-1 where the answer has none).
 */
public class OrderIndexes {
    public String[][] table;
    public int codeIndex = -1;
    public int nameIndex = -1;
    public int accountIndex = -1;
    public int unitIndex = -1;
    public int miniUnitIndex = -1;
    public int priceUnitIndex = -1;
    /** 证券类别: 0 an ordinary share, 7 the science board (科创板). */
    public int stockTypeIndex = -1;
    public int codeTypeIndex = -1;

    public String[][] getTable() {
        return table;
    }

    public void setTable(String[][] table) {
        this.table = table;
    }

    public int getCodeIndex() {
        return codeIndex;
    }

    public void setCodeIndex(int codeIndex) {
        this.codeIndex = codeIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public int getMiniUnitIndex() {
        return miniUnitIndex;
    }

    public void setMiniUnitIndex(int miniUnitIndex) {
        this.miniUnitIndex = miniUnitIndex;
    }

    public int getPriceUnitIndex() {
        return priceUnitIndex;
    }

    public void setPriceUnitIndex(int priceUnitIndex) {
        this.priceUnitIndex = priceUnitIndex;
    }

    /** The stock type column, whose "0" lets a split order through. */
    public int getPriceIndex() {
        return stockTypeIndex;
    }

    public void setStockTypeIndex(int stockTypeIndex) {
        this.stockTypeIndex = stockTypeIndex;
    }

    public int getCodeTypeIndex() {
        return codeTypeIndex;
    }

    public void setCodeTypeIndex(int codeTypeIndex) {
        this.codeTypeIndex = codeTypeIndex;
    }

    /** Whether the row's stock type is 7, the science board. */
    public boolean isKcbRow(int row) {
        return table != null && row >= 0 && row < table.length && stockTypeIndex >= 0
                && stockTypeIndex < table[row].length && StringUtils.toInt(table[row][stockTypeIndex]) == 7;
    }
}
