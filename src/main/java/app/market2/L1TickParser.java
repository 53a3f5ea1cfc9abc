/*
 * Fills a TickData from its raw field map. parseTickFields reads positional fields "0" to "38"
 * from values and Base93-decodes the positions flagged in encodedFlags. It then copies name,
 * market, prices, volume and trade time into the TickData and derives the percentage change from
 * latest price and previous close. parse errors are logged, not thrown, and the same object is
 * returned.
 */
package app.market2;

import android.util.Log;

import app.util4.NumberUtils;

import com.drateto.util.Base93;

import java.util.HashMap;

public class L1TickParser {
    // Marks the field indexes whose values are Base93-encoded numbers
    public static boolean[] encodedFlags = {
            false, false, false, true, false, false, false, true, true, true,
            true, true, true, true, true, false, true, true, true, true,
            true, false, true, true, true, true, true, true, false, true,
            true, true, true, true, true, true, true, false, false, true
    };

    /**
     * Mutates and returns the given TickData. If values is null or empty, only code is set.
     */
    public static TickData parseTickFields(String code, TickData line) {
        line.code = code;
        if (line.values != null && line.values.size() > 0) {
            try {
                // values is keyed by decimal index strings, so position 7 is looked up as "7".
                // Absent positions stay null and are skipped below.
                String[] newL1 = new String[39];
                for (int i = 0; i < 39; i++) {
                    newL1[i] = line.values.get("" + i);
                    if (newL1[i] != null) {
                        if (encodedFlags[i]) {
                            newL1[i] = Base93.getDecodeNumber(newL1[i]);
                        }
                    }
                }
                if (newL1[2] != null) {
                    TickData.setName(line,newL1[2]);
                }
                if (newL1[3] != null) {
                    TickData.setMarket(line,newL1[3]);
                }
                // Change percent needs both price fields. For example, latest 10.5 and previous
                // close 10 give (10.5 - 10) / 10 * 100 = 5.0.
                if (newL1[7] != null && newL1[11] != null) {
                    TickData.setLatestPrice(line,newL1[7]);
                    TickData.setPrevClose(line,newL1[11]);
                    float last = NumberUtils.parseFloatSafe(TickData.getLatestPrice(line));
                    float prev = NumberUtils.parseFloatSafe(TickData.getPrevClose(line));
                    // A zero previous close leaves changePercent at whatever value it already
                    // held, which avoids a division by zero.
                    if (prev != 0) {
                        float change = (last - prev) / prev * 100;
                        TickData.setChangePercent(line,change );
                    }
                }
                if (newL1[13] != null) {
                    TickData.setVolume(line, newL1[13]);
                }
                if (newL1[14] != null) TickData.setTradeTime(line, newL1[14]);


            } catch (NumberFormatException e) {
                Log.e("TCPLog", "Could not parse " + e);
            } catch (Exception e) {
                Log.e("TCPLog", "Could not l1TickParser " + e);
            }
        }
        return line;
    }
    /**
     * The string argument is used as the code, not parsed as tick text.
     */
    public static TickData parseTick(String line, TickData tick) {
        return parseTickFields(line, tick);
    }

    /**
     * Holds one quote line. The static setters write the field and return the value passed in.
     */
    public static class TickData {
        public String code;
        public String name;
        public String market;
        public String latestPrice;
        public String prevClose;
        public float changePercent;  // 涨跌幅
        public String volume;
        public String tradeTime;
        public HashMap<String, String> values;
        public static String setName(TickData td, String name) {
            td.name = name;
            return name;
        }

        public static String setMarket(TickData td, String market) {
            td.market = market;
            return market;
        }

        public static String getLatestPrice(TickData td) {
            return td.latestPrice;
        }

        public static String setLatestPrice(TickData td, String latestPrice) {
            td.latestPrice = latestPrice;
            return latestPrice;
        }

        public static String getPrevClose(TickData td) {
            return  td.prevClose;
        }

        public static String setPrevClose(TickData td, String prevClose) {
            td.prevClose = prevClose;
            return prevClose;
        }

        public static float setChangePercent(TickData td, float changePercent) {
            td.changePercent = changePercent;
            return changePercent;
        }

        public static String setVolume(TickData td, String volume) {
            td.volume = volume;
            return volume;
        }

        public static String setTradeTime(TickData td, String tradetime) {
            td.tradeTime = tradetime;
            return tradetime;
        }
    }
}
