/*
 * Maps integer market status codes to display labels in Chinese through statusLabel. Codes and
 * labels are public static fields rather than final constants, so reassigning one changes what
 * statusLabel matches or returns.
 */
package market.model;

public class MarketStatus {
    /**
     * Keeps the default value 0, so status 0 maps to the ignore label.
     */
    public static int statusUnset;
    // 交易全天休市
    public static int statusNotOpen = 1;
    // 开盘集合竞价
    public static int statusOpenAuction = 2;
    // 连续竞价
    public static int statusContinuousAuction = 3;
    // 停牌
    public static int statusSuspended = 4;
    // 收盘集合竞价
    public static int statusCloseAuction = 5;
    // 闭市
    public static int statusClosed = 6;
    // 盘后交易
    public static int statusAfterHours = 7;
    // 中午休息时间
    public static int statusNoon = 8;
    // 开盘集合竞价后
    public static int statusPostOpenAuction = 9;

    /**
     * Labels returned by statusLabel, paired in order with the status codes above.
     */
    public static String ignoreLabel = "忽略";
    public static String notOpenLabel = "未开市";
    public static String openAuctionLabel = "开盘集合竞价";
    public static String continuousAuctionLabel = "连续竞价";
    public static String suspendedLabel = "停牌";
    public static String closeAuctionLabel = "收盘集合竞价";
    public static String closedLabel = "闭市";
    public static String afterHoursLabel = "盘后交易";
    public static String noonBreakLabel = "午间休市";
    public static String postOpenAuctionLabel = "开盘集合竞价后";

    /**
     * Compares against the status fields in declaration order and returns the first match. Any
     * other value, such as 10 or -1, gives an empty string.
     */
    public static String statusLabel(int status) {
        if (status == statusUnset) {
            return ignoreLabel;
        } else if (status == statusNotOpen) {
            return notOpenLabel;
        } else if (status == statusOpenAuction) {
            return openAuctionLabel;
        } else if (status == statusContinuousAuction) {
            return continuousAuctionLabel;
        } else if (status == statusSuspended) {
            return suspendedLabel;
        } else if (status == statusCloseAuction) {
            return closeAuctionLabel;
        } else if (status == statusClosed) {
            return closedLabel;
        } else if (status == statusAfterHours) {
            return afterHoursLabel;
        } else if (status == statusNoon) {
            return noonBreakLabel;
        } else if (status == statusPostOpenAuction) {
            return postOpenAuctionLabel;
        } else {
            return "";
        }
    }

}
