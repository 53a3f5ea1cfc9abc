/*
 * Requests a stock quote over the quote link with function number 33 and turns the reply into a
 * BaseQuoteTable for display. addCommonParams calls the onRequestStart hook and adds the base
 * parameters. It then blanks the stock code, direction, account type and price keys and sets the
 * Level key. Next it lets the subclass fill in real values through prepareRequest, and only then
 * picks the link from the account type. onResult passes the reply through buildQuoteInfo to
 * onQuoteReceived, and buildQuoteInfo keeps the split reply fields and the reference value in
 * instance fields that its compareValue calls read.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.codes.ResourceUtils;
import app.account.RightsInfo;
import app.context.RequestContext;
import quote.BaseQuoteTable;

public abstract class QuoteRequestTask extends LinkRequest {
    /**
     * Reference value: field 5 of the buysell reply with its decimal point removed. buildQuoteInfo
     * sets it, and every compareValue call there uses it as the baseline.
     */
    public int priceDecimals;

    /**
     * Level2Bin reply split on '|' and read as price/volume pairs. Buy levels six to ten are at
     * indexes 0, 4, 8, 12 and 16, and sell levels at 2, 6, 10, 14 and 18, each followed by its
     * volume.
     */
    public String[] level2Fields;
    /**
     * The buysell reply split on '|'. It is kept between calls, so a reply without buysell leaves
     * the previous split in place.
     */
    public String[] quoteFields;

    public QuoteRequestTask(@NonNull RequestContext context) {
        // Uses link address index 0.
        this(context, 0);
    }

    public QuoteRequestTask(@NonNull RequestContext context, int linkAddrIndex) {
        super(33, tztLinkThread.LinkType.HQ, context, linkAddrIndex);
    }

    // 与参考价比较，得出显示颜色
    public int compareValue(String buyOrSell, int dec) {
        // Compares digit strings as whole numbers, so both values must have the same number of
        // decimals. "10.52" becomes 1052, which against a reference of 1050 gives red; 1048 would
        // give green and 1052 the border color. "10.5" would become 105 and read as below 1050.
        // Negative values and parse failures give the border color.
        int value;
        try {
            value = StringUtils.toInt(removeDecimalPoint(buyOrSell));
        } catch (Exception e) {
            return Pub.colorBorder;
        }
        return value < 0
                ? Pub.colorBorder
                : value > dec
                ? Pub.colorRed
                : value < dec
                ? Pub.colorGreen
                : Pub.colorBorder;
    }

    /**
     * Drops the first '.' by joining the text before and after it, e.g. "12.34" becomes "1234".
     * Text with no '.' (such as "--") or null makes substring throw, and null is returned.
     */
    public String removeDecimalPoint(String priceStr) {
        try {
            return priceStr.substring(0, priceStr.indexOf('.'))
                    + priceStr.substring(priceStr.indexOf('.') + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "--" for an index past the end or for an empty field, so short replies still fill
     * every grid cell. The array itself must not be null.
     */
    public String getFieldOrDash(String[] quoteFields, int index) {
        if (index < quoteFields.length && !StringUtils.isEmpty(quoteFields[index])) {
            return quoteFields[index];
        }
        return "--";
    }

    /**
     * Builds the display table from one reply. If the reply's stock code differs from the
     * requested one, the method returns early with the table marked invalid, before any price data
     * is read.
     */
    public BaseQuoteTable buildQuoteInfo(LinkRequest result) throws Exception {
        BaseQuoteTable quoteInfo;
        // The table is constructed differently when level-2 display is open at the listener.
        if (AppContext.getInstance().getListener().isLevel2Open()) {
            quoteInfo = new BaseQuoteTable(10);
        } else {
            quoteInfo = new BaseQuoteTable();
        }
        quoteInfo.setValid(true);

        // Falls back to the requested code when the reply carries none.
        String stockCode = result.answer.GetString("StockCode");
        if (StringUtils.isEmpty(stockCode)) {
            stockCode = result.request.GetString("StockCode");
        }
        quoteInfo.setStockCode(stockCode);

        String accountType = result.request.GetString("WTACCOUNTTYPE");

        if (!result.request.GetString("StockCode").equals(stockCode)
                || !result.request.GetString("WTACCOUNTTYPE").equals(accountType)) {
            quoteInfo.setValid(false);
            return quoteInfo;
        }

        // 股票名称
        String title = result.answer.GetString("Title");
        if (!StringUtils.isEmpty(title)) {
            quoteInfo.setStockName(title);
        }

        String volume = result.answer.GetString("Volume");

        if (!StringUtils.isEmpty(volume) && StringUtils.isNumeric(volume)) {
            // Volume here holds the number of price decimals: zero or less falls back to 2, and
            // values past the end of powersOfTen are clamped to its last index. With 3, the price
            // unit is powersOfTen[3] and the step is 0.1^3 = 0.001, unless the price type is -1,
            // which fixes the step at 0.01.
            int digit = StringUtils.toInt(volume);
            digit = digit > 0 ? digit : 2; // 默认2位小数
            digit = digit >= Pub.powersOfTen.length ? Pub.powersOfTen.length - 1 : digit;
            quoteInfo.setPriceUnit((int) Pub.powersOfTen[digit]);
            quoteInfo.setPriceStep((float) (quoteInfo.getPriceType() == -1 ? 0.01 : Math.pow(0.1, digit)));
            quoteInfo.setDisplayStep(quoteInfo.getPriceStep());
        }

        // Without a requested price, ContactID supplies the price; a non-empty answer Price below
        // still overrides it.
        if (StringUtils.isEmpty(result.request.GetString("Price"))) {
            quoteInfo.setPrice(result.answer.GetString("ContactID"));
        }

        String price = result.answer.GetString("Price");
        if (!StringUtils.isEmpty(price)) {
            quoteInfo.setPrice(price);
        }

        int labelColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
        int valueColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_volume_color");

        String buysell = result.answer.GetString("buysell");
        if (buysell != null) {
            quoteFields = StringUtils.split(buysell, '|');

            // Sets the reference value before any color is computed, since every compareValue call
            // below compares against it.
            priceDecimals = StringUtils.toInt(removeDecimalPoint(getFieldOrDash(quoteFields, 5)));

            String buyUpPrice = getFieldOrDash(quoteFields, 6);
            int buyUpColor = compareValue(getFieldOrDash(quoteFields, 6), priceDecimals);
            String sellDownPrice = getFieldOrDash(quoteFields, 7);
            int sellDownColor = compareValue(getFieldOrDash(quoteFields, 7), priceDecimals);

            // Limit prices that cleanValue and formatValue turn into non-empty text are shown
            // formatted, red for the upper limit and green for the lower, replacing the compared
            // colors.
            if (!StringUtils.isEmpty(buyUpPrice) && !StringUtils.isEmpty(StringUtils.formatValue(StringUtils.cleanValue(buyUpPrice)))) {
                buyUpPrice = StringUtils.formatValue(StringUtils.cleanValue(buyUpPrice));
                buyUpColor = Pub.colorRed;
            }

            if (!StringUtils.isEmpty(sellDownPrice) && !StringUtils.isEmpty(StringUtils.formatValue(StringUtils.cleanValue(sellDownPrice)))) {
                sellDownPrice = StringUtils.formatValue(StringUtils.cleanValue(sellDownPrice));
                sellDownColor = Pub.colorGreen;
            }

            // Two summary rows of label/value pairs: latest price, change (field 25) and current
            // volume (field 24); then upper limit, lower limit and total volume (field 0).
            String[][] buysel = new String[][]{
                    {"最新", quoteInfo.getPrice(), "涨幅", getFieldOrDash(quoteFields, 25), "现量", getFieldOrDash(quoteFields, 24)},
                    {"涨停", buyUpPrice, "跌停", sellDownPrice, "总量", getFieldOrDash(quoteFields, 0)}
            };
            quoteInfo.setSummaryGrid(buysel);

            // Color grid matching the summary layout cell for cell. Only the price and limit
            // values are colored, and the latest price's comparison is used both for its own cell
            // and for the change cell.
            int[][] buyselColor = new int[][]{
                    {Pub.colorBorder, compareValue(quoteInfo.getPrice(), priceDecimals), Pub.colorBorder, compareValue(quoteInfo.getPrice(), priceDecimals), Pub.colorBorder, Pub.colorBorder},
                    {Pub.colorBorder, buyUpColor, Pub.colorBorder, sellDownColor, Pub.colorBorder, Pub.colorBorder}
            };
            quoteInfo.setSummaryColors(buyselColor);

            // Without level 2, the depth list has five ask rows from sell 5 down to sell 1, a
            // blank separator and five bid rows from buy 1 to buy 5. Each row is label, price and
            // volume, read from field pairs such as 3/4 for sell 1 and 1/2 for buy 1.
            if (!AppContext.getInstance().getListener().isLevel2Open()) {
                ArrayList<String[]> grid2s = new ArrayList<>();
                grid2s.add(new String[]{"卖5", getFieldOrDash(quoteFields, 22), getFieldOrDash(quoteFields, 23)});
                grid2s.add(new String[]{"卖4", getFieldOrDash(quoteFields, 20), getFieldOrDash(quoteFields, 21)});
                grid2s.add(new String[]{"卖3", getFieldOrDash(quoteFields, 18), getFieldOrDash(quoteFields, 19)});
                grid2s.add(new String[]{"卖2", getFieldOrDash(quoteFields, 16), getFieldOrDash(quoteFields, 17)});
                grid2s.add(new String[]{"卖1", getFieldOrDash(quoteFields, 3), getFieldOrDash(quoteFields, 4)});
                grid2s.add(new String[]{"", "", ""});
                grid2s.add(new String[]{"买1", getFieldOrDash(quoteFields, 1), getFieldOrDash(quoteFields, 2)});
                grid2s.add(new String[]{"买2", getFieldOrDash(quoteFields, 8), getFieldOrDash(quoteFields, 9)});
                grid2s.add(new String[]{"买3", getFieldOrDash(quoteFields, 10), getFieldOrDash(quoteFields, 11)});
                grid2s.add(new String[]{"买4", getFieldOrDash(quoteFields, 12), getFieldOrDash(quoteFields, 13)});
                grid2s.add(new String[]{"买5", getFieldOrDash(quoteFields, 14), getFieldOrDash(quoteFields, 15)});
                quoteInfo.setDepthGrid(grid2s);

                // One color row per depth row: the label color, the price compared with the
                // reference, and the volume color. The separator row gets red, 0 and green.
                ArrayList<int[]> colors2s = new ArrayList<>();
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 22), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 20), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 18), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 16), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 3), priceDecimals), valueColor});
                colors2s.add(new int[]{Pub.colorRed, 0, Pub.colorGreen});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 1), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 8), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 10), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 12), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 14), priceDecimals), valueColor});
                quoteInfo.setDepthColors(colors2s);
            }
        }

        // Market number and stock property are read whether or not buysell was present.
        quoteInfo.setMarketNo(StringUtils.toInt(result.answer.GetString("NewMarketNo")));
        quoteInfo.setStockProp(result.answer.GetString("StockProp"));

        String level2 = result.answer.GetString("Level2Bin");

        // The level-2 grid is built every time, even when level 2 is closed, and missing fields
        // show as "--". Its first row also assigns level2Fields.
        String[][] grids = {
                {"买六", getFieldOrDash((level2Fields = StringUtils.split(level2, '|')), 0), getFieldOrDash(level2Fields, 1), "卖六", getFieldOrDash(level2Fields, 2), getFieldOrDash(level2Fields, 3)},
                {"买七", getFieldOrDash(level2Fields, 4), getFieldOrDash(level2Fields, 5), "卖七", getFieldOrDash(level2Fields, 6), getFieldOrDash(level2Fields, 7)},
                {"买八", getFieldOrDash(level2Fields, 8), getFieldOrDash(level2Fields, 9), "卖八", getFieldOrDash(level2Fields, 10), getFieldOrDash(level2Fields, 11)},
                {"买九", getFieldOrDash(level2Fields, 12), getFieldOrDash(level2Fields, 13), "卖九", getFieldOrDash(level2Fields, 14), getFieldOrDash(level2Fields, 15)},
                {"买十", getFieldOrDash(level2Fields, 16), getFieldOrDash(level2Fields, 17), "卖十", getFieldOrDash(level2Fields, 18), getFieldOrDash(level2Fields, 19)}
        };

        quoteInfo.setLevel2Grid(grids);

        int[][] colors = new int[0][];
        try {
            colors = new int[][]{
                    {labelColor, compareValue(getFieldOrDash(level2Fields, 0), priceDecimals), valueColor, labelColor,
                            compareValue(getFieldOrDash(level2Fields, 2), priceDecimals), valueColor},
                    {labelColor, compareValue(getFieldOrDash(level2Fields, 4), priceDecimals), valueColor, labelColor,
                            compareValue(getFieldOrDash(level2Fields, 6), priceDecimals), valueColor},
                    {labelColor, compareValue(getFieldOrDash(level2Fields, 8), priceDecimals), valueColor, labelColor,
                            compareValue(getFieldOrDash(level2Fields, 10), priceDecimals), valueColor},
                    {labelColor, compareValue(getFieldOrDash(level2Fields, 12), priceDecimals), valueColor, labelColor,
                            compareValue(getFieldOrDash(level2Fields, 14), priceDecimals), valueColor},
                    {labelColor, compareValue(getFieldOrDash(level2Fields, 16), priceDecimals), valueColor, labelColor,
                            compareValue(getFieldOrDash(level2Fields, 18), priceDecimals), valueColor}
            };
            quoteInfo.setLevel2Colors(colors);
            // With level 2 open, the depth list grows to 21 rows: sell 10 to sell 6 from
            // level2Fields, then sell 5 to sell 1 and buy 1 to buy 5 from quoteFields around the
            // blank separator, then buy 6 to buy 10 from level2Fields. The earlier depth block
            // runs only when level 2 is closed, so this list is the only one set in this case.
            if (AppContext.getInstance().getListener().isLevel2Open()) {
                ArrayList<String[]> grid2s = new ArrayList<>();
                grid2s.add(new String[]{"卖10", getFieldOrDash(level2Fields, 18), getFieldOrDash(level2Fields, 19)});
                grid2s.add(new String[]{"卖9", getFieldOrDash(level2Fields, 14), getFieldOrDash(level2Fields, 15)});
                grid2s.add(new String[]{"卖8", getFieldOrDash(level2Fields, 10), getFieldOrDash(level2Fields, 11)});
                grid2s.add(new String[]{"卖7", getFieldOrDash(level2Fields, 6), getFieldOrDash(level2Fields, 7)});
                grid2s.add(new String[]{"卖6", getFieldOrDash(level2Fields, 2), getFieldOrDash(level2Fields, 3)});
                grid2s.add(new String[]{"卖5", getFieldOrDash(quoteFields, 22), getFieldOrDash(quoteFields, 23)});
                grid2s.add(new String[]{"卖4", getFieldOrDash(quoteFields, 20), getFieldOrDash(quoteFields, 21)});
                grid2s.add(new String[]{"卖3", getFieldOrDash(quoteFields, 18), getFieldOrDash(quoteFields, 19)});
                grid2s.add(new String[]{"卖2", getFieldOrDash(quoteFields, 16), getFieldOrDash(quoteFields, 17)});
                grid2s.add(new String[]{"卖1", getFieldOrDash(quoteFields, 3), getFieldOrDash(quoteFields, 4)});
                grid2s.add(new String[]{"", "", ""});
                grid2s.add(new String[]{"买1", getFieldOrDash(quoteFields, 1), getFieldOrDash(quoteFields, 2)});
                grid2s.add(new String[]{"买2", getFieldOrDash(quoteFields, 8), getFieldOrDash(quoteFields, 9)});
                grid2s.add(new String[]{"买3", getFieldOrDash(quoteFields, 10), getFieldOrDash(quoteFields, 11)});
                grid2s.add(new String[]{"买4", getFieldOrDash(quoteFields, 12), getFieldOrDash(quoteFields, 13)});
                grid2s.add(new String[]{"买5", getFieldOrDash(quoteFields, 14), getFieldOrDash(quoteFields, 15)});
                grid2s.add(new String[]{"买6", getFieldOrDash(level2Fields, 0), getFieldOrDash(level2Fields, 1)});
                grid2s.add(new String[]{"买7", getFieldOrDash(level2Fields, 4), getFieldOrDash(level2Fields, 5)});
                grid2s.add(new String[]{"买8", getFieldOrDash(level2Fields, 8), getFieldOrDash(level2Fields, 9)});
                grid2s.add(new String[]{"买9", getFieldOrDash(level2Fields, 12), getFieldOrDash(level2Fields, 13)});
                grid2s.add(new String[]{"买10", getFieldOrDash(level2Fields, 16), getFieldOrDash(level2Fields, 17)});
                quoteInfo.setDepthGrid(grid2s);

                // Colors follow the same 21-row order, one entry of label color, compared price
                // and volume color per row.
                ArrayList<int[]> colors2s = new ArrayList<>();
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 18), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 14), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 10), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 6), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 2), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 22), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 20), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 18), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 16), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 3), priceDecimals), valueColor});
                colors2s.add(new int[]{Pub.colorRed, 0, Pub.colorGreen});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 1), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 8), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 10), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 12), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(quoteFields, 14), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 0), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 4), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 8), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 12), priceDecimals), valueColor});
                colors2s.add(new int[]{labelColor, compareValue(getFieldOrDash(level2Fields, 16), priceDecimals), valueColor});
                quoteInfo.setDepthColors(colors2s);
            }
        } catch (Exception e) {
            for (int i = 0; i < grids.length; i++) {
                for (int j = 0; j < grids[i].length; j++) {
                    colors[i][j] = Pub.colorBorder;
                }
            }
        }

        return quoteInfo;
    }

    /**
     * 当获取到行情信息
     */
    public abstract void onQuoteReceived(LinkRequest result, BaseQuoteTable info);

    public abstract void prepareRequest(LinkRequest request);

    /** The request is being sent (addCommonParams). */
    public void onRequestStart(LinkRequest request) {
    }

    @Override
    public void onResult(LinkRequest result) {
        try {
            // A failure in buildQuoteInfo or in the callback is logged and swallowed, so
            // onQuoteReceived is skipped when the table cannot be built.
            onQuoteReceived(result, buildQuoteInfo(result));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // The hook runs before any parameter is set.
        onRequestStart(this);
        super.addCommonParams();

        try {
            // Every key gets an empty default first so that prepareRequest, which runs later, can
            // overwrite it. buildQuoteInfo reads StockCode and WTACCOUNTTYPE back from the
            // request.
            SetString("StockCode", "");
            SetString("BuySell", "");
            SetString("WTACCOUNTTYPE", "");
            SetString("Price", "");

            // Level "2" needs both level-2 quote rights on the session user and the listener's
            // level-2 switch. Otherwise the value comes from resolveLoginHint applied to the
            // rights end date.
            if (AppContext.session.user.quoteRights.hasLevel2() && AppContext.getInstance().getListener().isLevel2Enabled()) {
                SetString("Level", "2");
            } else {
                SetString("Level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        // Subclass values set here replace the empty defaults above.
        prepareRequest(this);

        // The link is chosen last because it depends on the account type that prepareRequest has
        // just set, parsed as an integer.
        this.link = tztLinkThread.getLink(Action, StringUtils.toInt(GetString("WTACCOUNTTYPE")));
    }
}
