/*
 * Requests the order queue for one stock and reduces the answer to the top price level of each
 * side for display. parseResult reads a reference price and a price precision from the Base64 part
 * of BinData, optionally loads account stock data, then decodes the Base64 Grid blob for
 * OrderQueueData. That class reads the buy side, then the sell side from where the buy side ended,
 * then four trailing values. Each side is a SideQueue of ten PriceLevel records with fifty order
 * slots each. Prices, lots, order counts, colors and slots go into an OrderQueueResult for
 * onResult.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.quote.StockDataParser;
import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderQueueRequest extends LinkRequest {
    public String stockCode="";
    /**
     * Supplies the market type for the link and the stock type for price formatting; parseResult
     * dereferences it, so it must be set before the answer is parsed.
     */
    public tztStockStruct stockStruct;

    public OrderQueueRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    /**
     * One price level: a 4-byte price, a 4-byte volume and fifty 4-byte order slots, 208 bytes in
     * all.
     */
    public class PriceLevel {
        public int price;
        public int volume;
        public String[] orders;

        public PriceLevel () {
            orders = new String[50];
        }

        /**
         * Returns the offset just past what was read, so callers can chain levels. An out-of-range
         * start returns the offset unchanged and leaves the fields at their defaults; a failure
         * partway through is swallowed, leaves the later slots null and returns the offset reached
         * so far.
         */
        public int parse(LinkRequest request, byte[] buffer, int offset, int lotSize) {
            try {
                if (request == null || buffer == null || buffer.length < 1 || offset < 0 || offset >= buffer.length) {
                    return offset;
                }

                price = request.readBcd(buffer, offset, 4);
                offset += 4;

                volume = request.readBcd(buffer, offset, 4);
                offset += 4;

                orders = new String[50];
                for (int i = 0; i < 50; i++) {
                    int v0 = request.readBcd(buffer, offset, 4);
                    // A positive value below lotSize becomes "1"; any other value is divided by
                    // lotSize, so 450 at 100 per lot gives "4".
                    if (v0 > 0 && v0 < lotSize) {
                        orders[i] = "1";
                    } else {
                        int v = request.readBcd(buffer, offset, 4) / lotSize;
                        orders[i] = v + "";
                    }
                    offset += 4;
                }
            } catch (Exception e) {
            }
            return offset;
        }
    }

    /**
     * One side of the book: price, volume, a 1-byte flag and a count (13 bytes), then ten
     * PriceLevel records, for 13 + 10 × 208 = 2093 bytes.
     */
    public class SideQueue {
        public int price;
        public int volume;
        public int flag;
        public int count;

        public List<PriceLevel> levels;

        public int parse(LinkRequest request, byte[] buffer, int offset, int lotSize) {
            try {
                if (request == null || buffer == null || buffer.length < 1 || offset < 0 || offset >= buffer.length) {
                    return offset;
                }

                price = request.readBcd(buffer, offset, 4);
                offset += 4;

                volume = request.readBcd(buffer, offset, 4);
                offset += 4;

                flag = request.readBcd(buffer, offset, 1);
                offset += 1;

                count = request.readBcd(buffer, offset, 4);
                offset += 4;

                levels = new ArrayList<>();
                // Ten levels are added even when the buffer runs out; levels past the end keep
                // zero price and volume and null order slots.
                for (int i = 0; i < 10; i++) {
                    PriceLevel priceLevel = new PriceLevel();
                    offset = priceLevel.parse(request, buffer, offset, lotSize);
                    levels.add(priceLevel);
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            return offset;
        }
    }

    /**
     * Holds everything parsed from one answer; parseResult fills account before parse runs, while
     * parse replaces stockData.
     */
    public class OrderQueueData {
        public StockDataParser account = new StockDataParser();
        public tztStockData stockData = new tztStockData();

        public int pricePoint;
        public SideQueue buyQueue;
        public SideQueue sellQueue;
        public int seqNo;

        public int flagA;
        public int flagB;
        public int flagC;

        /**
         * The sell side starts at the offset the buy side returned, so this call order has to
         * follow the Grid layout; an exception stops parsing and leaves later fields at their
         * defaults.
         */
        public void parse(LinkRequest request, byte[] buffer, int lotSize) {
            try {
                StockDataParser parser = new StockDataParser();
                stockData = parser.parseStockData(request, stockStruct);

                buyQueue = new SideQueue();
                int offset = buyQueue.parse(request, buffer, 0, lotSize);

                sellQueue = new SideQueue();
                offset = sellQueue.parse(request, buffer, offset, lotSize);

                seqNo = request.readBcd(buffer, offset, 4);
                offset += 4;

                flagA = request.readBcd(buffer, offset, 4);
                offset += 4;

                flagB = request.readBcd(buffer, offset, 4);
                offset += 4;

                // With both sides complete, the trailing values start at 2 × 2093 = 4186 bytes.
                flagC = request.readBcd(buffer, offset, 4);

            } catch (Exception e) {
                tztAjaxLog.e("NewMyOrderQueue::", e.getMessage());
            }
        }
    }

    /**
     * Display values for the top level of each side; the volume and order-count strings already
     * carry their unit suffixes.
     */
    public class OrderQueueResult {

        public String[] sellQueue = null;
        public String sellVolume;
        public String sellPrice;
        public int sellPriceTrend;
        public String sellOrderCount;

        public String[] buyQueue = null;
        public String buyVolume;
        public String buyPrice;
        public int buyPriceTrend;
        public String buyOrderCount;

        public String[] getBuyQueue() {
            return buyQueue;
        }

        public String[] getSellQueue() {
            return sellQueue;
        }

        public String getBuyOrderCount() {
            return buyOrderCount;
        }

        public String getBuyPrice() {
            return buyPrice;
        }

        public int getBuyPriceTrend() {
            return buyPriceTrend;
        }

        public String getBuyVolume() {
            return buyVolume;
        }

        public String getSellOrderCount() {
            return sellOrderCount;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public int getSellPriceTrend() {
            return sellPriceTrend;
        }

        public String getSellVolume() {
            return sellVolume;
        }

        public void setBuyQueue(String[] buyQueue) {
            this.buyQueue = buyQueue;
        }

        public void setSellQueue(String[] sellQueue) {
            this.sellQueue = sellQueue;
        }

        public void setBuyOrderCount(String buyOrderCount) {
            this.buyOrderCount = buyOrderCount;
        }

        public void setBuyPrice(String buyPrice) {
            this.buyPrice = buyPrice;
        }

        public void setBuyPriceTrend(int buyPriceTrend) {
            this.buyPriceTrend = buyPriceTrend;
        }

        public void setBuyVolume(String buyVolume) {
            this.buyVolume = buyVolume;
        }

        public void setSellOrderCount(String sellOrderCount) {
            this.sellOrderCount = sellOrderCount;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setSellPriceTrend(int sellPriceTrend) {
            this.sellPriceTrend = sellPriceTrend;
        }

        public void setSellVolume(String sellVolume) {
            this.sellVolume = sellVolume;
        }
    }

    // Picks the display color of a price relative to the reference price
    public int comparePrice(float price, float yClose) {
        // A non-positive price gets the border color, as does a price equal to the reference; for
        // example, 10.5 against 10.0 gives red.
        if (price <= 0) {
            return Pub.colorBorder;
        }

        if (price > yClose) {
            return Pub.colorRed;
        } else if (price < yClose) {
            return Pub.colorGreen;
        }

        return Pub.colorBorder;
    }

    public final OrderQueueResult parseResult(LinkRequest request) throws Exception {
        OrderQueueData report = new OrderQueueData();

        byte[] buffer = request.answer.GetBytes("BinData");
        int len = buffer == null ? -1 : buffer.length;
        // A missing BinData makes this return null, and onResult passes that null to the callback.
        if (len < 0) {
            return null;
        }

        // BinData holds a header part and a Base64 part, each ended by a separator
        int start = 0;
        // The first part, up to the separator, is read as text; the part after it is
        // Base64-decoded and replaces buffer.
        int end = LinkRequest.findSeparator(buffer, start);
        String fields = new String(buffer, start, end - start);

        start = end + 1;
        end = LinkRequest.findSeparator(buffer, start);
        buffer = Base64.decode(buffer, start, end - start, Base64.DEFAULT);

        // The decoded part starts with a 4-byte reference price, later compared with each side's
        // top price, and a 1-byte precision used to format those prices.
        int ySellPrice = request.readBcd(buffer, 0, 4);
        report.pricePoint = request.readBcd(buffer, 4, 1);

        // Account data is parsed only when the answer's AccountIndex is positive; addCommonParams
        // asks for 2.
        if (request.answer.GetInt("AccountIndex") > 0) {
            report.account.parseStockData(request, stockStruct);
        }

        buffer = request.answer.GetBytes("Grid");
        len = buffer == null ? -1 : buffer.length;
        // A missing or empty Grid, or one that decodes to nothing, returns null.
        if (len < 1) {
            return null;
        }

        buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        len = buffer == null ? -1 : buffer.length;
        if (len < 1) {
            return null;
        }

        // lotSize is 1 unless account stock data supplies its volume per hand.
        int lotSize = 1;
        if (report.account != null && report.account.getStockData() != null) {
            lotSize = report.account.getStockData().GetStockVolumHand();
        }
        report.parse(request, buffer, lotSize);

        OrderQueueResult result = new OrderQueueResult();

        if (report.sellQueue != null) {
            // The top level (index 0) is used when the side has more than one level; otherwise a
            // new PriceLevel with zero price and null slots is used.
            PriceLevel level = report.sellQueue.levels != null && report.sellQueue.levels.size() > 1 ? report.sellQueue.levels.get(0) : new PriceLevel();

            if (!String.valueOf(level.price).equals("--.--")) {
                String price = StringUtils.formatPrice(level.price, false, true, report.pricePoint, stockStruct.getType());
                // A non-positive top price falls back to the stock's own first sell price string.
                result.setSellPrice(level.price <= 0 ? report.stockData.getStock_Sell1() : price);
                if (!String.valueOf(report.stockData.getStock_YesTodayPrice()).equals("--.--")) {
                    try {
                        result.setSellPriceTrend(comparePrice(level.price, ySellPrice));
                    } catch (NumberFormatException e) {
                        result.setSellPriceTrend(Pub.colorBorder);
                    }
                }
            }

            String amount;
            long orderCount;
            // A zero side volume falls back to the stock's first sell volume; otherwise the volume
            // is shown in lots, so 25000 at 100 per lot gives "250手".
            if (report.sellQueue.volume == 0) {
                amount = report.stockData.getStock_Sell1Vol();
                orderCount = report.stockData.getStock_long_Sell1Vol();
            } else {
                amount = (report.sellQueue.volume / lotSize + "");
                orderCount = (report.sellQueue.volume / lotSize);
            }
            result.setSellVolume(amount + "手");

            // The order count shown is the top level's volume, and it is used only when both that
            // volume and the lot count are positive; otherwise "0笔" is shown.
            if (level.volume > 0 && orderCount > 0) {
                result.setSellOrderCount(level.volume + "笔");
            } else {
                result.setSellOrderCount("0笔");
            }

            result.setSellQueue(level.orders);

            // The buy side is filled only inside the sell-side branch, so a null sellQueue leaves
            // both sides unset.
            if (report.buyQueue != null) {
                level = report.buyQueue.levels != null && report.buyQueue.levels.size() > 1 ? report.buyQueue.levels.get(0) : null;

                if (!String.valueOf(level.price).equals("--.--")) {
                    String price = StringUtils.formatPrice(level.price, false, true, report.pricePoint, stockStruct.getType());
                    result.setBuyPrice(level.price <= 0 ? report.stockData.getStock_Buy1() : price);
                    if (!String.valueOf(report.stockData.getStock_YesTodayPrice()).equals("--.--")) {
                        try {
                            result.setBuyPriceTrend(comparePrice(level.price, ySellPrice));
                        } catch (NumberFormatException e) {
                            result.setBuyPriceTrend(Pub.colorBorder);
                        }
                    }
                }

                // Same volume fallback as the sell side, using the stock's first buy volume.
                if (report.buyQueue.volume == 0) {
                    amount = report.stockData.getStock_Buy1Vol();
                    orderCount = report.stockData.getStock_long_Buy1Vol();
                } else {
                    amount = (report.buyQueue.volume / lotSize + "");
                    orderCount = (report.buyQueue.volume / lotSize);
                }

                result.setBuyVolume(amount + "手");

                if (level.volume > 0 && orderCount > 0) {
                    result.setBuyOrderCount(level.volume + "笔");
                } else {
                    result.setBuyOrderCount("0笔");
                }

                result.setBuyQueue(level.orders);
            }
        }

        return result;
    }

    public abstract void onResult(LinkRequest request, OrderQueueResult result);

    @Override
    public void onResult(LinkRequest request) {
        try {
            // If parsing throws, the callback is not called and the exception is only logged; a
            // null result is still passed on.
            OrderQueueResult result = parseResult(request);
            onResult(request, result);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // Without stockStruct the link keeps its earlier value when the base parameters are added.
        if (stockStruct != null) {
            link = tztLinkThread.getLink(Action, stockStruct.type);
        }

        super.addCommonParams();

        try {
            SetString("StockCode", stockCode);
            SetString("AccountIndex", "2");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public OrderQueueRequest(@NonNull RequestContext context, int flag) {
        // Action code 20115 on the HQ link type; the one-argument constructor passes flag 0.
        super(20115, tztLinkThread.LinkType.HQ, context, flag);
    }
}
