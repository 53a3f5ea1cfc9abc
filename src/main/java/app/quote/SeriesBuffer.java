/*
 * Stores buy, sell and difference series of one length together with a min and max pair; nothing
 * here derives difference, min or max from the series.
 */
package app.quote;

/**
 * Three parallel arrays of one length, plus min and max counters that only the setters below
 * change.
 */
public class SeriesBuffer {
    public long[] buys;
    public long min;
    public long max;
    public long[] sells;
    public long[] difference;

    /**
     * A maxSize of 0 gives empty arrays, and a negative size throws NegativeArraySizeException.
     */
    public SeriesBuffer(int maxSize) {
        this.buys = new long[maxSize];
        this.sells = new long[maxSize];
        this.difference = new long[maxSize];
        this.min = 0L;
        this.max = 0L;

    }

    /**
     * Each getter returns the live array, so writes through it change this buffer.
     */
    public long[] getDifference() {
        return this.difference;
    }

    public long[] getBuys() {
        return this.buys;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public long[] getSells() {
        return this.sells;
    }


    public void setMin(long min) {
        this.min = min;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
