/*
 * A single static int counter shared across the process, starting at zero.
 */
package market.model;

public class CounterHolder {
    public static int count;
}
