package app.quote;

import com.control.utils.Pub;

import java.util.Arrays;

/**
 * Arrays sized to one capacity, so every index below capacity is valid in each array the
 * constructor allocates.
 */
public class ArrayBundle {
    public int[] levels;
    public long[] time;
    /** The date part of a minute bar's key (time holds the rest); 0 for day bars. */
    public long[] dates;
    public long[] settlement;
    public String[] dateTexts;
    public long[] innerVolume;
    public long[] holding;
    public long[] open;
    public long[] netAmount;
    public long[] outerVolume;
    public int[] sides;
    public long[] amount;
    public long[] turnoverRate;
    public long[] riseSpeed;
    public String[] symbols;
    public long[] averagePrice;
    public long[] limitDown;
    public long[] low;
    public long[] limitUp;
    public long[] high;
    public LongStringPair[] afterClose;
    public long[] volume;
    public long[] preClose;
    public long[] close;
    public byte[] priceFlags;
    public long[] upVolume;
    public long[] downVolume;
    public long[] flatVolume;
    public String[] remarks;

    public ArrayBundle(int capacity) {
        this.open = new long[capacity];
        this.high = new long[capacity];
        this.low = new long[capacity];
        this.close = new long[capacity];
        this.volume = new long[capacity];
        this.amount = new long[capacity];
        this.turnoverRate = new long[capacity];
        this.levels = new int[capacity];
        // levels start at Pub.DEFAULT_INT rather than zero. Other numeric arrays not filled below
        // stay at zero.
        Arrays.fill(this.levels, Pub.DEFAULT_INT);
        this.time = new long[capacity];
        this.dates = new long[capacity];
        this.holding = new long[capacity];
        this.dateTexts = new String[capacity];
        this.netAmount = new long[capacity];
        this.outerVolume = new long[capacity];
        this.upVolume = new long[capacity];
        this.downVolume = new long[capacity];
        this.flatVolume = new long[capacity];
        this.innerVolume = new long[capacity];
        this.riseSpeed = new long[capacity];
        this.settlement = new long[capacity];
        this.priceFlags = new byte[capacity];
        this.sides = new int[capacity];
        this.remarks = new String[capacity];
        this.averagePrice = new long[capacity];
        this.limitDown = new long[capacity];
        this.limitUp = new long[capacity];
        this.preClose = new long[capacity];
        // Only these three price arrays start at Pub.DEFAULT_LONG; open, high, low and close
        // start at zero, and so does preClose, where 0 means the bar's reference is the close
        // before it (the K-line cross-hair's change).
        Arrays.fill(this.averagePrice, Pub.DEFAULT_LONG);
        Arrays.fill(this.limitDown, Pub.DEFAULT_LONG);
        Arrays.fill(this.limitUp, Pub.DEFAULT_LONG);
        this.afterClose = new LongStringPair[capacity];

        // Each slot gets its own LongStringPair, so after construction afterClose[i] is never null
        // and no two slots share an object.
        for (int idx = 0; idx < this.afterClose.length; idx++) {
            this.afterClose[idx] = new LongStringPair();
        }
    }
}
