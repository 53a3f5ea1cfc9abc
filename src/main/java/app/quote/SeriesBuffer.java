package app.quote;

/**
 * Three parallel arrays of one length, plus index and total counters that only the setters below
 * change.
 */
public class SeriesBuffer {
    public long[] stamps;
    public long index;
    public long total;
    public long[] opens;
    public long[] closes;

    public SeriesBuffer(int maxSize) {
        this.stamps = new long[maxSize];
        this.opens = new long[maxSize];
        this.closes = new long[maxSize];
        this.index = 0L;
        this.total = 0L;

    }

    /**
     * Array getters return the live arrays, not copies, so a caller's writes land in this buffer.
     */
    public long[] getCloses() {
        return this.closes;
    }

    public long[] getStamps() {
        return this.stamps;
    }

    public long getIndex() {
        return index;
    }

    public long getTotal() {
        return total;
    }

    public long[] getOpens() {
        return this.opens;
    }


    public void setIndex(long index) {
        this.index = index;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
