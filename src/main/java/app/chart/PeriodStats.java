/*
 * Computes summary figures for a span of bars in a StockSnapshot and keeps each result as a
 * display string. Callers create the object, call calculate with two bar indices and then read the
 * getters. Until a calculate call gets through, every getter returns the placeholder "--". Prices
 * are formatted with the snapshot's precision, percentages through formatPercent, and volume and
 * amount through StringUtils.formatNumber.
 */
package app.chart;

import PrineVo.tztAjaxLog;

import app.codes.StringUtils;
import app.market.model.StockSnapshot;
import com.control.utils.Pub;

public class PeriodStats {
    public String amount = "--";
    public String amplitude = "--";
    public String change = "--";

    public String changePercent = "--";

    public String downCount = "--";

    public String flatCount = "--";
    public String highest = "--";

    public String lastClose = "--";
    public String lowest = "--";
    public String previousClose = "--";
    public String turnover = "--";

    public String turnoverRate = "--";

    public String upCount = "--";
    public String volume = "--";

    public String getChangePercent() {
        return this.changePercent;
    }

    public String getPreviousClose() {
        return this.previousClose;
    }

    public String getLastClose() {
        return this.lastClose;
    }

    public String getAmplitude() {
        return this.amplitude;
    }

    public String getVolume() {
        return this.volume;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getTurnoverRate() {
        return this.turnoverRate;
    }

    public String getFlatCount() {
        return this.flatCount;
    }

    public String getTurnover() {
        return this.turnover;
    }

    public String getUpCount() {
        return this.upCount;
    }

    public String getHighest() {
        return this.highest;
    }

    public String getLowest() {
        return this.lowest;
    }

    public String getDownCount() {
        return this.downCount;
    }

    /**
     * Two decimals and a percent sign: 3.5f gives "3.50%". String.format uses the default locale,
     * so the decimal separator can differ.
     */
    public final String formatPercent(float val) {
        return String.format("%.2f", Float.valueOf(val)) + "%";
    }

    public String getChange() {
        return this.change;
    }

    // The range runs from the smaller of both indices up to the larger.
    public void calculate(int endIdx, int startIdx, StockSnapshot stockData) {
        // Every early return leaves the strings as they were, either the placeholders or the
        // results of an earlier call.
        if (stockData == null) {
            return;
        }

        if (endIdx < 0 || startIdx < 0) {
            return;
        }
        try {
            if (stockData.getData() == null || stockData.getData().time == null) {
                return;
            }
            // Bounds are checked against time only. close, open, high, low, volume, amount and
            // turnoverRate are read at the same indices, so they must be at least as long.
            if (endIdx >= stockData.getData().time.length || startIdx >= stockData.getData().time.length) {
                return;
            }
            int fromIdx = endIdx <= startIdx ? endIdx : startIdx;
            int toIdx = endIdx <= startIdx ? startIdx : endIdx;
            // The close of the bar before the range is the reference. When the range starts at bar
            // 0 there is no such bar, so the first bar's open is used instead.
            int previousIndex = fromIdx - 1;
            long prevClose = previousIndex >= 0 ? stockData.getData().close[previousIndex] : stockData.getData().open[fromIdx];

            long lastClose = stockData.getData().close[toIdx];

            long highest = 0;

            long totalAmount = 0;
            long totalChange = 0;
            long volume = 0;
            int risingCount = 0;
            int fallingCount = 0;
            int unchangedCount = 0;
            // lowest is seeded from the first bar below, so it does not stay at its initial 0.
            // highest starts at 0 and rises to the largest high.
            long lowest = 0;
            int i = fromIdx;
            while (true) {
                if (i > toIdx) {
                    break;
                }

                if (highest < stockData.getData().high[i]) {
                    highest = stockData.getData().high[i];
                }
                if (i == fromIdx) {
                    lowest = stockData.getData().low[i];
                }

                if (lowest > stockData.getData().low[i]) {
                    lowest = stockData.getData().low[i];
                }

                volume += stockData.getData().volume[i];

                totalAmount += stockData.getData().amount[i];

                // totalChange sums the per-bar turnoverRate values and ends up in the turnover
                // string, not in turnoverRate.
                totalChange += stockData.getData().turnoverRate[i];

                // Close above open counts as rising, below as falling, and equal as flat. The
                // three counts sum to toIdx - fromIdx + 1.
                if (stockData.getData().close[i] > stockData.getData().open[i]) {
                    risingCount++;
                } else if (stockData.getData().close[i] < stockData.getData().open[i]) {
                    fallingCount++;
                } else {
                    unchangedCount++;
                }
                i++;
            }

            // Example: prevClose 1000 and lastClose 1100 give changeAmount 100 and changePercent
            // 10.0, shown as "10.00%". A zero prevClose leaves the percentage at 0.
            long changeAmount = lastClose - prevClose;

            float changePercent = 0.0f;
            if (prevClose != 0) {
                changePercent = (((float) changeAmount) / ((float) prevClose)) * 100.0f;
            }

            float turnoverRate = 0.0f;
            int vol = stockData.getStyle() != null ? (stockData.getStyle().getStockData() != null ? stockData.getStyle().getStockData().GetStockVolumHand() : 1) : 1;
            if (!(volume == 0 || vol == 0)) {
                // Amount per unit of volume, divided by the hand size, which is GetStockVolumHand
                // when the style and its stock data exist and 1 otherwise, clamped to at least 1.
                // Example: totalAmount 500000, volume 1000 and hand size 100 give 500 / 100 = 5.0.
                turnoverRate = (((float) totalAmount) / ((float) volume)) / (vol < 1 ? 1 : vol);
            }

            float amplitude = 0.0f;
            if (prevClose != 0) {
                // Example: highest 1200, lowest 1000 and prevClose 1000 give "20.00%".
                amplitude = (((float) (highest - lowest)) / ((float) prevClose)) * 100.0f;
            }

            this.previousClose = StringUtils.formatPrice(prevClose, stockData.getPrecision(), stockData.getPrecision());
            this.lastClose = StringUtils.formatPrice(lastClose, stockData.getPrecision(), stockData.getPrecision());
            this.highest = StringUtils.formatPrice(highest, stockData.getPrecision(), stockData.getPrecision());
            this.lowest = StringUtils.formatPrice(lowest, stockData.getPrecision(), stockData.getPrecision());
            this.change = StringUtils.formatPrice(changeAmount, stockData.getPrecision(), stockData.getPrecision());
            this.changePercent = formatPercent(changePercent);
            // The float is scaled by ten to the precision and rounded through roundToLong, so
            // formatPrice can render it like a price. Example: 5.0 at precision 2 becomes 500.
            this.turnoverRate = StringUtils.formatPrice(StringUtils.roundToLong(turnoverRate * Pub.powersOfTen[stockData.getPrecision()], true), stockData.getPrecision(), stockData.getPrecision());
            this.amplitude = formatPercent(amplitude);
            this.volume = StringUtils.formatNumber(volume, 0, 2, true);
            this.amount = StringUtils.formatNumber(totalAmount, 0, 2, true);
            this.turnover = StringUtils.formatPrice(totalChange, 2, 2) + "%";
            this.flatCount = "" + unchangedCount;
            this.upCount = "" + risingCount;
            this.downCount = "" + fallingCount;
        } catch (Exception e) {
            // An exception, such as an array shorter than time, ends the calculation and is not
            // rethrown. Fields already assigned above keep their new values, and the rest keep
            // their old ones.
            tztAjaxLog.getStackTraceString(e);
        }
    }
}
