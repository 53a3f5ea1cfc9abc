package quote;

import com.control.utils.Pub;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade quote of one stock (HQ 33, app.trade.QuoteRequestTask): name, price and its step, the
 * 2x6 summary cells (latest, change, current volume / limit up, limit down, total volume) and the
 * order book, five or ten levels a side, sell N at the top down to buy N, as label, price, volume
 * rows with a blank row between the sides. A new table holds an empty book of its levels.
 */
public class BaseQuoteTable {
    public boolean valid;
    public String stockCode = "";
    public String stockName = "";
    /** 10 to the number of price decimals. */
    public int priceUnit = 100;
    public float priceStep = 0.01f;
    public float displayStep = 0.01f;
    public int priceType;
    public String price = "";
    public int marketNo;
    public String stockProp = "";
    /** The summary cells and their colours. */
    public String[][] cellTexts;
    public int[][] cellColors;
    public ArrayList<String[]> depthGrid = new ArrayList<>();
    public ArrayList<int[]> depthColors = new ArrayList<>();
    public String[][] level2Grid;
    public int[][] level2Colors;

    public BaseQuoteTable() {
        this(5);
    }

    public BaseQuoteTable(int levels) {
        setupTable(levels);
    }

    /** An empty book of the given levels a side: "卖N" ... "卖1", a blank row, "买1" ... "买N". */
    public void setupTable(int levels) {
        depthGrid = new ArrayList<>();
        depthColors = new ArrayList<>();
        for (int i = levels; i >= 1; i--) {
            depthGrid.add(new String[]{"卖" + i, "--", "--"});
        }
        depthGrid.add(new String[]{"", "", ""});
        for (int i = 1; i <= levels; i++) {
            depthGrid.add(new String[]{"买" + i, "--", "--"});
        }
        for (int i = 0; i < depthGrid.size(); i++) {
            depthColors.add(i == levels ? new int[]{Pub.colorRed, 0, Pub.colorGreen}
                    : new int[]{Pub.colorBorder, Pub.colorBorder, Pub.colorBorder});
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public float getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(float priceStep) {
        this.priceStep = priceStep;
    }

    public float getDisplayStep() {
        return displayStep;
    }

    public void setDisplayStep(float displayStep) {
        this.displayStep = displayStep;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMarketNo() {
        return marketNo;
    }

    public void setMarketNo(int marketNo) {
        this.marketNo = marketNo;
    }

    public String getStockProp() {
        return stockProp;
    }

    public void setStockProp(String stockProp) {
        this.stockProp = stockProp;
    }

    public String[][] getSummaryGrid() {
        return cellTexts;
    }

    public void setSummaryGrid(String[][] cellTexts) {
        this.cellTexts = cellTexts;
    }

    public int[][] getSummaryColors() {
        return cellColors;
    }

    public void setSummaryColors(int[][] cellColors) {
        this.cellColors = cellColors;
    }

    public ArrayList<String[]> getDepthGrid() {
        return depthGrid;
    }

    public void setDepthGrid(List<String[]> depthGrid) {
        this.depthGrid = new ArrayList<>(depthGrid);
    }

    public ArrayList<int[]> getDepthColors() {
        return depthColors;
    }

    public void setDepthColors(List<int[]> depthColors) {
        this.depthColors = new ArrayList<>(depthColors);
    }

    public String[][] getLevel2Grid() {
        return level2Grid;
    }

    public void setLevel2Grid(String[][] level2Grid) {
        this.level2Grid = level2Grid;
    }

    public int[][] getLevel2Colors() {
        return level2Colors;
    }

    public void setLevel2Colors(int[][] level2Colors) {
        this.level2Colors = level2Colors;
    }
}
