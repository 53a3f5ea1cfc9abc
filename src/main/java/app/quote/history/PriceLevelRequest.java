/*
 * Requests a price-level table for one stock (action 20131) and builds a StockPageData from three
 * text grids in the answer. GRID rows are kept as text. GRID2 rows fill the price series held in
 * priceLevelArrays and an IndicatorBuffer together with its extremes. GRID4, when present, becomes
 * a QuoteDetail whose volume columns are scaled per hand and turned into totals, ratios and
 * percent shares. priceLevelArrays is instance state that persists across answers and is rebuilt
 * only on the first page. onResult runs the builder and passes the result to onPriceLevelResult;
 * if building fails, it prints the stack trace and skips the callback.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.context.RequestContext;

import app.quote.DoubleBuffer;
import app.quote.IndicatorBuffer;
import app.quote.QuoteDetail;
import app.market.model.StockPageData;

import java.math.BigDecimal;

/**
 * 分价表
 * 对应新接口号：20131
 */
public abstract class PriceLevelRequest extends LinkRequest
{
    public PriceLevelRequest(@NonNull RequestContext ctx)
    {
        this(ctx,0);
    }
    public PriceLevelRequest(@NonNull RequestContext ctx, int flag)
    {
        super(20131, tztLinkThread.LinkType.HQ,ctx,flag);
    }

    public abstract void onPriceLevelResult(LinkRequest req, StockPageData r);

    @Override
    public void onResult(LinkRequest req)
    {
        try {
            StockPageData r=buildPriceLevelResult(req);
            onPriceLevelResult(req,r);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void addCommonParams()
    {
        // marketNo is held as text, so it is parsed for link selection and sent as text. StartPos
        // is always sent as 0, so every request starts at the first row.
        link=tztLinkThread.getLink(Action,StringUtils.parseInt(marketNo));
        super.addCommonParams();
        try {
            SetString("StartPos","0");
            SetString("StockCode",stockCode);
            SetString("NewMarketNo",""+marketNo);
            SetString("grid4","1");
        }catch(Exception ex){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }



    /**
     * Created on the first page or when none exists yet. Later answers with a nonzero StartPos
     * write into the same arrays.
     */
    public DoubleBuffer priceLevelArrays;

    /**
     * Also set as the result's texts, so both refer to the same rows.
     */
    public String[][] gridRows;

    public String stockCode="";
    public String marketNo="";
    public int count=0;

    public final StockPageData buildPriceLevelResult(LinkRequest req) throws Exception
    {
        StockPageData r = new StockPageData();

        String gridText=req.answer.GetString("GRID");
        String gridText2=req.answer.GetString("GRID2");
        String gridText4=req.answer.GetString("GRID4");

        // Header values are stored on StockPageData fields by position: MaxCount as index,
        // PriceUnit as columns, PricePoint as top, YClosePrice as row count and VolPerHand as
        // bottom.
        r.setIndex(req.answer.GetInt("MaxCount"));
        int startRow=req.answer.GetInt("StartPos");
        req.answer.GetInt("stocktype");
        int marketNo=req.answer.GetInt("NewMarketNo");
        r.setColumns(req.answer.GetInt("PriceUnit"));
        r.setTop(req.answer.GetInt("PricePoint"));
        r.setRowCount(req.answer.GetInt("YClosePrice"));
        int volPerHand=req.answer.GetInt("VolPerHand");
        r.setBottom(volPerHand);


        // All four bounds start at 0, so each max is never below 0 and each min is never above 0.
        // With all-positive data, the mins stay at 0.
        double amountMax=0, amountMin=0;
        double volMax=0, volMin=0;

        String[][] infos2Arrays = StringUtils.splitGrid(gridText2);
        gridRows = StringUtils.splitGrid(gridText);
        r.setTexts(gridRows);

        // setSeries is called only when the buffer is recreated. Otherwise the result carries no
        // series, and the earlier series is overwritten row by row.
        if(priceLevelArrays==null||startRow==0) {
            priceLevelArrays=new DoubleBuffer(infos2Arrays.length);
            r.setSeries(priceLevelArrays);
        }

        IndicatorBuffer buffer = new IndicatorBuffer(infos2Arrays.length);
        r.setInfo(buffer);

        // An exception inside the loop, such as a row with fewer than three columns, stops filling
        // at that row. Rows already parsed, and the extremes found so far, are kept.
        try {
            for (int i = 0; i < infos2Arrays.length; i++)
            {
                priceLevelArrays.opens[i] = StringUtils.parseDouble(infos2Arrays[i][0], 0.0);
                priceLevelArrays.highs[i] = StringUtils.parseDouble(infos2Arrays[i][1], 0.0);
                priceLevelArrays.lows[i] = StringUtils.parseDouble(infos2Arrays[i][2], 0.0);

                // Rows with a fourth column also fill the indicator lines: the first three columns
                // again, the fourth as the histogram, and volumes as fast plus slow. Rows with
                // only three columns leave those indicator entries at their initial values.
                if (infos2Arrays[i].length > 3) {
                    buffer.getFastLine()[i] = StringUtils.parseDouble(infos2Arrays[i][0], 0.0);
                    if (amountMax < buffer.getFastLine()[i])
                        amountMax = buffer.getFastLine()[i];

                    if (amountMin > buffer.getFastLine()[i])
                        amountMin = buffer.getFastLine()[i];

                    buffer.getSlowLine()[i] = StringUtils.parseDouble(infos2Arrays[i][1], 0.0);
                    if (amountMax < buffer.getSlowLine()[i])
                        amountMax = buffer.getSlowLine()[i];

                    if (amountMin > buffer.getSlowLine()[i])
                        amountMin = buffer.getSlowLine()[i];

                    buffer.getSignal()[i] = StringUtils.parseDouble(infos2Arrays[i][2], 0.0);
                    if (amountMax < buffer.getSignal()[i])
                        amountMax = buffer.getSignal()[i];

                    if (amountMin > buffer.getSignal()[i])
                        amountMin = buffer.getSignal()[i];

                    buffer.getHistogram()[i] = StringUtils.parseDouble(infos2Arrays[i][3], 0.0);
                    if (amountMax < buffer.getHistogram()[i])
                        amountMax = buffer.getHistogram()[i];

                    if (amountMin > buffer.getHistogram()[i])
                        amountMin = buffer.getHistogram()[i];

                    buffer.getVolumes()[i] = addPrices(buffer.getFastLine()[i], buffer.getSlowLine()[i]);
                    if (volMax < buffer.getVolumes()[i])
                        volMax = buffer.getVolumes()[i];

                    if (volMin > buffer.getVolumes()[i])
                        volMin = buffer.getVolumes()[i];
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The indicator extremes go into the last and peak values, and the volume extremes into
        // the mean and sum values.
        buffer.setLastValue(amountMax);
        buffer.setPeakValue(amountMin);
        buffer.setMeanValue(volMax);
        buffer.setSumValue(volMin);

        //set detial
        if (!StringUtils.isEmpty(gridText4)) {
            String[][] infos4Arrays = StringUtils.splitGrid(gridText4);
            // Requires at least five rows and a first row of at least five columns. Row 0 is not
            // read, and rows 1 to 4 are each indexed up to column 4. If one of those rows is
            // shorter, the index error leaves buildPriceLevelResult and the callback is skipped.
            if (infos4Arrays != null && infos4Arrays.length > 4 && infos4Arrays[0].length > 4) {
                QuoteDetail detail = new QuoteDetail();
                detail.setName(infos4Arrays[1][0]);
                // In rows 1 to 4, column 0 is text, columns 1 and 3 are divided by the hand size,
                // and columns 2 and 4 are used as parsed.
                detail.setVolumeValue( divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[1][1]), marketNo));

                detail.setCount(StringUtils.parseLong(infos4Arrays[1][2]));
                detail.setAskCount(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[1][3]), marketNo));

                detail.setFlag(StringUtils.parseLong(infos4Arrays[1][4]));
                detail.setTitleText(infos4Arrays[2][0]);
                detail.setTimestamp(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[2][1]), marketNo));

                detail.setLastPrice(StringUtils.parseLong(infos4Arrays[2][2]));
                detail.setHighPrice(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[2][3]), marketNo));

                detail.setLowPrice(StringUtils.parseLong(infos4Arrays[2][4]));
                detail.setTag(infos4Arrays[3][0]);
                detail.setOpenPrice(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[3][1]), marketNo));

                detail.setCloseVolume(StringUtils.parseLong(infos4Arrays[3][2]));
                detail.setSettle(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[3][3]), marketNo));
                detail.setLimitCount(StringUtils.parseLong(infos4Arrays[3][4]));

                detail.setRemark(infos4Arrays[4][0]);
                detail.setBidLots(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[4][1]), marketNo));
                detail.setAskLots(StringUtils.parseLong(infos4Arrays[4][2]));

                detail.setSeqNo(divideByHand(volPerHand, StringUtils.parseLong(infos4Arrays[4][3]), marketNo));
                detail.setTurnover(StringUtils.parseLong(infos4Arrays[4][4]));

                // lowVol sums the scaled column 1 of the four rows, and ratioVol sums their scaled
                // column 3. If column 1 holds 10, 20, 30 and 40, and column 2 is 50 in each row,
                // then lowVol is 100, Vol is 200 and the high limit is 0.5.
                long lowVol = detail.getVolumeValue() + detail.getTimestamp() + detail.getOpenPrice() + detail.getBidLots();
                detail.setLowLimit(lowVol);

                long ratioVol = detail.getAskCount() + detail.getHighPrice() + detail.getSettle() + detail.getSeqNo();
                detail.setOpenInterest(ratioVol);

                long Vol = detail.getCount() + detail.getLastPrice() + detail.getCloseVolume() + detail.getAskLots();
                detail.setHighLimit(ratioAsFloat(lowVol, Vol));

                // Vol is reused for the column 4 total, and ratioVol divided by it gives the
                // ratio.
                Vol = detail.getFlag() + detail.getLowPrice() + detail.getLimitCount() + detail.getTurnover();
                detail.setRatio(ratioAsFloat(ratioVol, Vol));

                long volumePer100 = detail.getVolumeValue() * 100;
                // This is a share of the combined volume in percent: 250 out of 1000 gives 25.0. A
                // zero combined total gives 0.
                detail.setVolumeRatio(ratioAsFloat(volumePer100, lowVol + ratioVol));

                // The eight scaled values together make up lowVol plus ratioVol, so their percent
                // shares add up to about 100, apart from rounding.
                detail.setPriceRatio(ratioAsFloat(detail.getAskCount() * 100, lowVol + ratioVol));
                detail.setChangeAmount(ratioAsFloat(detail.getTimestamp() * 100, lowVol + ratioVol));
                detail.setAvgPrice(ratioAsFloat(detail.getHighPrice() * 100, lowVol + ratioVol));

                detail.setWeight(ratioAsFloat(detail.getOpenPrice() * 100, lowVol + ratioVol));
                detail.setMargin(ratioAsFloat(detail.getSettle() * 100, lowVol + ratioVol));

                detail.setSpread(ratioAsFloat(detail.getBidLots() * 100, lowVol + ratioVol));
                detail.setPeRatio(ratioAsFloat(detail.getSeqNo() * 100, lowVol + ratioVol));

                buffer.setDetail(detail);
            }
        }

        String symb=req.answer.GetString("NetSum");
        // NetSum becomes the detail's symbol only when it is non-empty and GRID4 produced a
        // detail.
        if(!StringUtils.isEmpty(symb)&& buffer.getDetail()!=null)
        {
            buffer.getDetail().setSymbol(symb);
        }

        return r;
    }

    /* 保证double基本运算的精度 */
    public double addPrices(double v1, double v2) {
        // Going through Double.toString adds the shortest decimal forms, so 0.1 plus 0.2 returns
        // 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /* 除以每手股数 */
    public final long divideByHand(int volHand, long value, int markettype) {
        // Integer division truncates: 1550 at 100 per hand gives 15. A volHand below 1 counts as 1.
        return value / Math.max(volHand, 1);
    }

    /* 计算系数 */
    public final float ratioAsFloat(long denominator, long numerator) {
        // Divides the first argument by the second, rounded half-up to two places: 2 and 3 give
        // 0.67. A zero second argument gives 0.
        if (numerator == 0) {
            return 0f;
        }
        // The quotient string is parsed back into a float, so the two-place value may not be exact
        // in binary.
        return StringUtils.parseFloat(new BigDecimal(String.valueOf(denominator)).divide(new BigDecimal(String.valueOf(numerator)), 2, BigDecimal.ROUND_HALF_UP).toString());
    }

    /* 除 */
    public final String divideAsString(long denominator, long numerator) {
        // Uses the same division and rounding as ratioAsFloat but returns text and has no zero
        // check, so a zero second argument throws ArithmeticException. For example, 1 and 3 give
        // "0.33".
        BigDecimal denominatorBig = new BigDecimal(String.valueOf(denominator));
        BigDecimal numeratorBig = new BigDecimal(String.valueOf(numerator));
        return denominatorBig.divide(numeratorBig, 2, BigDecimal.ROUND_HALF_UP).toString();
    }

}
