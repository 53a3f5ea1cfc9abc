package app.quote;

/**
 * The y of each visible bar in one indicator panel (bar tops of the volume) and of its five
 * moving averages.
 */
public class IndicatorValues {
    public int[] values;
    public int[] ma1;
    public int[] ma2;
    public int[] ma3;
    public int[] ma4;
    public int[] ma5;

    public IndicatorValues(int count) {
        values = new int[count];
        ma1 = new int[count];
        ma2 = new int[count];
        ma3 = new int[count];
        ma4 = new int[count];
        ma5 = new int[count];
    }
}
