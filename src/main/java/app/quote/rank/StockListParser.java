/*
 * Turns a ranking answer into a QuoteResult. fillCallback stores MaxCount and ErrorNo, parses
 * Grid, optionally sums the rise, flat and fall counts, and decodes BinData into per-cell colors.
 * buildStockList then maps each data row into a tztShiChangStockListStruct using the column
 * positions from ColumnIndex. toColors and toColor turn the one-byte codes into Android color
 * values. The QuoteResult given to the constructor is the only shared state and is filled in
 * place.
 */
package app.quote.rank;

import android.graphics.Color;
import android.util.Base64;

import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.model.ColumnIndex;
import app.quote.QuoteResult;

/**
 * 排行榜解析工具类
 * <ul>
 *     <li>{@link #fillCallback(LinkRequest)} — 请求响应解析，含股票列表重建</li>
 *     <li>{@link #buildStockList} — 列索引映射，将 Grid 数据填充为股票列表</li>
 *     <li>{@link #toColors} — BinData 解码值 → 颜色值数组转换</li>
 * </ul>
 */
public class StockListParser {
    /**
     * This is the object that fillCallback fills; when it is null, fillCallback returns false and
     * does nothing.
     */
    public QuoteResult callback;

    public StockListParser(QuoteResult sessionStateGridSession) {
        callback = sessionStateGridSession;
    }

    public int toColor(int colorR, int colorG, int colorB) {
        // Color.rgb yields an opaque color, with alpha fixed at 255.
        return Color.rgb(colorR, colorG, colorB);
    }

    public boolean fillCallback(LinkRequest requestInfo) throws Exception {
        if (callback == null)
            return false;

        // MaxCount and ErrorNo are stored before any check, so even failed answers carry them.
        int maxCount = requestInfo.answer.GetInt("MaxCount");
        callback.setMaxCount(maxCount);
        int errorNo = requestInfo.answer.GetInt("ErrorNo");
        callback.setErrorNo(errorNo);

        // The method returns true, not false, for an error and for an empty Grid; false is
        // returned only for a null callback and for unreadable BinData.
        if (errorNo <= 0)
            return true;

        String grid = requestInfo.answer.GetString("Grid");
        if (grid == null || grid.equals(""))
            return true;
        String[][] gridEntity = StringUtils.parseGrid(grid);
        // The needcheck value is read from the request's own parameters, as set by
        // RankListQuery.addCommonParams.
        if ("1|32|43|44|45".equals(requestInfo.GetString("needcheck"))) {
            // 涨、平、跌家数取第 1、2 行对应列之和
            int upIndex, sameIndex, downIndex;
            try {

                // UpsIndex, EqualsIndex and DownsIndex name the columns, and each count is the sum
                // of rows 1 and 2 in that column, e.g. 120 and 80 give "200". A missing or
                // non-numeric value ends this block silently, and any count not yet set stays
                // unset.
                upIndex = Integer.valueOf(requestInfo.answer.GetString("UpsIndex"));
                sameIndex = Integer
                        .valueOf(requestInfo.answer.GetString("EqualsIndex"));
                downIndex = Integer
                        .valueOf(requestInfo.answer.GetString("DownsIndex"));
                callback.setRiseCount(Integer.valueOf(gridEntity[2][upIndex]) + Integer.valueOf(gridEntity[1][upIndex]) + "");
                callback.setFlatCount(Integer.valueOf(gridEntity[2][sameIndex]) + Integer.valueOf(gridEntity[1][sameIndex]) + "");
                callback.setFallCount(Integer.valueOf(gridEntity[2][downIndex]) + Integer.valueOf(gridEntity[1][downIndex]) + "");
            } catch (Exception e) {
            }

        } else {
            // Outside the count mode, the first cell of every row, the header row included, is
            // passed through StringUtils.formatName.
            for (int i = 0; i < gridEntity.length; i++) {
                gridEntity[i][0] = StringUtils.formatName(gridEntity[i][0]);
            }
        }

        String[] arrayNewMarketNo = null;
        String newMarketNo = requestInfo.answer.GetString("NewMarketNo");
        if (newMarketNo != null && !newMarketNo.equals(""))
            arrayNewMarketNo = StringUtils.split(newMarketNo,
                    '|');
        String[] arrayStockProp = null;
        String stockProp = requestInfo.answer.GetString("StockProp");
        if (stockProp != null && !stockProp.equals(""))
            arrayStockProp = StringUtils.split(stockProp, '|');
        String[] arrayCommMode = null;
        String commMode = requestInfo.answer.GetString("CommMode");
        // CommMode is split only when present and not equal to the literal "CommMode".
        if (commMode != null && !commMode.equals("CommMode"))
            arrayCommMode = StringUtils.split(commMode, '|');
        int[] tempBinData = null;
        byte[] binData = requestInfo.answer.GetBytes("BinData");
        if (binData != null) {
            binData = Base64.decode(binData, 0, binData.length, 0);
            int len = binData == null ? -1 : binData.length;
            // Decoded BinData over 20000 bytes ends parsing with true before any list is set on
            // the callback.
            if (len < 0 || len > 20000) {
                tempBinData = new int[gridEntity.length * gridEntity[0].length];
                Arrays.fill(tempBinData, 0);
                return true;
            }
            // The first two decoded bytes are skipped; e.g. 62 bytes give 60 codes read from
            // offsets 2 to 61.
            len -= 2;
            try {
                tempBinData = new int[len];
            } catch (Exception e2) {
                // Fewer than two bytes make len negative and the allocation throw, so the array is
                // sized to the Grid cell count instead.
                tempBinData = new int[gridEntity.length * gridEntity[0].length];
            }
            try {
                int i = 2;
                for (int j = 0; j < tempBinData.length; j++) {
                    tempBinData[j] = requestInfo.readBcd(binData, i, 1);
                    i++;
                }
            } catch (Exception e) {
                // An unreadable code ends parsing with false and no list; RankListQuery does not
                // check this return value.
                Arrays.fill(tempBinData, 0);
                return false;
            }
        } else {
            // Without BinData every code is 0, which toColors turns into opaque black.
            tempBinData = new int[gridEntity.length * gridEntity[0].length];
            Arrays.fill(tempBinData, 0);
        }
        tempBinData = toColors(tempBinData);

        // With no Grid rows the list stays null, and null is stored on the callback.
        List<tztShiChangStockListStruct> list = null;
        if (gridEntity != null && gridEntity.length > 0)
            list = buildStockList(gridEntity, arrayNewMarketNo, arrayStockProp,
                    new ColumnIndex(gridEntity, requestInfo),
                    tempBinData, arrayCommMode);
        callback.setList(list);

        return true;
    }

    /**
     * 将 Grid 数据填充为股票列表
     *
     * @param gridEntity       排行榜原数据
     * @param arrayNewMarketNo 市场代码数组
     * @param arrayStockProp   StockProp 数组
     * @param columnIndex      列索引
     * @param tempBinData      颜色值数组
     * @param arrayCommMode    CommMode 数组
     * @return 股票列表
     */
    public List<tztShiChangStockListStruct> buildStockList(
            String[][] gridEntity, String[] arrayNewMarketNo,
            String[] arrayStockProp, ColumnIndex columnIndex,
            int[] tempBinData, String[] arrayCommMode) {
        List<tztShiChangStockListStruct> list = new ArrayList<tztShiChangStockListStruct>();
        // Row 0 is the header and is skipped, so the list has one entry per later Grid row, and
        // the metadata arrays are read at i - 1.
        for (int i = 1; i < gridEntity.length; i++) {
            tztShiChangStockListStruct item = new tztShiChangStockListStruct();
            // Colors are row-major, header included: with 6 columns, the cell at column 1 of row 2
            // reads tempBinData[13].
            int colorStart = gridEntity[0].length * i;
            // Each non-negative column index copies that cell and its color into a fixed pair of
            // item fields, e.g. priceIndex fills code2 and filterFlag; a negative index leaves
            // both fields untouched.
            if (columnIndex.nameIndex >= 0) {
                item.name = item.stockName = gridEntity[i][columnIndex.nameIndex].trim();
                item.sortKey = tempBinData[columnIndex.nameIndex + colorStart];
            }
            if (columnIndex.codeIndex >= 0) {
                item.code = gridEntity[i][columnIndex.codeIndex];
                item.sortOrder = tempBinData[columnIndex.codeIndex + colorStart];
            }
            if (columnIndex.priceIndex >= 0) {
                item.code2 = gridEntity[i][columnIndex.priceIndex];
                item.filterFlag = tempBinData[columnIndex.priceIndex + colorStart];
            }
            if (columnIndex.rangeIndex >= 0) {
                item.market = gridEntity[i][columnIndex.rangeIndex];
                item.listPosition = tempBinData[columnIndex.rangeIndex + colorStart];
            }
            if (columnIndex.changeIndex >= 0) {
                item.changeAmount = gridEntity[i][columnIndex.changeIndex];
                item.statusCode = tempBinData[columnIndex.changeIndex + colorStart];
            }
            if (columnIndex.volumeIndex >= 0) {
                item.volume = gridEntity[i][columnIndex.volumeIndex];
                item.groupId = tempBinData[columnIndex.volumeIndex + colorStart];
            }
            if (columnIndex.amountIndex >= 0) {
                item.lowPrice = gridEntity[i][columnIndex.amountIndex];
                item.sessionType = tempBinData[columnIndex.amountIndex + colorStart];
            }
            if (columnIndex.turnoverIndex >= 0) {
                item.turnover = gridEntity[i][columnIndex.turnoverIndex];
                item.scoreRank = tempBinData[columnIndex.turnoverIndex + colorStart];
            }
            // totalValueIndex and leadRangeIndex copy only the text, with no color.
            if (columnIndex.totalValueIndex >= 0)
                item.marketCap = gridEntity[i][columnIndex.totalValueIndex];
            if (columnIndex.openIndex >= 0) {
                item.openPrice = gridEntity[i][columnIndex.openIndex];
                item.scoreValue = tempBinData[columnIndex.openIndex + colorStart];
            }
            if (columnIndex.highIndex >= 0) {
                item.highPrice = gridEntity[i][columnIndex.highIndex];
                item.marketLevel = tempBinData[columnIndex.highIndex + colorStart];
            }
            if (columnIndex.lowIndex >= 0) {
                item.amount = gridEntity[i][columnIndex.lowIndex];
                item.rowIndex = tempBinData[columnIndex.lowIndex + colorStart];
            }
            if (columnIndex.preCloseIndex >= 0) {
                item.prevClose = gridEntity[i][columnIndex.preCloseIndex];
                item.viewMode = tempBinData[columnIndex.preCloseIndex + colorStart];
            }
            if (columnIndex.speedIndex >= 0) {
                item.nowPrice = gridEntity[i][columnIndex.speedIndex];
                item.selectedIndex = tempBinData[columnIndex.speedIndex + colorStart];
            }
            // A NewMarketNo entry that cannot be parsed leaves type as it was, while a bad
            // CommMode entry sets subType to -1.
            if (arrayNewMarketNo != null) {
                try {
                    item.type = StringUtils.parseInt(arrayNewMarketNo[i - 1]);
                } catch (Exception e) {
                }
            }
            // StockProp has no try block, so an array shorter than the row count throws out of
            // buildStockList and fillCallback to the caller.
            if (arrayStockProp != null) {
                item.stockType = arrayStockProp[i - 1];
            }
            if (arrayCommMode != null) {
                try {
                    item.subType = StringUtils.parseInt(arrayCommMode[i - 1]);
                } catch (Exception e) {
                    item.subType = -1;
                }
            }
            if (columnIndex.extraIndex >= 0) {
                item.changeRate = gridEntity[i][columnIndex.extraIndex];
                item.totalCount = tempBinData[columnIndex.extraIndex + colorStart];
            }
            if (columnIndex.leadRangeIndex >= 0) {
                item.peRatio = gridEntity[i][columnIndex.leadRangeIndex];
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 将 binData 中的颜色编码转换为 RGB 颜色值
     *
     * @param colors 颜色编码数组
     * @return RGB 颜色值数组，输入为 null 时返回 null
     */
    public int[] toColors(int[] colors) {
        if (colors == null)
            return null;
        int[] ret = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            int colorTemp = colors[i];
            // 按 3-3-2 位拆分 R、G、B 分量
            int r = (colorTemp >> 5) % 8;
            int g = (colorTemp >> 2) % 8;
            int b = colorTemp % 4;
            // Levels are scaled by 36, 36 and 84 so that the top values 7, 7 and 3 each reach 252;
            // e.g. code 224 gives r=7, g=0, b=0 and so rgb(252, 0, 0), and code 255 gives rgb(252,
            // 252, 252).
            ret[i] = toColor(r * 9 * 4,
                    g * 9 * 4,
                    b * 21 * 4);
        }
        return ret;
    }

}
