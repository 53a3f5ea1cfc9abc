/*
 * Holds the ordered list of 38 field keys used for quote data, from the basic price and volume
 * fields through settlement, limits, best bid and ask, and underlying fields.
 */
package app.quote3;

public interface QuoteFieldNames {
    /**
     * Interface fields are implicitly static and final, but the array's elements can still be
     * reassigned by any caller.
     */
    String[] keys = {"code",//代码
            "name",//名称
            "type",//数据类型
            "prev_close",//昨收
            "open",//今开
            "high",//最高
            "low",//最低
            "last",//现价
            "avg",//均价
            "change",//涨跌
            "chg_rate",//幅度
            "volume",//总量
            "amount",//总金额
            "now_vol",//现量
            "sell_vol",//外盘
            "buy_vol",//内盘
            "tradingDay",
            "settlementGroupID",
            "settlementID",
            "preSettlement",
            "preOpenInterest",
            "opt",
            "position_chg",
            "close",
            "settlement",
            "upperLimit",
            "downLimit",
            "preDelta",
            "currDelta",
            "updateMillisec",
            "bidpx1",
            "bidvol1",
            "askpx1",
            "askvol1",
            "underlyingLastPx",
            "underlyingPreClose",
            "underlyingchg",
            "underlyingSymbol"};
}
