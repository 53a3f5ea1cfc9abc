/*
 * Holds the string keys for the token, parameter, symbol, hid, permis and dealer ID entries; the
 * fields are mutable statics.
 */
package app.market.config;

/**
 * 参数类辅助Key
 */
public class ParamKeys {
    public static String tokenKey = "Token";
    public static String paramKey = "Param";
    public static String symbolKey = "Symbol";

    public static String hidKey = "hid";
    public static String permisKey = "permis";
    public static String dealerIdKey = "DealerID";
}
