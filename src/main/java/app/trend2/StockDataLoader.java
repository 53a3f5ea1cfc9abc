/*
 * Loads a stock's detail record and then its one-row quote, and passes each result back to the
 * host toolbar callback. loadTrend sends a detail query for the host's current stock code, and the
 * response is stored in trend. loadHq needs trend, so it does nothing until a detail response with
 * a stock code has arrived. That response also starts loadHq and gives the host a new
 * tztStockStruct built from the detail's name and code, through a MainThreadCallback. loadHq turns
 * the quote grid and its per-cell flag bytes into one PriceItemData and gives it to
 * host.refreshGGQQStockHQ the same way.
 */
package app.trend2;

import PrineVo.tztAjaxLog;

import android.util.Base64;

import com.control.utils.tztStockStruct;

import java.util.Arrays;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.hq.view.StockPriceItemView;
import app.quote.GridDetail;
import app.quote.rank.DataRequest;
import app.quote.rank.StockDetailQuery;
import app.trend.TrendToolbarCallback;
import model2.MainThreadCallback;
import app.quote.QuoteResult;

import app.page.PageHost;

public class StockDataLoader {

    /**
     * Latest detail record from the query that loadTrend starts. Each response overwrites it, even
     * a null one, and loadHq and getCurrentTrend read it.
     */
    public GridDetail trend;
    public TrendToolbarCallback host;
    public PageHost context;

    public StockDataLoader(TrendToolbarCallback host, PageHost context) {
        this.host = host;
        this.context = context;
    }

    /**
     * Returns at once when the host has no stock struct or its code is empty. The query is sent
     * with doSend(true), and its result arrives later in onDetailData.
     */
    public void loadTrend(boolean immediate) {


        if (host.getStockStruct() == null || StringUtils.isEmpty(host.getStockStruct().getCode())) return;

        StockDetailQuery obj = new StockDetailQuery(context) {
            @Override
            public void onDetailData(LinkRequest dth, final GridDetail trend1) {
                trend = trend1;

                // Only a detail record with a non-empty stock code starts the quote load and the
                // host refresh. The trend field is replaced either way, so after a null response
                // loadHq also returns early.
                if (trend != null && !StringUtils.isEmpty(trend.getStockCode())) {
                    // Passes the request's processing flag on as loadHq's immediate argument.
                    loadHq( dth.processing);
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {

                            // Built from the final parameter trend1, so callBack uses this
                            // response's name and code even if the shared trend field changes
                            // before it runs.
                            tztStockStruct s = new tztStockStruct(trend1.getStockName(), trend1.getStockCode(), 0);
                            host.refreshGgqqZhengGuTrend(s);

                        }
                    };
                }
            }

        };
        obj.stockCode = host.getStockStruct().getCode();
        obj.doSend(true);
    }

    /**
     * Needs trend from an earlier detail response and sends nothing when it is null or has no
     * stock code. The handler reads only row 1 of the returned grid plus the flag bytes. Any
     * exception thrown while parsing is logged, and then nothing is posted to the host.
     */
    public void loadHq(boolean immediate) {

        if (trend == null || StringUtils.isEmpty(trend.getStockCode())) return;

        DataRequest sobj = new DataRequest(context) {
            @Override
            public void onRankData(LinkRequest dth, QuoteResult qr) {
                try {

                    // A non-positive ErrorNo ends handling, so the host gets no data.
                    int n = dth.answer.GetInt("ErrorNo");
                    if (n <= 0) {
                        return;
                    }
                    String dm = dth.answer.GetString("Grid");
                    if (dm == null || dm.equals("")) {
                        return;
                    }
                    String[][] result = StringUtils.splitGrid(dm);
                    // Row 1 is read as the data row, so a grid with fewer than two rows ends
                    // handling.
                    if (result == null || result.length < 2) {
                        return;
                    }

                    // BinData arrives as Base64 text. After decoding, n is its byte count, or -1
                    // when it is absent.
                    byte[] bData = dth.answer.GetBytes("BinData");
                    if (bData
                            != null) bData = Base64.decode(bData, 0, bData.length, 0);

                    n = bData == null ? -1 : bData.length;

                    int[] binFlag = null;
                    if (n < 0 || n > 20000) {
                        binFlag = new int[result.length * result[0].length];
                        Arrays.fill(binFlag, 0);
                    }

                    // A decoded length n gives n - 2 slots, because the read loop skips the first
                    // two bytes. When n is below 2, including the -1 for missing data, new int[n -
                    // 2] throws, and the array falls back to one slot per grid cell. For example,
                    // a grid of 3 rows by 5 columns with no BinData gives 15 slots.
                    try {
                        binFlag = new int[n - 2];
                    } catch (Exception e) {
                        binFlag = new int[result.length * result[0].length];
                    }

                    try {
                        // Reads one BCD-coded byte per slot, starting at offset 2. If any read
                        // throws, every slot is reset to 0, so no partly filled flags remain.
                        for (int i = 0, j = 2; i < binFlag.length; i++) {
                            binFlag[i] = dth.readBcd(bData, j, 1);
                            j += 1;
                        }
                    } catch (Exception e) {
                        Arrays.fill(binFlag, 0);
                    }

                    // toColors converts the whole flag array before any entry reaches the item's
                    // flag and color setters.
                    binFlag = StringUtils.toColors(binFlag);


                    // Each index picks the grid column for one field. An index outside row 1
                    // leaves that field unset.
                    int stocknameindex = dth.answer.GetInt("stocknameindex");
                    int stockcodeindex = dth.answer.GetInt("stockcodeindex");
                    int newpriceindex = dth.answer.GetInt("newpriceindex");
                    int UPDOWNINDEX = dth.answer.GetInt("UPDOWNINDEX");
                    int UPDOWNPINDEX = dth.answer.GetInt("UPDOWNPINDEX");
                    final StockPriceItemView.PriceItemData d = new StockPriceItemView.PriceItemData();

                    //now fill in the strings
                    if (stocknameindex >= 0 && stocknameindex < result[1].length) {
                        // Flags are stored one per cell, row by row, so cell k of row 1 sits at
                        // the row length plus k. With 5 columns, column 2 uses flag 7. The flag
                        // setter is skipped when that slot lies outside binFlag.
                        int colorIndex = result[1].length + stocknameindex;
                        int colorData2 = 0;

                        // The column at stocknameindex fills the latest-price field after passing
                        // through formatName, and the stockcodeindex column below fills the name
                        // field.
                        d.setLatestPrice(StringUtils.formatName(result[1][stocknameindex]));


                        if (colorIndex >= 0 && binFlag != null && colorIndex < binFlag.length) {
                            colorData2 = binFlag[colorIndex];
                            d.setFlagA(colorData2);
                        }
                    }

                    if (stockcodeindex >= 0 && stockcodeindex < result[1].length) {
                        d.setName(result[1][stockcodeindex]);
                        int colorIndex = result[1].length + stockcodeindex;
                        int colorData2 = 0;
                        if (colorIndex >= 0 && binFlag != null && colorIndex < binFlag.length) {
                            colorData2 = binFlag[colorIndex];
                            d.setFlagB(colorData2);
                        }
                    }

                    if (newpriceindex >= 0 && newpriceindex < result[1].length) {
                        d.setLabel1(result[1][newpriceindex]);
                        int colorIndex = result[1].length + newpriceindex;
                        int colorData2 = 0;

                        if (colorIndex >= 0 && binFlag != null && colorIndex < binFlag.length) {
                            colorData2 = binFlag[colorIndex];
                            d.setColor1(colorData2);
                        }

                    }

                    if (UPDOWNINDEX >= 0 && UPDOWNINDEX < result[1].length) {
                        d.setLabel2(result[1][UPDOWNINDEX]);
                        int colorIndex = result[1].length + UPDOWNINDEX;
                        int colorData2 = 0;

                        if (colorIndex >= 0 && binFlag != null && colorIndex < binFlag.length) {
                            colorData2 = binFlag[colorIndex];
                            d.setColor2(colorData2);
                        }
                    }

                    if (UPDOWNPINDEX >= 0 && UPDOWNPINDEX < result[1].length) {
                        d.setLabel3(result[1][UPDOWNPINDEX]);
                        int colorIndex = result[1].length + UPDOWNPINDEX;
                        int colorData2 = 0;

                        if (colorIndex >= 0 && binFlag != null && colorIndex < binFlag.length) {
                            colorData2 = binFlag[colorIndex];
                            d.setColor3(colorData2);
                        }
                    }

                    // The first entry of the QuoteResult list, when there is one, supplies the
                    // index value from its type and the volume from its subType.
                    if (qr != null && qr.getList() != null && qr.getList().size() > 0) {
                        d.setIndexValue(qr.getList().get(0).getType());
                        d.setVolume(qr.getList().get(0).getSubType());
                    }

                    if (host == null) {
                        return;
                    }

                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            host.refreshGGQQStockHQ(d);
                        }
                    };

                } catch (Exception ex) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                }
            }
        };
        // Requests one row starting at position 0, for the stock code with '|' appended.
        sobj.startPos = 0;
        sobj.maxCount = 1;
        sobj.stockCode = trend.getStockCode() + "|";
        sobj.doSend(immediate);
    }

    /**
     * Returns the last stored detail record. It is null before any response and after a null
     * response.
     */
    public GridDetail getCurrentTrend() {
        return trend;
    }
}
