package app.quote;

import com.control.utils.Pub;

import java.util.Arrays;

/**
 * Arrays sized to one capacity, so every index below capacity is valid in each array the
 * constructor allocates.
 */
public class ArrayBundle {
    public int[] levels;
    public long[] times;
    public long[] settles;
    public String[] codes;
    public long[] counts;
    public long[] openInterests;
    public long[] opens;
    public long[] extras;
    public long[] sequences;
    public int[] sides;
    public long[] amounts;
    public long[] turnovers;
    public long[] ratios;
    public String[] symbols;
    public long[] prices;
    public long[] bidPrices;
    public long[] lows;
    public long[] askPrices;
    public long[] highs;
    public LongStringPair[] entries;
    public long[] volumes;
    public long[] limits;
    public long[] closes;
    public byte[] units;
    public String[] remarks;

    public ArrayBundle(int capacity) {
        this.opens = new long[capacity];
        this.highs = new long[capacity];
        this.lows = new long[capacity];
        this.closes = new long[capacity];
        this.volumes = new long[capacity];
        this.amounts = new long[capacity];
        this.turnovers = new long[capacity];
        this.levels = new int[capacity];
        // levels start at Pub.DEFAULT_INT rather than zero. Other numeric arrays not filled below
        // stay at zero.
        Arrays.fill(this.levels, Pub.DEFAULT_INT);
        this.times = new long[capacity];
        this.openInterests = new long[capacity];
        this.codes = new String[capacity];
        this.extras = new long[capacity];
        this.sequences = new long[capacity];
        this.counts = new long[capacity];
        this.ratios = new long[capacity];
        this.settles = new long[capacity];
        this.units = new byte[capacity];
        this.sides = new int[capacity];
        this.remarks = new String[capacity];
        this.prices = new long[capacity];
        this.bidPrices = new long[capacity];
        this.askPrices = new long[capacity];
        this.limits = new long[capacity];
        // Only these four price arrays start at Pub.DEFAULT_LONG; opens, highs, lows and closes
        // start at zero.
        Arrays.fill(this.prices, Pub.DEFAULT_LONG);
        Arrays.fill(this.bidPrices, Pub.DEFAULT_LONG);
        Arrays.fill(this.askPrices, Pub.DEFAULT_LONG);
        Arrays.fill(this.limits, Pub.DEFAULT_LONG);
        this.entries = new LongStringPair[capacity];

        // Each slot gets its own LongStringPair, so after construction entries[i] is never null
        // and no two slots share an object.
        for (int idx = 0; idx < this.entries.length; idx++) {
            this.entries[idx] = new LongStringPair();
        }
    }
}
