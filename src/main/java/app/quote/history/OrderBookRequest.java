/*
 * Builds the order-book quote request and turns its answer into a ReportInfo. addCommonParams
 * sends StockCode, StartGear and MaxCount on a link chosen by market. onResult runs parseOrderBook
 * and passes the result to onBookData. parseOrderBook copies the header counts and price settings,
 * decodes the Base64 Buy and Sell blobs into lists of price and volume entries stored as items and
 * sub-items, and reads four summary values from OrderInfo. Each entry field is read in its own try
 * block, so a short or malformed record yields placeholder values instead of ending the parse.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.market.model.ReportInfo;
import app.quote.AccountInfo;
import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderBookRequest extends LinkRequest {
    public int market;
    public String stockCode="";
    public int startGear=0;
    public int maxCount=0;

    public OrderBookRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public final ReportInfo parseOrderBook(LinkRequest request) throws Exception {
        ReportInfo item = new ReportInfo();
        item.setCode(request.answer.GetString("Stockcode"));
        item.setName(request.answer.GetString("StockName"));
        item.setType(request.answer.GetInt("StartGear"));
        // BuyCount, kept as count, caps the Buy entries; SellCount, kept as group, caps the Sell
        // entries.
        item.setCount(request.answer.GetInt("BuyCount"));
        item.setGroup(request.answer.GetInt("SellCount"));
        item.setIndex(request.answer.GetInt("BuyMaxCount"));
        item.setOrder(request.answer.GetInt("SellMaxCount"));
        // PriceUnit and PricePoint are kept in locals because every price below is formatted with
        // them.
        int priceUnit = request.answer.GetInt("PriceUnit");
        item.setRank(priceUnit);

        int pricePoint = request.answer.GetInt("PricePoint");
        item.setSeq(pricePoint);
        item.setStatus(request.answer.GetInt("YClosePrice"));
        int volPerHand = request.answer.GetInt("VolPerHand");
        item.setMode(volPerHand);

        // Each entry: 4-byte price followed by 8-byte volume
        byte[] buffer = request.answer.GetBytes("Buy");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }
        int len = (buffer == null ? -1 : buffer.length);
        List<AccountInfo> accounts = new ArrayList<>();
        if (len > 0) {
            int offset = 0;
            // (len + 11) / 12 rounds up, so a partial last record still counts: 30 bytes give 41 /
            // 12 = 3 entries, the third with only 6 bytes, and its failed reads fall into the
            // catch blocks.
            int entries = Math.min(item.getCount(), (len + 11) / 12);
            for (int i = 0; i < entries; i++) {
                AccountInfo nextAccount = new AccountInfo();
                try {
                    int v = request.readBcd(buffer, offset, 4);
                    nextAccount.setAccountName(v + "");
                    nextAccount.setAccountId(StringUtils.formatPrice(v, priceUnit, pricePoint));
                } catch (Exception e) {
                    // A failed price read leaves "--" for both the raw and the formatted price.
                    nextAccount.setAccountName("--");
                    nextAccount.setAccountId("--");
                }
                // The offset advances by the fixed record size even after a failed read, which
                // keeps later entries aligned.
                offset += 4;

                try {
                    int v = request.readBcd(buffer, offset, 8);
                    nextAccount.setAccountType(v);

                    StringBuilder builder = new StringBuilder();
                    // The raw volume is stored first; if VolPerHand is 0 the division throws, and
                    // the catch resets the raw volume to 0 and sets no formatted lot text.
                    builder.append(StringUtils.formatNumber(v / volPerHand, 0, 2, false));
                    builder.append("");
                    nextAccount.setAccountCode(builder.toString());
                } catch (Exception e) {
                    nextAccount.setAccountType(0);
                }
                offset += 8;

                accounts.add(nextAccount);
            }
            item.setItems(accounts);
        }

        buffer = request.answer.GetBytes("Sell");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }
        len = (buffer == null ? -1 : buffer.length);
        // A fresh list, so the Sell entries do not go into the list already stored for Buy.
        accounts = new ArrayList<>();
        if (len > 0) {
            int offset = 0;
            // Same 12-byte layout and rounding as Buy, capped by SellCount.
            int entries = Math.min(item.getGroup(), (len + 11) / 12);
            for (int i = 0; i < entries; i++) {
                AccountInfo nextAccount = new AccountInfo();
                try {
                    int v = request.readBcd(buffer, offset, 4);
                    nextAccount.setAccountName(v + "");
                    nextAccount.setAccountId(StringUtils.formatPrice(v, priceUnit, pricePoint));
                } catch (Exception e) {
                    nextAccount.setAccountName("--");
                    nextAccount.setAccountId("--");
                }
                offset += 4;

                try {
                    int v = request.readBcd(buffer, offset, 8);
                    nextAccount.setAccountType(v);

                    StringBuilder builder = new StringBuilder();
                    builder.append(StringUtils.formatNumber(v / volPerHand, 0, 2, false));
                    builder.append("");
                    nextAccount.setAccountCode(builder.toString());
                } catch (Exception e) {
                    nextAccount.setAccountType(0);
                }
                offset += 8;

                accounts.add(nextAccount);
            }
            item.setSubItems(accounts);
        }

        buffer = request.answer.GetBytes("OrderInfo");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }
        len = (buffer == null ? -1 : buffer.length);
        // Read only when there are at least 16 bytes: four 4-byte values that alternate between
        // volume and price. Each value is kept raw and formatted (volumes only when VolPerHand is
        // non-zero), in Timestamp/Label, Flags/Desc, Amount/Url and Level/Remark.
        if (len >= 16) {
            int offset = 0;

            // Values are read at fixed offsets 0, 4, 8 and 12, which the 16-byte check above keeps
            // inside the buffer.
            int v = request.readBcd(buffer, offset, 4);
            item.setTimestamp(v);
            if (volPerHand != 0) {
                item.setLabel(StringUtils.formatNumber(v / volPerHand, 0, 2, false) + "");
            }
            offset += 4;

            v = request.readBcd(buffer, offset, 4);
            item.setFlags(v);
            item.setDesc(StringUtils.formatPrice(v, priceUnit, pricePoint));
            offset += 4;

            v = request.readBcd(buffer, offset, 4);
            item.setAmount(v);
            if (volPerHand != 0) {
                item.setUrl(StringUtils.formatNumber(v / volPerHand, 0, 2, false) + "");
            }
            offset += 4;

            v = request.readBcd(buffer, offset, 4);
            item.setLevel(v);
            item.setRemark(StringUtils.formatPrice(v, priceUnit, pricePoint));
        }

        return item;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public abstract void onBookData(LinkRequest request, ReportInfo item);

    @Override
    public void onResult(LinkRequest request) {
        // If parsing throws, onBookData is not called and the exception is only logged.
        try {
            ReportInfo item = parseOrderBook(request);
            onBookData(request, item);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // The link depends on market, so market must be set before parameters are added.
        link = tztLinkThread.getLink(Action, market);

        super.addCommonParams();

        try {
            SetString("StockCode", stockCode);
            SetString("StartGear", startGear + "");
            SetString("MaxCount", maxCount + "");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public OrderBookRequest(@NonNull RequestContext context, int flag) {
        // Action code 20126 on the HQ link type; the one-argument constructor passes flag 0.
        super(20126, tztLinkThread.LinkType.HQ, context, flag);
    }
}
