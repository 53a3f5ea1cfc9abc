/*
 * Builds a dividend and rights history for one stock from a quote reply. onResult passes the reply
 * to buildDividendResult, which copies header fields into a ChartData. It then turns each data row
 * of GRID2 into a StringRecord with a readable summary. The records are sorted newest date first
 * and also stored in a map keyed by date. The subclass receives the result through onDividends,
 * and any exception on the way is logged instead. addCommonParams sends the stock code and market
 * number set through the two setters.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.ChartData;
import app.quote.StringRecord;
import app.context.RequestContext;

/**
 * Both constructors pass a fixed action code and the HQ link type; the one-argument form uses
 * forceType 0.
 */
public abstract class DividendRequest extends LinkRequest {
    public DividendRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public DividendRequest(@NonNull RequestContext context, int forceType) {
        super(20171, tztLinkThread.LinkType.HQ, context, forceType);
    }

    public String stockCode = "";// 请求代码
    /**
     * Unlike stockCode it has no default, so if it is never set, the concatenation in
     * addCommonParams sends the text null as NewMarketNo.
     */
    public String marketNo;// 请求品种
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setMarketNo(String marketNo) {
        this.marketNo = marketNo;
    }

    /**
     * Orders StringRecord objects by their yyyyMMdd code, with a later day sorting before an
     * earlier one; a code that fails to parse makes the pair compare as equal.
     */
    public class DateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            StringRecord s1 = (StringRecord) o1;
            StringRecord s2 = (StringRecord) o2;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date dt1 = formatter.parse(s1.getCode());
                Date dt2 = formatter.parse(s2.getCode());
                if (dt1.after(dt2)) {
                    return -1;
                } else if (dt1.before(dt2)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (ParseException e) {
                // The trace string is built and dropped, nothing is logged, and the method falls
                // through to return 0.
                tztAjaxLog.getStackTraceString(e);
            }
            return 0;
        }
    }

    public final ChartData buildDividendResult(LinkRequest aRequest) {
        ChartData result = new ChartData();
        aRequest.answer.GetInt("ErrorNo");
        result.setCode(aRequest.answer.GetString("StockCode"));
        // Answer fields go to setters with other names: NewMarketNo to precision, CommMode to
        // width and StockProp to title.
        result.setPrecision(aRequest.answer.GetInt("NewMarketNo"));
        result.setWidth(aRequest.answer.GetInt("CommMode"));
        result.setTitle(aRequest.answer.GetString("StockProp"));
        String gridStr = aRequest.answer.GetString("GRID2");

        String[][] gridRes = StringUtils.parseGrid(gridStr);
        // With no grid, or only its first row, the result carries just these header fields and no
        // points.
        if (gridRes == null || gridRes.length < 2) {
            return result;
        }
        List<StringRecord> records = new ArrayList<>();
        // Row 0 is skipped and rows with fewer than five columns are dropped; column 0 is the
        // date, and columns 1, 4, 2 and 3 feed the summary below in that order.
        for (int n = 1; n < gridRes.length; n++) {
            if (gridRes[n] == null || gridRes[n].length < 5)
                continue;
            StringRecord mChartRec = new StringRecord();
            mChartRec.setCode(gridRes[n][0]);//日期
            mChartRec.setName(gridRes[n][1]);
            mChartRec.setMarket(gridRes[n][2]);
            mChartRec.setSector(gridRes[n][3]);
            mChartRec.setCurrency(gridRes[n][4]);

            // The summary starts with 每10股 and gains a part only for a column whose rounded value
            // is above zero.
            String desc = "每10股";
            if (StringUtils.parseFloat(gridRes[n][1]) > 0) {
                // Per-share amounts are scaled to ten shares and rounded half up to two places:
                // 0.5 gives 送5.00股, while 0.0004 becomes 0.004, rounds to 0.00 and is left out.
                float fsong = StringUtils.parseFloat(gridRes[n][1]) * 10;
                BigDecimal b = new BigDecimal(fsong);
                float rounded = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                DecimalFormat df = new DecimalFormat("0.00");
                String strsong = df.format(rounded);
                if (rounded > 0)
                    desc += " 送" + strsong + "股";
            }
            if (StringUtils.parseFloat(gridRes[n][4]) > 0) {
                float fpai = StringUtils.parseFloat(gridRes[n][4]) * 10;
                BigDecimal bp = new BigDecimal(fpai);
                float rounded = bp.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                DecimalFormat dfp = new DecimalFormat("0.00");
                String strsongp = dfp.format(rounded);
                if (rounded > 0)
                    desc += " 派" + strsongp + "元";
            }
            if (StringUtils.parseFloat(gridRes[n][2]) > 0) {
                float fpei = StringUtils.parseFloat(gridRes[n][2]) * 10;
                BigDecimal bpe = new BigDecimal(fpei);
                float rounded = bpe.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                DecimalFormat dfp = new DecimalFormat("0.00");
                String strsongpe = dfp.format(rounded);
                if (rounded > 0)
                    desc += " 配股" + strsongpe + "股";
            }
            if (StringUtils.parseFloat(gridRes[n][3]) > 0) {
                // Unlike the other three columns, this one is not multiplied by ten, so 8.5 shows
                // as 配股价8.50元.
                float fpei = StringUtils.parseFloat(gridRes[n][3]);
                BigDecimal bpe = new BigDecimal(fpei);
                float rounded = bpe.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                DecimalFormat dfp = new DecimalFormat("0.00");
                String strsongpe = dfp.format(rounded);
                if (rounded > 0)
                    desc += " 配股价" + strsongpe + "元";
            }
            mChartRec.setExchange(desc);
            records.add(mChartRec);

        }
        // Sorting happens before both the list and the map are filled, so both hold the newest
        // date first.
        Collections.sort(records, new DateComparator());
        result.setPoints(records);
        // Keyed by date in sorted order; a repeated date keeps its first position but takes the
        // later record, so the map can hold fewer entries than the list.
        LinkedHashMap<String, StringRecord> map = new LinkedHashMap<>();
        for (int m = 0; m < records.size(); m++) {
            map.put(records.get(m).getCode(), records.get(m));
        }
        result.setPointsByKey(map);
        return result;

    }

    public abstract void onDividends(LinkRequest aRequest, ChartData data);

    @Override
    public void onResult(LinkRequest aRequest) {
        try {
            // If building the result throws, the exception is logged and onDividends is not
            // called.
            onDividends(aRequest, buildDividendResult(aRequest));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // The link is picked from the action code and marketNo read as an integer before the
        // shared parameters are added.
        this.link = tztLinkThread.getLink(this.Action, StringUtils.parseInt(marketNo));
        super.addCommonParams();
        try {
            this.SetString("StockCode", stockCode);// 商品代码
            this.SetString("NewMarketNo", marketNo + "");// 品种类型
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

    }
}
