/*
 * Six long arrays of one shared length, zero-filled at construction; SeriesHolder allocates one or
 * two of these beside its own series.
 */
package app.quote;

public class ColumnSet {
    public long[] line1;
    public long[] line3;
    public long[] line2;
    public long[] line4;
    public long[] line5;
    public long[] line6;

    public ColumnSet(int size) {
        this.line1 = new long[size];
        this.line2 = new long[size];
        this.line3 = new long[size];
        this.line4 = new long[size];
        this.line5 = new long[size];
        this.line6 = new long[size];
    }
}
