/*
 * Parses a price-distribution reply into a StockPageData for the subclass's onPriceDistribution.
 * ParsePriceBuyData copies scale fields from the answer and fills a DoubleBuffer and an
 * IndicatorBuffer from the GRID2 rows, tracking their extremes. When a GRID4 block is present, it
 * also builds a QuoteDetail with column totals and percentage shares. The grid and levels fields
 * keep the last parsed data between replies, and levels is reused when a reply carries a non-zero
 * start position. addCommonParams sends startIndex, the stock code, the market number and a grid4
 * flag.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.math.BigDecimal;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockPageData;
import app.quote.DoubleBuffer;
import app.quote.IndicatorBuffer;
import app.quote.QuoteDetail;
import app.context.RequestContext;

/**
 * Both constructors pass a fixed action code and the HQ link type; the one-argument form uses
 * forceType 0.
 */
public abstract class PriceDistributionRequest extends LinkRequest {
    public PriceDistributionRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public PriceDistributionRequest(@NonNull RequestContext context, int forceType) {
        super(20151, tztLinkThread.LinkType.HQ, context, forceType);
    }

    public String stockCode = "";// 请求代码
    public String marketNo = "";// 请求市场
    /**
     * Sent as StartPos; a reply with a non-zero StartPos writes into the existing levels buffer
     * instead of a new one.
     */
    public int startIndex = 0;

    /**
     * Works through the decimal text of each double, so 0.1 plus 0.2 gives 0.3 rather than
     * 0.30000000000000004.
     */
    public double addDecimal(double num1, double num2) {
        BigDecimal bd1 = new BigDecimal(String.valueOf(num1));
        BigDecimal bd2 = new BigDecimal(String.valueOf(num2));
        return bd1.add(bd2).doubleValue();
    }


    /**
     * Integer division truncates: 250 with 100 per hand gives 2. A volPerHand below 1 counts as 1.
     */
    public final long volumeToHands(int volPerHand, long vol, int newMarketNo) {
        return vol / Math.max(volPerHand, 1);
    }

    /**
     * Rounds the quotient half up to two places, e.g. 1 and 3 give "0.33" and 2 and 3 give "0.67";
     * a zero divisor makes BigDecimal throw ArithmeticException.
     */
    public final String divideAsString(long num1, long num2) {
        BigDecimal bd1 = new BigDecimal(String.valueOf(num1));
        BigDecimal bd2 = new BigDecimal(String.valueOf(num2));
        return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Parses the two-place text back to a float, so 1 and 3 give 0.33f.
     */
    public final float ratioAsFloat(long num1, long num2) {
        String res = divideAsString(num1, num2);
        BigDecimal bd1 = new BigDecimal(res);
        return (bd1.floatValue());
    }

    public final StockPageData ParsePriceBuyData(LinkRequest aRequest) throws Exception {
        StockPageData result = new StockPageData();
        String gridStr = aRequest.answer.GetString("GRID");
        String priceBuyStr = aRequest.answer.GetString("GRID2");
        String extraStr = aRequest.answer.GetString("GRID4");
        String[][] gridRes;

        // MaxCount, PriceUnit, PricePoint, YClosePrice and VolPerHand go to index, columns, top,
        // rowCount and bottom; VolPerHand is also kept for the hand conversions below.
        result.setIndex(aRequest.answer.GetInt("MaxCount"));
        int start = aRequest.answer.GetInt("StartPos");
        aRequest.answer.GetInt("stocktype");
        int newMarketNo = aRequest.answer.GetInt("NewMarketNo");

        result.setColumns(aRequest.answer.GetInt("PriceUnit"));// 价格单位
        result.setTop(aRequest.answer.GetInt("PricePoint"));// 小数点位数
        result.setRowCount(aRequest.answer.GetInt("YClosePrice"));// 昨收
        int volPerHand = aRequest.answer.GetInt("VolPerHand");
        result.setBottom(volPerHand);// 每手量
        gridRes = StringUtils.parseGrid(priceBuyStr);// 买卖报价
        result.setTexts(grid = StringUtils.parseGrid(gridStr));
        // A buffer sized to this reply is made only on the first page or when none exists, and
        // only then is it attached to the result; a later page writes into the old buffer and its
        // result gets no series here. A null GRID2 makes this line throw, and onResult then prints
        // the exception.
        if (levels == null || start == 0) {
            levels = new DoubleBuffer(gridRes.length);
            result.setSeries(levels);// 买卖报价
        }
        // The indicator buffer is new on every call and sized to the GRID2 row count.
        IndicatorBuffer sigBas = new IndicatorBuffer(gridRes.length);
        result.setInfo(sigBas); //买卖档
        // Extremes start at zero, so the stored maximum is never below 0 and the minimum never
        // above 0; values 2, 5, 3 and 1 give max 5 and min 0.
        double maxFloat = 0d;
        double minFloat = 0d;
        double maxVol = 0d;
        double minVol = 0d; //最大，最小值
        try {
            // Every row needs three columns for the levels buffer, and only rows with a fourth
            // column also fill the indicator lines. An exception, such as more rows than a reused
            // buffer holds, ends the loop at that row and keeps what was gathered.
            for (int n = 0; n < gridRes.length; ++n) {
                levels.opens[n] = StringUtils.parseDouble(gridRes[n][0], 0);
                levels.highs[n] = StringUtils.parseDouble(gridRes[n][1], 0);
                levels.lows[n] = StringUtils.parseDouble(gridRes[n][2], 0);

                if (gridRes[n].length > 3) {
                    double tmp = StringUtils.parseDouble(gridRes[n][0], 0);
                    sigBas.getFastLine()[n] = tmp;
                    if (maxFloat < tmp)
                        maxFloat = tmp;
                    if (minFloat > tmp)
                        minFloat = tmp;
                    tmp = StringUtils.parseDouble(gridRes[n][1], 0);
                    sigBas.getSlowLine()[n] = tmp;
                    if (maxFloat < tmp)
                        maxFloat = tmp;
                    if (minFloat > tmp)
                        minFloat = tmp;
                    tmp = StringUtils.parseDouble(gridRes[n][2], 0);
                    sigBas.getSignal()[n] = tmp;
                    if (maxFloat < tmp)
                        maxFloat = tmp;
                    if (minFloat > tmp)
                        minFloat = tmp;
                    tmp = StringUtils.parseDouble(gridRes[n][3], 0);
                    sigBas.getHistogram()[n] = tmp;
                    if (maxFloat < tmp)
                        maxFloat = tmp;
                    if (minFloat > tmp)
                        minFloat = tmp;

                    // The volume series is the exact decimal sum of the first two columns, e.g.
                    // 1.1 and 2.2 give 3.3.
                    tmp = addDecimal(sigBas.getFastLine()[n], sigBas.getSlowLine()[n]);
                    sigBas.getVolumes()[n] = tmp;
                    if (maxVol < tmp)
                        maxVol = tmp;
                    if (minVol > tmp)
                        minVol = tmp;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stored in this order: largest and smallest line value, then largest and smallest volume
        // sum.
        sigBas.setLastValue(maxFloat);
        sigBas.setPeakValue(minFloat);
        sigBas.setMeanValue(maxVol);
        sigBas.setSumValue(minVol);
        if (!StringUtils.isEmpty(extraStr)) {
            String[][] extRes = StringUtils.parseGrid(extraStr);
            // GRID4 needs at least five rows and a first row of at least five columns. Rows 1 to 4
            // are read with column 0 as text, columns 1 and 3 converted to hands, and columns 2
            // and 4 as read.
            if (extRes != null && extRes.length > 4 && extRes[0].length > 4) {
                QuoteDetail mQuoteDetail = new QuoteDetail();

                mQuoteDetail.setName((extRes[1][0]));
                mQuoteDetail.setVolumeValue(volumeToHands(volPerHand, StringUtils.parseLong(extRes[1][1]), newMarketNo));
                mQuoteDetail.setCount(StringUtils.parseLong(extRes[1][2]));
                mQuoteDetail.setAskCount(volumeToHands(volPerHand, StringUtils.parseLong(extRes[1][3]), newMarketNo));
                mQuoteDetail.setFlag(StringUtils.parseLong(extRes[1][4]));

                mQuoteDetail.setTitleText((extRes[2][0]));
                mQuoteDetail.setTimestamp(volumeToHands(volPerHand, StringUtils.parseLong(extRes[2][1]), newMarketNo));
                mQuoteDetail.setLastPrice(StringUtils.parseLong(extRes[2][2]));
                mQuoteDetail.setHighPrice(volumeToHands(volPerHand, StringUtils.parseLong(extRes[2][3]), newMarketNo));
                mQuoteDetail.setLowPrice(StringUtils.parseLong(extRes[2][4]));

                mQuoteDetail.setTag((extRes[3][0]));
                mQuoteDetail.setOpenPrice(volumeToHands(volPerHand, StringUtils.parseLong(extRes[3][1]), newMarketNo));
                mQuoteDetail.setCloseVolume(StringUtils.parseLong(extRes[3][2]));
                mQuoteDetail.setSettle(volumeToHands(volPerHand, StringUtils.parseLong(extRes[3][3]), newMarketNo));
                mQuoteDetail.setPrevSettle(StringUtils.parseLong(extRes[3][4]));

                mQuoteDetail.setRemark((extRes[4][0]));
                mQuoteDetail.setBidLots(volumeToHands(volPerHand, StringUtils.parseLong(extRes[4][1]), newMarketNo));
                mQuoteDetail.setAskLots(StringUtils.parseLong(extRes[4][2]));
                mQuoteDetail.setSeqNo(volumeToHands(volPerHand, StringUtils.parseLong(extRes[4][3]), newMarketNo));
                mQuoteDetail.setTurnover(StringUtils.parseLong(extRes[4][4]));

                // Sum of column 1 over rows 1 to 4, in hands; it is stored as lowLimit and is the
                // divisor for the first group of shares.
                long ltmp = mQuoteDetail.getVolumeValue() + mQuoteDetail.getTimestamp()
                        + mQuoteDetail.getOpenPrice() + mQuoteDetail.getBidLots();
                mQuoteDetail.setLowLimit(ltmp);

                // getLowLimit now returns ltmp and getSettle is row 3 column 3 in hands;
                // getPreClose and getLimitSeq add whatever the detail already holds, since this
                // method sets neither.
                long ltmp2 = mQuoteDetail.getPreClose() + mQuoteDetail.getLowLimit() + mQuoteDetail.getSettle()
                        + mQuoteDetail.getLimitSeq();
                mQuoteDetail.setOpenInterest(ltmp2);

                // The column 1 total over the sum of count, lastPrice, closeVolume and askLots, to
                // two places, or 0 unless both are positive; 100 over 400 gives 0.25.
                float rtmp1 =
                        ltmp > 0 && (mQuoteDetail.getCount() + mQuoteDetail.getLastPrice()
                                + mQuoteDetail.getCloseVolume() + mQuoteDetail.getAskLots()) > 0
                                ? ratioAsFloat(ltmp,
                                mQuoteDetail.getCount() + mQuoteDetail.getLastPrice()
                                        + mQuoteDetail.getCloseVolume() + mQuoteDetail.getAskLots())
                                : 0;
                mQuoteDetail.setHighLimit(rtmp1);

                // Same pattern: ltmp2 over the sum of turnover, highPrice, prevSettle and flag.
                float rtmp2 =
                        ltmp2 > 0 && (mQuoteDetail.getTurnover() + mQuoteDetail.getHighPrice()
                                + mQuoteDetail.getPrevSettle() + mQuoteDetail.getFlag()) > 0
                                ? ratioAsFloat(ltmp2,
                                mQuoteDetail.getTurnover() + mQuoteDetail.getHighPrice()
                                        + mQuoteDetail.getPrevSettle() + mQuoteDetail.getFlag())
                                : 0;
                mQuoteDetail.setRatio(rtmp2);

                // Each share is a percentage of ltmp and is 0 unless its numerator and ltmp+ltmp2
                // are positive. With 30, 20, 40 and 10 hands in column 1 of rows 1 to 4, ltmp is
                // 100, and this line, changeAmount and weight give 30.00, 20.00 and 40.00.
                float volumeRatio = (mQuoteDetail.getVolumeValue() > 0
                        && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getVolumeValue() * 100, ltmp)
                        : 0;
                mQuoteDetail.setVolumeRatio(volumeRatio);

                // The second group divides preClose, lowLimit and settle, each times 100, by ltmp2
                // under the same kind of guard.
                float priceRatio = (mQuoteDetail.getPreClose() > 0 && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getPreClose() * 100, ltmp2)
                        : 0;
                mQuoteDetail.setPriceRatio(priceRatio);

                float changeAmount = (mQuoteDetail.getTimestamp() > 0 && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getTimestamp() * 100, ltmp)
                        : 0;
                mQuoteDetail.setChangeAmount(changeAmount);

                float avgPrice = (mQuoteDetail.getLowLimit() > 0 && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getLowLimit() * 100, ltmp2)
                        : 0;
                mQuoteDetail.setAvgPrice(avgPrice);

                float weight = (mQuoteDetail.getOpenPrice() > 0 && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getOpenPrice() * 100, ltmp)
                        : 0;
                mQuoteDetail.setWeight(weight);

                float margin = (mQuoteDetail.getSettle() > 0 && (ltmp + ltmp2) > 0)
                        ? ratioAsFloat(mQuoteDetail.getSettle() * 100, ltmp2)
                        : 0;
                mQuoteDetail.setMargin(margin);

                // 剩余占比
                float spread = 100 - volumeRatio - changeAmount - weight;
                // In the example above this is 100 - 30 - 20 - 40 = 10, which matches the row 4
                // share up to the two-place rounding of the others.
                mQuoteDetail.setSpread(spread);

                // The matching remainder for the second group, taken from priceRatio, avgPrice and
                // margin.
                float peRatio = 100 - priceRatio - avgPrice - margin;
                mQuoteDetail.setPeRatio(peRatio);
                sigBas.setDetail(mQuoteDetail);
            }
        }
        // NetSum becomes the symbol only when a detail was built in this call, because sigBas is
        // new each time.
        String code = aRequest.answer.GetString("NetSum");
        if (!StringUtils.isEmpty(code)) {
            QuoteDetail detail = sigBas.getDetail();
            if (detail != null)
                detail.setSymbol(code);
        }
        return result;
    }

    /**
     * Hold the last parsed GRID and GRID2 data across calls on this request.
     */
    public String[][] grid;
    public DoubleBuffer levels;

    /**
     * 价格分布
     */
    public abstract void onPriceDistribution(LinkRequest aRequest, StockPageData data);

    @Override
    public void onResult(LinkRequest aRequest) {
        try {
            // If parsing throws, the exception is printed and onPriceDistribution is not called.
            onPriceDistribution(aRequest, ParsePriceBuyData(aRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addCommonParams() {
        // The link is picked from the action code and marketNo read as an integer before the
        // shared parameters are added.
        this.link = tztLinkThread.getLink(this.Action, StringUtils.parseInt(marketNo));

        super.addCommonParams();
        try {
            this.SetString("StartPos", String.valueOf(startIndex));// 开始位置
            this.SetString("StockCode", stockCode);// 商品代码
            this.SetString("NewMarketNo", marketNo + "");// 品种类型
            // Sets grid4 to 1 next to the paging start; ParsePriceBuyData reads the GRID4 block
            // only when the answer carries it.
            this.SetString("grid4", "1");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

    }
}
