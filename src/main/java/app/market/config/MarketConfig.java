/*
 * Holds one market's settings, which MarketConfigCache.loadConfig fills from the loaded JSON.
 */
package app.market.config;

public class MarketConfig {
    public String code;
    public String prefix;
    public String suffix;
    public String[][] timezones;
    public int power;
    public int floatFlag;
    public int unit;
}
