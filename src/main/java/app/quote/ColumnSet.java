package app.quote;

public class ColumnSet {
    public long[] first;
    public long[] third;
    public long[] second;
    public long[] fourth;
    public long[] fifth;
    public long[] sixth;

    /**
     * Six zero-filled long columns, all of length size.
     */
    public ColumnSet(int size) {
        this.first = new long[size];
        this.second = new long[size];
        this.third = new long[size];
        this.fourth = new long[size];
        this.fifth = new long[size];
        this.sixth = new long[size];
    }
}
