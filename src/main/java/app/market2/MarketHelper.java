package app.market2;

/**
 * Rules the second quote client's quote fields share: which values stand for "no value", and the
 * factor that turns a market's raw prices into units (HK prices carry three decimals, the others two).
 */
public class MarketHelper {

    public static boolean isEmptyValue(String value) {
        return value == null || value.trim().isEmpty() || value.equals("-") || value.equals("--") || value.equals("null");
    }

    public static int unitFactor(String market, String subtype) {
        return market != null && market.toLowerCase().startsWith("hk") ? 1000 : 100;
    }
}
