/*
 * Turns a quote reply into two flat lists of DetailItem, one for buying and one for selling.
 * onResult runs parseDetails and then hands both lists to the subclass through onDetails. If an
 * exception occurs on the way, it is logged and onDetails is skipped. Each line of the Grid field
 * feeds the buy list and each line of Bindata feeds the sell list. Every line gives a summary item
 * followed by its parsed sub-items. addCommonParams sends the stock code and market number that
 * the caller put in the public fields.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.quote.DetailItem;
import app.context.RequestContext;

/**
 * Both constructors pass a fixed action code and the HQ link type to LinkRequest; the one-argument
 * form uses forceType 0.
 */
public abstract class BuySellRequest extends LinkRequest {
    public BuySellRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public BuySellRequest(@NonNull RequestContext context, int forceType) {
        super(20184, tztLinkThread.LinkType.HQ, context, forceType);
    }

    /**
     * Replaced only when the matching answer field splits into a non-null array; otherwise the
     * list from an earlier parse stays in place.
     */
    public ArrayList<DetailItem> buyEntries = new ArrayList<>();
    public ArrayList<DetailItem> sellEntries = new ArrayList<>();

    public String stockCode = "";// 请求代码
    public String marketNo = "";// 请求市场

    /**
     * 解析买卖明细
     *
     * @param aRequest
     */
    public final void parseDetails(LinkRequest aRequest) throws Exception {
        // Rows are split on CRLF; if EntryParser throws on a row, the exception leaves
        // parseDetails and the list keeps only the rows added before it.
        String[] buyRows = StringUtils.split(aRequest.answer.GetString("Grid"), "\r\n");
        if (buyRows != null) {
            buyEntries = new ArrayList<>();
            for (String buyRow : buyRows) {
                // Each row adds its summary item first and then the parser's sub-items; the parser
                // always appends an empty DetailItem last, so every row's group ends with an empty
                // item.
                EntryParser parser = new EntryParser(true, buyRow);
                DetailItem item = new DetailItem();
                item.label = parser.label;
                item.volume = parser.volume;
                item.count = parser.count;
                item.kind = 11;
                buyEntries.add(item);
                if (parser.items != null && !parser.items.isEmpty()) {
                    buyEntries.addAll(parser.items);
                }
            }
        }
        String[] sellRows = StringUtils.split(aRequest.answer.GetString("Bindata"), "\r\n");
        if (sellRows != null) {
            sellEntries = new ArrayList<>();
            for (String sellRow : sellRows) {
                EntryParser parser = new EntryParser(false, sellRow);
                DetailItem item = new DetailItem();
                item.label = parser.label;
                item.volume = parser.volume;
                item.count = parser.count;
                item.kind = 11;
                sellEntries.add(item);
                if (parser.items != null && !parser.items.isEmpty()) {
                    sellEntries.addAll(parser.items);
                }
            }
        }

    }

    public abstract void onDetails(LinkRequest aRequest, ArrayList<DetailItem> buyList, ArrayList<DetailItem> sellList);

    @Override
    public void onResult(LinkRequest aRequest) {
        try {
            parseDetails(aRequest);
            onDetails(aRequest, buyEntries, sellEntries);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    // 解析买入/卖出汇总
    public class EntryParser {
        /**
         * Expects a number, a comma, a volume, a colon, one more character, the sub-row block and
         * one closing character; a row with no comma or colon makes substring throw with index -1.
         */
        public EntryParser(boolean isBuy, String str) {
            int start, comma;
            String subStr;
            String[][] others;

            start = 0;
            comma = str.indexOf(",");// 逗号位置
            // The sign of the leading number is dropped, so "-3" and "3" both give 买3, or 卖3 on
            // the sell side.
            this.label = (isBuy ? "买" : "卖")
                    + Math.abs(StringUtils.parseInt(str.substring(start, comma)));// $0

            subStr = str.substring(comma + 1);// 逗号后字符串内容
            comma = subStr.indexOf(":");// 冒号位置
            start = 0;
            this.volume = StringUtils.formatPrice(StringUtils.parseInt(subStr
                    .substring(start, comma)), false, true, 3, 8448);// $1

            // Skips the character right after the colon and drops the last character, so
            // "500:[ab]" leaves "ab" for parseRows.
            subStr = subStr.substring(comma + 2, subStr.length() - 1);

            others = StringUtils.parseRows(subStr);
            // count is the number of parsed sub-rows as text, or "0" when parseRows returns null.
            this.count = (others == null) ? "0" : (others.length + "");
            items = new ArrayList<>();
            if (others != null && others.length > 0) {
                for (String[] other : others) {
                    DetailItem item = new DetailItem();
                    item.label = other[0];// $0:$1
                    // A sub-row with one column gets only a label and leaves count at its default.
                    if (other.length > 1) {
                        item.count = other[1];// $0:$1
                    }
                    item.kind = 11;
                    items.add(item);
                }
            }
            DetailItem itemLast = new DetailItem();
            items.add(itemLast);

        }

        public String label = "";// $0
        public String volume = "";// $1
        public String count = "";// $2
        public List<DetailItem> items = new ArrayList<>();
    }

    @Override
    public void addCommonParams() {
        // The link is picked from the action code and marketNo read as an integer before the
        // shared parameters are added.
        this.link = tztLinkThread.getLink(this.Action, StringUtils.parseInt(marketNo));
        super.addCommonParams();
        try {
            this.SetString("StockCode", stockCode);// 商品代码
            this.SetString("NewMarketNo", marketNo);// 品种类型
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
