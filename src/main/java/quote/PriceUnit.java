package quote;

/**
 * One row of a price step table: prices from minPrice to maxPrice move in steps of step.
 */
public class PriceUnit {
    public double minPrice;
    public double maxPrice;
    public String step;

    public PriceUnit(double minPrice, double maxPrice, String step) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.step = step;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public String getStep() {
        return step;
    }
}
