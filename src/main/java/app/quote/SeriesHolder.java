/*
 * Allocates twelve parallel bar series of one length, plus one or two ColumnSet books of that
 * length; the second book depends on an application option.
 */
package app.quote;

import app.codes.AppContext;

public class SeriesHolder {
    public long[] time;
    public long[] open;
    public long[] high;
    public long[] low;
    public String[] names;
    public long[] close;
    public long[] volume;
    public long[] turnovers;
    public long[] openInterests;
    public long[] times;
    public long[] flags;
    public long[] extras;
    public ColumnSet primaryBook;
    public ColumnSet secondaryBook;

    public SeriesHolder(int size) {
        this.time = new long[size];
        this.open = new long[size];
        this.high = new long[size];
        this.low = new long[size];
        this.names = new String[size];
        this.close = new long[size];
        this.volume = new long[size];
        this.turnovers = new long[size];
        this.openInterests = new long[size];
        this.times = new long[size];
        this.flags = new long[size];
        this.extras = new long[size];
        this.initBooks(size);
    }

    /**
     * primaryBook is always replaced. secondaryBook is built only when the option check returns
     * true, so otherwise it stays null on a new holder and keeps any earlier book on a repeat
     * call. AppContext.session must be reachable, because the constructor calls this method.
     */
    public void initBooks(int size) {
        this.primaryBook = new ColumnSet(size);
        if (AppContext.session.settings.options.isEnabled(false)) {
            this.secondaryBook = new ColumnSet(size);
        }

    }
}
