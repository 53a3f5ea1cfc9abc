/*
 * Builds a quote-history request for one stock and turns each answer into a StockSnapshot of
 * per-bar arrays. addCommonParams sends the public fields as request parameters. When an answer
 * arrives, onResult runs getTechData and hands any non-null snapshot to the subclass's onTechData.
 * getTechData reads the 24-byte Grid records into a bundle and merges them either in front of or
 * after the bars held by the techData field. It then fills extra per-bar columns from the Grid2,
 * ChiCangL, AfterCloseData and price blocks, and reads the neighbour-stock and ranking tables.
 * shiftData is the helper that resizes a bundle by moving its arrays into new arrays sized by the
 * snapshot's count.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.context.RequestContext;
import app.account.RightsInfo;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.MarketCodeUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.StockSnapshot;
import app.quote.ArrayBundle;
import app.quote.LongStringPair;

/**
 * Subclasses supply onTechData. The public fields are request settings that addCommonParams turns
 * into string parameters.
 */
public abstract class TechDataRequest extends LinkRequest {
    public String stockCode = "";
    public String marketNo = "";
    public int startPos = 0;
    /**
     * Sent as MaxCount. The default asks for 300 records.
     */
    public int maxCount = 300;
    public int stockIndex = 0;
    public int direction = 0;
    public int bankDirection = 0;
    /**
     * Volume is sent only when this is positive, so the default 0 leaves the parameter out.
     */
    public int volume = 0;
    /**
     * Any negative value, including the default -1, leaves CloseTrendType out of the request.
     */
    public int closeTrendType = -1;
    /**
     * The stored snapshot that getTechData merges new records into. getTechData reads this field
     * but never assigns it, so the next merge uses whatever the caller has stored here.
     */
    public StockSnapshot techData;

    public TechDataRequest(@NonNull RequestContext context, @NonNull StockSnapshot techData) {
        // Delegates with flag 0 and then keeps the given snapshot, so its bars become the base for
        // later merges.
        this(context, 0);
        this.techData = techData;
    }

    public TechDataRequest(@NonNull RequestContext context, int flag) {
        // Every request of this class goes over the HQ link type with action 64.
        super(64, tztLinkThread.LinkType.HQ, context, flag);
    }

    //按新的数据个数重建数组：原数据从 destPos 起复制，末尾去掉 trimCount 项
    public final ArrayBundle shiftData(StockSnapshot techData, ArrayBundle source, int destPos, int trimCount) {
        // The new bundle is sized by the snapshot's count, not by the source, so that count must
        // be set before the call. destPos plus the copied length must fit in it, or arraycopy
        // throws.
        ArrayBundle dataOut = new ArrayBundle(techData.getCount());
        // Only the source's own length decides how much is copied. For example, 380 source items
        // with trimCount 5 copy 375 items.
        int length = source.time.length - trimCount;
        System.arraycopy(source.time, 0, dataOut.time, destPos, length);
        // Each source column is nulled right after its copy, so the source bundle cannot be read
        // again after this call, and a throw part-way leaves it half emptied.
        source.time = null;
        System.arraycopy(source.open, 0, dataOut.open, destPos, length);
        source.open = null;
        System.arraycopy(source.high, 0, dataOut.high, destPos, length);
        source.high = null;
        System.arraycopy(source.low, 0, dataOut.low, destPos, length);
        source.low = null;
        System.arraycopy(source.close, 0, dataOut.close, destPos, length);
        source.close = null;
        System.arraycopy(source.volume, 0, dataOut.volume, destPos, length);
        source.volume = null;
        System.arraycopy(source.turnoverRate, 0, dataOut.turnoverRate, destPos, length);
        source.turnoverRate = null;
        System.arraycopy(source.amount, 0, dataOut.amount, destPos, length);
        source.amount = null;
        System.arraycopy(source.netAmount, 0, dataOut.netAmount, destPos, length);
        source.netAmount = null;
        System.arraycopy(source.upVolume, 0, dataOut.upVolume, destPos, length);
        source.upVolume = null;
        System.arraycopy(source.downVolume, 0, dataOut.downVolume, destPos, length);
        source.downVolume = null;
        System.arraycopy(source.flatVolume, 0, dataOut.flatVolume, destPos, length);
        source.flatVolume = null;
        System.arraycopy(source.innerVolume, 0, dataOut.innerVolume, destPos, length);
        source.innerVolume = null;
        System.arraycopy(source.riseSpeed, 0, dataOut.riseSpeed, destPos, length);
        source.riseSpeed = null;
        System.arraycopy(source.limitUp, 0, dataOut.limitUp, destPos, length);
        source.limitUp = null;
        System.arraycopy(source.limitDown, 0, dataOut.limitDown, destPos, length);
        source.limitDown = null;
        System.arraycopy(source.preClose, 0, dataOut.preClose, destPos, length);
        source.preClose = null;
        System.arraycopy(source.outerVolume, 0, dataOut.outerVolume, destPos, length);
        source.outerVolume = null;
        // dateTexts is the only column allowed to be null here. Every other source column must be
        // present, or its copy throws.
        if (source.dateTexts != null) {
            System.arraycopy(source.dateTexts, 0, dataOut.dateTexts, destPos, length);
        }
        source.dateTexts = null;
        System.arraycopy(source.holding, 0, dataOut.holding, destPos, length);
        source.holding = null;
        System.arraycopy(source.averagePrice, 0, dataOut.averagePrice, destPos, length);
        source.averagePrice = null;
        System.arraycopy(source.priceFlags, 0, dataOut.priceFlags, destPos, length);
        source.priceFlags = null;
        System.arraycopy(source.settlement, 0, dataOut.settlement, destPos, length);
        source.settlement = null;
        System.arraycopy(source.afterClose, 0, dataOut.afterClose, destPos, length);
        source.afterClose = null;
        return dataOut;
    }

    /**
     * Calls on the same object run one at a time. The method returns early in three cases: an
     * empty snapshot for action 32, the stored snapshot (possibly null) when errorNo is not
     * positive, and a snapshot without a bundle when Grid is missing. Otherwise it returns the
     * built snapshot, or null when no time array came out of parsing.
     */
    public final synchronized StockSnapshot getTechData(LinkRequest req) throws Exception {
        StockSnapshot techData = new StockSnapshot();
        if (req.action == 32)
            return techData;

        try {
            int counter;
            //读取请求的开始位置
            techData.setStartPos(req.request.GetInt("StartPos"));
            // The count starts at the stored bar count, or 0 with no stored snapshot. The merge
            // branches below add the new records to it.
            techData.setCount(this.techData == null ? 0 : this.techData.getCount());

            tztAjaxLog.e("TechCanvas", "===getTechData().j.mErrorNo=" + req.errorNo);

            // errorNo serves as the number of records in the answer from here on, and the merge
            // branches may lower it.
            if (req.errorNo <= 0) return this.techData;

            int marketNo = req.answer.GetInt("NewMarketNo");

            techData.setStock(new tztStockStruct("", req.request.GetString("StockCode"), marketNo));

            //================================================================数据解析开始==================================================================
            int accountIndex = req.answer.GetInt("AccountIndex");
            // Fills the style's stock data. The BinData section later writes into that object, and
            // AfterCloseData divides by its GetStockVolumHand.
            if (accountIndex > 0)
                techData.getStyle().parseStockData(req, techData.getStock());

            String beginDate = req.answer.GetString("BeginDate");
            techData.setBeginDate(beginDate);
            String endDate = req.answer.GetString("EndDate");
            techData.setEndDate(endDate);

            // zxid defaults to 1 when the answer lacks it.
            int zxid = req.answer.GetInt("zxid", 1);
            techData.setZxid(zxid);
            byte[] binData = req.answer.GetBytes("BinData");
            int iBinDateLen = (binData == null) ? -1 : binData.length;//BinData文件数据
            if (iBinDateLen > 0) {
                int nTempCur = 0;

                //分隔符之前为名称，之后为Base64数据
                int findIndex = LinkRequest.findSeparator(binData, nTempCur);
                String groupName = (new String(binData, nTempCur, findIndex)).trim();
                techData.getAccountInfo().setAccountName(groupName);
                nTempCur += findIndex + 1;
                byte[] temp = Base64.decode(binData, nTempCur, binData.length - nTempCur, Base64.DEFAULT);
                if (temp.length > 0) {

                    int type = req.readBcd(temp, 0, 1);
                    // A leading BCD value above 4 skips every other field in the block.
                    if (type <= 4) {
                        techData.setBinType(type);
                        type = req.readBcd(temp, 1, 1);
                        techData.setBinFlag(type);

                        // The 4-byte fields at offsets 2 and 6 are read but their values are
                        // discarded.
                        req.readBcd(temp, 2, 4);

                        req.readBcd(temp, 6, 4);

                        // Offset 10 holds an 8-byte value. Offsets 18 to 33 depend on the market
                        // kind below.
                        type = req.readBcd(temp, 10, 8);

                        techData.setBinValue(type);

                        // Fund-like markets read offsets 26 and 30, and ETF-like markets read 18
                        // and 22. A market that is neither reads nothing past offset 17.
                        if (StockCodeUtil.isFundLike(marketNo)) {
                            type = req.readBcd(temp, 26, 4);
                            techData.getStyle().getStockData().setStock_wfsy(StringUtils.formatValue(type, techData.getPrecision(), techData.getDisplayUnit()));
                            type = req.readBcd(temp, 30, 4);
                            techData.getStyle().getStockData().setStock_7rnhsy(StringUtils.formatValue(type, techData.getPrecision(), 2) + "%");
                        } else if (StockCodeUtil.isEtfLikeType(marketNo)) {
                            type = req.readBcd(temp, 18, 4);
                            techData.getStyle().getStockData().setStock_weekupflow(StringUtils.formatValue(type, 2, 2) + "%");
                            // Only a positive value is red, so zero shows green. The month field
                            // below follows the same rule.
                            techData.getStyle().getStockData().setColor_Stock_weekupflow((type > 0 ? Pub.colorRed : Pub.colorGreen));
                            type = req.readBcd(temp, 22, 4);
                            techData.getStyle().getStockData().setStock_monthupflow(StringUtils.formatValue(type, 2, 2) + "%");
                            techData.getStyle().getStockData().setColor_Stock_monthupflow((type > 0 ? Pub.colorRed : Pub.colorGreen));
                        }

                    }
                }
            }
            //数据格局 // (hstime4)|[hsopen4]|[hshigh4]|[hslow4]|[hsnew4]|[hsdeal4]|
            byte[] gridOut = req.answer.GetBytes("Grid");
            if (gridOut != null)
                gridOut = Base64.decode(gridOut, 0, gridOut.length, Base64.DEFAULT);

            int gridOutLen = (gridOut == null) ? -1 : gridOut.length;
            // A missing Grid ends parsing here without a bundle. onResult still passes this
            // non-null snapshot to onTechData.
            if (gridOutLen < 0)
                return techData;

            Vector<String> vetFZGInfo = new Vector<>();

            // First pass: only the time field is read, taken from the start of each 24-byte
            // record, so the merge branches can compare times before any bar is written.
            int[] dataTime = new int[req.errorNo];
            int readOffset = 0;
            for (int t = 0; t < req.errorNo; t++) {
                dataTime[t] = req.readBcd(gridOut, readOffset, 4);
                readOffset += 24;
            }

            //arrayBundle 数据部分
            ArrayBundle arrayBundle = (this.techData == null) ? null : this.techData.getData();
            int baseCount = techData.getCount();
            int getStartGridIndex;
            int newCounter;
            int matchIndex;
            // With no stored bundle, records fill slots 0 up to errorNo-1 of a new bundle sized by
            // the stored count plus errorNo.
            if (arrayBundle == null) {
                techData.setCount(baseCount + req.errorNo);
                newCounter = req.errorNo;
                arrayBundle = new ArrayBundle(techData.getCount());
                getStartGridIndex = 0;
                matchIndex = -1;
                readOffset = 0;
            } else {
                // Not appending, so new records go in front. Example: 300 stored bars and 50
                // received, with record 40 matching the oldest stored time: errorNo drops to 40,
                // the count becomes 340, stored bars move to slots 40..339, and records 0..39 are
                // read into slots 0..39.
                if (!req.processing) {
                    for (int t = 0; t < req.errorNo; t++) {
                        if (dataTime[t] == arrayBundle.time[0]) {
                            //当前日期中与要填入的数据有重复日期
                            req.errorNo = t;
                            break;
                        }
                    }
                    techData.setCount(techData.getCount() + req.errorNo);
                    newCounter = req.errorNo;
                    techData.setCount(techData.getCount() - vetFZGInfo.size());
                    getStartGridIndex = 0;
                    readOffset = 0;
                    matchIndex = -1;
                } else {
                    // Appending: find the incoming bar whose time equals the newest stored bar. matchIndex
                    // keeps the index of the first match, and records before it are skipped when
                    // reading.
                    int t = 0;
                    matchIndex = -1;
                    while (t < req.errorNo) {
                        if (dataTime[t] == arrayBundle.time[arrayBundle.time.length - 1]) {
                            //当前日期中与要填入的数据有重复日期
                            req.errorNo = req.errorNo - t;
                            if (matchIndex < 0)
                                matchIndex = t;
                        }
                        t++;
                    }
                    // With no match, matchIndex is set to 0. Reading starts at the first record, and that
                    // record lands after the last stored slot.
                    int overlap = (matchIndex < 0) ? 0 : 1;
                    if (matchIndex < 0)
                        matchIndex = 0;

                    // With a match, writing starts on the last stored slot, so the overlapping bar replaces it.
                    // Example: with 300 bars stored and 5 received, matching at t=0, slots
                    // 299..303 are written and the count becomes 304.
                    getStartGridIndex = techData.getCount() - overlap;
                    techData.setCount(techData.getCount() + req.errorNo - overlap);
                    newCounter = techData.getCount();
                    techData.setCount(techData.getCount() - vetFZGInfo.size());
                    readOffset = matchIndex * 24;
                }

                int getEndGridIndex = req.processing ? 0 : req.errorNo;
                // Shifting happens only when the stored arrays are shorter than the new count.
                // Appending uses destPos 0, while prepending uses errorNo to leave room at the
                // front. Without growth, arrayBundle stays the stored snapshot's own bundle, so
                // the writes below land in its arrays.
                if (getEndGridIndex >= 0 && arrayBundle.time.length < techData.getCount()) {
                    // The shift clears the bundle it is given, so it is given one of its own that
                    // holds the stored snapshot's arrays: the stored snapshot keeps them, also when
                    // parsing fails below.
                    ArrayBundle stored = arrayBundle;
                    arrayBundle = new ArrayBundle(0);
                    arrayBundle.time = stored.time;
                    arrayBundle.open = stored.open;
                    arrayBundle.high = stored.high;
                    arrayBundle.low = stored.low;
                    arrayBundle.close = stored.close;
                    arrayBundle.volume = stored.volume;
                    arrayBundle.turnoverRate = stored.turnoverRate;
                    arrayBundle.amount = stored.amount;
                    arrayBundle.netAmount = stored.netAmount;
                    arrayBundle.upVolume = stored.upVolume;
                    arrayBundle.downVolume = stored.downVolume;
                    arrayBundle.flatVolume = stored.flatVolume;
                    arrayBundle.innerVolume = stored.innerVolume;
                    arrayBundle.riseSpeed = stored.riseSpeed;
                    arrayBundle.limitUp = stored.limitUp;
                    arrayBundle.limitDown = stored.limitDown;
                    arrayBundle.preClose = stored.preClose;
                    arrayBundle.outerVolume = stored.outerVolume;
                    arrayBundle.dateTexts = stored.dateTexts;
                    arrayBundle.holding = stored.holding;
                    arrayBundle.averagePrice = stored.averagePrice;
                    arrayBundle.priceFlags = stored.priceFlags;
                    arrayBundle.settlement = stored.settlement;
                    arrayBundle.afterClose = stored.afterClose;

                    //平移已有数据
                    arrayBundle = shiftData(techData, arrayBundle, getEndGridIndex, 0);
                }
            }

            int volume = req.answer.GetInt("Volume");
            // A missing or zero Volume becomes 1, so volumes are then kept as read.
            volume = Math.max(1, volume);
            int droppedBars = 0;
            int iLen = 4;
            // Each record is six 4-byte fields in this order: time, open, high, low, close and
            // volume. readOffset therefore advances 24 bytes per record, matching the stride of
            // the first pass.
            for (counter = getStartGridIndex; counter < newCounter; counter++) {
                arrayBundle.time[counter - droppedBars] = req.readBcd(gridOut, readOffset, iLen);
                readOffset += iLen;

                arrayBundle.open[counter - droppedBars] = req.readBcd(gridOut, readOffset, iLen);
                //为0时沿用前一个收盘价
                if (counter - droppedBars > 0 && arrayBundle.open[counter - droppedBars] == 0)
                    arrayBundle.open[counter - droppedBars] = arrayBundle.close[counter - droppedBars - 1];
                readOffset += iLen;

                arrayBundle.high[counter - droppedBars] = req.readBcd(gridOut, readOffset, iLen);
                if (counter - droppedBars > 0 && arrayBundle.high[counter - droppedBars] == 0)
                    arrayBundle.high[counter - droppedBars] = arrayBundle.high[counter - droppedBars - 1];
                readOffset += iLen;

                arrayBundle.low[counter - droppedBars] = req.readBcd(gridOut, readOffset, iLen);
                if (counter - droppedBars > 0 && arrayBundle.low[counter - droppedBars] == 0)
                    arrayBundle.low[counter - droppedBars] = arrayBundle.low[counter - droppedBars - 1];
                readOffset += iLen;

                arrayBundle.close[counter - droppedBars] = req.readBcd(gridOut, readOffset, iLen);
                if (counter - droppedBars > 0 && arrayBundle.close[counter - droppedBars] == 0)
                    arrayBundle.close[counter - droppedBars] = arrayBundle.close[counter - droppedBars - 1];
                readOffset += iLen;

                // Volume is read as a long and multiplied by the Volume factor, so 25 read with
                // Volume 100 stores 2500.
                arrayBundle.volume[counter - droppedBars] = req.readLong(gridOut, readOffset, iLen) * volume;
                readOffset += iLen;

                if (counter > 0 && vetFZGInfo.size() > droppedBars
                        && counter == StringUtils.parseInt(vetFZGInfo.elementAt(droppedBars))) {
                    droppedBars++;
                }
            }

            //去掉末尾的空数据
            int offItem = 0, lastTimedIndex;
            // lastTimedIndex ends at the last bar with a positive time, or at -1 when none has one. Example:
            // 380 slots with the last positive time at 374 trims 5.
            for (lastTimedIndex = arrayBundle.time.length - 1; lastTimedIndex >= 0; lastTimedIndex--) {
                if (arrayBundle.time[lastTimedIndex] <= 0)
                    continue;
                else
                    break;
            }

            // The check is true when any trailing slot lacks a positive time. When no slot has
            // one, lastTimedIndex is -1, the count becomes 0 and every item is trimmed.
            if (arrayBundle.time.length - 1 > lastTimedIndex) {
                // A shift with destPos 0 trims from the end only. The new bundle is still sized by
                // the data count, which is first set to the bars kept.
                techData.setCount(lastTimedIndex + 1);
                arrayBundle = shiftData(techData, arrayBundle, 0, arrayBundle.time.length - 1 - lastTimedIndex);
            }

            // Only when records were read: the stored snapshot's contact id carries over, and the
            // answer's ContactID is used only when that id is not positive.
            if (getStartGridIndex < newCounter) {
                if (this.techData != null)
                    techData.setContactId(this.techData.getContactId());
                if (techData.getContactId() <= 0) {
                    techData.setContactId(StringUtils.parseLong(req.answer.GetString("ContactID")));
                }
            }

            //分时
            byte[] grid2 = req.answer.GetBytes("Grid2");
            // Each extra block below has its own catch. A failure part-way keeps the slots already
            // written and lets the later blocks run.
            try {
                if (grid2 != null)
                    grid2 = Base64.decode(grid2, 0, grid2.length, Base64.DEFAULT);
                int gridLen = (grid2 == null) ? -1 : grid2.length;
                if (gridLen > 0) {
                    offItem = 0;
                    // Grid2 records are 20 bytes: five 4-byte fields. Amount is the second field
                    // and averagePrice the fifth. When appending, matchIndex*20 skips the records before
                    // the overlap.
                    if (req.processing)
                        offItem = matchIndex * (iLen * 5);
                    if (offItem < 0)
                        offItem = 0;
                    for (counter = getStartGridIndex; counter < newCounter; counter++) {

                        offItem += iLen;

                        arrayBundle.amount[counter] = req.readBcd(grid2, offItem, 4);

                        // Negative values are stored as 0, and so are values of Integer.MAX_VALUE
                        // or more.
                        if (arrayBundle.amount[counter] < 0 || arrayBundle.amount[counter] >= Integer.MAX_VALUE) {
                            arrayBundle.amount[counter] = 0;
                        }

                        offItem += iLen;
                        offItem += iLen;
                        offItem += iLen;

                        arrayBundle.averagePrice[counter] = req.readBcd(grid2, offItem, 4);
                        offItem += iLen;
                    }
                }
            } catch (Exception e) {
                //解析失败时忽略
            }

            //持仓量
            byte[] chicangLBytes = req.answer.GetBytes("ChiCangL");
            try {
                if (chicangLBytes != null)
                    chicangLBytes = Base64.decode(chicangLBytes, 0, chicangLBytes.length, Base64.DEFAULT);
                int iChiCangLen = (chicangLBytes == null) ? -1 : chicangLBytes.length;
                if (iChiCangLen > 0) {
                    int data = req.processing ? Math.max(matchIndex, 0) * 4 : 0;
                    // ChiCangL holds 4 bytes per bar; appending skips matchIndex*4 bytes. Outside futures each
                    // value is scaled by volume*1000. For example, raw 12 with volume 100 gives
                    // 1,200,000.
                    for (counter = getStartGridIndex; counter < newCounter; counter++) {
                        // Holding is read as a 4-byte long per bar, starting at the same slot as
                        // the Grid records.
                        arrayBundle.holding[counter] = req.readLong(chicangLBytes, data, 4);
                        if (!StockCodeUtil.isFuturesCode(marketNo))
                            arrayBundle.holding[counter] = arrayBundle.holding[counter] * volume * 1000;
                        data += 4;
                    }
                }
            } catch (Exception e) {
                //解析失败时忽略
            }

            //盘后数据
            byte[] afterCloseData = req.answer.GetBytes("AfterCloseData");
            try {
                if (afterCloseData != null)
                    afterCloseData = Base64.decode(afterCloseData, 0, afterCloseData.length, Base64.DEFAULT);
                int afterCloseLength = (afterCloseData == null) ? -1 : afterCloseData.length;
                offItem = 0;
                // AfterCloseData holds 16 bytes per bar: two 8-byte values. Appending skips matchIndex*16
                // bytes. Only the first value's text is divided by GetStockVolumHand; its raw
                // value is kept as read.
                if (req.processing)
                    offItem = matchIndex * (8 * 2);
                if (offItem < 0)
                    offItem = 0;
                tztAjaxLog.e("wlz", offItem + "");
                if (afterCloseLength > 0) {
                    for (counter = getStartGridIndex; counter < newCounter; counter++) {

                        if (arrayBundle.afterClose[counter] == null)
                            arrayBundle.afterClose[counter] = new LongStringPair();
                        // The first value is kept raw. Only its display text is divided by
                        // GetStockVolumHand before formatting. The second value is formatted
                        // undivided.
                        long amount = req.readLong(afterCloseData, offItem, 8);
                        arrayBundle.afterClose[counter].setFirstValue(amount);
                        String vol = StringUtils.formatVolume(amount / techData.getStyle().getStockData().GetStockVolumHand(), 0, StringUtils.getDecimals(amount / techData.getStyle().getStockData().GetStockVolumHand(), 2), true);
                        arrayBundle.afterClose[counter].setFirstText(vol);
                        offItem += 8;
                        amount = req.readLong(afterCloseData, offItem, 8);
                        arrayBundle.afterClose[counter].setSecondValue(amount);
                        vol = StringUtils.formatVolume(amount, 0, StringUtils.getDecimals(amount, 2), true);
                        arrayBundle.afterClose[counter].setSecondText(vol);
                        offItem += 8;
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "error====" + e.getMessage());
            }

            try {
                byte[] priceData = req.answer.GetBytes("price");
                if (priceData != null) {
                    byte[] price = Base64.decode(priceData, 0, priceData.length, Base64.DEFAULT);
                    final int length = price == null ? -1 : price.length;
                    if (length > 0) {
                        int off = req.processing ? Math.max(matchIndex, 0) : 0;
                        // One flag byte per bar; appending skips matchIndex bytes.
                        for (counter = getStartGridIndex; counter < newCounter; counter++) {
                            // A price block with fewer bytes than bars throws here, and the catch
                            // keeps the flags already written.
                            arrayBundle.priceFlags[counter] = price[off];
                            off++;
                        }
                    }
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

            // The bundle is attached only after every column section has run, so it carries
            // whatever those sections managed to fill.
            techData.setBundle(arrayBundle);

            //股票的前后指标信息
            String priorString = req.answer.GetString("Prior");
            if (!StringUtils.isEmpty(priorString)) {
                if (!priorString.endsWith("\r\n")) {
                    priorString += "\r\n";
                }
                // Only the first row is used, and it must have at least three columns. Columns 1,
                // 0 and 2 are passed to tztStockStruct in that order, and Next below is handled
                // the same way.
                String[][] split = StringUtils.splitTable(priorString);
                if (split != null && split[0] != null && split[0].length >= 3)
                    techData.setPriorStock(new tztStockStruct(split[0][1], split[0][0], split[0][2]));
            }

            String nextString = req.answer.GetString("Next");
            if (!StringUtils.isEmpty(nextString)) {
                if (!nextString.endsWith("\r\n")) {
                    nextString += "\r\n";
                }
                String[][] split = StringUtils.splitTable(nextString);
                if (split != null && split[0] != null && split[0].length >= 3)
                    techData.setNextStock(new tztStockStruct(split[0][1], split[0][0], split[0][2]));
            }

            String grid_a = req.answer.GetString("GRID8");
            int indexZQMC = req.answer.GetInt("StockNameIndex", -1);
            int indexXJ = req.answer.GetInt("NewPriceIndex", -1);
            int indexZDF = req.answer.GetInt("UpDownPIndex", -1);
            int indexDM = req.answer.GetInt("StockCodeIndex", -1);

            // The ranking list is built only when GRID8 is present and all four column indexes are
            // non-negative.
            if (!TextUtils.isEmpty(grid_a) && indexZQMC >= 0 && indexDM >= 0 && indexXJ >= 0 && indexZDF >= 0) {
                String[][] split = StringUtils.splitTable(grid_a);
                if (null != split && split.length > 0) {
                    List<tztShiChangStockListStruct> data = new ArrayList<>();
                    // Row 0 is skipped, so a table with one row yields an empty list that is still
                    // set.
                    for (int i = 1; i < split.length; i++) {
                        tztShiChangStockListStruct struct = new tztShiChangStockListStruct();
                        if (indexZQMC >= 0)
                            struct.stockName = StringUtils.formatName(split[i][indexZQMC]);
                        if (indexDM >= 0)
                            if (StringUtils.isEmpty(struct.code = split[i][indexDM])) //股票代码为空时跳过
                                continue;
                        if (indexXJ >= 0)
                            struct.code2 = split[i][indexXJ];
                        if (indexZDF >= 0)
                            struct.market = split[i][indexZDF];
                        data.add(struct);
                    }
                    techData.setRankList(data);
                }
            }

        } catch (Exception e) {
            // Any exception left is logged, and control falls through to the final check rather
            // than leaving the method.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        // null tells onResult to skip onTechData. Early returns above bypass this check.
        if (techData.getData() != null && techData.getData().time != null)
            return techData;
        else
            return null;
    }

    @Override
    public void onResult(LinkRequest req) {
        StockSnapshot snapshot = null;

        try {
            snapshot = getTechData(req);

            if (snapshot != null) {
                onTechData(req, snapshot);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        // The link is picked from Action and the numeric market before the shared parameters are
        // added.
        link = tztLinkThread.getLink(Action, StringUtils.parseInt(marketNo));
        super.addCommonParams();
        try {
            SetString("StockCode", stockCode); // 股票代码

            SetString("NewMarketNo", marketNo); // 市场标识

            SetString("StartPos", "" + startPos); // 开始位置

            SetString("MaxCount", "" + maxCount); // 最大条数

            SetString("StockIndex", "" + stockIndex);

            SetString("Direction", "" + direction);

            SetString("BankDirection", "" + bankDirection);

            // adjoin takes AppContext's lastStockKey as it is at build time.
            SetString("adjoin", AppContext.getInstance().lastStockKey);

            if (volume > 0)
                SetString("Volume", "" + volume); // 成交量倍率

            SetString("Grid2", "1");

            SetString("title", "0");

            SetString("yybcode", "0");

            SetString("AccountIndex", "2");
            SetString("StockNumIndex", "1");

            // level comes from the session settings, resolved with the end date of the current
            // rights.
            SetString("level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));

            int closeTrendType = this.closeTrendType;
            if (closeTrendType >= 0)
                SetString("CloseTrendType", String.valueOf(closeTrendType));

            // Grid8 and NeedCheck are sent only when the market has indexes for this stock code,
            // and the GRID8 ranking table in the answer depends on them.
            String grid8 = MarketCodeUtils.getMarketIndexes(this.stockCode, StringUtils.parseInt(marketNo));
            if (!TextUtils.isEmpty(grid8)) {
                SetString("Grid8", grid8);
                SetString("NeedCheck", "1|2|4|32");
            }
        } catch (Exception e) {
            // Parameters set before a failure stay on the request, and the ones after it are
            // missing.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Called from onResult only with a non-null snapshot. That snapshot may be the stored one or
     * may lack a bundle in the early-return cases.
     */
    public abstract void onTechData(LinkRequest req, StockSnapshot techData);
}
