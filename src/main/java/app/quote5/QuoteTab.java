/*
 * Two-row, six-column quote table built on BaseQuoteTable, plus a rank, an enabled flag and a
 * StockDataParser for the stock's data. The constructor fills the label and color grids first and
 * then calls setupTable with the given rank; the rank field itself is changed only through
 * setRank.
 */
package app.quote5;

import com.control.utils.Pub;

import app.quote.StockDataParser;

import quote.BaseQuoteTable;

public class QuoteTab extends BaseQuoteTable {
    public int rank;
    /**
     * Starts as a fresh parser, so getQuoteData returns non-null until setQuoteData replaces it.
     */
    public StockDataParser quoteData = new StockDataParser();
    public boolean enabled = true;

    public QuoteTab(int rank) {
        // Even columns hold labels and the odd column after each stays empty, giving three
        // label/value pairs per row.
        cellTexts = new String[][]{
                {"最新", "", "涨幅", "", "现量", ""},
                {"涨停", "", "跌停", "", "总量", ""}
        };
        // Same 2×6 shape as cellTexts, with every cell set to Pub.colorBorder.
        cellColors = new int[][]{
                {Pub.colorBorder, Pub.colorBorder, Pub.colorBorder,
                        Pub.colorBorder, Pub.colorBorder, Pub.colorBorder},
                {Pub.colorBorder, Pub.colorBorder, Pub.colorBorder,
                        Pub.colorBorder, Pub.colorBorder, Pub.colorBorder}
        };
        // Called once both grids are assigned, passing the constructor argument rather than the
        // rank field.
        setupTable(rank);
    }

    public int getRank() {
        return rank;
    }

    public StockDataParser getQuoteData() {
        return quoteData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setQuoteData(StockDataParser quoteData) {
        this.quoteData = quoteData;
    }
}
