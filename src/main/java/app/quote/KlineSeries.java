package app.quote;

/** The x of each minute of an intraday chart, laid out by the chart (TrendCanvas and its kin). */
public class KlineSeries {
    public int[] xPositions;

    public KlineSeries(int count) {
        xPositions = new int[count];
    }

    public int[] getXPositions() {
        return xPositions;
    }
}
