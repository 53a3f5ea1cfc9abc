/*
 * Picks the index codes shown alongside a stock, chosen from its numeric type through
 * StockCodeUtil predicates that are tested in a fixed order, where the first match wins.
 * getMarketIndexes returns a comma-separated list of code|type pairs and getMarketSymbol returns a
 * single code. Both return the empty string when no branch matches.
 */
package app.codes;

import android.text.TextUtils;

public class MarketCodeUtils {

    /**
     * 获取题材及指标代码
     */
    public static String getMarketIndexes(String stockCode, int stockType) {
        String marketCode = "";
        // An empty code, or a type of zero or less, returns the empty string before any predicate
        // runs.
        if (TextUtils.isEmpty(stockCode) || stockType <= 0) {
            return marketCode;
        }

        if (StockCodeUtil.isOptionType(stockType)) {
            marketCode = "";
        }
        else if (StockCodeUtil.isSpecialStock5(stockType)) {
            // Each entry is an index code, a bar and a numeric type, as in "399006|4608".
            marketCode = "899001|4608,899002|4608,399006|4608";
        } else if (StockCodeUtil.isHkNonSpecial(stockType)) {
            //港股
            marketCode = "HSI|8960,HSCEI|8960,HSCCI|8960";
        }
        else if (StockCodeUtil.isFuzzyStock(stockType)) {

            if (StockCodeUtil.isType512(stockType)) {
                //判断是否创业板
                int sub = StockCodeUtil.getSubType(stockType);
                // Subtype 11 moves 399006 to the front; the three entries are the same as in the
                // other branch, and only their order changes.
                if (sub == 11) {
                    marketCode = "399006|4608,1A0001|4352,2A01|4608";
                } else {
                    marketCode = "2A01|4608,1A0001|4352,399006|4608";
                }
            } else {
                marketCode = "1A0001|4352,2A01|4608,399006|4608";
            }

        }

        return marketCode;
    }

    /**
     * 获取大盘指标
     */
    public static String getMarketSymbol(String stockCode, int stockType) {
        String marketCode = "";
        // Unlike getMarketIndexes, this method has no guard on an empty code or a non-positive
        // type. isSpecialCode also receives the code, and it is tested before the broader type
        // checks.
        if (StockCodeUtil.isOptionType(stockType)) {
            marketCode = "";
        }
        else if (StockCodeUtil.isSpecialStock5(stockType)) {
            marketCode = "899001";
        } else if (StockCodeUtil.isHkNonSpecial(stockType)) {
            //港股
            marketCode = "HSI";
        }
        else if (StockCodeUtil.isSpecialCode(stockType, stockCode)) {
            marketCode = "1A0001";
        }
        else if (StockCodeUtil.isGeneralStock(stockType)) {
            marketCode = "399006";
        }
        else if (StockCodeUtil.isRestrictedType(stockType)) {
            marketCode = "2A01";
        }
        else if (StockCodeUtil.isFundType256(stockType)) {
            marketCode = "1A0001";
        }
        return marketCode;
    }

}
