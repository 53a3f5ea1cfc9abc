/*
 * Three double arrays of one length for opens, highs and lows, zero-filled and with no accessors.
 */
package app.quote;

public class DoubleBuffer {
    public double[] opens;
    public double[] highs;
    public double[] lows;

    public DoubleBuffer(int size) {
        this.opens = new double[size];
        this.highs = new double[size];
        this.lows = new double[size];
    }
}
