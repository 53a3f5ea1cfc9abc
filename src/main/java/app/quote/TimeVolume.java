/*
 * Holds a DDX series and its running total as two arrays of one length, with a max and min pair
 * that the caller sets; StockDataHolder creates one at its own size.
 */
package app.quote;

public class TimeVolume {
    public long[] ddxTotal;
    public long[] ddx;
    public long max;
    public long min;

    public TimeVolume(int maxSize) {
        this.ddxTotal = new long[maxSize];
        this.ddx = new long[maxSize];
        this.max = 0L;
        this.min = 0L;
    }

    public long[] getDdxTotal() {
        return this.ddxTotal;
    }

    public long[] getDdx() {
        return this.ddx;
    }

    public long getMax() {
        return this.max;
    }

    public long getMin() {
        return this.min;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setMin(long min) {
        this.min = min;
    }
}
