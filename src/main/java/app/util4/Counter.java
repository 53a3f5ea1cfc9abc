/*
 * Holds a count in an AtomicInteger alongside a plain int that records the last value passed to
 * the constructor or setValue. Decrements change only the atomic count, so getValue keeps
 * returning the starting value while getCount falls.
 */
package app.util4;

import app.log.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {
    public final String tag = Counter.class.getSimpleName();
    public AtomicInteger counter = new AtomicInteger();
    public int value;

    public Counter() {
    }

    public Counter(int count) {
        DebugLog.infoWithTag(tag, "CounterUtil: CounterUtil: [countquote]=" + count);
        value = count;
        counter.set(count);
    }

    public void decrement() {
        counter.decrementAndGet();
    }

    public int getCount() {
        return counter.get();
    }

    public int getValue() {
        return value;
    }

    /**
     * Retries compareAndSet until it wins or reads 0, so the count never goes below zero. It
     * returns true only for the call that moves the count from 1 to 0, and false when the count
     * was already 0.
     */
    public boolean decrementAndCheckZero() {
        int originalValue;
        do {
            originalValue = counter.get();
        } while (originalValue != 0 && !counter.compareAndSet(originalValue, originalValue - 1));
        if (originalValue == 0) {
            return false;
        } else {
            int endValue = originalValue - 1;
            return endValue == 0;
        }
    }

    public boolean isZero() {
        return counter.get() == 0;
    }

    public void setValue(int count) {
        value = count;
        counter.set(count);
    }
}
