/*
 * Decodes call-auction data made of fixed 28-byte records into AuctionEntry objects. Each record's
 * time and matched volume also go into the quote model's bid and volume arrays, and the class
 * keeps the time bounds and the largest per-record total. minuteIndex turns an "HH:MM" string into
 * a minute offset across two spans; parseAuction uses it to clear the unmatched volumes at the
 * times listed in auctionCodes. sessionCount, and codes for that clearing, must be set before
 * parseAuction runs.
 */
package app.quote;

import PrineVo.tztAjaxLog;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;

public class CallAuctionParser {
    public int count;
    /**
     * Four "HH:MM" strings, each at least five characters, passed to minuteIndex as the first
     * span's start and end followed by the second span's start and end.
     */
    public String[] codes;
    /**
     * Times whose entries parseAuction clears of unmatched buy and sell volume; when this is null,
     * that step is skipped.
     */
    public String[] auctionCodes;
    public ArrayList<AuctionEntry> entries;
    public int minuteSlots;
    public int[] auctionSlots;
    /**
     * Number of records parseAuction expects; data is ignored unless its length is exactly this
     * times 28, so a count of 0 accepts only empty data.
     */
    public int sessionCount;
    /**
     * parseAuction raises this to the latest entry time and lowers lastTime to the earliest; while
     * it is 0, the next entry resets both bounds and the peak.
     */
    public long firstTime;
    public long lastTime;
    /**
     * Largest sum of matchedVolume, nonMatchedBuy and nonMatchedSell in any single entry, after
     * the division by the volume unit.
     */
    public long peakVolume;// 最大量

    /**
     * One decoded record; price equals time, or -1 when the raw time exceeded the int range and a
     * fallback time was used instead.
     */
    public class AuctionEntry {
        public long time;
        public long nonMatchedBuy;
        public long price;
        public long matchedVolume;
        public long nonMatchedSell;
    }

    public CallAuctionParser() {
        // entries keeps growing across parseAuction calls; nothing in this class clears it or
        // resets the summary fields.
        this.entries = new ArrayList<>();
    }

    public void parseAuction(LinkRequest linkRequest, StockQuoteModel quoteModel, long baseTime, byte[] data) throws Exception {
        // Null data, or a length other than sessionCount * 28, returns with no change and no
        // exception.
        if (data != null && this.sessionCount * 28 == data.length) {

            // 解析集合竞价数据
            int priceUnit = 100;
            // Volumes are divided by the stock's volume unit when stock data is present, otherwise
            // by 100; for example a raw 25000 with unit 100 becomes 250, and a unit of 0 would
            // throw ArithmeticException.
            if (quoteModel.getQuoteBuffer().getStockData() != null) {
                priceUnit = quoteModel.getQuoteBuffer().getStockData().GetStockVolumHand();
            }

            long timeStamp;
            AuctionEntry entry;

            byte[] byteBuff = data;
            // Each record starts with a 4-byte time offset and then holds three volume fields that
            // sit 8 bytes apart, so offset advances 4, 8, 8 and 8, giving the 28-byte stride.
            int offset = 0;

            for (int i = 0; i < this.sessionCount; i++) {
                entry = new AuctionEntry();
                timeStamp = entry.time = baseTime + linkRequest.readLong(byteBuff, offset, 4);
                // 时间越界时沿用上一条的时间
                if (timeStamp > 2147483647L) {
                    if (i == 0) {
                        quoteModel.getTrendData().getBids()[i] = quoteModel.getTimestamp();
                    } else {
                        quoteModel.getTrendData().getBids()[i] = quoteModel.getTrendData().getBids()[i - 1];
                    }
                    entry.price = -1L;
                    if (i == 0) {
                        entry.time = quoteModel.getTimestamp();
                    } else {
                        entry.time = quoteModel.getTrendData().getBids()[i - 1];
                    }

                } else {
                    // The model's bid and volume arrays are indexed by record number, so they must
                    // have at least sessionCount slots.
                    quoteModel.getTrendData().getBids()[i] = entry.time;
                    entry.price = entry.time;
                }
                offset += 4;
                entry.matchedVolume = linkRequest.readBcd(byteBuff, offset, 4) / (long) priceUnit;
                offset += 8;
                entry.nonMatchedBuy = linkRequest.readBcd(byteBuff, offset, 4) / (long) priceUnit;
                offset += 8;
                entry.nonMatchedSell = linkRequest.readBcd(byteBuff, offset, 4) / (long) priceUnit;
                offset += 8;
                this.entries.add(entry);
                quoteModel.getTrendData().getVolumes()[i] = entry.matchedVolume;
                tztAjaxLog.e("dealCallAuctionData", "dataStruct.mNonMatchedVolBuy[" + i + "]="
                        + entry.nonMatchedBuy + "；dataStruct.mNonMatchedVolSell[" + i + "]=" + entry.nonMatchedSell);

                long peak;
                long buyVol;
                long sellVol;

                if (this.firstTime == 0L) {
                    timeStamp = this.lastTime = this.firstTime = entry.time;
                    this.peakVolume = entry.matchedVolume + entry.nonMatchedBuy + entry.nonMatchedSell;
                } else {
                    timeStamp = entry.time;
                    if (this.firstTime < timeStamp) {
                        this.firstTime = timeStamp;
                    }

                    if (this.lastTime > timeStamp) {
                        this.lastTime = timeStamp;
                    }

                    peak = this.peakVolume;
                    buyVol = entry.matchedVolume;
                    sellVol = entry.nonMatchedBuy;
                    long snatchVol = entry.nonMatchedSell;
                    if (peak < buyVol + sellVol + snatchVol) {
                        this.peakVolume = buyVol + sellVol + snatchVol;
                    }
                }
            }

            // Indexes from minuteIndex count from the start of entries; -1 and indexes past the
            // end are skipped.
            if (this.auctionCodes != null) {
                for (String element : this.auctionCodes) {
                    int ind = this.minuteIndex(element, this.codes);
                    if (ind >= 0 && ind < this.entries.size()) {
                        this.entries.get(ind).nonMatchedBuy = 0L;
                        this.entries.get(ind).nonMatchedSell = 0L;
                    }
                }
            }
        }

    }

    public long[] getVolumes() {
        long[] array = new long[this.entries.size()];

        return array;
    }

    /**
     * Returns -1 when the string is not five characters long or sessionTimes is null or does not
     * hold four entries. Example with 09:30, 11:30, 13:00, 15:00: 10:15 gives 45, 12:00 gives 120,
     * 13:20 gives 140 and 15:05 gives 240.
     */
    public int minuteIndex(String timeStr, String[] sessionTimes) {
        int length = timeStr.length();
        int index = -1;
        if (length != 5) {
            return -1;
        } else if (sessionTimes != null && sessionTimes.length == 4) {
            int totalMinutes = StringUtils.toInt(timeStr.substring(0, 2)) * 60
                    + StringUtils.toInt(timeStr.substring(3, 5));
            int sessionIndex = 0;
            int relativeMinutes = 0;

            // Finds the last boundary that is not after the time; a time before the first start
            // keeps session 0 with 0 minutes and maps to 0.
            for (int i = 0; i < sessionTimes.length; i++) {
                int sessionStartMinutes = StringUtils.toInt(sessionTimes[i].substring(0, 2)) * 60
                        + StringUtils.toInt(sessionTimes[i].substring(3, 5));
                if (totalMinutes < sessionStartMinutes) {
                    break;
                }

                relativeMinutes = totalMinutes - sessionStartMinutes;
                sessionIndex = i;
            }

            int startOffset = StringUtils.toInt(sessionTimes[0].substring(0, 2)) * 60
                    + StringUtils.toInt(sessionTimes[0].substring(3, 5));
            int morningMinutes = StringUtils.toInt(sessionTimes[1].substring(0, 2)) * 60
                    + StringUtils.toInt(sessionTimes[1].substring(3, 5)) - startOffset;
            startOffset = StringUtils.toInt(sessionTimes[2].substring(0, 2)) * 60
                    + StringUtils.toInt(sessionTimes[2].substring(3, 5));
            int afternoonMinutes = StringUtils.toInt(sessionTimes[3].substring(0, 2)) * 60
                    + StringUtils.toInt(sessionTimes[3].substring(3, 5)) - startOffset;

            switch (sessionIndex) {
                case 0:
                    index = relativeMinutes;
                    break;
                case 1:
                    index = morningMinutes;
                    break;
                case 2:
                    index = morningMinutes + relativeMinutes;
                    break;
                case 3:
                    index = morningMinutes + afternoonMinutes;
            }

            return index;
        } else {
            return -1;
        }
    }

    public long[] getOpenTimes() {
        int length = this.entries.size();
        long[] array = new long[length];

        for (int i = 0; i < length; i++) {
            array[i] = this.entries.get(i).time;
        }

        return array;
    }

    /**
     * Returns each entry's matchedVolume, in list order.
     */
    public long[] getCloseTimes() {
        int length = this.entries.size();
        long[] array = new long[length];

        for (int i = 0; i < length; i++) {
            array[i] = this.entries.get(i).matchedVolume;
        }

        return array;
    }
}
