/*
 * Builds the gear-queue quote request and turns its answer into a StockListItem. addCommonParams
 * sends StockCode, StartGear, MaxCount and StartPos from the public fields, on a link chosen by
 * market. onResult runs parseGearQueue and passes the item to onGearQueue. parseGearQueue copies
 * the header values, decodes the Base64 Gear blob into 16-byte price, volume and level records,
 * and decodes the Base64 Order blob into a string array of lot counts. ErrorNo from the answer
 * both replaces negative gear levels and bounds how many order values are read.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import app.codes.LinkRequest;
import app.context.RequestContext;
import app.market.model.StockListItem;
import app.quote.AccountInfo;
import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

public abstract class GearQueueRequest extends LinkRequest {
    public int market;
    public String stockCode="";
    public int startGear=0;
    public int maxCount=0;
    public int startPos=0;


    public GearQueueRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public final StockListItem parseGearQueue(LinkRequest request) throws Exception {
        StockListItem item = new StockListItem();
        item.setStockCode(request.answer.GetString("Stockcode"));
        item.setStockName(request.answer.GetString("StockName"));
        item.setStartGear(request.answer.GetInt("StartGear"));
        item.setMaxCount(request.answer.GetInt("MaxCount"));
        item.setGearCount(request.answer.GetInt("GearCount"));
        item.setStartPos(request.answer.GetInt("StartPos"));
        // ErrorNo is not stored on the item; it only feeds the level fallback and the order count
        // below.
        int errorNo = request.answer.GetInt("ErrorNo");
        item.setPriceUnit(request.answer.GetInt("PriceUnit"));
        item.setPricePoint(request.answer.GetInt("PricePoint"));
        item.setYClosePrice(request.answer.GetInt("YClosePrice"));
        int volPerHand = request.answer.GetInt("VolPerHand");
        item.setVolPerHand(volPerHand);

        // Each gear: 4-byte price, 8-byte volume, 4-byte level
        byte[] buffer = request.answer.GetBytes("Gear");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }
        // -1 marks a missing blob, so parsing is skipped.
        int len = (buffer == null ? -1 : buffer.length);
        List<AccountInfo> accounts = new ArrayList<>();
        if (len > 0) {
            int offset = 0;
            // Only whole 16-byte records are read: GearCount 10 with 40 bytes gives 40 / 16 = 2
            // gears.
            int gearCount = Math.min(item.getGearCount(), len / 16);
            for (int i = 0; i < gearCount; i++) {
                AccountInfo nextAccount = new AccountInfo();
                int v = request.readBcd(buffer, offset, 4);

                nextAccount.setAccountName(v + "");
                offset += 4;

                v = request.readBcd(buffer, offset, 8);
                nextAccount.setAccountType(v);

                offset += 8;

                v = request.readBcd(buffer, offset, 4);
                nextAccount.setAccountLevel(v);

                // A negative level is replaced by ErrorNo when that is positive and by 0
                // otherwise, so stored levels are never negative.
                if (nextAccount.getAccountLevel() < 0) {
                    if (errorNo > 0) {
                        nextAccount.setAccountLevel(errorNo);
                    } else {
                        nextAccount.setAccountLevel(0);
                    }
                }

                // The offset advances by the full 16 bytes whether or not the level was replaced.
                offset += 4;

                accounts.add(nextAccount);
            }

            item.setGearItems(accounts);
        }

        buffer = request.answer.GetBytes("Order");
        if (buffer != null) {
            buffer = Base64.decode(buffer, 0, buffer.length, Base64.DEFAULT);
        }

        len = (buffer == null ? -1 : buffer.length);

        if (len > 0) {
            int offset = 0;

            // At least 30 slots; entries past errorNo are filled with "0"
            int readCount = Math.min(errorNo, len / 4);
            // With ErrorNo 12 and 80 bytes, readCount is min(12, 20) = 12 and the array has 30
            // slots: 12 are read and 18 are set to "0". With ErrorNo 40 and 200 bytes, both values
            // are 40. A zero or negative ErrorNo leaves all 30 slots "0".
            int arrayLen = readCount >= 30 ? readCount : 30;
            String[] orders = new String[arrayLen];

            for (int j = 0; j < arrayLen; j++) {

                try {
                    if (readCount <= j) {
                        orders[j] = "0";
                    } else {

                        int v0 = request.readBcd(buffer, offset, 4);
                        // A positive volume below one lot shows as "1"; any other volume is
                        // divided by VolPerHand with truncation, so 350 at 100 per lot gives "3".
                        if (v0 < volPerHand && v0 > 0) {
                            orders[j] = "1";
                        } else {
                            orders[j] = (v0 / volPerHand) + "";
                        }

                        offset += 4;
                    }
                } catch (Exception e) {
                    // A failure on one slot, such as a read past the buffer or an integer division
                    // by a zero VolPerHand, stores "0" for that slot, and the loop continues.
                    orders[j] = "0";
                }

            }
            item.setOrderQueue(orders);
        }

        return item;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public abstract void onGearQueue(LinkRequest request, StockListItem item);

    @Override
    public void onResult(LinkRequest request) {
        // If parsing throws, onGearQueue is not called and the exception is only logged.
        try {
            StockListItem item = parseGearQueue(request);
            onGearQueue(request, item);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // market must be set before this runs, since it picks the link ahead of the base
        // parameters.
        link = tztLinkThread.getLink(Action, market);

        super.addCommonParams();

        try {
            SetString("StockCode", stockCode);
            SetString("StartGear", startGear + "");
            SetString("MaxCount", maxCount + "");
            SetString("StartPos", startPos + "");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public GearQueueRequest(@NonNull RequestContext context, int flag) {
        // Action code 20128 on the HQ link type; the one-argument constructor passes flag 0.
        super(20128, tztLinkThread.LinkType.HQ, context, flag);
    }
}
