/*
 * Holds five parallel double series of one length, scalar summary values and a QuoteDetail. The
 * getters hand out the arrays themselves, so callers write results straight into this buffer.
 */
package app.quote;

public class IndicatorBuffer {
    public double[] fastLine;
    public double[] slowLine;
    public QuoteDetail detail;
    /**
     * meanValue, sumValue, lastValue and peakValue are only stored and returned here; nothing in
     * this class derives them from the arrays.
     */
    public double meanValue;
    public double[] signal;
    public double[] histogram;
    public double sumValue;
    public double lastValue;
    public double peakValue;
    public double[] volumes;

    /**
     * All five arrays are allocated zero-filled at maxSize; the scalars start at 0, and detail
     * stays null until setDetail runs.
     */
    public IndicatorBuffer(int maxSize) {
        this.fastLine = new double[maxSize];
        this.slowLine = new double[maxSize];
        this.signal = new double[maxSize];
        this.histogram = new double[maxSize];
        this.volumes = new double[maxSize];
    }

    public double[] getSlowLine() {
        return this.slowLine;
    }

    public QuoteDetail getDetail() {
        return this.detail;
    }

    public double[] getVolumes() {
        return this.volumes;
    }

    public double getMeanValue() {
        return this.meanValue;
    }

    public double getSumValue() {
        return this.sumValue;
    }

    public double getLastValue() {
        return this.lastValue;
    }

    public double[] getSignal() {
        return this.signal;
    }

    public double getPeakValue() {
        return this.peakValue;
    }

    public double[] getHistogram() {
        return this.histogram;
    }

    public double[] getFastLine() {
        return this.fastLine;
    }

    /**
     * Stores the reference only, so later changes to that QuoteDetail are seen through getDetail.
     */
    public void setDetail(QuoteDetail detail) {
        this.detail = detail;
    }

    public void setMeanValue(double meanValue) {
        this.meanValue = meanValue;
    }

    public void setSumValue(double sumValue) {
        this.sumValue = sumValue;
    }

    public void setLastValue(double lastValue) {
        this.lastValue = lastValue;
    }

    public void setPeakValue(double peakValue) {
        this.peakValue = peakValue;
    }
}
