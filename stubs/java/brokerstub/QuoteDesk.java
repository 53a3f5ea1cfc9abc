/*
 * Stand-in for the broker's quote server (part of the stand-in server in stubs/java/brokerstub): the HQ actions,
 * answered from the Market in the shapes the app's parsers read (StockDataParser, QuoteRequestTask,
 * StockHistoryRequest, TechDataRequest, TickRequest, StockListParser, DividendRequest, GridQuery, QuoteModel,
 * PriceLevelRequest, Level2Page).
 */
package brokerstub;

import static brokerstub.Market.cdf;

import brokerstub.Market.Instrument;
import brokerstub.Market.Quote;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class QuoteDesk {

    private final Market market;

    QuoteDesk(Market market) {
        this.market = market;
    }

    boolean answer(int action, Wire.Frame req, Reply r) {
        switch (action) {
            case 33:
                tradeQuote(req, r);
                return true;
            case 43:
                snapshot(req, r);
                return true;
            case 20109:
                trend(req, r);
                return true;
            case 64:
                kline(req, r);
                return true;
            case 35:
                priceVolume(req, r);
                return true;
            case 44:
                ticks(req, r);
                return true;
            case 20171:
                dividends(req, r);
                return true;
            case 20131:
                fundFlow(req, r);
                return true;
            case 20413:
                detail(req, r);
                return true;
            case 20411:
                expiries(req, r);
                return true;
            case 20253:
                subscribe(req, r);
                return true;
            case 20412:
                tBoard(req, r);
                return true;
            case 20195:
                radar(req, r);
                return true;
            case 20190:
                menu(req, r);
                return true;
            case 89:
            case 20191:
            case 20192:
            case 20194:
            case 20196:
            case 20197:
            case 20198:
            case 20199:
            case 20410:
            case 20620:
                ranking(action, req, r);
                return true;
            default:
                return false;
        }
    }

    /** The code's instrument; an unknown code is refused, none (the stock pages' blank neighbours ask so) has no data. */
    private Instrument instrument(Wire.Frame req, Reply r) {
        Instrument i = market.find(req.get("StockCode"));
        if (i == null && !req.get("StockCode").isEmpty()) {
            r.error(-1, "代码不存在: " + req.get("StockCode"));
        }
        return i;
    }

    // ---- 43: the binary quote snapshot (StockDataParser.parseStockData) ----

    private void snapshot(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Quote q = market.quote(i);
        r.set("StockCode", i.code).set("NewMarketNo", i.type).set("StockProp", flags(i)).set("zxid", zxid(i));
        r.set("WTAccount", quoteText(q));
        byte[] ten = tenLevels(q);
        r.set("AnswerNo", Reply.b64(ten)).set("Level2Bin", Reply.b64(ten));
    }

    /** The '|' run StockDataParser reads: flags, name, the quote block, then its side fields in order. */
    String quoteText(Quote q) {
        Instrument i = q.inst;
        StringBuilder sb = new StringBuilder();
        sb.append(Reply.b64(le(0))).append('|').append(i.name).append('|').append(Reply.b64(block(q))).append('|');
        long amplitude = q.prevClose == 0 ? 0 : Math.round((q.high - q.low) * 10000 / q.prevClose);
        sb.append(Reply.b64(le(i.scale(q.change()), q.changeBp(), amplitude, 100 + q.changeBp() % 80))).append('|');
        Instrument board = industryBoard(i);
        sb.append(i.industry).append('|').append(board == null ? "" : board.code).append('|');
        sb.append(Reply.b64(le(board == null ? 0 : market.quote(board).changeBp()))).append('|');
        // PE (1/1000) from the price and the earnings a share (negative for a loss), net assets a share (1/10000)
        long pe = i.eps == 0 ? 0 : Math.round(q.last / i.eps * 1000);
        sb.append(Reply.b64(le(pe, Math.round(i.netAssets * 10000), i.shares / 10000, i.shares / 10000))).append('|');
        sb.append(Reply.b64(le(0, 0, 0))).append('|');
        sb.append(flags(i)).append('|');
        long bids = 0, asks = 0;
        for (int k = 0; k < 5; k++) {
            bids += q.bidVol[k];
            asks += q.askVol[k];
        }
        sb.append(Reply.b64(le(bids + asks == 0 ? 0 : (bids - asks) * 10000 / (bids + asks), bids - asks))).append('|');
        sb.append(Reply.b64(le(i.lot))).append('|');
        sb.append(Reply.b64(le(Math.round(i.eps * 10000), pe, 4, i.scale(q.limitUp()), i.scale(q.limitDown())))).append('|');
        // AH flag, H code, AH block, the long code and name (the landscape header's for HK), the option block, and the
        // volume hand: the shares a volume of the quote counts as one (an index's volumes come in hands)
        sb.append("|||").append(i.code).append('|').append(i.name).append('|').append(i.isOption() ? Reply.b64(optionBlock(q)) : "")
                .append('|').append(Reply.b64(le(i.isIndex() ? 100 : i.lot))).append('|');
        for (int k = 0; k < 33; k++) {
            // the tenth: an option's open interest (持仓), as the T-board counts it
            sb.append(k == 9 && i.isOption() ? Reply.b64(le(q.volume / 2)) : "").append('|');
        }
        return sb.toString();
    }

    /** The industry board (0x4661) that gathers the stock, null for a stock none gathers. */
    private Instrument industryBoard(Instrument stock) {
        for (Instrument b : market.all()) {
            if (b.type == 0x4661 && market.members(b).contains(stock)) {
                return b;
            }
        }
        return null;
    }

    /**
     * The 62-byte option block: exercise style (E, European), C or P, the strike in 1/10000, expiry yyyyMMdd, days
     * left, intrinsic and time value in 1/10000, premium and leverage in 1/100 (percent, times), the contract unit,
     * then the implied volatility (1/100 percent) that prices the contract under Black-Scholes (no interest) and its
     * delta, gamma, rho, theta (a day) and vega (a volatility point) in 1/10000.
     */
    private byte[] optionBlock(Quote q) {
        Instrument i = q.inst;
        double s = market.last(market.find(i.underlying)), k = i.strike, intrinsic = Math.max(0, i.call ? s - k : k - s);
        int days = market.daysToExpiry(i);
        double t = days / 365.0, lo = 0.0001, hi = 5, sigma = 0;
        for (int n = 0; n < 60; n++) {
            sigma = (lo + hi) / 2;
            if (Market.blackScholes(i, s, sigma, t) < q.last) {
                lo = sigma;
            } else {
                hi = sigma;
            }
        }
        double d1 = (Math.log(s / k) + sigma * sigma * t / 2) / (sigma * Math.sqrt(t)), d2 = d1 - sigma * Math.sqrt(t);
        double pdf = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
        ByteBuffer b = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'E').put((byte) (i.call ? 'C' : 'P')).putInt((int) Math.round(k * 10000));
        b.put(market.marketDate().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE).getBytes(StandardCharsets.US_ASCII));
        b.putInt(days).putInt((int) Math.round(intrinsic * 10000)).putInt((int) Math.round(Math.max(0, q.last - intrinsic) * 10000));
        b.putInt((int) Math.round(((i.call ? k - s : s - k) + q.last) / s * 10000)).putInt((int) Math.round(s / q.last * 100));
        b.putInt(i.lot).putInt((int) Math.round(sigma * 10000));
        b.putInt((int) Math.round((i.call ? cdf(d1) : cdf(d1) - 1) * 10000)).putInt((int) Math.round(pdf / (s * sigma * Math.sqrt(t)) * 10000));
        b.putInt((int) Math.round((i.call ? k * t * cdf(d2) : -k * t * cdf(-d2)) / 100 * 10000));
        b.putInt((int) Math.round(-s * pdf * sigma / (2 * Math.sqrt(t)) / 365 * 10000)).putInt((int) Math.round(s * pdf * Math.sqrt(t) / 100 * 10000));
        return b.array();
    }

    /** The 142-byte quote block: type, code, then the index or the stock layout, precision and time. */
    private byte[] block(Quote q) {
        Instrument i = q.inst;
        ByteBuffer b = ByteBuffer.allocate(142).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) i.type);
        byte[] code = i.code.getBytes(StandardCharsets.US_ASCII);
        b.put(code, 0, Math.min(6, code.length));
        b.position(7);
        if (i.isIndex()) {
            for (double p : new double[]{q.prevClose, q.open, q.high, q.low, q.last}) {
                b.putInt((int) i.scale(p));
            }
            b.putInt((int) (q.volume / 100));
            b.putFloat((float) (q.amount / 100));   // an index's amount in hundreds (the app reads it times 10, twice)
            int up = 0, down = 0, total = 0;
            for (Instrument s : market.all()) {
                if ((s.type & 0xF000) == 0x1000 && !s.isIndex()) {
                    double ch = market.last(s) - market.today(s).prevClose;
                    up += ch > 0 ? 1 : 0;
                    down += ch < 0 ? 1 : 0;
                    total++;
                }
            }
            b.putShort((short) up).putShort((short) down).putShort((short) 0);
            b.putInt((int) (q.outer / 100)).putInt((int) (q.inner / 100));
            b.position(65);
            b.putShort((short) total);
        } else {
            long[] v = new long[27];
            v[0] = i.scale(q.prevClose);
            v[1] = i.scale(q.open);
            v[2] = i.scale(q.high);
            v[3] = i.scale(q.low);
            v[4] = i.scale(q.last);
            v[5] = q.volume;
            int[] bidAt = {7, 9, 11, 19, 21}, askAt = {13, 15, 17, 23, 25};
            for (int k = 0; k < 5; k++) {
                v[bidAt[k]] = i.scale(q.bidPx[k]);
                v[bidAt[k] + 1] = q.bidVol[k];
                v[askAt[k]] = i.scale(q.askPx[k]);
                v[askAt[k] + 1] = q.askVol[k];
            }
            for (int k = 0; k < 27; k++) {
                if (k == 6) {
                    b.putFloat((float) q.amount);
                } else {
                    b.putInt((int) v[k]);
                }
            }
            b.putInt(0);
            b.putInt((int) q.lastVolume);
        }
        b.position(123);
        b.put((byte) i.decimals);
        b.put((byte) Integer.parseInt(q.time.substring(0, 2))).put((byte) Integer.parseInt(q.time.substring(3)));
        if (i.isIndex()) {
            b.putInt(0);
        } else {
            b.putInt((int) Market.turnover(q)).putInt((int) q.inner).putInt((int) q.outer).putInt((int) i.scale(q.avg));
        }
        return b.array();
    }

    /** Levels 6-10: bid price and volume, then ask price and volume, then seven empty values. */
    private static byte[] tenLevels(Quote q) {
        ByteBuffer b = ByteBuffer.allocate(108).order(ByteOrder.LITTLE_ENDIAN);
        for (int k = 5; k < 10; k++) {
            b.putInt((int) q.inst.scale(q.bidPx[k])).putInt((int) q.bidVol[k]);
        }
        for (int k = 5; k < 10; k++) {
            b.putInt((int) q.inst.scale(q.askPx[k])).putInt((int) q.askVol[k]);
        }
        return b.array();
    }

    /** The book's depth the app reads for HK (zxid: 10, the ten levels it keeps; 1, one level, elsewhere). */
    private static int zxid(Instrument i) {
        return i.isHk() ? 10 : 1;
    }

    /** The flag text: 32 places, '7' at place 32 for the STAR board (StockDataParser.isKcBlock). */
    private static String flags(Instrument i) {
        char[] f = "00000000000000000000000000000000".toCharArray();
        if ((i.type & 0xF) == 7) {
            f[31] = '7';
        }
        if (i.isHk()) {
            f[7] = '1'; // in the Shanghai-Hong Kong connect (what the HK trade page picks the account by)
        }
        if ((i.type & 0xFF00) == 0x1500 && !i.isIndex()) {
            f[10] = 'M'; // a third-board stock's transfer type: the market's third-board stock is market-made
        }
        return new String(f);
    }

    static byte[] le(long... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (long v : values) {
            b.putInt((int) v);
        }
        return b.array();
    }

    // ---- 33: the trade-page quote (QuoteRequestTask): text prices and a '|' book ----

    private void tradeQuote(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Quote q = market.quote(i);
        List<String> f = new ArrayList<>();
        f.add(lots(q.volume, i));
        f.add(i.fmt(q.bidPx[0]));
        f.add(lots(q.bidVol[0], i));
        f.add(i.fmt(q.askPx[0]));
        f.add(lots(q.askVol[0], i));
        f.add(i.fmt(q.prevClose));
        f.add(i.fmt(q.limitUp()));
        f.add(i.fmt(q.limitDown()));
        for (int k = 1; k < 5; k++) {
            f.add(i.fmt(q.bidPx[k]));
            f.add(lots(q.bidVol[k], i));
        }
        for (int k = 1; k < 5; k++) {
            f.add(i.fmt(q.askPx[k]));
            f.add(lots(q.askVol[k], i));
        }
        f.add(lots(q.lastVolume, i));
        f.add(String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0));
        StringBuilder l2 = new StringBuilder();
        for (int k = 5; k < 10; k++) {
            l2.append(i.fmt(q.bidPx[k])).append('|').append(lots(q.bidVol[k], i)).append('|')
                    .append(i.fmt(q.askPx[k])).append('|').append(lots(q.askVol[k], i)).append('|');
        }
        r.set("StockCode", req.get("StockCode")).set("Title", i.name).set("Volume", i.decimals)
                .set("Price", i.fmt(q.last)).set("ContactID", i.fmt(q.last)).set("NewMarketNo", i.type)
                .set("StockProp", flags(i)).set("buysell", String.join("|", f) + "|").set("Level2Bin", l2);
    }

    private static String lots(long shares, Instrument i) {
        return Long.toString(i.isHk() || i.isOption() ? shares : shares / i.lot);
    }

    // ---- 20109: the minute trend (StockHistoryRequest.parseResponse) ----

    private void trend(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            r.set("EndDate", "|").set("BeginDate", "|");   // no minutes: the rows of names and sections the app reads stay blank
            return;
        }
        Quote q = market.quote(i);
        Market.Day day = market.today(i);
        int now = market.nowPoint(i);
        // a past day that the history trend asks for (BeginDate yyyyMMdd): that day's whole path
        for (Market.Day d : market.days(i)) {
            if (d != day && d.date.format(DateTimeFormatter.BASIC_ISO_DATE).equals(req.get("BeginDate"))) {
                day = d;
                now = d.price.length - 1;
                q.prevClose = d.prevClose;
                q.open = q.high = q.low = d.price[0];
                q.volume = 0;
                for (int k = 0; k <= now; k++) {
                    q.high = Math.max(q.high, d.price[k]);
                    q.low = Math.min(q.low, d.price[k]);
                    q.volume += d.volume[k];
                }
                q.last = d.price[now];
            }
        }
        int start = Math.max(0, Math.min(req.getInt("StartPos", 0), now + 1));
        long low = i.scale(q.low), high = i.scale(q.high);
        ByteBuffer head = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt((int) i.scale(q.prevClose)).putInt((int) i.scale(q.prevClose)).put((byte) i.decimals)
                .put((byte) 3).putInt((int) low).putLong(q.volume).putInt((int) high).put((byte) 0)
                .putInt((int) i.scale(q.open));
        ByteBuffer grid = ByteBuffer.allocate((now + 1 - start) * 12).order(ByteOrder.LITTLE_ENDIAN);
        double amount = 0;
        long volume = 0;
        for (int k = 0; k <= now; k++) {
            amount += day.volume[k] * day.price[k];
            volume += day.volume[k];
            if (k >= start) {
                grid.putInt((int) (i.scale(day.price[k]) - low))
                        .putInt((int) (i.scale(amount / volume) - low))
                        .putInt((int) (i.isIndex() ? day.volume[k] / 100 : day.volume[k]));
            }
        }
        r.set("ErrorNo", now + 1 - start).set("StartPos", start).set("MaxCount", Market.points(i))
                .set("NewMarketNo", i.type).set("zxid", zxid(i))
                .set("EndDate", day.date.format(DateTimeFormatter.BASIC_ISO_DATE) + "|")
                .set("BeginDate", String.join("|", Market.sections(i)) + "|")
                .set("BinData", i.name + "|" + Reply.b64(head.array()))
                .set("Grid", Reply.b64(grid.array()))
                .set("AccountIndex", 1).set("WTAccount", quoteText(q)).set("StockProp", flags(i))
                .set("AnswerNo", Reply.b64(tenLevels(q)));
    }

    // ---- 64: K-lines (TechDataRequest.getTechData), with the stock-data block (StockDataParser) where the app
    // asks for it (AccountIndex); BinData's 34-byte block holds only fund yields, of kinds the market has none of ----

    private void kline(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        List<long[]> bars = market.bars(i, req.getInt("StockIndex", 0));
        int back = Math.max(0, req.getInt("StartPos", 0));
        int max = req.getInt("MaxCount", 300);
        int end = Math.max(0, bars.size() - back);
        int from = Math.max(0, end - (max <= 0 ? 300 : max));
        ByteBuffer grid = ByteBuffer.allocate((end - from) * 24).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer grid2 = ByteBuffer.allocate((end - from) * 20).order(ByteOrder.LITTLE_ENDIAN);
        // the volume multiplier (Volume): the unit in which every bar's volume (an index's in hands) fits its four bytes
        long hand = i.isIndex() ? 100 : 1, unit = 1;
        for (int k = from; k < end; k++) {
            while (bars.get(k)[5] / hand / unit > 0xFFFFFFFFL) {
                unit *= 10;
            }
        }
        for (int k = from; k < end; k++) {
            long[] b = bars.get(k);
            long vol = b[5] / hand / unit;
            grid.putInt((int) b[0]).putInt((int) b[1]).putInt((int) b[2]).putInt((int) b[3]).putInt((int) b[4])
                    .putInt((int) vol);
            grid2.putInt(0).putInt((int) Math.min(Integer.MAX_VALUE - 1, b[6])).putInt(0).putInt(0)
                    .putInt((int) (b[5] == 0 ? b[4] : i.scale(b[6] / (double) b[5])));
        }
        r.set("ErrorNo", end - from).set("StartPos", back).set("MaxCount", bars.size()).set("NewMarketNo", i.type)
                .set("AccountIndex", req.getInt("AccountIndex", 0)).set("WTAccount", quoteText(market.quote(i)))
                .set("zxid", zxid(i)).set("Volume", unit)
                .set("BeginDate", end > from ? bars.get(from)[0] : 0).set("EndDate", end > from ? bars.get(end - 1)[0] : 0)
                .set("BinData", i.name + "|" + Reply.b64(new byte[34]))
                .set("Grid", Reply.b64(grid.array())).set("Grid2", Reply.b64(grid2.array()));
    }

    // ---- 35: the day's volume at each price (TickRequest.parseTicks): head = previous close (the rows' colour
    // reference) and the digits shown ----

    private void priceVolume(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Market.Day day = market.today(i);
        TreeMap<Long, Long> at = new TreeMap<>(Collections.reverseOrder());
        for (int k = 0; k <= market.nowPoint(i); k++) {
            at.merge(i.scale(day.price[k]), day.volume[k], Long::sum);
        }
        ByteBuffer grid = ByteBuffer.allocate(at.size() * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<Long, Long> e : at.entrySet()) {
            grid.putInt(e.getKey().intValue()).putInt((int) (e.getValue() / (i.isHk() ? 1 : i.lot)));
        }
        ByteBuffer head = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt((int) i.scale(market.quote(i).prevClose)).put((byte) i.decimals);
        r.set("ErrorNo", at.size()).set("NewMarketNo", i.type).set("stocktype", i.type).set("AccountIndex", 0)
                .set("volume", 1).set("BinData", i.name + "|" + Reply.b64(head.array()) + "|")
                .set("Grid", Reply.b64(grid.array()));
    }

    // ---- 44: the latest trades (Level2Request): hour, minute, price, volume, side; seconds in Level2Bin ----

    private void ticks(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Market.Day day = market.today(i);
        int now = market.nowPoint(i);
        int max = Math.max(1, req.getInt("MaxCount", 50));
        List<long[]> all = new ArrayList<>();
        for (int k = Math.max(0, now - max); k <= now; k++) {
            java.util.Random rnd = new java.util.Random(i.code.hashCode() * 7919L + k);
            int t = Market.timeOf(i, k);
            int trades = 1 + rnd.nextInt(3);
            for (int n = 0; n < trades; n++) {
                long vol = Math.max(i.lot, day.volume[k] / trades / i.lot * i.lot);
                int side = k > 0 && day.price[k] < day.price[k - 1] ? 2 : 1;
                all.add(new long[]{t / 100, t % 100, i.scale(day.price[k]), vol, side, 10 + n * 20 + rnd.nextInt(15)});
            }
        }
        List<long[]> last = all.subList(Math.max(0, all.size() - max), all.size());
        Collections.reverse(last);   // the latest first: the lists show their rows from the top
        ByteBuffer grid = ByteBuffer.allocate(last.size() * 11).order(ByteOrder.LITTLE_ENDIAN);
        byte[] seconds = new byte[last.size()];
        for (int k = 0; k < last.size(); k++) {
            long[] t = last.get(k);
            grid.put((byte) t[0]).put((byte) t[1]).putInt((int) t[2]).putInt((int) t[3]).put((byte) t[4]);
            seconds[k] = (byte) t[5];
        }
        ByteBuffer head = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt((int) i.scale(market.quote(i).prevClose)).put((byte) i.decimals);   // what each price is coloured against
        r.set("ErrorNo", last.size()).set("maxcount", all.size()).set("NewMarketNo", i.type).set("stocktype", i.type)
                .set("AccountIndex", 0).set("Volume", i.isHk() ? 1 : i.lot)
                .set("BinData", i.name + "|" + Reply.b64(head.array()) + "|")
                .set("Grid", Reply.b64(grid.array())).set("Level2Bin", Reply.b64(seconds));
    }

    // ---- 20131: the day's fund flow (Level2Page, PriceLevelRequest): each minute's money, in 10k, counted
    // in when the price rose and out when it fell, by order size (minute volume against the day's mean:
    // twice or more institutions, above it big holders, else retail); GRID2 holds the running nets a minute,
    // GRID the totals (rows 2..4: label, in, out, net) ----

    private void fundFlow(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Market.Day day = market.today(i);
        int now = market.nowPoint(i);
        long total = 0;
        for (int k = 0; k <= now; k++) {
            total += day.volume[k];
        }
        double mean = total / (double) (now + 1);
        double[] in = new double[3], out = new double[3];
        List<String[]> flow = new ArrayList<>();
        for (int k = 0; k <= now; k++) {
            double money = day.volume[k] * day.price[k] / 10000;
            int kind = day.volume[k] >= 2 * mean ? 0 : day.volume[k] > mean ? 1 : 2;
            if (k > 0 && day.price[k] > day.price[k - 1]) {
                in[kind] += money;
            } else if (k > 0 && day.price[k] < day.price[k - 1]) {
                out[kind] += money;
            }
            flow.add(new String[]{twoDecimals(in[0] - out[0]), twoDecimals(in[1] - out[1]), twoDecimals(in[2] - out[2]),
                    twoDecimals(in[0] + in[1] + in[2] - out[0] - out[1] - out[2])});
        }
        String[] names = {"机构:", "大户:", "散户:"};
        List<String[]> sums = new ArrayList<>();
        sums.add(new String[]{"类别", "流入", "流出", "净额"});
        sums.add(new String[]{"合计:", twoDecimals(in[0] + in[1] + in[2]), twoDecimals(out[0] + out[1] + out[2]),
                twoDecimals(in[0] + in[1] + in[2] - out[0] - out[1] - out[2])});
        for (int k = 0; k < 3; k++) {
            sums.add(new String[]{names[k], twoDecimals(in[k]), twoDecimals(out[k]), twoDecimals(in[k] - out[k])});
        }
        r.set("ErrorNo", flow.size()).set("StartPos", 0).set("MaxCount", flow.size()).set("NewMarketNo", i.type)
                .set("stocktype", i.type).set("StockProp", flags(i)).set("PriceUnit", i.decimals)
                .set("PricePoint", (int) Math.pow(10, i.decimals)).set("YClosePrice", (int) i.scale(day.prevClose))
                .set("VolPerHand", i.lot).set("GRID", Reply.grid(sums)).set("GRID2", Reply.grid(flow));
    }

    private static String twoDecimals(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // ---- 20171: ex-rights and dividends (DividendRequest): one a year, in June ----

    private void dividends(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"日期", "送股", "配股", "配股价", "派息"});
        if (!i.isIndex() && !i.isOption()) {
            long year = 0;
            for (long[] b : market.dailyBars(i)) {
                if (b[0] / 100 % 100 == 6 && b[0] / 10000 != year) {
                    year = b[0] / 10000;
                    rows.add(new String[]{Long.toString(b[0]), "0", "0", "0",
                            String.format(Locale.US, "%.3f", b[4] / 1000.0 * 0.02)});
                }
            }
        }
        r.set("ErrorNo", rows.size() - 1).set("StockCode", i.code).set("NewMarketNo", i.type).set("CommMode", 0)
                .set("StockProp", flags(i)).set("GRID2", Reply.grid(rows));
    }

    // ---- 20413: a detail table; MaxCount carries an option's days to expiry ----

    private void detail(Wire.Frame req, Reply r) {
        Instrument i = instrument(req, r);
        if (i == null) {
            return;
        }
        Quote q = market.quote(i);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"名称", "值"});
        rows.add(new String[]{"代码", i.code});
        rows.add(new String[]{"名称", i.name});
        rows.add(new String[]{"最新", i.fmt(q.last)});
        rows.add(new String[]{"昨收", i.fmt(q.prevClose)});
        rows.add(new String[]{"涨跌幅", String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0)});
        if (i.isOption()) {
            rows.add(new String[]{"标的", i.underlying});
            rows.add(new String[]{"行权价", String.format(Locale.US, "%.4f", i.strike)});
            rows.add(new String[]{"剩余天数", Integer.toString(market.daysToExpiry(i))});
        }
        r.set("ErrorNo", rows.size() - 1).set("NewMarketNo", i.type)
                .set("MaxCount", i.isOption() ? market.daysToExpiry(i) : rows.size() - 1).set("Grid", Reply.grid(rows));
    }

    // ---- 20411: an underlying's option expiry months (rows: contract id, yyyyMMdd, days left) ----

    private void expiries(Wire.Frame req, Reply r) {
        List<String[]> rows = new ArrayList<>();
        for (Instrument o : market.all()) {
            if (o.isOption() && o.underlying.equalsIgnoreCase(req.get("StockCode"))) {
                String date = market.marketDate().plusDays(market.daysToExpiry(o)).format(DateTimeFormatter.BASIC_ISO_DATE);
                rows.add(new String[]{date.substring(2, 6), date, Integer.toString(market.daysToExpiry(o))});
                break;
            }
        }
        r.set("ErrorNo", rows.size()).set("Grid", Reply.grid(rows));
    }

    // ---- 20412: an option T-board (PagedListQuery): per strike of the month ContactID, the call (Grid) and put (Grid2),
    //      each named in its cell from its side on (购3月3800: the board's cell is a quarter of the screen beside the
    //      strike), in full in Filename / Filename2 (the name TrendTradeView gives the contract its popup heads) ----

    private void tBoard(Wire.Frame req, Reply r) {
        String[] head = {"名称", "最新", "涨跌", "涨幅", "买价", "卖价", "成交量", "持仓量", "内在价值", "代码"};
        TreeMap<Double, Instrument[]> strikes = new TreeMap<>();
        Instrument under = market.find(req.get("StockCode"));
        for (Instrument o : market.all()) {
            String month = o.isOption() ? market.marketDate().plusDays(market.daysToExpiry(o))
                    .format(DateTimeFormatter.BASIC_ISO_DATE).substring(2, 6) : "";
            if (under != null && o.underlying.equals(under.code) && month.equals(req.get("ContactID"))) {
                strikes.computeIfAbsent(o.strike, k -> new Instrument[2])[o.call ? 0 : 1] = o;
            }
        }
        List<String[]> calls = new ArrayList<>(), puts = new ArrayList<>(), prices = new ArrayList<>();
        calls.add(head);
        puts.add(head);
        ByteBuffer callColors = ByteBuffer.allocate(2 + head.length * (strikes.size() + 1)).put(new byte[2 + head.length]);
        ByteBuffer putColors = ByteBuffer.allocate(callColors.capacity()).put(new byte[2 + head.length]);
        StringBuilder callNames = new StringBuilder(), putNames = new StringBuilder(), markets = new StringBuilder(),
                modes = new StringBuilder();
        for (Map.Entry<Double, Instrument[]> e : strikes.entrySet()) {
            prices.add(new String[]{String.format(Locale.US, "%.4f", e.getKey())});
            for (int side = 0; side < 2; side++) {
                Instrument o = e.getValue()[side];
                String[] row = {"-", "-", "-", "-", "-", "-", "0", "0", "0", ""};
                byte c = GREY;
                if (o != null) {
                    Quote q = market.quote(o);
                    double spot = market.last(under);
                    double intrinsic = Math.max(0, side == 0 ? spot - o.strike : o.strike - spot);
                    row = new String[]{o.name.substring(o.name.indexOf(o.call ? '购' : '沽')), o.fmt(q.last), o.fmt(q.change()),
                            String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0), o.fmt(q.bidPx[0]), o.fmt(q.askPx[0]),
                            Long.toString(q.volume), Long.toString(q.volume / 2), String.format(Locale.US, "%.4f", intrinsic), o.code};
                    c = q.change() > 0 ? RED : q.change() < 0 ? GREEN : GREY;
                }
                (side == 0 ? calls : puts).add(row);
                for (int n = 0; n < head.length; n++) {
                    (side == 0 ? callColors : putColors).put(c);
                }
                (side == 0 ? callNames : putNames).append(o == null ? "" : o.name).append('|');
            }
            Instrument any = e.getValue()[0] != null ? e.getValue()[0] : e.getValue()[1];
            markets.append(any.type).append('|');
            modes.append(0).append('|');
        }
        r.set("ErrorNo", strikes.size()).set("MaxCount", strikes.size()).set("BuySell", Reply.grid(prices))
                .set("Grid", Reply.grid(calls)).set("BinData", Reply.b64(callColors.array()))
                .set("Grid2", Reply.grid(puts)).set("BinData2", Reply.b64(putColors.array()))
                .set("Filename", callNames).set("Filename2", putNames).set("NewMarketNo", markets).set("CommMode", modes)
                .set("StockCodeIndex", head.length - 1);
    }

    // ---- 20253: a quote-push subscription (an empty list ends it); the answer carries the codes' prices now ----

    private void subscribe(Wire.Frame req, Reply r) {
        for (String code : codes(req.get("Grid"))) {
            if (market.find(code) == null) {
                r.error(-1, "行情推送不支持代码 " + code);
                return;
            }
        }
        r.set("reqno", req.get("reqno")).set("Grid", prices(req.get("Grid")));
    }

    /** The codes of a subscribed list; items read "index=code|type," (AutoPushManager). */
    static List<String> codes(String grid) {
        List<String> codes = new ArrayList<>();
        for (String item : grid.split(",")) {
            String code = item.replaceFirst("^\\s*[0-9]+=", "").split("\\|")[0].trim();
            if (!code.isEmpty()) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** The subscribed list's codes with their prices now. */
    String prices(String grid) {
        List<String[]> rows = new ArrayList<>();
        for (String code : codes(grid)) {
            Instrument i = market.find(code);
            rows.add(new String[]{i.code, i.fmt(market.last(i))});
        }
        return Reply.grid(rows);
    }

    // ---- rankings and code lists (RankListQuery / StockListParser) ----

    /** Cell colours as StockListParser decodes them: 3 bits red, 3 green, 2 blue. */
    static final byte RED = (byte) 0xE0, GREEN = (byte) 0x1C, GREY = (byte) 0x92;

    static final String[] RANK_HEADER = {"名称", "最新", "涨幅", "涨跌", "总手", "金额", "换手", "今开", "最高", "最低",
            "昨收", "振幅", "代码"};

    /**
     * StockCode names what to list: instrument codes, market types in hex (1101 = SH A shares, 4661 industry,
     * 4662 concept, 4663 region and 4664 style boards, 6100 = options' underlyings for 20410) or a keyword (code
     * prefix or part of a name). AccountIndex is the sort column, Direction 0 ascending, 1 descending, 2 as listed.
     * Besides the quote columns
     * each row has its lead column (LeadIndex: a board's leading stock, a stock's industry; a board's row also its
     * leading stock's range, LeadUpDownPIndex, before the code); sorted by main net
     * inflow (41) the net inflow follows (TotalVolumeIndex names it), and needcheck 43/44/45 (rise/flat/fall counts)
     * adds the counts of an index's exchange (UpsIndex/EqualsIndex/DownsIndex).
     */
    private void ranking(int action, Wire.Frame req, Reply r) {
        // Quote lists name their stocks in StockCode, or as "code|type," in Grid.
        // 20199: a board's members, after the board's own row (the table's fixed row)
        Instrument board = action == 20199 ? market.find(req.get("StockCode")) : null;
        List<Instrument> list = board != null ? market.members(board)
                : select(action, req.get("StockCode").isEmpty() ? req.get("Grid") : req.get("StockCode"));
        int column = req.getInt("AccountIndex", 0);
        int direction = req.getInt("Direction", 2);
        if (direction != 2) {
            list.sort((a, b) -> Double.compare(market.sortValue(market.quote(a), column),
                    market.sortValue(market.quote(b), column)) * (direction == 1 ? -1 : 1));
        }
        // StartPos counts rows from 1 (0 also means the first row).
        int start = Math.max(0, req.getInt("StartPos", 0) - 1);
        int max = req.getInt("MaxCount", 0);
        int end = Math.min(list.size(), max <= 0 ? list.size() : start + max);
        boolean boards = !list.isEmpty() && Market.isBoard(list.get(0));
        int total = list.size();
        if (board != null) {
            // the fixed row's counts of its members that rise (Price), fall (Volume) and stay flat (ContactID)
            int[] n = new int[3];
            for (Instrument i : list) {
                n[Long.signum(-market.quote(i).changeBp()) + 1]++;
            }
            r.set("Price", n[0]).set("Volume", n[2]).set("ContactID", n[1]);
            list.add(start, board);
            end++;
        }
        boolean inflow = column == 41;
        boolean breadth = ("|" + req.get("needcheck") + "|").matches(".*\\|4[345]\\|.*");
        // the code stays the last column (the tables leave it out)
        List<String> header = new ArrayList<>(java.util.Arrays.asList(RANK_HEADER).subList(0, RANK_HEADER.length - 1));
        header.add(boards ? "领涨股" : "行业");
        if (inflow) {
            header.add("主力净流入");
        }
        if (breadth) {
            header.addAll(java.util.Arrays.asList("上涨家数", "平盘家数", "下跌家数"));
        }
        if (boards) {
            header.add("领涨股涨幅");
        }
        header.add(RANK_HEADER[RANK_HEADER.length - 1]);
        List<String[]> rows = new ArrayList<>();
        rows.add(header.toArray(new String[0]));
        StringBuilder markets = new StringBuilder(), props = new StringBuilder(), modes = new StringBuilder();
        ByteBuffer colors = ByteBuffer.allocate(2 + header.size() * (end - start + 1));
        colors.put((byte) 0).put((byte) 0);
        for (int k = 0; k < header.size(); k++) {
            colors.put(GREY);
        }
        for (int k = start; k < end; k++) {
            Instrument i = list.get(k);
            Quote q = market.quote(i);
            List<String> row = new ArrayList<>(java.util.Arrays.asList(i.name, i.fmt(q.last),
                    String.format(Locale.US, "%.2f%%", q.changeBp() / 100.0),
                    i.fmt(q.change()), lots(q.volume, i), String.format(Locale.US, "%.0f", q.amount),
                    String.format(Locale.US, "%.2f%%", Market.turnover(q) / 100.0), i.fmt(q.open), i.fmt(q.high),
                    i.fmt(q.low), i.fmt(q.prevClose),
                    String.format(Locale.US, "%.2f%%", market.sortValue(q, 1) * 100)));
            Instrument leader = boards ? market.leader(i) : null;
            row.add(boards ? (leader == null ? "--" : leader.name) : i.industry);
            double net = inflow ? market.netInflow(i) : 0;
            if (inflow) {
                row.add(money(net));
            }
            if (breadth) {
                for (int n : i.isIndex() ? market.breadth(i) : new int[3]) {
                    row.add(Integer.toString(n));
                }
            }
            if (boards) {
                row.add(leader == null ? "--" : String.format(Locale.US, "%.2f%%", market.quote(leader).changeBp() / 100.0));
            }
            row.add(i.code);
            rows.add(row.toArray(new String[0]));
            byte c = q.change() > 0 ? RED : q.change() < 0 ? GREEN : GREY;
            byte flow = net > 0 ? RED : net < 0 ? GREEN : GREY;
            for (int n = 0; n < header.size(); n++) {
                colors.put(inflow && n == 13 ? flow : n == 0 || n >= 12 ? GREY : c);
            }
            markets.append(i.type).append('|');
            props.append(flags(i)).append('|');
            modes.append(0).append('|');
        }
        // ErrorNo counts the Grid's rows with its header (TableDataController takes one off).
        r.set("ErrorNo", end - start + 1).set("MaxCount", total).set("StartPos", start + 1)
                .set("Grid", Reply.grid(rows)).set("BinData", Reply.b64(colors.array()))
                .set("NewMarketNo", markets).set("StockProp", props).set("CommMode", modes)
                .set("StockNameIndex", 0).set("NewPriceIndex", 1).set("UpDownPIndex", 2).set("UpDownIndex", 3)
                .set("TotalVolumeIndex", inflow ? 13 : 4).set("TotalMoneyIndex", 5).set("HuanShouIndex", 6)
                .set("OpenPriceIndex", 7).set("MaxPriceIndex", 8).set("MinPriceIndex", 9)
                .set("YesTodayPriceIndex", 10).set("ZhenFuIndex", 11).set("LeadIndex", 12)
                .set("StockCodeIndex", header.size() - 1);
        if (boards) {
            r.set("LeadUpDownPIndex", header.size() - 2);
        }
        if (breadth) {
            int at = header.indexOf("上涨家数");
            r.set("UpsIndex", at).set("EqualsIndex", at + 1).set("DownsIndex", at + 2);
        }
    }

    /** An amount of money as the quote lists show it: in 亿 or 万 with two decimals, else whole. */
    static String money(double v) {
        return Math.abs(v) >= 1e8 ? String.format(Locale.US, "%.2f亿", v / 1e8)
                : Math.abs(v) >= 1e4 ? String.format(Locale.US, "%.2f万", v / 1e4) : String.format(Locale.US, "%.0f", v);
    }

    // ---- 20190: the quote menu (CommonMenuRequest / HqMenuStore): the lists this market holds ----

    /**
     * Rows "id|group|name|action|list code|direction|||shown|": the A-share rankings (groups 3 and 13) over the
     * A-share markets the market holds, and a board list (group 4) per kind of industry and concept board it holds
     * (the app's menu rows name only these two kinds). BankIndent and Volume are the menu's version and crc; a
     * client that sends the current crc gets no Grid.
     */
    private void menu(Wire.Frame req, Reply r) {
        Set<String> shares = new java.util.TreeSet<>(), boards = new java.util.TreeSet<>();
        for (Instrument i : market.all()) {
            int sub = i.type & 0xF;
            if ((i.type & 0xF000) == 0x1000 && (sub == 1 || sub == 6 || sub == 11)) {
                shares.add(Integer.toHexString(i.type).toUpperCase(Locale.ROOT));
            } else if (i.type == 0x4661 || i.type == 0x4662) {
                boards.add(Integer.toHexString(i.type));
            }
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"302", "3", "沪深A股", "20191", String.join(",", shares), "1", "", "", "T"});
        for (String kind : boards) {
            rows.add(new String[]{kind.equals("4661") ? "413" : "414", "4", kind.equals("4661") ? "行业" : "概念", "20196",
                    kind, "1", "", "", "T"});
        }
        rows.add(new String[]{"1352", "13", "沪深A股", "20191", String.join(",", shares), "1", "", "", "T"});
        String grid = Reply.grid(rows);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(grid.getBytes(StandardCharsets.UTF_8));
        String sum = Long.toHexString(crc.getValue());
        r.set("ErrorNo", rows.size()).set("BankIndent", market.marketDate().format(DateTimeFormatter.BASIC_ISO_DATE))
                .set("Volume", sum);
        if (!sum.equals(req.get("Volume"))) {
            r.set("Grid", grid);
        }
    }

    // ---- 20195: short-term radar (QuoteModel): the sharpest five-minute moves, largest first ----

    private void radar(Wire.Frame req, Reply r) {
        List<Instrument> list = new ArrayList<>();
        for (Instrument i : req.get("StockCode").isEmpty() ? market.all() : select(20195, req.get("StockCode"))) {
            if (!i.isIndex() && !i.isOption() && !Market.isForeignIndex(i)) {
                list.add(i);
            }
        }
        list.sort((a, b) -> Double.compare(Math.abs(move(b)), Math.abs(move(a))));
        int start = Math.max(0, req.getInt("StartPos", 0) - 1);
        int max = req.getInt("MaxCount", 0);
        int end = Math.min(list.size(), max <= 0 ? list.size() : start + max);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"时间", "名称", "类型", "数量", "代码"});
        ByteBuffer colors = ByteBuffer.allocate(2 + 5 * (end - start + 1));
        colors.put((byte) 0).put((byte) 0);
        for (int k = 0; k < 5; k++) {
            colors.put(GREY);
        }
        StringBuilder markets = new StringBuilder(), props = new StringBuilder();
        for (int k = start; k < end; k++) {
            Instrument i = list.get(k);
            Market.Day d = market.today(i);
            int now = market.nowPoint(i);
            long volume = 0;
            for (int p = Math.max(0, now - 4); p <= now; p++) {
                volume += d.volume[p];
            }
            int t = Market.timeOf(i, now);
            double m = move(i);
            rows.add(new String[]{String.format(Locale.US, "%02d:%02d", t / 100, t % 100), i.name,
                    m > 0 ? "快速拉升" : m < 0 ? "快速下跌" : "平稳", lots(volume, i), i.code});
            byte c = m > 0 ? RED : m < 0 ? GREEN : GREY;
            colors.put(GREY).put(GREY).put(c).put(c).put(GREY);
            markets.append(i.type).append('|');
            props.append(flags(i)).append('|');
        }
        r.set("ErrorNo", end - start).set("MaxCount", list.size()).set("StartPos", start + 1)
                .set("Grid", Reply.grid(rows)).set("BinData", Reply.b64(colors.array()))
                .set("NewMarketNo", markets).set("StockProp", props);
    }

    /** An instrument's price change over the last five minute points, relative to where it began. */
    private double move(Instrument i) {
        Market.Day d = market.today(i);
        int now = market.nowPoint(i);
        double from = d.price[Math.max(0, now - 5)];
        return from == 0 ? 0 : (d.price[now] - from) / from;
    }

    List<Instrument> select(int action, String stockCode) {
        Set<Instrument> out = new LinkedHashSet<>();
        // "code|type," lists (Grid, watchlists): the market type after a code is no keyword.
        boolean pairs = stockCode.contains("|");
        for (String token : stockCode.split("[,|;]")) {
            token = token.trim();
            if (token.isEmpty() || (pairs && !token.matches(".*[A-Za-z].*") && token.length() <= 5 && market.find(token) == null)) {
                continue;
            }
            Instrument exact = market.find(token);
            if (exact != null) {
                out.add(exact);
                continue;
            }
            if (market.board(token) != null) {
                out.addAll(market.board(token));
                continue;
            }
            int type = -1;
            if (token.matches("[0-9A-Fa-f]{4}")) {
                type = Integer.parseInt(token, 16);
            } else if (token.matches("[0-9]{5}")) {
                type = Integer.parseInt(token);
            }
            boolean matched = false;
            for (Instrument i : market.all()) {
                boolean board = type >= 0 && (i.type == type || ((type & 0xF) == 0 && (i.type & 0xFFF0) == type));
                if (board) {
                    matched = true;
                    if (i.isOption() && action == 20410) {
                        out.add(market.find(i.underlying));
                    } else {
                        out.add(i);
                    }
                }
            }
            // a code prefix such as "6005" also reads as a market type: no such market, so search by it
            if (!matched) {
                out.addAll(market.search(token));
            }
        }
        return new ArrayList<>(out);
    }
}
