package app.codes;

/**
 * Stock-type rules of the landscape trend page (app.quote4.TrendPageLayout), over StockCodeUtil's tests:
 * the same choices com.hq.trendtech.layout.TrendLandscapeLayout makes for its tab bar.
 */
public class AccountRules {

    /** Super level-2 data covers the listed Shanghai and Shenzhen shares. */
    public static boolean isSuperLevelType(int type) {
        return StockCodeUtil.isListedAShare(type);
    }

    public static boolean isSpecialTrend(int type) {
        return StockCodeUtil.isFutureSeries(type);
    }

    public static boolean isSpecialOption(int type) {
        return StockCodeUtil.isFuzzyStock(type);
    }

    public static boolean isHkType(int type) {
        return StockCodeUtil.isHkType(type);
    }

    /** Types whose page shows no top tab bar (TrendLandscapeLayout leaves it out for them). */
    public static boolean hasTabBar(int type) {
        return StockCodeUtil.isAssetType(type);
    }

    /** Shanghai shares: a ten-level book (the thousand-level panel is Shenzhen's, szWuDangView). */
    public static boolean isTenLevel(int type) {
        return isSuperLevelType(type) && StockCodeUtil.getSubMarket(type) == 0x100;
    }

    public static boolean isThousandLevel(int type) {
        return isSuperLevelType(type) && StockCodeUtil.getSubMarket(type) == 0x200;
    }
}
