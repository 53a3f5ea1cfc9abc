/*
 * Builds the gear-order quote request and turns its answer into a HoldingItem. addCommonParams
 * picks the link from Action and market, then sends StockCode, StartGear, MaxCount and
 * OrderPerGear from the public fields, so those fields must be set before the request goes out.
 * When the answer arrives, onResult calls parseGearOrder. It copies header values into the item,
 * decodes the Base64 Gear blob into per-gear price and volume entries, and decodes the Base64
 * Order blob into per-gear lot counts, then hands the item to the subclass through onGearOrder.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.market.model.HoldingItem;
import app.quote.AccountInfo;
import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

public abstract class GearOrderRequest extends LinkRequest {
    /**
     * Market code, used only to choose the link in addCommonParams.
     */
    public int market;
    public String stockCode="";
    public int startGear=0;
    public int maxCount=0;
    /**
     * Sent as OrderPerGear; the answer's own OrderPerGear, not this field, sizes the parsed order
     * rows.
     */
    public int orderPerGear=0;

    public GearOrderRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    /**
     * The header values must be copied first, because the item's width and height later cap how
     * many gear and order records are read.
     */
    public final HoldingItem parseGearOrder(LinkRequest request) throws Exception {
        HoldingItem item = new HoldingItem();
        item.setName(request.answer.GetString("Stockcode"));
        item.setSymbol(request.answer.GetString("StockName"));
        item.setType(request.answer.GetInt("StartGear"));
        item.setWidth(request.answer.GetInt("BuyCount"));
        item.setLeft(request.answer.GetInt("BuyMaxCount"));
        item.setTop(request.answer.GetInt("SellMaxCount"));
        // This second setWidth leaves width holding GearCount, which is the value getWidth returns
        // to cap both loops below.
        item.setWidth(request.answer.GetInt("GearCount"));
        item.setHeight(request.answer.GetInt("OrderPerGear"));
        int priceUnit = request.answer.GetInt("PriceUnit");
        item.setPadding(priceUnit);

        int pricePoint = request.answer.GetInt("PricePoint");
        item.setBottom(pricePoint);
        item.setRight(request.answer.GetInt("YClosePrice"));
        int volPerHand = request.answer.GetInt("VolPerHand");
        item.setMargin(volPerHand);

        // Each gear: 4-byte price followed by 8-byte volume
        byte[] buffer = request.answer.GetBytes("Gear");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }
        // A missing blob gives -1, so the len > 0 test skips parsing; a blob that decodes to
        // nothing gives 0 and is skipped too.
        int len = (buffer == null ? -1 : buffer.length);
        List<AccountInfo> accounts = new ArrayList<>();
        if (len > 0) {
            int offset = 0;
            // Only whole 12-byte records are read: with GearCount 5 and 30 bytes, 30 / 12 = 2
            // gears are parsed and the last 6 bytes are ignored.
            int gearCount = Math.min(item.getWidth(), len / 12);
            for (int i = 0; i < gearCount; i++) {
                AccountInfo nextAccount = new AccountInfo();
                int v = request.readBcd(buffer, offset, 4);
                nextAccount.setAccountName(v + "");
                // The raw value is kept as the name, and the price formatted with PriceUnit and
                // PricePoint is kept as the id.
                nextAccount.setAccountId(StringUtils.formatPrice(v, priceUnit, pricePoint));
                offset += 4;

                v = request.readBcd(buffer, offset, 8);
                nextAccount.setAccountType(v);

                offset += 8;

                accounts.add(nextAccount);
            }
            item.setItems(accounts);
        }

        buffer = request.answer.GetBytes("Order");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }

        len = (buffer == null ? -1 : buffer.length);

        // Orders per gear is the answer's OrderPerGear capped by how many 4-byte values the blob
        // holds; for a missing blob len is -1, and -1 / 4 is 0 in Java, so it becomes 0.
        int orderPerGear = Math.min(item.getHeight(), Math.max(len / 4, 0));
        int[] orders = new int[orderPerGear];
        List<int[]> orderlists = new ArrayList<>();
        if (len > 0) {
            int offset = 0;
            // Each gear takes orderPerGear 4-byte values, so with 5 per gear and 40 bytes, 40 / 20
            // = 2 gears are read. max(…, 1) keeps the divisor non-zero when orderPerGear is 0,
            // which then yields empty rows.
            int orderGears = Math.min(item.getWidth(), len / (4 * Math.max(orderPerGear, 1)));
            for (int i = 0; i < orderGears; i++) {
                int v0 = 0;
                int[] nextOrder = new int[orderPerGear];
                for (int j = 0; j < orderPerGear; j++) {
                    v0 = request.readBcd(buffer, offset, 4);
                    // Orders below one lot still count as one lot
                    if (v0 < volPerHand && v0 > 0) {
                        nextOrder[j] = 1;
                        offset += 4;
                    } else {
                        // Volumes become lots by integer division: with VolPerHand 100, 250 gives
                        // 2 and 0 gives 0; max(…, 1) avoids dividing by zero.
                        v0 = request.readBcd(buffer, offset, 4) / Math.max(volPerHand, 1);
                        nextOrder[j] = v0;
                        offset += 4;
                    }
                }
                orderlists.add(nextOrder);
            }
            item.setPoints(orderlists);
        }

        return item;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public abstract void onGearOrder(LinkRequest request, HoldingItem item);

    @Override
    public void onResult(LinkRequest request) {
        // If parsing throws, onGearOrder is not called and the exception is only logged.
        try {
            HoldingItem item = parseGearOrder(request);
            onGearOrder(request, item);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // The link is chosen from Action and market before the base parameters are added, so
        // market must be set first.
        link = tztLinkThread.getLink(Action, market);

        super.addCommonParams();

        try {
            SetString("StockCode", stockCode);
            SetString("StartGear", startGear + "");
            SetString("MaxCount", maxCount + "");
            SetString("OrderPerGear", orderPerGear + "");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public GearOrderRequest(@NonNull RequestContext context, int flag) {
        // Passes action code 20127 and the HQ link type to the base request; the one-argument
        // constructor passes flag 0.
        super(20127, tztLinkThread.LinkType.HQ, context, flag);
    }
}
