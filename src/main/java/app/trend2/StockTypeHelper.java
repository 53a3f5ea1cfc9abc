/*
 * Classifies the host's current stock by its type number and code, and offers two child lookups
 * over a LinearLayout. The classification methods call host.getStockStruct() each time, so the
 * host must hold a non-null stock struct when they run. Every type decision comes from
 * StockCodeUtil tests. getMarketKind groups a type into a numbered kind, and getColumnCount turns
 * that kind into a column count.
 */
package app.trend2;

import android.view.View;
import android.widget.LinearLayout;

import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.trend.TrendToolbarCallback;

import app.page.PageHost;

public class StockTypeHelper {

    public TrendToolbarCallback host;
    public PageHost context;

    public StockTypeHelper(TrendToolbarCallback host, PageHost context) {
        this.host = host;
        this.context = context;
    }

    /**
     * True when the stock is a supported index or a futures type, an index type, or a type that
     * passes isFuturesCode.
     */
    public boolean needsExtraRows() {

        if (isSupportedIndex(host.getStockStruct().getCode(), host.getStockStruct().getType())
                || StockCodeUtil.isFuturesType(host.getStockStruct().getType()) ||
                StockCodeUtil.isIndexType(host.getStockStruct().getType())
                ||
                StockCodeUtil.isFuturesCode(host.getStockStruct().getType())) {

            return true;

        } else {
            return false;
        }
    }

    /**
     * Only types that pass isSpecialIndex768 can count. Among those, the codes HSI, HSCCI and
     * HSCEI are excluded, compared without regard to case, so "hsi" gives false and any other code
     * gives true.
     */
    public boolean isSupportedIndex(String code, int type) {

        if (StockCodeUtil.isSpecialIndex768(type)) {

            if ("HSI".equalsIgnoreCase(code)
                    || "HSCCI".equalsIgnoreCase(code)
                    || "HSCEI".equalsIgnoreCase(code)) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Also true when the code is empty, whatever the type.
     */
    public boolean isSpecialMarket() {

        if (StockCodeUtil.isStockType(host.getStockStruct().getType())
                || StockCodeUtil.isHkNonSpecial(host.getStockStruct().getType())
                || StockCodeUtil.isOptionSeries(host.getStockStruct().getType())
                || StockCodeUtil.isOptionType(host.getStockStruct().getType())
                || StringUtils.isEmpty(host.getStockStruct().getCode())) return true;

        else {
            return false;
        }
    }

    /**
     * True for asset types and for option series alike.
     */
    public boolean isOptionType(int type) {
        return (StockCodeUtil.isAssetType(type) || StockCodeUtil.isOptionSeries(type)) ? true : false;
    }

    /**
     * Kinds 2, 3 and 8 and any unlisted kind give 2 columns. Kinds 5 and 6 give 1, kind 7 gives 4,
     * and kind 1 gives none.
     */
    public int getColumnCount(int t) {

        int marketKind = getMarketKind(t);

        if (marketKind == 1) { //股票
            return 0;
        } else if (marketKind == 2) { // 基金
            return 2;
        } else if (marketKind == 3) { // 港股
            return 2;
        } else if (marketKind == 5) { // 期权
            return 1;
        } else if (marketKind == 6) { // 期货
            return 1;
        }else if (marketKind == 8) {//衍生品
            return 2;
        }else if (marketKind == 7) {
            return 4;
        }
        return 2;
    }

    /**
     * 按市场类型返回分类编号
     */
    public int getMarketKind(int t) {
        // The tests run in order and the first match wins. A type that is both an asset type and
        // an option series is kind 1, not 5, and a type that matches no test is kind 4.
        if (StockCodeUtil.isFundLike(t) || StockCodeUtil.isFuturesCode(t)) {
            return 2;
        } else if (StockCodeUtil.isAssetType(t) || StockCodeUtil.isDerivedType256(t) || StockCodeUtil.isSpecialIndex768(t)) {
            return 1;
        } else if (StockCodeUtil.isOptionSeries(t)) {
            return 5;
        } else if (StockCodeUtil.isHkNonSpecial(t)) {
            return 3;
        } else if (StockCodeUtil.isFuturesCode(t)) {
            return 8;
        } else if (StockCodeUtil.isFuturesType(t) || StockCodeUtil.isIndexType(t)) {
            return 6;
        } else if (StockCodeUtil.isOptionType(t)) {
            return 7;
        } else{
            return 4;
        }
    }

    /**
     * Compares children by identity. A child that is not found yields the last child's index. The
     * result is -1 when the layout is empty or either argument is null.
     */
    public int indexOfChild(LinearLayout layout, View child) {

        if (layout == null || child == null) return -1;

        int n = layout.getChildCount();

        int index = -1;
        for (int i = 0; i < n; i++) {
            if (layout.getChildAt(i) == child) {
                index = i;
                break;
            }
        }

        if (index == -1) index = n - 1;

        return index;
    }

    /**
     * Looks for each tag in turn, starting each search at the previous match, and returns the
     * index of the last match. For children tagged x, a, y, b and tags {a, b}, from becomes 1 and
     * then 3. If b were missing, the result would be 1. Untagged children are skipped, and null or
     * empty input returns 0, as does finding no match.
     */
    public int findTagIndex(LinearLayout layout, String[] tags) {

        if (layout == null || tags == null || tags.length == 0) return 0;

        int n = 0;
        int from = 0;
        int childCount = layout.getChildCount();
        String tag = null;
        n = tags.length;

        for (int j = 0; j < n; j++) {
            tag = tags[j];
            for (int i = from; i < childCount; i++) {
                View v = layout.getChildAt(i);
                if (v == null || v.getTag() == null) continue;

                if (tag.equals(v.getTag().toString())) {
                    from = i;
                    break;
                }

            }
        }
        return from;
    }
}
