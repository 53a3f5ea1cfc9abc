/*
 * Checks the K-line indicators of IndicatorCalculator on a few hand-sized bars by comparing the
 * columns each one writes into a ColumnSet with values worked out by hand. Each call passes the
 * bars, the first bar to compute, how many bars to write, the indicator's parameters, the output
 * set and the bundle's bar count. Output index 0 is the first bar computed. A slot with no value
 * yet holds EMPTY.
 */
package app.trend.chip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.quote.ArrayBundle;
import app.quote.ColumnSet;

import org.junit.Test;

/** The K-line indicator formulas, on bars small enough to work out by hand (prices in integer units). */
public class IndicatorCalculatorTest {
    /**
     * Long.MAX_VALUE >> 32 equals Integer.MAX_VALUE (2147483647); the expected columns hold it
     * wherever an indicator has no value yet.
     */
    private static final long EMPTY = Long.MAX_VALUE >> 32;

    /**
     * A null high or low column falls back to the close, and open is always the close, so bars
     * built from closes alone have zero range.
     */
    private static ArrayBundle bars(long[] high, long[] low, long[] close) {
        ArrayBundle data = new ArrayBundle(close.length);
        for (int i = 0; i < close.length; i++) {
            data.high[i] = high == null ? close[i] : high[i];
            data.low[i] = low == null ? close[i] : low[i];
            data.close[i] = close[i];
            data.open[i] = close[i];
        }
        return data;
    }

    @Test
    public void macdIsFastEmaMinusSlowEmaWithItsSignalAndTwiceTheGap() {
        ColumnSet buf = new ColumnSet(3);
        IndicatorCalculator.calcMacd(bars(null, null, new long[]{100, 110, 120}), 0, 3, new int[]{3, 5, 2}, buf, 3);
        // EMA3: 100, 105, 112; EMA5: 100, 103, 108 -> DIF 0, 2, 4; DEA (EMA2 of DIF) 0, 1, 3
        assertArrayEquals(new long[]{0, 2, 4}, buf.line3);
        assertArrayEquals(new long[]{0, 1, 3}, buf.line2);
        // line1 is twice DIF minus DEA: 2*(0-0)=0, 2*(2-1)=2 and 2*(4-3)=2.
        assertArrayEquals(new long[]{0, 2, 2}, buf.line1);
    }

    @Test
    public void macdNeedsExactlyThreeParameters() {
        ColumnSet buf = new ColumnSet(3);
        buf.line3[2] = 77;
        // With five parameters instead of three, calcMacd writes nothing, so the 77 set in
        // line3[2] is still there.
        IndicatorCalculator.calcMacd(bars(null, null, new long[]{100, 110, 120}), 0, 3, new int[]{3, 5, 2, -1, -1}, buf, 3);
        assertEquals(77, buf.line3[2]);
    }

    @Test
    public void kdjSmoothsTheRawStochasticOverTheWindow() {
        ColumnSet buf = new ColumnSet(4);
        // Values are in hundredths (5000 is 50.00). Bars 0 and 1 come before the three-bar window
        // fills, so K, D and J keep the starting 50 there.
        IndicatorCalculator.calcKdj(bars(new long[]{10, 12, 13, 12}, new long[]{8, 9, 10, 9}, new long[]{9, 11, 12, 10}),
                0, 4, new int[]{3, 3, 3}, buf, 4);
        // bar 2: RSV (12-8)/(13-8) = 80 %, K = (2*50+80)/3 = 60, D = (2*50+60)/3 = 53.33, J = 3K-2D
        // bar 3: window 1..3, RSV (10-9)/(13-9) = 25 %, K = 48.33, D = 51.67, J = 41.67
        assertArrayEquals(new long[]{5000, 5000, 6000, 4833}, buf.line1);
        assertArrayEquals(new long[]{5000, 5000, 5333, 5167}, buf.line2);
        // Bar 2's J is 3*60 - 2*53.33 = 73.33, written as 7333.
        assertArrayEquals(new long[]{5000, 5000, 7333, 4167}, buf.line3);
    }

    @Test
    public void rsiIsTheShareOfGainsInAllMoves() {
        ColumnSet buf = new ColumnSet(4);
        // Bar 2's ratio 2/(2+1) and bar 3's 20/(20+2.5) are written in hundredths of a percent, as
        // 6667 and 8889.
        IndicatorCalculator.calcRsi(bars(null, null, new long[]{10, 12, 11, 14}), 0, 4, new int[]{2, 10, 10}, buf, 4);
        // bar 2: gains 2, losses 1 -> 66.67 %; bar 3: smoothed gains 20, losses 2.5 -> 88.89 %
        assertArrayEquals(new long[]{EMPTY, EMPTY, 6667, 8889}, buf.line1);
        // The second period is 10, longer than the four bars, so its column is still EMPTY at the
        // last bar.
        assertEquals(EMPTY, buf.line2[3]);
    }

    @Test
    public void bollIsTheMeanPlusMinusDeviations() {
        ColumnSet buf = new ColumnSet(3);
        // With period 3 and width 2, the integer variance 2 gives a deviation of 1. line1 is the
        // middle band, line2 the upper band (12+2*1) and line3 the lower band (12-2*1). The first
        // two bars lack a full window.
        IndicatorCalculator.calcBoll(bars(null, null, new long[]{10, 12, 14}), 0, 3, new int[]{3, 2}, buf, 3);
        // mean 12, variance 8/3 -> 2, deviation 1
        assertArrayEquals(new long[]{EMPTY, EMPTY, 12}, buf.line1);
        assertArrayEquals(new long[]{EMPTY, EMPTY, 14}, buf.line2);
        assertArrayEquals(new long[]{EMPTY, EMPTY, 10}, buf.line3);
    }

    @Test
    public void outputStartsAtTheFirstVisibleBar() {
        ColumnSet all = new ColumnSet(3);
        ColumnSet tail = new ColumnSet(3);
        ArrayBundle data = bars(null, null, new long[]{100, 110, 120});
        IndicatorCalculator.calcMacd(data, 0, 3, new int[]{3, 5, 2}, all, 3);
        // Starting at bar 1 for two bars must give the same values as the full run. So the bars
        // before the start still feed the averages, and tail index 0 is bar 1.
        IndicatorCalculator.calcMacd(data, 1, 2, new int[]{3, 5, 2}, tail, 3);
        assertEquals(all.line3[1], tail.line3[0]);
        assertEquals(all.line3[2], tail.line3[1]);
    }

    @Test
    public void biasIsTheCloseAgainstItsMovingAverageInThousandthsOfAPercent() {
        ColumnSet buf = new ColumnSet(5);
        // Bar 2 of line1 is (14-13)*100000/13 = 7692, bar 3 of line2 is (16-14)*100000/14 = 14285,
        // and bar 4 of line3 is (18-15)*100000/15 = 20000. Each column begins one bar after its
        // period's first average.
        IndicatorCalculator.calcBias(bars(null, null, new long[]{10, 12, 14, 16, 18}), 0, 5, new int[]{2, 3, 4}, buf, 5);
        // MA2 13, 15, 17; MA3 14, 16; MA4 15 -> (close - MA) * 100000 / MA, truncated
        assertArrayEquals(new long[]{EMPTY, EMPTY, 7692, 6666, 5882}, buf.line1);
        assertArrayEquals(new long[]{EMPTY, EMPTY, EMPTY, 14285, 12500}, buf.line2);
        assertArrayEquals(new long[]{EMPTY, EMPTY, EMPTY, EMPTY, 20000}, buf.line3);
    }

    @Test
    public void psyIsTheShareOfRisingBarsInTheWindow() {
        ColumnSet buf = new ColumnSet(3);
        // The run starts at bar 1, so buf index 0 is bar 1. Values are in tenths of a percent: one
        // rise in two moves is 500. Bar 0 has no earlier close, so the window ending at bar 1
        // counts only the 10->12 rise.
        IndicatorCalculator.calcPsy(bars(null, null, new long[]{10, 12, 14, 13}), 1, 3, new int[]{2}, buf, 4);
        // windows ending at bars 1, 2 and 3: one, two and one rise of two bars
        assertArrayEquals(new long[]{500, 1000, 500}, buf.line1);
    }

    @Test
    public void emvSignalIsTheMeanOfTheLastMEmvValues() {
        ColumnSet buf = new ColumnSet(4);
        ArrayBundle data = bars(new long[]{11, 13, 11, 12}, new long[]{9, 11, 9, 10}, new long[]{10, 12, 10, 11});
        for (int i = 0; i < 4; i++) {
            data.volume[i] = 1000;
        }
        // EMV needs volume, so each bar gets 1000. With M 2, line2[1] has only one EMV value
        // behind it and stays EMPTY; later values are integer means of two.
        IndicatorCalculator.calcEmv(data, 0, 4, new int[]{1, 2}, buf, 4);
        // EMV (N 1) from bar 1 on; its mean over M 2 bars from bar 2 on, each window once
        assertEquals(EMPTY, buf.line2[1]);
        assertEquals((buf.line1[1] + buf.line1[2]) / 2, buf.line2[2]);
        assertEquals((buf.line1[2] + buf.line1[3]) / 2, buf.line2[3]);
    }
}
