package app.quote;

/**
 * Screen positions of the visible K-line bars: the x of each bar, the y of the five moving
 * averages over the price panel, and the y values of the two indicator panels.
 */
public class ChartPoints {
    public int[] xPositions;
    public int[] ma1;
    public int[] ma2;
    public int[] ma3;
    public int[] ma4;
    public int[] ma5;
    public IndicatorValues primaryValues;
    public IndicatorValues secondaryValues;

    public ChartPoints(int count) {
        xPositions = new int[count];
        ma1 = new int[count];
        ma2 = new int[count];
        ma3 = new int[count];
        ma4 = new int[count];
        ma5 = new int[count];
        primaryValues = new IndicatorValues(count);
        secondaryValues = new IndicatorValues(count);
    }
}
