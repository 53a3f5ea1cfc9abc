package app.model;

import app.codes.LinkRequest;

/**
 * Where each quote field stands in a ranking answer's Grid, as the answer names it in its
 * "...Index" fields; -1 when the answer has no such column (or no answer is given).
 */
public class ColumnIndex {
    public int nameIndex = -1;
    public int codeIndex = -1;
    public int priceIndex = -1;
    public int rangeIndex = -1;
    public int changeIndex = -1;
    public int volumeIndex = -1;
    public int amountIndex = -1;
    public int turnoverIndex = -1;
    public int totalValueIndex = -1;
    public int openIndex = -1;
    public int highIndex = -1;
    public int lowIndex = -1;
    public int preCloseIndex = -1;
    public int speedIndex = -1;
    public int extraIndex = -1;
    public int leadRangeIndex = -1;

    public ColumnIndex(String[][] grid, LinkRequest request) {
        int columns = grid != null && grid.length > 0 ? grid[0].length : 0;
        if (request == null || request.answer == null) {
            return;
        }
        nameIndex = read(request, "StockNameIndex", columns);
        codeIndex = read(request, "StockCodeIndex", columns);
        priceIndex = read(request, "NewPriceIndex", columns);
        rangeIndex = read(request, "UpDownPIndex", columns);
        changeIndex = read(request, "UpDownIndex", columns);
        volumeIndex = read(request, "TotalVolumeIndex", columns);
        amountIndex = read(request, "TotalMoneyIndex", columns);
        turnoverIndex = read(request, "HuanShouIndex", columns);
        totalValueIndex = read(request, "TotalValueIndex", columns);
        openIndex = read(request, "OpenPriceIndex", columns);
        highIndex = read(request, "MaxPriceIndex", columns);
        lowIndex = read(request, "MinPriceIndex", columns);
        preCloseIndex = read(request, "YesTodayPriceIndex", columns);
        speedIndex = read(request, "ZhangSuIndex", columns);
        // the lead column the lists ask for (Lead=1): a board's leading stock, a stock's industry
        extraIndex = read(request, "LeadIndex", columns);
        // a board's leading stock's range
        leadRangeIndex = read(request, "LeadUpDownPIndex", columns);
    }

    /** An index outside the grid's columns counts as absent. */
    static int read(LinkRequest request, String name, int columns) {
        int index = request.answer.GetInt(name, -1);
        return index < columns ? index : -1;
    }
}
