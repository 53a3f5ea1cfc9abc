/*
 * Computes chart indicators from the bar arrays of an ArrayBundle (high, low, open, close, volume)
 * and writes them as scaled long values into the line arrays of a ColumnSet. Then it builds the
 * name and value text shown for the selected bar. dispatchIndicator maps an indicator id to one
 * calc method and fetches its parameters through findParams from the shared tztKLineParamShared
 * instance. Each calc method reads bars from 0 up to istart+indataCount−1 and writes output slot k
 * for bar istart+k. Several methods put 2147483647 into bars that lack enough history. fillLabels
 * later reads slot x−place from the same ColumnSet and formats it with the digit count from
 * labelDecimals.
 */
package app.trend.chip;

import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.codes.StringUtils;
import com.control.shared.tztKLineParamShared;

/**
 * All members are static and keep their working state in locals; the only objects shared between
 * calls are the caller's ArrayBundle and ColumnSet and the tztKLineParamShared instance.
 */
public class IndicatorCalculator {

    /**
     * Builds a running swing-index total from bar 1 onward and copies the part starting at istart
     * into line1. Because each value adds onto the previous one, every output depends on all
     * earlier bars, which is why the loop always starts at bar 0. The bar arrays must hold at
     * least istart+indataCount entries.
     */
    public static void calcAsi(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        // si covers bar 0 through the last output bar; si[0] stays 0 as the base of the running
        // total.
        long[] si = new long[istart + indataCount];
        long[] lc = new long[istart + indataCount];
        si[0] = 0;
        lc[0] = 0;
        long a = 0L;
        long b = 0L;
        long c = 0L;
        long d = 0L;
        long r = 0L;
        long e = 0L;
        long f = 0L;
        long g = 0L;
        // m and t are the fixed multiplier and divisor in the per-bar term x*m/r*g/t.
        long m = 50L;
        long t = 38L;
        long x;
        for (int j = 1; j < istart + indataCount; j++) {
            // a, b and c compare today's high with the previous close, today's low with the
            // previous close, and today's high with the previous low; d is the size of the
            // previous bar's body.
            a = Math.abs(data.high[j] - data.close[j - 1]);
            b = Math.abs(data.low[j] - data.close[j - 1]);
            c = Math.abs(data.high[j] - data.low[j - 1]);
            d = Math.abs(data.close[j - 1] - data.open[j - 1]);
            // r takes the branch of the largest of a, b and c, with ties going to the earlier
            // test. Example: previous close 100, previous open 96, previous low 97, high 105, low
            // 99 give a=5, b=1, c=8, d=4, so the c branch gives r = 8 + 4/4 = 9.
            if (a >= b && a >= c) {
                r = a + b / 2 + d / 4;
            } else if (b >= a && b >= c) {
                r = b + a / 2 + d / 4;
            } else if (c >= a && c >= b) {
                r = c + d / 4;
            }
            e = data.close[j] - data.close[j - 1];
            f = data.close[j] - data.open[j];
            g = data.close[j - 1] - data.open[j - 1];

            // Continuing the example with close 104 and open 101: e=4, f=3, g=4, so x = 4 + 3/2 +
            // 4 = 9 after integer division of f.
            x = e + f / 2 + g;

            // g is reused here to hold the larger of a and b; its earlier value only fed x.
            if (a >= b) {
                g = a;
            } else {
                g = b;
            }
            // SI is accumulated over the bars
            if (j == 1) {
                // Long arithmetic runs left to right and truncates at each division: in the
                // example 9*50=450, /9=50, *5=250, /38=6. A zero r leaves the term at 0 instead of
                // dividing by zero.
                si[j] = r * t == 0 ? 0 : x * m / r * g / t;
            } else {
                si[j] = si[j - 1] + (r * t == 0 ? 0 : x * m / r * g / t);
            }
        }
        System.arraycopy(si, istart + 0, indicatorBuf.line1, 0, indataCount);
    }


    /**
     * Computes three bias lines, each the percent gap between the close and a simple moving
     * average of param[0], param[1] and param[2] closes, stored with three implied decimals (1.5%
     * is stored as 1500). Output slot count belongs to bar istart+count, and the loop also stops
     * at maxCount. The longer sums are built by extending the shorter one, so the periods must
     * satisfy param[0] ≤ param[1] ≤ param[2].
     */
    public static void calcBias(ArrayBundle data, int istart, int indataCount, int[] indicatorParam,
                                ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        float temp = 0;
        for (int i = istart, count = 0; i < istart + indataCount && i < maxCount; i++, count++) {

            // The first value appears at bar index param[0]. Example: closes 10, 11, 12 ending at
            // bar i with period 3 give average 11 and (12 − 11) × 100000 / 11 ≈ 9091, i.e. 9.091%.
            if (i >= indicatorParam[0]) {
                temp = 0;
                for (int j = 0; j < indicatorParam[0]; j++) {
                    temp = temp + (float) data.close[i - j];
                }
                float average = temp / indicatorParam[0];
                indicatorBuf.line1[count] = StringUtils.roundToLong((data.close[i] - average) * 100.0f * 1000.0f / average, false);
            } else {
                // Long.MAX_VALUE >> 32 equals 2147483647; it fills bars without a full window, and
                // temp is zeroed so no partial sum carries into the next line's block.
                indicatorBuf.line1[count] = (Long.MAX_VALUE >> 32);
                temp = 0;
            }

            // the running sum keeps the first period's closes and adds the rest
            if (i >= indicatorParam[1]) {
                // Adds closes i−param[0] back to i−param[1]+1, turning the param[0]-bar sum left
                // in temp by the line1 block into a param[1]-bar sum; this works only because the
                // line1 block ran first on the same bar.
                for (int j = 0; j < indicatorParam[1] - indicatorParam[0]; j++) {
                    temp = temp + (float) data.close[i - j - indicatorParam[0]];
                }
                float average = temp / indicatorParam[1];
                indicatorBuf.line2[count] = StringUtils.roundToLong((data.close[i] - average) * 100.0f * 1000.0f / average, false);
            } else {
                indicatorBuf.line2[count] = (Long.MAX_VALUE >> 32);
                temp = 0;
            }

            if (i >= indicatorParam[2]) {
                // Extends the param[1]-bar sum from the line2 block to a param[2]-bar sum in the
                // same way.
                for (int j = 0; j < indicatorParam[2] - indicatorParam[1]; j++) {
                    temp = temp + (float) data.close[i - j - indicatorParam[1]];
                }
                float average = temp / indicatorParam[2];
                indicatorBuf.line3[count] = StringUtils.roundToLong((data.close[i] - average) * 100.0f * 1000.0f / average, false);
            } else {
                indicatorBuf.line3[count] = (Long.MAX_VALUE >> 32);
            }
        }
    }


    /**
     * Computes mid, upper and lower band values for every bar from 0 up to istart+indataCount
     * (also capped by maxCount) and then copies the visible part. mid is the integer mean of the
     * last param[0] closes, and the band half-width is param[1] times the truncated square root of
     * the mean squared deviation.
     */
    public static void calcBoll(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null)
            return;

        int iCount = 0;
        int pCount = 0;

        long S = 0L;
        long tmp_int = 0L;
        // offset = N−1, so the window iCount−offset..iCount holds exactly N closes; N must be at
        // least 1.
        int offset = indicatorParam[0] - 1;

        long[] mid = new long[istart + indataCount];
        long[] upper = new long[istart + indataCount];
        long[] lower = new long[istart + indataCount];

        //CALC mid, upper, lower
        for (iCount = 0, pCount = 0; iCount < (istart + indataCount) && iCount < maxCount;
             iCount++, pCount++) {

            if (iCount >= indicatorParam[0] - 1) {
                // mid(p) = [ E(p)+E(p-1)+...+E(p-(N-1)) ] / N
                S = 0L;
                for (int i = (iCount - offset); i <= iCount; i++) {
                    S += data.close[i];
                }
                // Example with N=3 and closes 10, 12, 14: mid = 36/3 = 12, squared deviations
                // 4+0+4 = 8, 8/3 = 2, sqrt(2) ≈ 1.41 truncated to 1, so with P=2 the upper band is
                // 14 and the lower 10.
                mid[pCount] = S / indicatorParam[0];

                // upper(p)=mid(p)+P*sqrt(SIGMA[ E(i)-mid(p) ]*[ E(i)-mid(p) ]/N)
                // i=p, p-1, p-2, ... , p-(n-1)
                tmp_int = 0L;
                for (int i = (iCount - offset); i <= iCount; i++) {
                    // Deviations are measured from the already truncated mid, and the squares are
                    // summed in long.
                    tmp_int += (data.close[i] - mid[pCount]) * (data.close[i] - mid[pCount]);
                }
                tmp_int /= indicatorParam[0];
                long P = indicatorParam[1];
                long dev = (long) Math.sqrt(tmp_int);

                upper[pCount] = mid[pCount] + P * dev;
                lower[pCount] = mid[pCount] - P * dev;

            } else {
                mid[pCount] = (Long.MAX_VALUE >> 32);
                upper[pCount] = (Long.MAX_VALUE >> 32);
                lower[pCount] = (Long.MAX_VALUE >> 32);
            }
        }

        // Copies the bars from istart; if maxCount stopped the first loop early, the remaining
        // entries still hold 0 from array allocation.
        for (iCount = istart; iCount < istart + indataCount; iCount++) {
            indicatorBuf.line1[iCount - istart] = mid[iCount];
            indicatorBuf.line2[iCount - istart] = upper[iCount];
            indicatorBuf.line3[iCount - istart] = lower[iCount];
        }
    }

    /**
     * Computes BR (line1) and AR (line2) over the last n bars as ratios times 20000, so equal
     * numerator and denominator sums give 20000. BR compares today's high and low with the
     * previous close; AR compares high and low with today's open.
     */
    public static void calcBrar(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        int n = indicatorParam[0];
        int start = istart;
        long sumHO;
        long sumOL;
        long sumCH;
        long sumCL;
        for (int j, i = start, pCount = 0; i < istart + indataCount && i < maxCount; i++, pCount++) {
            // The window reads close[i−j−1] back to bar i−n, so values start at bar n+1; earlier
            // slots get 2147483647.
            if (i >= n + 1) {
                sumHO = 0L;
                sumOL = 0L;
                sumCL = 0L;
                sumCH = 0L;
                for (j = 0; j < n; j++) {
                    sumHO = sumHO + (data.high[i - j] - data.open[i - j]);
                    sumOL = sumOL + (data.open[i - j] - data.low[i - j]);
                    // Only the positive parts of high − previous close and previous close − low
                    // count; a bar where the move goes the other way adds 0.
                    sumCH = sumCH + ((data.high[i - j] - data.close[i - j - 1]) > 0 ? (data.high[i - j] - data.close[i - j - 1]) : 0);
                    sumCL = sumCL + ((data.close[i - j - 1] - data.low[i - j]) > 0 ? (data.close[i - j - 1] - data.low[i - j]) : 0);
                }

                // Example: sumCH 30 and sumCL 20 give 30 × 20000 / 20 = 30000. A zero denominator
                // stores 0 instead of dividing.
                indicatorBuf.line1[pCount] = (sumCL == 0) ? 0 : sumCH * 20000 / sumCL;
                indicatorBuf.line2[pCount] = (sumOL == 0) ? 0 : sumHO * 20000 / sumOL;

            } else {
                indicatorBuf.line1[pCount] = (Long.MAX_VALUE >> 32);
                indicatorBuf.line2[pCount] = (Long.MAX_VALUE >> 32);
            }
        }
    }


    /**
     * For each bar from istart, takes the typical price (C+O+H+L)/4, its mean over N bars and the
     * mean absolute deviation, and stores 100 × (TP − mean) / (0.015 × deviation). A
     * NullPointerException anywhere ends the method with the slots written so far.
     */
    public static void calcCci(ArrayBundle data, int istart, int indataCount,
                               int[] indicatorParam, ColumnSet indicatorBuf, int iMaxCount) {
        if (data == null) {
            return;
        }
        int iCount = 0;
        int pCount = 0;
        int N = 0;
        double tmp_dbl = 0;
        long tmp_int = 0L;
        long en = 0L;
        long tp = 0L;
        iCount = istart;
        pCount = 0;

        try {
            N = indicatorParam[0];

            for (iCount = istart, pCount = 0; iCount < (istart + indataCount) && (iCount < iMaxCount);
                 iCount++, pCount++) {

                // Bars before N−1 lack a full window and get 2147483647.
                if (iCount < N - 1) {
                    indicatorBuf.line1[pCount] = (Long.MAX_VALUE >> 32);

                } else {
                    // TP = (C+O+H+L)/4, averaged over N bars
                    tp = 0;
                    for (int i = iCount + 1 - N; i <= iCount; i++) {
                        // Each bar's typical price is truncated by long division before summing,
                        // while the deviation loop uses the exact double value.
                        tp += (data.close[i] + data.open[i] + data.high[i] + data.low[i]) / 4;
                    }
                    tp = tp / N;
                    // mean deviation of TP from its average
                    en = 0;
                    for (int i = iCount + 1 - N; i <= iCount; i++) {
                        // The running sum is cast back to long on every step, so fractional parts
                        // are dropped as they build up.
                        en = (long) (en + Math.abs(((double) data.close[i] + data.open[i] + data.high[i] + data.low[i]) / 4.0 - tp));
                    }
                    en = en / N;

                    // A zero mean deviation, e.g. when every typical price equals the mean after
                    // truncation, stores 0.
                    if (en > 0) {
                        // the 0.015 factor is folded into the divisor together with the scale
                        tmp_dbl = (((double) data.close[iCount] + data.open[iCount] + data.high[iCount] + data.low[iCount]) / 4.0 - tp) * 100000.0 / (en * 15);
                        // Example: TP − mean = 30 and en = 20 give 30 × 100000 / 300 = 10000, i.e.
                        // 100.00 with two implied decimals. The int cast truncates toward zero and
                        // clamps values outside the int range.
                        tmp_int = (int) tmp_dbl;
                        indicatorBuf.line1[pCount] = tmp_int;
                    } else {
                        indicatorBuf.line1[pCount] = 0;
                    }
                }
            }
        } catch (NullPointerException e) {
            return;
        }
    }


    /**
     * line1 is the N1-bar minus the N2-bar close average; line2 is an N1-bar average of that
     * difference. The loop starts M=N1 bars before istart so the average already has M values when
     * the first output is written. N2 must be at least N1.
     */
    public static void calcDma(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int i, pCount = 0;
        long sum1 = 0L;
        long sum2 = 0L;

        long dma = 0L;

        int N1 = indicatorParam[0];
        int N2 = indicatorParam[1];
        int M = N1;//for DMA
        // start can be negative when istart < M; those bars fall into the i < N2−1 branch and no
        // data is read for them.
        int start = (istart - M);

        // tmp_a[pCount] holds the difference for bar start+pCount; slots before bar N2−1 hold 0.
        long[] tmp_a = new long[M + indataCount];

        for (pCount = 0, i = start; i < istart + indataCount; i++, pCount++) {
            if (i >= (N2 - 1)) {
                // The first bar with a full N2 window computes both sums directly; later bars
                // slide each sum by adding close[i] and dropping the close that leaves the window.
                // If both sums are ever 0 again the seed block reruns, which computes the same
                // sums.
                if (sum1 == 0L && sum2 == 0L) {
                    //To save time for accumulation
                    for (int j = 0; j < N1; j++) {
                        sum1 += data.close[i - j];
                    }
                    sum2 = sum1;
                    for (int k = 0; k < N2 - N1; k++) {
                        // Extends the N1-bar sum with closes i−N1 back to i−N2+1 to make the
                        // N2-bar sum.
                        sum2 += data.close[i - N1 - k];
                    }
                } else {
                    sum1 = sum1 + data.close[i] - data.close[i - N1];
                    sum2 = sum2 + data.close[i] - data.close[i - N2];
                }
                // Each average is truncated on its own: closes summing to 503 over 5 bars and 1000
                // over 10 bars give 100 − 100 = 0.
                dma = (sum1 / N1) - (sum2 / N2); // N1 moving average - N2 moving average
                tmp_a[pCount] = dma;
            } else {
                tmp_a[pCount] = 0;
            }
        }

        // Skips the M history slots so line1 slot 0 is bar istart.
        System.arraycopy(tmp_a, 0 + M, indicatorBuf.line1, 0, indataCount);
        long sum3 = 0L;
        int i1;

        for (i1 = 0; i1 < M; i1++) {
            sum3 = sum3 + tmp_a[i1];
        }
        // After each step sum3 holds tmp_a[i2+1..i2+M], the M differences ending at output slot
        // i2.
        for (int i2 = 0; i2 < indataCount; i2++) {
            sum3 = sum3 + tmp_a[i2 + M] - tmp_a[i2];
            // istart is incremented every step, so here it is the bar index of slot i2; bars below
            // M+N2−2 get 0. With N1=10 and N2=50 the first average appears at bar 58.
            if (istart < M + N2 - 2) {
                indicatorBuf.line2[i2] = 0L;
            } else {
                indicatorBuf.line2[i2] = sum3 / M;
            }
            istart++;
        }
    }


    /**
     * Builds +DM, −DM and true range per bar from bar 0, sums them over a sliding N1-bar window to
     * get +DI and −DI with two implied decimals, then derives DX, a Wilder-smoothed ADX and ADXR,
     * and copies the bars from istart into line1..line4. N1 and N2 both read param[0].
     */
    public static void calcDmi(ArrayBundle data, int istart, int indataCount,
                               int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {

        if (data == null) {
            return;
        }
        int i;

        int N1 = indicatorParam[0];
        int N2 = indicatorParam[0];

        int N = istart + indataCount;
        long[] n = new long[N];  //+DM
        long[] p = new long[N];  //-DM
        long[] tr = new long[N]; //TR

        long c = 0L;
        long d = 0L;
        long abc = 0L;

        long sumr = 0L;

        for (i = 0; i < N; i++) {
            if (i <= 0) {
                n[i] = 0L;
                p[i] = 0L;
                tr[i] = 0L;
            } else {
                // n holds the rise of the high and p the fall of the low, each clipped at 0.
                n[i] = (data.high[i] - data.high[i - 1]) > 0 ? (data.high[i] - data.high[i - 1]) : 0;
                p[i] = (data.low[i - 1] - data.low[i]) > 0 ? (data.low[i - 1] - data.low[i]) : 0;

                // Only the larger move is kept and equal moves are both cleared. Example: high up
                // 3 and low down 1 give n=3, p=0.
                if (n[i] > p[i]) {
                    p[i] = 0;
                } else if (n[i] < p[i]) {
                    n[i] = 0;
                } else {
                    n[i] = p[i] = 0;
                }

                //TR
                c = data.high[i] - data.low[i];
                d = Math.abs(data.high[i] - data.close[i - 1]);
                abc = Math.abs(data.low[i] - data.close[i - 1]);

                // True range is the largest of high−low, |high − previous close| and |low −
                // previous close|; bar 0 keeps 0 as it has no previous close.
                if ((c >= d) && (c >= abc))
                    tr[i] = c;
                else if ((d >= c) && (d >= abc))
                    tr[i] = d;
                else tr[i] = abc;
            }
        }

        long[] out1 = new long[N];
        long[] out2 = new long[N];
        long sumPlus = 0L;
        long sumMinus = 0L;
        long sumTr = 0L;

        // Seeds the sums over bars 0..N1−1; since the tie rule above leaves at most one of n[i]
        // and p[i] nonzero, the conditional adds the same as plain n[i] and p[i].
        for (i = 0; i < N1; i++) {
            sumPlus = sumPlus + ((n[i] > p[i]) ? n[i] : 0);
            sumMinus = sumMinus + ((p[i] > n[i]) ? p[i] : 0);
            sumTr = sumTr + tr[i];
        }

        long[] out5 = new long[N];
        long[] out6 = new long[N];
        for (i = 0; i < N; i++) {
            if (i < N1) {
                out5[i] = (Long.MAX_VALUE >> 32);
                out6[i] = (Long.MAX_VALUE >> 32);
            } else {
                // From bar N1 on, the window slides to bars i−N1+1..i. out1 and out2 stay 0 before
                // N1, while out5 and out6 carry 2147483647 there.
                sumPlus = sumPlus + n[i] - n[i - N1];
                sumMinus = sumMinus + p[i] - p[i - N1];
                sumTr = sumTr + tr[i] - tr[i - N1];
                // Example: sumPlus 300 and sumTr 1200 give 300 × 10000 / 1200 = 2500, i.e. 25.00.
                out1[i] = (sumTr == 0L) ? 0L : sumPlus * 10000L / sumTr; //+DI
                out2[i] = (sumTr == 0L) ? 0L : 10000L * sumMinus / sumTr; //-DI
                out5[i] = out1[i];
                out6[i] = out2[i];
            }
        }

        //DX
        long[] out3 = new long[N];
        long[] out4 = new long[N];

        for (i = 0; i < N; i++) {
            // DX = 10000 × |−DI − +DI| / (+DI + −DI); bars before N1 have both at 0 and get DX 0.
            sumr = out2[i] + out1[i];
            if (sumr != 0)
                out3[i] = (sumr == 0L) ? 0L : 10000L * Math.abs(out2[i] - out1[i]) / (sumr);
            else
                out3[i] = 0L;
        }

        sumr = 0L;
        // Sums DX over bars 0..2N2−1. Because N1 equals N2, the first N2 of these are 0, so
        // dividing by N2 below gives the mean DX over bars N2..2N2−1.
        for (i = 0; i < 2 * N2; i++) {
            if (i < N)
                sumr += out3[i];
        }
        for (i = 0; i < N; i++) {
            if (i < 2 * N2) {
                out4[i] = 0L;
            } else if (i == 2 * N2) {
                out4[i] = sumr / N2;
            } else {
                //ADX=[ADX(n-1)*(n-1)+DX]/n
                out4[i] = (out4[i - 1] * (N2 - 1) + out3[i]) / N2;
            }
        }

        long[] outtLow = new long[N];
        for (i = 0; i < N; i++) {
            if (i < 2 * N2)
                outtLow[i] = (2147483647L);
            else {
                outtLow[i] = (out4[i]);
            }
        }

        long[] tHigh = new long[N];
        for (i = 0; i < N; i++) {
            if (i < 2 * N2 + N2)
                tHigh[i] = (2147483647L);
            else {
                // ADXR averages ADX with its value N2 bars earlier, so it starts at 3N2 because
                // ADX starts at 2N2.
                tHigh[i] = (out4[i] + out4[i - N2]) / 2;//ADXR
            }
        }

        // The work arrays have istart+indataCount entries, so i+istart stays in range.
        for (i = 0; i < indataCount; i++) {
            indicatorBuf.line1[i] = out5[i + istart];    //+DI
            indicatorBuf.line2[i] = out6[i + istart];    //-DI
            indicatorBuf.line3[i] = outtLow[i + istart]; //ADX
            indicatorBuf.line4[i] = tHigh[i + istart];   //ADXR
        }
    }

    /**
     * Computes a per-bar ease value from bar 0, an N-bar simple average of it into line1, and an
     * M-bar average of that average into line2.
     */
    public static void calcEmv(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int N = indicatorParam[0];
        int M = indicatorParam[1];
        int minterfaceBuf = istart + indataCount;
        int minterface = N;

        long[] out = new long[minterfaceBuf];
        long[] EMV = new long[minterfaceBuf];
        long[] EMV_MA = new long[minterfaceBuf];

        long sum = 0L;
        int i, j;
        float mid;
        float midPrev;
        float tmp;

        out[0] = 0;

        for (j = 1; j < minterfaceBuf; ++j) {
            mid = (data.high[j] + data.low[j]) / 2.0f;
            midPrev = (data.high[j - 1] + data.low[j - 1]) / 2.0f;
            // tmp = volume × (H+L+2C)/4 ÷ (H−L) in float. A bar with high equal to low and nonzero
            // volume and price makes tmp infinite, so that bar's quotient is zero.
            tmp = data.volume[j] * ((data.high[j] + data.low[j] + data.close[j] * 2) / 4.0f) / (data.high[j] - data.low[j]);
            // The value is the midpoint change × 1e9 / tmp; bar 0 keeps 0 because it has no
            // previous midpoint.
            out[j] = (tmp == 0) ? 0 : StringUtils.roundToLong((mid - midPrev) * 1E9f / tmp, false);//EMV
        }

        int kd;
        // Seeds the sum with out[0..N−1]; from kd = N on, the slide keeps it at out[kd−N+1..kd].
        for (i = 0; i < N && i < minterfaceBuf; ++i) {
            sum = sum + out[i];
        }

        for (kd = 0; kd < minterfaceBuf; kd++) {
            if (kd >= N) {
                sum = (sum + out[kd]) - out[kd - N];
                EMV[kd] = sum / N;
            } else {
                EMV[kd] = (Long.MAX_VALUE >> 32);
            }
        }

        System.arraycopy(EMV, istart + 0, indicatorBuf.line1, 0, indataCount);
        sum = 0;

        // Preloads the M−1 values EMV[N..N+M−2]. At kd = N+M−1 the first add completes M values
        // with nothing subtracted, and later steps drop EMV[kd−M]. With N=14 and M=9 the first
        // line2 value is at bar 22.
        for (i = minterface; i < minterface + M - 1 && i < minterfaceBuf; ++i) {
            sum = sum + EMV[i];
        }

        for (kd = 0; kd < minterfaceBuf; kd++) {
            if (kd >= M + minterface - 1) {
                sum = (sum + EMV[kd]) - (kd > M + minterface - 1 ? EMV[kd - M] : 0);
                EMV_MA[kd] = sum / M;
            } else {
                EMV_MA[kd] = (Long.MAX_VALUE >> 32);
            }
        }
        System.arraycopy(EMV_MA, istart + 0, indicatorBuf.line2, 0, indataCount);
    }

    /**
     * Computes an envelope: the param[0]-bar close average shifted up by param[1] percent (line1)
     * and down by param[2] percent (line3), with line2 midway between them. Bars are processed
     * from 0, capped by maxCount, then copied from istart.
     */
    public static void calcEne(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }


        int iMaxCount = istart + indataCount;
        long[] out1 = new long[iMaxCount];
        long[] out2 = new long[iMaxCount];
        long[] out3 = new long[iMaxCount];

        long sumAll = 0L;
        int offsetHigh = indicatorParam[1];//offset
        int offsetLower = indicatorParam[2];//offset
        int number = indicatorParam[0];//moving average
        // The first output bar is max(param[2], param[0]), which keeps the average's window at bar
        // 0 or later.
        int offsetDays = Math.max(offsetLower, number);
        int i1;
        int i2 = 0;
        for (i1 = 0; i1 < iMaxCount && i1 < maxCount; i1++) {
            if (i1 >= offsetDays) {
                sumAll = 0L;
                //N days MA
                for (int i = i1 - number + 1; i <= i1; i++) {
                    sumAll += data.close[i];
                }

                // sumAll/number is long division before the float conversion, so MA is a truncated
                // mean.
                float MA = sumAll / number;
                // Example: MA 1000 with offsets 11 and 9 gives upper 1110, lower 910 and middle
                // (1110 + 910)/2 = 1010.
                out1[i2] = (int) ((MA * (100 + offsetHigh)) / 100); //upper
                out3[i2] = (int) ((MA * (100 + -offsetLower)) / 100); //lower
                out2[i2] = (out1[i2] + out3[i2]) / 2; //middle

            } else {
                out1[i2] = (Long.MAX_VALUE >> 32);
                out2[i2] = (Long.MAX_VALUE >> 32);
                out3[i2] = (Long.MAX_VALUE >> 32);
            }
            // i2 advances with i1, so both index the same bar.
            i2++;
        }

        for (int k = istart; k < iMaxCount; k++) {
            indicatorBuf.line1[k - istart] = out1[k];
            indicatorBuf.line2[k - istart] = out2[k];
            indicatorBuf.line3[k - istart] = out3[k];
        }
    }

    /**
     * Routes ids 104 to 123 to their calc methods, fetching parameters anew on each call; any
     * other id leaves indicatorBuf unchanged. findParams can return null, and of the calc methods
     * only calcMacd tests for that before use.
     */
    public static void dispatchIndicator(ColumnSet indicatorBuf, ArrayBundle data, int indicator,
                                         int istart, int indataCount, int maxCount) {
        switch (indicator) {
            case 104:
                calcMacd(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 105:
                calcKdj(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 106:
                calcRsi(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 107:
                calcWr(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 108:
                calcPsy(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 109:
                calcBoll(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 110:
                calcCci(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 111:
                calcRoc(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 112:
                calcAsi(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 113:
                calcWvad(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 114:
                calcBias(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 115:
                calcEmv(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 116:
                calcDmi(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 117:
                calcDma(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 118:
                calcTrix(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 119:
                calcBrar(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 120:
                calcVr(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 121:
                calcObv(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 122:
                calcEne(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            case 123:
                calcSar(data, istart, indataCount, findParams(indicator), indicatorBuf, maxCount);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the indicator in the shared tztKLineParamShared instance, calling it twice; it
     * returns null when none is found, otherwise the getParams() result, which the calc methods
     * index directly.
     */
    public static int[] findParams(int serviceID) {
        if (tztKLineParamShared.getInstance().findIndicator(serviceID) == null) {
            return null;
        }
        return tztKLineParamShared.getInstance().findIndicator(serviceID).getParams();
    }

    /**
     * Computes K, D and J in hundredths (50.00 is 5000). The loop starts at bar 0 so the smoothing
     * state carries through all history, and it writes only from istart, stopping after
     * indataCount slots or at maxCount.
     */
    public static void calcKdj(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        long iLow = 0L;
        long iHigh = 0L;

        float kValue = 0;
        float dValue = 0;

        int count = 0;
        for (int i = 0; i < maxCount; i++) {
            // Until a full window exists, K and D are reset to 5000 and J stays at its 5000
            // default.
            float jValue = 5000.0f;
            if (i < indicatorParam[0] - 1) {
                kValue = dValue = 5000.0f;
            } else {
                // The first full window is bars 0..N−1, the same window the general branch would
                // scan with m = 0.
                if (i == indicatorParam[0] - 1) {

                    for (int j = 0; j <= i; j++) {
                        if (j == 0) {
                            iHigh = data.high[j];
                            iLow = data.low[j];

                        } else {
                            iHigh = iHigh < data.high[j] ? data.high[j] : iHigh;
                            iLow = iLow > data.low[j] ? data.low[j] : iLow;
                        }
                    }

                    // RSV = (close − lowest low) × 10000 / (highest − lowest), and a flat window
                    // gives 0. With X=1, K = ((P−1)·K + RSV)/P: P=3, K 5000 and RSV 8000 give (2 ×
                    // 5000 + 8000)/3 = 6000.
                    kValue = smoothValue(iHigh != iLow ? (float) ((data.close[i] - iLow) * 10000L) / (iHigh - iLow) : 0.0f, indicatorParam[1], 1, kValue);
                    dValue = smoothValue(kValue, indicatorParam[2], 1, dValue);

                } else {
                    iHigh = 0;
                    iLow = 0;
                    int m = (i + 1) - indicatorParam[0];
                    for (int l = m; l <= i; l++) {
                        if (l == m) {
                            iHigh = data.high[l];
                            iLow = data.low[l];

                        } else {
                            iHigh = iHigh < data.high[l] ? data.high[l] : iHigh;
                            iLow = iLow > data.low[l] ? data.low[l] : iLow;
                        }
                    }

                    kValue = smoothValue(iHigh != iLow ? (float) ((data.close[i] - iLow) * 10000L) / (iHigh - iLow) : 0.0f, indicatorParam[1], 1, kValue);
                    dValue = smoothValue(kValue, indicatorParam[2], 1, dValue);
                }
                // Example: K 6000 and D 5500 give J = 18000 − 11000 = 7000.
                jValue = 3 * kValue - 2 * dValue;
            }

            // count advances only from istart, so the values before it are computed but not
            // stored.
            if (i >= istart) {

                indicatorBuf.line1[count] = StringUtils.roundToLong(kValue, true);
                indicatorBuf.line2[count] = StringUtils.roundToLong(dValue, true);
                indicatorBuf.line3[count] = StringUtils.roundToLong(jValue, true);
                count++;

                if (count >= indataCount) {
                    break;
                }
            }
        }
    }

    /**
     * Weighted average in float: the new value c gets weight X/Param and the old smth gets
     * (Param−X)/Param. Param must be nonzero.
     */
    public static float smoothValue(float c, long Param, long X, float smth) {
        return ((Param - X) * smth + X * c) / Param;
    }

    /**
     * From bar 0, computes two EMAs of close with periods param[0] and param[1] using integer
     * smooth, DIF as their difference and DEA as an EMA of DIF with period param[2]. From istart
     * it writes DIF to line3, DEA to line2 and 2 × (DIF − DEA) to line1. Nothing is written unless
     * there are exactly three parameters.
     */
    public static void calcMacd(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        if (indicatorParam == null) {
            return;
        }
        if (indicatorParam.length != 3) {
            return;
        }

        long EMA_12 = 0;
        long EMA_26 = 0;
        long EMA_DIF = 0;
        int pCount = 0;

        for (int iCount = 0; iCount < maxCount; iCount++) {

            if (iCount > 0) {
                // Each step truncates: smooth(110, 12, 100) = (220 + 1100)/13 = 101.
                EMA_12 = smooth(data.close[iCount], indicatorParam[0], EMA_12);
                EMA_26 = smooth(data.close[iCount], indicatorParam[1], EMA_26);
                EMA_DIF = smooth(EMA_12 - EMA_26, indicatorParam[2], EMA_DIF);
            } else {
                // smooth(c, p, c) returns c, so both EMAs start at close[0] and DIF and DEA start
                // at 0.
                EMA_12 = smooth(data.close[0], indicatorParam[0], data.close[0]);
                EMA_26 = smooth(data.close[0], indicatorParam[1], data.close[0]);
                EMA_DIF = smooth(EMA_12 - EMA_26, indicatorParam[2], EMA_12 - EMA_26);
            }
            // fill out indicator
            if (iCount >= istart) {
                indicatorBuf.line3[pCount] = EMA_12 - EMA_26;
                indicatorBuf.line2[pCount] = EMA_DIF;
                // Example: DIF 150 and DEA 100 give a bar value of 100.
                indicatorBuf.line1[pCount] = (indicatorBuf.line3[pCount] - indicatorBuf.line2[pCount]) * 2;

                pCount++;
                if (pCount >= indataCount) {
                    break;
                }
            }
        }
    }


    /**
     * Keeps a running total from bar 0, adding volume/1e6 × close on an up close, subtracting it
     * on a down close and carrying it on an unchanged close; the stored value is half the total.
     */
    public static void calcObv(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        // fdiv is 100 when bar 0's volume × close / 1e6 exceeds Integer.MAX_VALUE; it is decided
        // once from bar 0 and applied to every bar.
        int fdiv = 1;
        if ((((double) data.volume[0]) * data.close[0] / 1000000) > Integer.MAX_VALUE)
            fdiv = 100;

        int j, m;
        int j1 = 0;
        int iMaxCount = istart + indataCount;
        long[] out1 = new long[iMaxCount];
        for (m = 0; m < (iMaxCount) && m < maxCount; m++) {
            j = m;
            if (j == 0) {
                out1[m] = 0;
            } else if (data.close[j] > data.close[j - 1]) {
                // Example: volume 2,000,000 and close 1500 with fdiv 1 add 2.0 × 1500 = 3000 to
                // the total.
                out1[m] = (StringUtils.roundToLong(out1[m - 1] + Float.valueOf(data.volume[j] / 1000000.0f) / fdiv * data.close[j], true));
            } else if (data.close[j] < data.close[j - 1]) {
                out1[m] = (StringUtils.roundToLong(out1[m - 1] - Float.valueOf(data.volume[j] / 1000000.0f) / fdiv * data.close[j], true));
            } else {
                out1[m] = out1[m - 1];
            }
        }

        while (j1 < indataCount) {
            // A total of 3000 is stored as 1500. Bars past maxCount were never filled and read as
            // 0.
            indicatorBuf.line1[j1] = out1[j1 + istart] / 2;
            j1++;
        }

    }

    /**
     * Stores the share of up closes among the last N bars times 1000, so 9 of 12 gives 750. The
     * loop walks positions i on bar start+i, where start = istart − (N−1), so the first N−1
     * positions are history before istart.
     */
    public static void calcPsy(ArrayBundle data, int istart, int indataCount,
                               int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int i = 0;
        int iCount = 0;
        int nUp = 0;
        int is = indicatorParam[0] - 1;
        int start = istart - is;

        // The iCount bound keeps writes inside line1.
        for (i = 0, iCount = 0;
             i < (is + indataCount) && (i < maxCount) && (iCount < indicatorBuf.line1.length); i++) {
            if (i >= is) {
                nUp = 0;
                for (int j = i - is; j <= i; j++) {
                    // Bars below 1 have no previous close inside the array, and bars past the end
                    // are skipped; neither counts as up.
                    if ((start + j > 0) && (start + j < data.close.length)) {
                        if (data.close[start + j] > data.close[start + j - 1]) {
                            nUp++;
                        }
                    }
                }
                indicatorBuf.line1[iCount] = nUp * 1000 / indicatorParam[0];
            } else {
                // bars inside the visible range before the first full period are skipped
                if (start + i >= 0) {
                    continue;
                }
                // When istart < N−1 the missing history positions still fill slots: up closes
                // among bars 1..i over i+1 bars, with i = 0 giving 1000.
                nUp = 0;
                if (i == 0) {
                    nUp = 1;
                }
                for (int j = 1; j <= i; j++) {
                    if (j < data.close.length) {
                        if (data.close[j] > data.close[j - 1]) {
                            nUp++;
                        }
                    }
                }
                indicatorBuf.line1[iCount] = nUp * 1000 / (i + 1);
            }
            iCount++;
        }
    }

    /**
     * ROC is the percent change from the close n bars earlier with two implied decimals (110
     * against 100 gives 1000); line2 averages the last 6 ROC values. Both are computed from bar 0
     * and then copied from istart.
     */
    public static void calcRoc(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int j, m;
        int n = indicatorParam[0];

        int tcount = istart + indataCount;
        long[] out1 = new long[tcount];
        long[] out3 = new long[tcount];
        for (m = 0, j = 0; m < tcount && m < maxCount; m++, j++) {
            if (m < n) {
                out1[m] = (Long.MAX_VALUE >> 32);
            } else {
                // The close n bars back is the divisor, so it must be nonzero.
                long value = ((data.close[j] - data.close[j - n]) * 10000) / data.close[j - n];
                out1[m] = value;
            }
        }

        System.arraycopy(out1, istart + 0, indicatorBuf.line1, 0, indataCount);

        // The average window is fixed at 6 bars and does not come from the parameters.
        int n2 = 6; //MAROC days
        long sum = 0L;
        int i = 0;

        // The seed skips 2147483647 entries so they never enter the sum.
        for (i = 0; (i < tcount) && (i < n2); i++) {
            if (out1[i] != (Long.MAX_VALUE >> 32))
                sum += out1[i];
        }
        for (i = 0; i < tcount; i++) {
            if (i < n2) out3[i] = (Long.MAX_VALUE >> 32);
            else {
                // The three cases keep 2147483647 out of the sliding sum: the new value is added
                // only if real, and the old one is removed only if it was added. The divisor stays
                // 6 even while fewer real values are in the window.
                if (i > 5 && out1[i] != (Long.MAX_VALUE >> 32) && out1[i - n2] != (Long.MAX_VALUE >> 32)) {
                    sum += out1[i];
                    sum -= out1[i - n2];
                } else if (i > 5 && (out1[i] == (Long.MAX_VALUE >> 32)) && out1[i - n2] != (Long.MAX_VALUE >> 32)) {
                    sum -= out1[i - n2];
                } else if (i > 5 && (out1[i - n2] == (Long.MAX_VALUE >> 32)) && (out1[i] != (Long.MAX_VALUE >> 32))) {
                    sum += out1[i];
                }

                // A zero sum before bar n is stored as 2147483647 instead of an average.
                if (sum == 0L && i < indicatorParam[0]) out3[i] = (Long.MAX_VALUE >> 32);
                else out3[i] = sum / 6L;
            }
        }
        System.arraycopy(out3, istart + 0, indicatorBuf.line2, 0, indataCount);
    }


    /**
     * Computes three RSI lines with periods param[0..2] in hundredths of a percent, starting at
     * bar 0 because the Wilder averages depend on every earlier bar. count advances only from
     * istart, so earlier bars overwrite slot 0 and slot 0 ends with bar istart's value.
     */
    public static void calcRsi(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int count = 0;
        long up1 = 0L, up2 = 0L, up3 = 0L;
        long down1 = 0L, down2 = 0L, down3 = 0L;
        float upavg1 = 0, downavg1 = 0;
        float upavg2 = 0, downavg2 = 0;
        float upavg3 = 0, downavg3 = 0;
        int i;

        for (i = 0; i < maxCount; i++) {
            if (i == 0) {
                // Bar 0 has no previous close, so all three lines get 2147483647.
                indicatorBuf.line1[count] = (Long.MAX_VALUE >> 32);
                indicatorBuf.line2[count] = (Long.MAX_VALUE >> 32);
                indicatorBuf.line3[count] = (Long.MAX_VALUE >> 32);
            } else {
                // During warm-up the raw gains and losses are summed and the line gets 2147483647.
                if (i < indicatorParam[0]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up1 = up1 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down1 = down1 + data.close[i - 1] - data.close[i];
                    }
                    indicatorBuf.line1[count] = (Long.MAX_VALUE >> 32);
                } else if (i == indicatorParam[0]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up1 = up1 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down1 = down1 + data.close[i - 1] - data.close[i];
                    }
                    // The seeded averages hold 10 times the mean move, computed in long before
                    // conversion to float; the test below uses them.
                    upavg1 = up1 * 10 / indicatorParam[0];
                    downavg1 = down1 * 10 / indicatorParam[0];
                    if (upavg1 + downavg1 != 0) {
                        // The first value comes from the raw sums: gains 30 and losses 10 give 30
                        // × 100000 / 40 = 75000, +5, /10 = 7500, i.e. 75.00%; adding 5 before
                        // dividing by 10 rounds half up.
                        indicatorBuf.line1[count] = (up1 * 100000 / (up1 + down1) + 5) / 10;
                    } else {
                        indicatorBuf.line1[count] = 0L;
                    }
                } else {
                    if (data.close[i] > data.close[i - 1]) {
                        // Wilder update: avg = (avg × (P−1) + move × 10) / P. Example P=14, gain
                        // average 20 and a rise of 3: (20 × 13 + 30)/14 ≈ 20.71.
                        upavg1 = upavg1 * (indicatorParam[0] - 1) + (data.close[i] - data.close[i - 1]) * 10;
                        downavg1 = downavg1 * (indicatorParam[0] - 1);
                    } else if (data.close[i] < data.close[i - 1]) {
                        upavg1 = upavg1 * (indicatorParam[0] - 1);
                        downavg1 = downavg1 * (indicatorParam[0] - 1) + (data.close[i - 1] - data.close[i]) * 10;
                    } else {
                        upavg1 = upavg1 * (indicatorParam[0] - 1);
                        downavg1 = downavg1 * (indicatorParam[0] - 1);
                    }
                    upavg1 = upavg1 / indicatorParam[0];
                    downavg1 = downavg1 / indicatorParam[0];
                    if (upavg1 + downavg1 != 0) {
                        // Same scale as the seed value, ×100000, +5, /10, done in float.
                        indicatorBuf.line1[count] = StringUtils.roundToLong((100000 * upavg1 / (upavg1 + downavg1) + 5.0f) / 10.0f, false);
                    } else {
                        indicatorBuf.line1[count] = 0L;
                    }
                }

                // The second period repeats the same three phases with up2, down2 and param[1].
                if (i < indicatorParam[1]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up2 = up2 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down2 = down2 + data.close[i - 1] - data.close[i];
                    }
                    indicatorBuf.line2[count] = (Long.MAX_VALUE >> 32);
                } else if (i == indicatorParam[1]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up2 = up2 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down2 = down2 + data.close[i - 1] - data.close[i];
                    }
                    upavg2 = up2 * 10 / indicatorParam[1];
                    downavg2 = down2 * 10 / indicatorParam[1];
                    if (upavg2 + downavg2 != 0) {
                        indicatorBuf.line2[count] = (up2 * 100000 / (up2 + down2) + 5) / 10;
                    } else {
                        indicatorBuf.line2[count] = 0L;
                    }
                } else {
                    if (data.close[i] > data.close[i - 1]) {
                        upavg2 = upavg2 * (indicatorParam[1] - 1) + (data.close[i] - data.close[i - 1]) * 10;
                        downavg2 = downavg2 * (indicatorParam[1] - 1);
                    } else if (data.close[i] < data.close[i - 1]) {
                        upavg2 = upavg2 * (indicatorParam[1] - 1);
                        downavg2 = downavg2 * (indicatorParam[1] - 1) + (data.close[i - 1] - data.close[i]) * 10;
                    } else {
                        upavg2 = upavg2 * (indicatorParam[1] - 1);
                        downavg2 = downavg2 * (indicatorParam[1] - 1);
                    }
                    upavg2 = upavg2 / indicatorParam[1];
                    downavg2 = downavg2 / indicatorParam[1];
                    if (upavg2 + downavg2 != 0) {
                        indicatorBuf.line2[count] = StringUtils.roundToLong((100000 * upavg2 / (upavg2 + downavg2) + 5.0f) / 10.0f, false);
                    } else {
                        indicatorBuf.line2[count] = 0L;
                    }
                }

                // The third period repeats them with up3, down3 and param[2].
                if (i < indicatorParam[2]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up3 = up3 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down3 = down3 + data.close[i - 1] - data.close[i];
                    }
                    indicatorBuf.line3[count] = (Long.MAX_VALUE >> 32);
                } else if (i == indicatorParam[2]) {
                    if (data.close[i] > data.close[i - 1]) {
                        up3 = up3 + data.close[i] - data.close[i - 1];
                    } else if (data.close[i] < data.close[i - 1]) {
                        down3 = down3 + data.close[i - 1] - data.close[i];
                    }
                    upavg3 = up3 * 10 / indicatorParam[2];
                    downavg3 = down3 * 10 / indicatorParam[2];
                    if (upavg3 + downavg3 != 0) {
                        indicatorBuf.line3[count] = (up3 * 100000 / (up3 + down3) + 5) / 10;
                    } else {
                        indicatorBuf.line3[count] = 0L;
                    }
                } else {
                    if (data.close[i] > data.close[i - 1]) {
                        upavg3 = upavg3 * (indicatorParam[2] - 1) + (data.close[i] - data.close[i - 1]) * 10;
                        downavg3 = downavg3 * (indicatorParam[2] - 1);
                    } else if (data.close[i] < data.close[i - 1]) {
                        upavg3 = upavg3 * (indicatorParam[2] - 1);
                        downavg3 = downavg3 * (indicatorParam[2] - 1) + (data.close[i - 1] - data.close[i]) * 10;
                    } else {
                        upavg3 = upavg3 * (indicatorParam[2] - 1);
                        downavg3 = downavg3 * (indicatorParam[2] - 1);
                    }
                    upavg3 = upavg3 / indicatorParam[2];
                    downavg3 = downavg3 / indicatorParam[2];
                    if (upavg3 + downavg3 != 0) {
                        indicatorBuf.line3[count] = StringUtils.roundToLong((100000 * upavg3 / (upavg3 + downavg3) + 5.0f) / 10.0f, false);
                    } else {
                        indicatorBuf.line3[count] = 0L;
                    }
                }
            }

            // Stops once indataCount slots are filled.
            if (i >= istart) {
                count++;
                if (count >= indataCount) {
                    break;
                }
            }
        }
    }


    /**
     * Computes a stop-and-reverse level in line1 and a trend flag of 1 or 0 in line2. Its state
     * starts at istart rather than bar 0, so values depend on where the window begins. Warm-up
     * bars before days get 2147483647 in both lines.
     */
    public static void calcSar(ArrayBundle data, int istart, int indataCount,
                               int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null || data.open.length < 1) {
            return;
        }
        int days = indicatorParam[0];
        int i, j;
        int pCount = 0;

        long EFD = 0;      // extreme high of the period
        double AF = -1;    // acceleration factor, negative until a trend is seeded
        long trend = 1;

        long min = 0;

        long sar = 0;

        for (i = istart; i < istart + indataCount; i++, pCount++) {
            sar = 0;

            if (i < days) {
                indicatorBuf.line1[pCount] = (Long.MAX_VALUE >> 32);
                indicatorBuf.line2[pCount] = (Long.MAX_VALUE >> 32);
            } else {
                // AF below 0 means a trend must be seeded; this happens at the first bar past
                // warm-up and on the bar after each flip.
                if (AF < 0) {
                    // start of a trend: seed SAR with the extreme of the previous period
                    long HH = 0;
                    HH = data.high[i - days];
                    long LL = data.low[i - days];

                    // Scans the days bars before the current one; an up trend seeds at their
                    // lowest low and a down trend at their highest high.
                    for (j = i - days; j < i; j++) {
                        if (HH < data.high[j])
                            HH = data.high[j];
                        if (LL > data.low[j])
                            LL = data.low[j];
                    }

                    EFD = HH;
                    indicatorBuf.line2[pCount] = trend;
                    if (trend == 1)
                        indicatorBuf.line1[pCount] = LL;
                    else
                        indicatorBuf.line1[pCount] = HH;

                    // AF 0 sends the next bar to the update branch, where the clamp lifts it to at
                    // least 0.02.
                    AF = 0;
                } else {

                    long HMax = 0;
                    // HMax covers days+1 bars including the current one and is compared with EFD,
                    // which is set only when a trend is seeded.
                    for (j = i - days; j <= i; j++) {
                        if (HMax < data.high[j])
                            HMax = data.high[j];
                    }

                    // Example: AF 0.02 with a new HMax becomes 0.04, and after reaching 0.2 it
                    // stays there.
                    if (HMax != EFD)
                        AF = AF + 0.02;

                    // AF stays within 0.02 .. 0.2
                    if (AF < 0.02) {
                        AF = 0.02;
                    }
                    if (AF > 0.2) {
                        AF = 0.2;
                    }
                    //SAR = SAR(n-1) + AF * (HMax - SAR(n-1))
                    sar = ((long) (indicatorBuf.line1[pCount - 1] +
                            AF * (HMax - indicatorBuf.line1[pCount - 1])));

                    // min1 is true when the close is at or above the previous level.
                    boolean min1 = !(data.close[i] < indicatorBuf.line1[pCount - 1]);

                    // previous SAR within today's range flips the trend
                    boolean min2 = !(indicatorBuf.line1[pCount - 1] < data.low[i]);
                    boolean min3 = !(indicatorBuf.line1[pCount - 1] > data.high[i]);
                    // A previous level inside today's low..high flips the trend between 1 and 0;
                    // otherwise the trend is 1 if the close is at or above it and 0 if below. The
                    // update branch reads slot pCount−1, which the seed branch has always filled
                    // earlier in the same call.
                    if (min2 && min3) {
                        min = trend == 1 ? 0 : 1;
                    } else {
                        min = (min1) ? 1 : 0;
                    }
                    // A change resets AF to −1 so the next bar re-seeds; this bar still stores the
                    // computed level and the new trend.
                    if (min != trend) {
                        trend = min;
                        AF = -1;
                    }
                    indicatorBuf.line1[pCount] = sar;
                    indicatorBuf.line2[pCount] = min;
                }
            }
        }
    }

    /**
     * Chains three float EMAs of close with alpha 2/(n+1) from bar 0, stores the bar-to-bar change
     * of the third as a percent with three implied decimals in line1, and an m-value average of it
     * in line2. tmpTRIX starts m bars before istart so the average has history.
     */
    public static void calcTrix(ArrayBundle data, int istart, int indataCount, int[] indicatorParam,
                                ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        int n = indicatorParam[0];
        int m = indicatorParam[1];
        int minterfaceBuf = istart + indataCount;
        int i, i1, sz2, sz3;
        float C1 = 2.0f;
        float C2 = n + 1;

        float[] tmpEMA1 = new float[minterfaceBuf];
        float[] tmpEMA2 = new float[minterfaceBuf];
        float[] tmpEMA3 = new float[minterfaceBuf];

        for (sz2 = 0; sz2 < minterfaceBuf; sz2++) {
            // All three EMAs start at close[0], so the first change is 0.
            if (sz2 == 0) {
                tmpEMA1[sz2] = data.close[sz2];
                tmpEMA2[sz2] = tmpEMA1[sz2];
                tmpEMA3[sz2] = tmpEMA2[sz2];
            } else {
                // Example with n=12: close 113 and previous EMA 100 give 100 + 13 × 2/13 = 102.
                tmpEMA1[sz2] = ((data.close[sz2] - tmpEMA1[sz2 - 1]) * C1 / C2) + tmpEMA1[sz2 - 1];
                tmpEMA2[sz2] = ((tmpEMA1[sz2] - tmpEMA2[sz2 - 1]) * C1 / C2) + tmpEMA2[sz2 - 1];
                tmpEMA3[sz2] = ((tmpEMA2[sz2] - tmpEMA3[sz2 - 1]) * C1 / C2) + tmpEMA3[sz2 - 1];
            }
        }

        long[] tmpTRIX = new long[indataCount + m];
        for (sz3 = 0, i1 = istart - m; i1 < minterfaceBuf; i1++, sz3++) {
            if (i1 > 0) {
                // Bar 0, bars before it and a zero previous value get 2147483647. Example: third
                // EMA 100 then 100.5 gives 0.5 × 100000 / 100 = 500.
                if (tmpEMA3[i1 - 1] != 0)
                    tmpTRIX[sz3] = StringUtils.roundToLong((tmpEMA3[i1] - tmpEMA3[i1 - 1]) * 100000f / tmpEMA3[i1 - 1], true);
                else
                    tmpTRIX[sz3] = 2147483647;
            } else
                tmpTRIX[sz3] = 2147483647;
        }

        long tmpSum1 = 0L;
        // After each step tmpSum1 holds tmpTRIX[sz3+1..sz3+m], the m values ending at output slot
        // sz3.
        for (i = 0; i < m; i++) {
            tmpSum1 += tmpTRIX[i];
        }
        for (sz3 = 0; sz3 < indataCount; sz3++) {
            tmpSum1 = tmpSum1 + tmpTRIX[sz3 + m] - tmpTRIX[sz3];
            // The first m output slots get 2147483647 based on slot position, whatever istart is.
            if (sz3 >= m)
                indicatorBuf.line2[sz3] = tmpSum1 / m;
            else
                indicatorBuf.line2[sz3] = 2147483647;
        }
        // Skips the m history slots so line1 slot 0 is bar istart.
        System.arraycopy(tmpTRIX, 0 + m, indicatorBuf.line1, 0, indataCount);
    }

    /**
     * Over the last days bars, adds up-close volume plus half of flat volume, divides by
     * down-close volume plus the same half, and scales by 10000. Values start at bar days because
     * each bar is compared with the previous close.
     */
    public static void calcVr(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }

        int days = indicatorParam[0];
        int i;
        int pCount = 0;
        long up, down, flat, tmp;

        for (i = istart; i < istart + indataCount && i < maxCount; i++, pCount++) {
            if (i >= days) {
                down = up = flat = 0;
                for (int j = 0; j < days; j++) {
                    if (data.close[i - j] > data.close[i - j - 1]) {
                        up += data.volume[i - j];
                    } else if (data.close[i - j] < data.close[i - j - 1]) {
                        down += data.volume[i - j];
                    } else {
                        flat += data.volume[i - j];
                    }
                }
                // Example: up 600, down 300, flat 200 give (600 + 100) × 10000 / (300 + 100) =
                // 17500; an odd flat volume loses 1 in the long division.
                tmp = flat / 2;
                // A zero denominator stores 0.
                if ((down + tmp) == 0)
                    indicatorBuf.line1[pCount] = 0;
                else
                    indicatorBuf.line1[pCount] = ((up + tmp) * 10000) / (down + tmp);
            } else {
                indicatorBuf.line1[pCount] = 2147483647;
            }
        }
    }


    /**
     * Stores (highest high − close) / (highest − lowest) × 10000 over param[0] bars. Bars are
     * processed from 0 but count advances only from istart, so earlier bars overwrite slot 0 and
     * slot 0 ends with bar istart's value.
     */
    public static void calcWr(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {

        if (data == null) {
            return;
        }
        long iLow = 0L;
        long iHigh = 0L;

        int count = 0;
        // With iIndiCount = 1 the outer loop runs once, for period param[0].
        int iIndiCount = 1;
        for (int y = 0; y < iIndiCount; y++) {
            // A non-positive period skips the computation; the inner loop only stores 0 at
            // line1[count].
            if (indicatorParam[y] <= 0) {
                for (int x = 0; x < maxCount; x++) {
                    indicatorBuf.line1[count] = 0L;
                }
                continue;
            } else {
                for (int i = 0; i < maxCount; i++) {
                    if (i >= indicatorParam[y] - 1) {

                        iHigh = 0L;
                        iLow = 0L;
                        int m = (i + 1) - indicatorParam[y];
                        for (int l = m; l <= i; l++) {
                            if (l == m) {
                                iHigh = data.high[l];
                                iLow = data.low[l];

                            } else {
                                iHigh = iHigh < data.high[l] ? data.high[l] : iHigh;
                                iLow = iLow > data.low[l] ? data.low[l] : iLow;
                            }
                        }

                        // Example: high 120, low 100, close 105 give 15 × 10000 / 20 = 7500; a
                        // flat window stores 0.
                        if (iHigh != iLow)
                            indicatorBuf.line1[count] = (iHigh - data.close[i]) * 10000 / (iHigh - iLow);
                        else
                            indicatorBuf.line1[count] = 0L;
                    } else {
                        indicatorBuf.line1[count] = (Long.MAX_VALUE >> 32);
                    }

                    if (i >= istart) {
                        count++;
                        if (count >= indataCount) {
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Computes a per-bar (C−O) × V / (H−L) × 100 from bar 0, takes its X-bar simple average and
     * copies the bars from istart into line1.
     */
    public static void calcWvad(ArrayBundle data, int istart, int indataCount, int[] indicatorParam, ColumnSet indicatorBuf, int maxCount) {
        if (data == null) {
            return;
        }
        int X = indicatorParam[0];
        int minterfaceBuf = istart + indataCount;
        long total = 0L;
        int i, i1, sz3;
        int sz2 = 0;
        long[] tmpWVAD = new long[istart + indataCount];
        long[] tmpMA = new long[istart + indataCount];

        //Xt=P(CL-OP)÷(HI-LO)*100
        for (i = 0; i < istart + indataCount && i < maxCount; i++) {
            // A bar with high equal to low gives 0. Otherwise long arithmetic truncates before the
            // ×100: C−O = 5, V = 1000, H−L = 10 give 5000 / 10 × 100 = 50000.
            if (data.high[i] - data.low[i] == 0)
                tmpWVAD[sz2] = 0L;
            else
                tmpWVAD[sz2] = (data.close[i] - data.open[i]) * data.volume[i] / (data.high[i] - data.low[i]) * 100;
            sz2++;
        }

        total = 0L;
        // Seeds the sum with the first X values; the first average lands at bar X−1 and later bars
        // slide the window.
        for (i1 = 0; i1 < X && i1 < minterfaceBuf; i1++)
            total = total + tmpWVAD[i1];
        for (sz3 = 0; sz3 < minterfaceBuf; sz3++) {
            if (sz3 == X - 1) {
                tmpMA[sz3] = total / X;
            } else if (sz3 >= X) {
                total = total + tmpWVAD[sz3] - tmpWVAD[sz3 - X];
                tmpMA[sz3] = total / X;
            } else {
                // Bars before X−1 get 2147483647.
                tmpMA[sz3] = 2147483647;
            }
        }
        System.arraycopy(tmpMA, 0 + istart, indicatorBuf.line1, 0, indataCount);
    }


    /**
     * One EMA step with weight 2/(p+1) on the new value, truncated in long: smooth(110, 12, 100) =
     * 1320/13 = 101.
     */
    public static final long smooth(long X, long p, long Y) {
        return (2 * X + (p - 1) * Y) / (p + 1);
    }

    /**
     * Joins the parameters as "(a,b,c)", e.g. {12,26,9} becomes "(12,26,9)". Param.length is read
     * without a check, so the id must have registered parameters.
     */
    public static String formatParams(int serviceID) {
        int[] Param;
        Param = findParams(serviceID);
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < Param.length; i++) {
            if (i == 0) {
                sb.append(Param[i]);
            } else {
                sb.append(",");
                sb.append(Param[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * Fills a two-row grid: row 0 holds names, row 1 holds the formatted value at slot x−place,
     * and widths take c1..c5 per column. securityType uses the same ids as dispatchIndicator, plus
     * 103 for volume averages. Names use findParams, while the thresholds that decide which
     * columns appear come from getIndicatorFor(isFuQuan).
     */
    public static void fillLabels(int inDigit, ColumnConfig.GridBuffer tmpDim, ColumnSet indicatorBuf, int securityType, boolean isFuQuan,
                                  int x, int place, int c1, int c2, int c3, int c4, int c5) {
        int digit1 = labelDecimals(securityType, inDigit);
        switch (securityType) {
            case 103:
                // Reads volume indicator values 0..4 and skips any below 1. Columns 0..4 show
                // line2..line6, and a non-positive value shows "--".
                for (int u = 1; u < 6; u++) {
                    int temp = tztKLineParamShared.getInstance().getVolIndicator().getValue(u - 1);
                    if (temp < 1)
                        continue;

                    switch (u) {
                        case 1:
                            tmpDim.cells[0][0] = "MA" + temp;
                            if (!tmpDim.cells[0][0].equals("")) {
                                if (indicatorBuf.line2[x - place] > 0)
                                    tmpDim.cells[1][0] = StringUtils.formatNumberExt(indicatorBuf.line2[x - place], 0, 2, true);
                                else
                                    tmpDim.cells[1][0] = "--";
                                tmpDim.widths[0] = c1;
                            }
                            break;
                        case 2:
                            tmpDim.cells[0][1] = " " + temp;
                            if (!tmpDim.cells[0][1].equals("")) {
                                if (indicatorBuf.line3[x - place] > 0)
                                    tmpDim.cells[1][1] = StringUtils.formatNumberExt(indicatorBuf.line3[x - place], 0, 2, true);
                                else
                                    tmpDim.cells[1][1] = "--";
                                tmpDim.widths[1] = c2;
                            }
                            break;
                        case 3:
                            tmpDim.cells[0][2] = " " + temp;
                            if (!tmpDim.cells[0][2].equals("")) {
                                if (indicatorBuf.line4[x - place] > 0)
                                    tmpDim.cells[1][2] = StringUtils.formatNumberExt(indicatorBuf.line4[x - place], 0, 2, true);
                                else
                                    tmpDim.cells[1][2] = "--";
                                tmpDim.widths[2] = c3;
                            }
                            break;
                        case 4:
                            tmpDim.cells[0][3] = " " + temp;
                            if (!tmpDim.cells[0][3].equals("")) {
                                if (indicatorBuf.line5[x - place] > 0)
                                    tmpDim.cells[1][3] = StringUtils.formatNumberExt(indicatorBuf.line5[x - place], 0, 2, true);
                                else
                                    tmpDim.cells[1][3] = "--";
                                tmpDim.widths[3] = c4;
                            }
                            break;
                        case 5:
                            tmpDim.cells[0][4] = " " + temp;
                            if (!tmpDim.cells[0][4].equals("")) {
                                if (indicatorBuf.line6[x - place] > 0)
                                    tmpDim.cells[1][4] = StringUtils.formatNumberExt(indicatorBuf.line6[x - place], 0, 2, true);
                                else
                                    tmpDim.cells[1][4] = "--";
                                tmpDim.widths[4] = c5;
                            }
                            break;
                    }
                }
                break;

            case 104: {
                String tmp = "MACD" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp;
                // x ≥ 1 gates every value column of this indicator.
                if (x >= 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= 1) ? "DIF" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    // DIF comes from line3 and DEA from line2, matching where calcMacd stores
                    // them.
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }

                tmpDim.cells[0][2] = (x >= 1) ? "DEA" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
            }
            break;


            case 105: {
                String tmp = "KDJ" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp + "|";
                if (x >= 1) {
                    tmpDim.cells[0][0] += " K";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= 1) ? "D" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }

                tmpDim.cells[0][2] = (x >= 1) ? "J" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
            }
            break;

            case 106: {
                String tmp = "RSI" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp + "|";
                // Each RSI column appears once x reaches that period minus 1, and the first label
                // gets the period number appended.
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[0][0] += tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue();
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 1) ? (tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue()) + "" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }

                tmpDim.cells[0][2] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getThirdValue() - 1) ? (tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getThirdValue()) + "" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
            }
            break;
            case 107: {
                String tmp = "WR" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp;
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
            }
            break;

            case 108: {
                String tmp = "PSY" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp;
                if (x >= 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
            }
            break;

            case 109: { //BOLL
                String tmp = "BOLL" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp + "|";

                tmpDim.cells[0][0] += (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) ? " MID" : "";
                // The MID name appears from firstValue−1, but values and the UP/LOW columns wait
                // until x reaches firstValue.
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue()) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;

                    tmpDim.cells[0][1] = "UP";
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;

                    tmpDim.cells[0][2] = "LOW";
                    tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
            }
            break;

            case 110: {
                String tmp = "CCI" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp;
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
            }
            break;

            case 111: { //ROC
                String tmp = "ROC" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp + "|";
                tmpDim.cells[0][0] += "ROC";
                if (x > tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = "MAROC";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
            }
            break;

            case 112:
                tmpDim.cells[0][0] = "ASI";
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;

                }
                break;

            case 113: { //WVAD
                String tmp = "WVAD" + formatParams(securityType);
                tmpDim.cells[0][0] = tmp;
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 0);
                    tmpDim.widths[0] = c1;
                }
            }
            break;

            case 114:
                String tmp = "BIAS" + formatParams(securityType) + "|";

                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    // Appends to whatever cells[0][0] already holds. digit1 is 0 for 114, so 3 is
                    // passed as the digit count.
                    tmpDim.cells[0][0] += tmp + tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue();
                    tmpDim.cells[1][0] = StringUtils.formatNumberExt(indicatorBuf.line1[x - place], digit1 + 3, 2, true);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 1) ? (tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue()) + "" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumberExt(indicatorBuf.line2[x - place], digit1 + 3, 2, true);
                    tmpDim.widths[1] = c2;
                }

                tmpDim.cells[0][2] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getThirdValue() - 1) ? (tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getThirdValue()) + "" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    tmpDim.cells[1][2] = StringUtils.formatNumberExt(indicatorBuf.line3[x - place], digit1 + 3, 2, true);
                    tmpDim.widths[2] = c3;
                }
                break;

            case 115:
                String tmp6 = "EMV" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp6 + "|";
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[0][0] += " EMV";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                // The EMVA column needs x ≥ first + second − 2.
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() + tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 2) ? "EMVA" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
                break;

            case 116:
                String tmp4 = "DMI" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp4 + "|";
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[0][0] += " +DI";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) ? "-DI" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
                tmpDim.cells[0][2] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) ? "ADX" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
                tmpDim.cells[0][3] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) ? "ADXR" : "";
                if (!tmpDim.cells[0][3].equals("")) {
                    // The length check keeps the ADXR read inside line4; when it fails, the value
                    // cell is left as it was.
                    if (indicatorBuf.line4.length > x - place)
                        tmpDim.cells[1][3] = StringUtils.formatNumber(indicatorBuf.line4[x - place], digit1, 2);
                    tmpDim.widths[3] = c4;
                }
                break;

            case 117:
                String tmp3 = "DMA" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp3 + "|";
                if (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 1) {
                    tmpDim.cells[0][0] += " DMA";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                // The AMA column needs x ≥ first + second − 2, the same rule as EMVA.
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() + tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 2) ? "AMA" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
                break;

            case 118:
                String tmp2 = "TRIX" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp2 + "|";
                if (x >= 1) {
                    tmpDim.cells[0][0] += " TRIX";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x >= tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getSecondValue() - 1) ? "TRMA" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
                break;

            case 119:
                String tmp5 = "BRAR" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp5 + "|";
                if (x > tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[0][0] += " BR";
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                tmpDim.cells[0][1] = (x > tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) ? "AR" : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }
                break;

            case 120:
                String tmp1 = "VR" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp1;
                if (x > tztKLineParamShared.getInstance().getIndicatorFor(isFuQuan).getFirstValue() - 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                break;

            case 121:
                String tmp8 = "OBV";
                tmpDim.cells[0][0] = tmp8;
                if (x >= 1) {
                    tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                break;

            case 122: {
                String tmp11 = "ENE";
                String tmp12 = "ENE" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp12 + "|";
                if (x >= 1) {
                    tmpDim.cells[0][0] += "UPPER";
                    // ENE values equal to 2147483647 leave the value cell unchanged while the
                    // width is still set.
                    if (indicatorBuf.line1[x - place] != 2147483647)
                        tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }

                tmpDim.cells[0][1] = (x >= 1) ? tmp11 : "";
                if (!tmpDim.cells[0][1].equals("")) {
                    if (indicatorBuf.line2[x - place] != 2147483647)
                        tmpDim.cells[1][1] = StringUtils.formatNumber(indicatorBuf.line2[x - place], digit1, 2);
                    tmpDim.widths[1] = c2;
                }

                tmpDim.cells[0][2] = (x >= 1) ? "LOWER" : "";
                if (!tmpDim.cells[0][2].equals("")) {
                    if (indicatorBuf.line3[x - place] != 2147483647)
                        tmpDim.cells[1][2] = StringUtils.formatNumber(indicatorBuf.line3[x - place], digit1, 2);
                    tmpDim.widths[2] = c3;
                }
            }
            break;

            case 123:
                String tmp10 = "SAR" + formatParams(securityType);

                tmpDim.cells[0][0] = tmp10;
                if (x >= 1) {
                    // A 2147483647 level leaves the SAR value cell unchanged.
                    if (indicatorBuf.line1[x - place] != 2147483647)
                        tmpDim.cells[1][0] = StringUtils.formatNumber(indicatorBuf.line1[x - place], digit1, 2);
                    tmpDim.widths[0] = c1;
                }
                break;

        }
    }

    /**
     * Gives the digit count per indicator id; ids not listed, such as 103 and 108, return
     * fallback.
     */
    public static int labelDecimals(int serviceID, int fallback) {
        switch (serviceID) {
            case 104:
                return 3;
            case 105:
            case 106:
            case 107:
                return 2;
            case 109:
                return 3;
            case 110:
            case 111:
            case 112:
                return 2;
            case 113:
            case 114:
                return 0;
            case 115:
            case 116:
                return 2;
            case 117:
            case 118:
                return 3;
            case 119:
            case 120:
            case 121:
                return 2;
            case 122:
            case 123:
                return 3;
            default:
                return fallback;
        }
    }
}
