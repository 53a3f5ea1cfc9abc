/*
 * Stand-in for the broker's quote server (part of the stand-in server in stubs/java/brokerstub): a small market of
 * its own. Each instrument has a price path it computes (a seeded random walk per trading day, one point a minute; an
 * option's priced from its underlying's), from which the quote, the order book, the minute trend and the K-lines are
 * all derived, so they agree.
 * Prices travel as integers in thousandths in every market (app.codes.StringUtils.getPriceDecimals); an
 * instrument's decimals are the digits it is shown and traded with.
 */
package brokerstub;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class Market {

    /** One instrument; type packs class, sub-market and sub-type as the app's StockCodeUtil reads them. */
    public static final class Instrument {
        public final String code, name, industry, account;
        public final int type, decimals, lot;
        final double base;
        final long shares;
        /** Earnings a share (the last annual report's) and net assets a share, in the price's currency; 0 for none. */
        final double eps, netAssets;
        String underlying = "";
        double strike;
        boolean call;

        Instrument(String code, String name, int type, int decimals, double base, int lot, long shares,
                   String industry, String account) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.decimals = decimals;
            this.base = base;
            this.lot = lot;
            this.shares = shares;
            this.industry = industry;
            this.account = account;
            double[] figures = FIGURES.getOrDefault(code, new double[2]);
            this.eps = figures[0];
            this.netAssets = figures[1];
        }

        /** The stocks' earnings and net assets a share, by code. */
        static final Map<String, double[]> FIGURES = Map.of("600519", new double[]{59.49, 204.31},
                "601318", new double[]{4.70, 51.77}, "688981", new double[]{0.61, 18.72},
                "000001", new double[]{2.25, 22.01}, "000858", new double[]{7.78, 35.12},
                "300750", new double[]{10.25, 50.39}, "00700", new double[]{12.38, 82.52},
                "09988", new double[]{3.55, 44.90}, "430047", new double[]{-0.35, 1.62});

        public boolean isIndex() {
            return (type & 0xF00F) == 0x1000 || (type & 0xF000) == 0x4000;
        }

        public boolean isHk() {
            return (type & 0xF000) == 0x2000;
        }

        public boolean isOption() {
            return (type & 0xF000) == 0x6000;
        }

        public double tick() {
            return Math.pow(10, -decimals);
        }

        /** A price as it travels: in thousandths. */
        public long scale(double price) {
            return Math.round(price * 1000);
        }

        public String fmt(double price) {
            return String.format(Locale.US, "%." + decimals + "f", price);
        }
    }

    /** One trading day of an instrument: a price and a volume per minute point. */
    static final class Day {
        final LocalDate date;
        final double prevClose;
        final double[] price;
        final long[] volume;

        Day(LocalDate date, double prevClose, int points) {
            this.date = date;
            this.prevClose = prevClose;
            this.price = new double[points];
            this.volume = new long[points];
        }
    }

    /** A snapshot of one instrument at the market's current minute. */
    public static final class Quote {
        public Instrument inst;
        public double prevClose, open, high, low, last, amount, avg;
        public long volume, lastVolume, inner, outer;
        public final double[] bidPx = new double[10], askPx = new double[10];
        public final long[] bidVol = new long[10], askVol = new long[10];
        public String time = "09:30";

        public double change() {
            return last - prevClose;
        }

        /** Change in 1/10000 of the previous close. */
        public long changeBp() {
            return prevClose == 0 ? 0 : Math.round((last - prevClose) * 10000 / prevClose);
        }

        /** An option's underlying's previous close: the option's daily range is a tenth of it either side, to a tick. */
        public double underlyingPrevClose;

        public double limitUp() {
            return inst.isOption() ? round(prevClose + underlyingPrevClose * 0.1, inst)
                    : round(prevClose * (inst.isHk() || inst.isIndex() ? 10 : 1.1), inst);
        }

        public double limitDown() {
            return inst.isOption() ? Math.max(inst.tick(), round(prevClose - underlyingPrevClose * 0.1, inst))
                    : round(prevClose * (inst.isHk() || inst.isIndex() ? 0 : 0.9), inst);
        }
    }

    static final int HISTORY_DAYS = 320;
    /** The volatility the options are priced with. */
    static final double OPTION_VOLATILITY = 0.2;
    final List<Instrument> instruments = new ArrayList<>();
    private final Map<String, Day[]> days = new HashMap<>();
    private LocalDate daysFor;
    public Clock clock;

    public Market(Clock clock) {
        this.clock = clock;
        add("1A0001", "上证指数", 0x1100, 2, 3100, 1, 0, "指数", "");
        add("2A01", "深证成指", 0x1200, 2, 10200, 1, 0, "指数", "");
        add("399006", "创业板指", 0x1200, 2, 2050, 1, 0, "指数", "");
        add("600519", "贵州茅台", 0x1101, 2, 1650, 100, 1256197800L, "白酒", "SHACCOUNT");
        add("601318", "中国平安", 0x1101, 2, 45.3, 100, 10832664498L, "保险", "SHACCOUNT");
        add("688981", "中芯国际", 0x1107, 2, 48.6, 200, 1984000000L, "半导体", "SHACCOUNT");
        add("000001", "平安银行", 0x1201, 2, 11.2, 100, 19405600653L, "银行", "SZACCOUNT");
        add("000858", "五粮液", 0x1206, 2, 142.5, 100, 3881608005L, "白酒", "SZACCOUNT");
        add("300750", "宁德时代", 0x120B, 2, 188.4, 100, 3912000000L, "电池", "SZACCOUNT");
        add("510300", "沪深300ETF", 0x1109, 3, 3.862, 100, 9000000000L, "基金", "SHACCOUNT");
        add("019666", "22国债01", 0x1103, 3, 100.85, 10, 300000000L, "国债", "SHACCOUNT");
        add("00700", "腾讯控股", 0x2101, 3, 382.4, 100, 9600000000L, "互联网", "HKACCOUNT");
        add("09988", "阿里巴巴-SW", 0x2101, 3, 78.15, 100, 20000000000L, "互联网", "HKACCOUNT");
        // HK indices (sub-market 0x300 of the HK class: the codes and type 8960 the app's MarketCodeUtils names)
        add("HSI", "恒生指数", 0x2300, 2, 17800, 1, 0, "指数", "");
        add("HSCEI", "国企指数", 0x2300, 2, 6300, 1, 0, "指数", "");
        add("HSCCI", "红筹指数", 0x2300, 2, 3700, 1, 0, "指数", "");
        // boards (type group 0x4660): industry boards 0x4661, concept boards 0x4662, region boards 0x4663 and style
        // boards 0x4664; the industry field names the industries (or the codes) of the stocks each gathers
        add("BK0477", "白酒", 0x4661, 2, 1620, 1, 0, "白酒", "");
        add("BK0474", "保险", 0x4661, 2, 980, 1, 0, "保险", "");
        add("BK0475", "银行", 0x4661, 2, 1130, 1, 0, "银行", "");
        add("BK1036", "半导体", 0x4661, 2, 2460, 1, 0, "半导体", "");
        add("BK0896", "白酒概念", 0x4662, 2, 1850, 1, 0, "白酒", "");
        add("BK0493", "新能源车", 0x4662, 2, 1370, 1, 0, "电池", "");
        add("BK0930", "金融科技", 0x4662, 2, 1210, 1, 0, "银行,保险", "");
        add("BK0153", "广东板块", 0x4663, 2, 1080, 1, 0, "601318,000001", "");
        add("BK0145", "上海板块", 0x4663, 2, 1390, 1, 0, "688981", "");
        add("BK0173", "贵州板块", 0x4663, 2, 1560, 1, 0, "600519", "");
        add("BK0707", "消费白马", 0x4664, 2, 1720, 1, 0, "白酒", "");
        add("BK0816", "大金融", 0x4664, 2, 1050, 1, 0, "银行,保险", "");
        add("BK0821", "科技成长", 0x4664, 2, 1930, 1, 0, "半导体,电池", "");
        // foreign indices (class 0x5000, the app's international markets): the Americas 0x5100, Europe 0x5200 and
        // Asia-Pacific 0x5300
        add("DJI", "道琼斯", 0x5100, 2, 39000, 1, 0, "指数", "");
        add("IXIC", "纳斯达克", 0x5100, 2, 16500, 1, 0, "指数", "");
        add("SPX", "标普500", 0x5100, 2, 5200, 1, 0, "指数", "");
        add("FTSE", "英国富时100", 0x5200, 2, 8100, 1, 0, "指数", "");
        add("GDAXI", "德国DAX", 0x5200, 2, 18000, 1, 0, "指数", "");
        add("FCHI", "法国CAC40", 0x5200, 2, 8000, 1, 0, "指数", "");
        add("N225", "日经225", 0x5300, 2, 38500, 1, 0, "指数", "");
        add("KS11", "韩国综合", 0x5300, 2, 2700, 1, 0, "指数", "");
        // the third board (sub-type 5): its indices and a market-making stock (board 1515)
        add("899001", "三板成指", 0x1500, 2, 1010, 1, 0, "指数", "");
        add("899002", "三板做市", 0x1500, 2, 980, 1, 0, "指数", "");
        add("430047", "诺思兰德", 0x1515, 2, 9.86, 100, 270000000L, "医药", "SBACCOUNT");
        Instrument c = add("10007001", "300ETF购3月3800", 0x6101, 3, 0.152, 10000, 0, "期权", "SHQQACCOUNT");
        c.underlying = "510300";
        c.strike = 3.8;
        c.call = true;
        Instrument p = add("10007002", "300ETF沽3月3800", 0x6101, 3, 0.086, 10000, 0, "期权", "SHQQACCOUNT");
        p.underlying = "510300";
        p.strike = 3.8;
    }

    private Instrument add(String code, String name, int type, int dec, double base, int lot, long shares,
                           String industry, String account) {
        Instrument i = new Instrument(code, name, type, dec, base, lot, shares, industry, account);
        instruments.add(i);
        return i;
    }

    public List<Instrument> all() {
        return instruments;
    }

    /** By code, ignoring case and the "H" prefix the app puts before HK codes. */
    public Instrument find(String code) {
        if (code == null) {
            return null;
        }
        code = code.trim();
        for (Instrument i : instruments) {
            if (i.code.equalsIgnoreCase(code) || (i.isHk() && ("H" + i.code).equalsIgnoreCase(code))) {
                return i;
            }
        }
        return null;
    }

    /**
     * The members of a board the app asks for by name (20192/20194), from the instruments' own kinds; null for a
     * name that is no board. A board none of them belongs to is empty.
     */
    public List<Instrument> board(String name) {
        List<Instrument> out = new ArrayList<>();
        for (Instrument i : instruments) {
            boolean star = (i.type & 0xF00F) == 0x1007, bigHk = i.isHk() && i.shares >= 5_000_000_000L;
            switch (name) {
                case "科创板": if (star) out.add(i); break;
                case "港股通": case "恒指成份": case "蓝筹股": if (bigHk) out.add(i); break;
                case "国企股": case "红筹股": case "AH股": case "国际商品": break;
                case "国际指数抬头": case "科创板首页抬头": if ((i.type & 0xF00F) == 0x1000) out.add(i); break;
                case "全球指数": case "全球重要指数": if ((i.type & 0xF00F) == 0x1000 || isForeignIndex(i)) out.add(i); break;
                case "美洲市场": if ((i.type & 0xFF00) == 0x5100) out.add(i); break;
                case "欧洲市场": if ((i.type & 0xFF00) == 0x5200) out.add(i); break;
                case "亚太市场": if ((i.type & 0xFF00) == 0x5300) out.add(i); break;
                default: return null;
            }
        }
        return out;
    }

    static boolean isForeignIndex(Instrument i) {
        return (i.type & 0xF000) == 0x5000;
    }

    static boolean isBoard(Instrument i) {
        return (i.type & 0xFFF0) == 0x4660;
    }

    /** The stocks a board gathers: those of the industries (or the codes) its industry field names. */
    public List<Instrument> members(Instrument board) {
        List<Instrument> out = new ArrayList<>();
        for (Instrument i : instruments) {
            if (!i.isIndex() && (("," + board.industry + ",").contains("," + i.industry + ",")
                    || ("," + board.industry + ",").contains("," + i.code + ","))) {
                out.add(i);
            }
        }
        return out;
    }

    /** A board's member with the largest change today; null for a board with none. */
    public Instrument leader(Instrument board) {
        Instrument best = null;
        for (Instrument i : members(board)) {
            if (best == null || quote(i).changeBp() > quote(best).changeBp()) {
                best = i;
            }
        }
        return best;
    }

    /** Main net inflow today: outer minus inner volume at the average price, a board's summed over its members. */
    public double netInflow(Instrument inst) {
        if (isBoard(inst)) {
            double sum = 0;
            for (Instrument i : members(inst)) {
                sum += netInflow(i);
            }
            return sum;
        }
        Quote q = quote(inst);
        return (q.outer - q.inner) * q.avg;
    }

    /** Rising, flat and falling shares (A shares, STAR and ChiNext) of an index's exchange. */
    public int[] breadth(Instrument index) {
        int[] out = new int[3];
        for (Instrument i : instruments) {
            int sub = i.type & 0xF;
            if ((i.type & 0xFF00) == (index.type & 0xFF00) && (sub == 1 || sub == 6 || sub == 7 || sub == 11)) {
                long change = quote(i).changeBp();
                out[change > 0 ? 0 : change == 0 ? 1 : 2]++;
            }
        }
        return out;
    }

    /** Code prefix or name part; a code given whole comes first. */
    public List<Instrument> search(String key) {
        List<Instrument> out = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return out;
        }
        String k = key.trim().toUpperCase(Locale.ROOT);
        Instrument exact = find(k);
        if (exact != null) {
            out.add(exact);
        }
        for (Instrument i : instruments) {
            if (i != exact && (i.code.startsWith(k) || i.name.toUpperCase(Locale.ROOT).contains(k)
                    || (i.isHk() && ("H" + i.code).startsWith(k)))) {
                out.add(i);
            }
        }
        return out;
    }

    // ---- the clock and the trading day ----

    /** Minute points of a session: A shares 09:30-11:30 and 13:00-15:00, HK to 12:00 and 16:00. */
    static int points(Instrument i) {
        return i.isHk() ? 331 : 241;
    }

    static String[] sections(Instrument i) {
        return i.isHk() ? new String[]{"09:30", "12:00", "13:00", "16:00"}
                : new String[]{"09:30", "11:30", "13:00", "15:00"};
    }

    /** Clock time of a minute point, as hhmm. */
    static int timeOf(Instrument i, int point) {
        int morning = i.isHk() ? 150 : 120;
        int minutes = point <= morning ? 9 * 60 + 30 + point : 13 * 60 + (point - morning);
        return minutes / 60 * 100 + minutes % 60;
    }

    /** The market's day: today once 09:30 has passed on a weekday, else the last weekday before. */
    public LocalDate marketDate() {
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDate d = now.toLocalDate();
        if (now.getHour() * 60 + now.getMinute() < 9 * 60 + 30) {
            d = d.minusDays(1);
        }
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.minusDays(1);
        }
        return d;
    }

    /** The index of the last minute point traded so far on the market day. */
    public int nowPoint(Instrument i) {
        LocalDateTime now = LocalDateTime.now(clock);
        if (!now.toLocalDate().equals(marketDate())) {
            return points(i) - 1;
        }
        int m = now.getHour() * 60 + now.getMinute() - (9 * 60 + 30);
        int morning = i.isHk() ? 150 : 120;
        if (m <= morning) {
            return Math.max(0, m);
        }
        int afternoon = now.getHour() * 60 + now.getMinute() - 13 * 60;
        return afternoon <= 0 ? morning : Math.min(points(i) - 1, morning + afternoon);
    }

    /** The last HISTORY_DAYS trading days of an instrument, the market day last. */
    synchronized Day[] days(Instrument inst) {
        LocalDate today = marketDate();
        if (!today.equals(daysFor)) {
            days.clear();
            daysFor = today;
        }
        Day[] d = days.get(inst.code);
        if (d == null) {
            d = new Day[HISTORY_DAYS];
            LocalDate date = today;
            for (int k = HISTORY_DAYS - 1; k >= 0; k--) {
                d[k] = new Day(date, 0, points(inst));
                date = date.minusDays(1);
                while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    date = date.minusDays(1);
                }
            }
            double close = inst.base;
            for (int k = 0; k < HISTORY_DAYS; k++) {
                d[k] = walk(inst, d[k].date, close);
                close = d[k].price[d[k].price.length - 1];
            }
            days.put(inst.code, d);
        }
        return d;
    }

    /**
     * A day's path: a seeded random walk from the previous close, kept inside the daily limits; an option's from its
     * underlying's, at least a tick.
     */
    private Day walk(Instrument inst, LocalDate date, double prevClose) {
        Day day = new Day(date, prevClose, points(inst));
        Random r = new Random(inst.code.hashCode() * 1000003L + date.toEpochDay());
        // a small daily trend, pulled back toward the instrument's base level
        double drift = r.nextGaussian() * 0.00003 + Math.log(inst.base / prevClose) * 0.0002;
        // bonds move little, indices less than stocks
        double vol = (inst.type & 0xF) == 3 ? 0.1 : inst.isIndex() ? 0.7 : 1;
        // an option is priced from its underlying's path of the day, with the years left to its expiry
        Day under = null;
        for (Day u : inst.isOption() ? days(find(inst.underlying)) : new Day[0]) {
            under = u.date.equals(date) ? u : under;
        }
        double years = inst.isOption() ? ChronoUnit.DAYS.between(date, marketDate().plusDays(daysToExpiry(inst))) / 365.0 : 0;
        double p = prevClose * (1 + r.nextGaussian() * 0.004 * vol);
        double limit = inst.isHk() || inst.isIndex() ? 0.3 : 0.095;
        long baseVol = inst.isIndex() ? 300000000L : Math.max(inst.lot * 50L, inst.shares / 40000);
        for (int k = 0; k < day.price.length; k++) {
            p = p * (1 + drift + r.nextGaussian() * 0.0012 * vol);
            p = Math.max(prevClose * (1 - limit), Math.min(prevClose * (1 + limit), p));
            day.price[k] = under == null ? round(p, inst) : Math.max(inst.tick(), round(Math.max(inst.call
                    ? under.price[k] - inst.strike : inst.strike - under.price[k],
                    blackScholes(inst, under.price[k], OPTION_VOLATILITY, years)), inst));
            long v = (long) (baseVol * (0.4 + r.nextDouble() * 1.2) * (k < 30 || k > day.price.length - 30 ? 1.8 : 1));
            day.volume[k] = Math.max(inst.lot, v / inst.lot * inst.lot);
        }
        return day;
    }

    /** An option's price under Black-Scholes (no interest) at the underlying's price s, volatility sigma, t years left. */
    static double blackScholes(Instrument o, double s, double sigma, double t) {
        double d1 = (Math.log(s / o.strike) + sigma * sigma * t / 2) / (sigma * Math.sqrt(t)), d2 = d1 - sigma * Math.sqrt(t);
        return o.call ? s * cdf(d1) - o.strike * cdf(d2) : o.strike * cdf(-d2) - s * cdf(-d1);
    }

    /** The standard normal distribution (Abramowitz and Stegun 26.2.17). */
    static double cdf(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double p = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
                * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return x < 0 ? p : 1 - p;
    }

    static double round(double price, Instrument inst) {
        double s = Math.pow(10, inst.decimals);
        return Math.round(price * s) / s;
    }

    public Day today(Instrument inst) {
        Day[] d = days(inst);
        return d[d.length - 1];
    }

    public double last(Instrument inst) {
        return today(inst).price[nowPoint(inst)];
    }

    /** The snapshot at the current minute, with a ten-level book around the last price. */
    public Quote quote(Instrument inst) {
        Day day = today(inst);
        int now = nowPoint(inst);
        Quote q = new Quote();
        q.inst = inst;
        q.prevClose = day.prevClose;
        q.underlyingPrevClose = inst.isOption() ? today(find(inst.underlying)).prevClose : 0;
        q.open = day.price[0];
        q.high = q.low = q.open;
        for (int k = 0; k <= now; k++) {
            q.high = Math.max(q.high, day.price[k]);
            q.low = Math.min(q.low, day.price[k]);
            q.volume += day.volume[k];
            q.amount += day.volume[k] * day.price[k];
            if (k > 0 && day.price[k] < day.price[k - 1]) {
                q.inner += day.volume[k];
            } else {
                q.outer += day.volume[k];
            }
        }
        q.last = day.price[now];
        q.lastVolume = day.volume[now];
        q.avg = q.volume == 0 ? q.last : round(q.amount / q.volume, inst);
        int t = timeOf(inst, now);
        q.time = String.format(Locale.US, "%02d:%02d", t / 100, t % 100);
        Random r = new Random(inst.code.hashCode() * 31L + now);
        for (int k = 0; k < 10; k++) {
            q.bidPx[k] = round(q.last - k * inst.tick(), inst);
            q.askPx[k] = round(q.last + (k + 1) * inst.tick(), inst);
            q.bidVol[k] = inst.lot * (1 + r.nextInt(300));
            q.askVol[k] = inst.lot * (1 + r.nextInt(300));
        }
        return q;
    }

    /** The instrument's daily bars (K-lines of period 0), oldest first, the market day last. */
    public List<long[]> dailyBars(Instrument inst) {
        List<long[]> bars = new ArrayList<>();
        Day[] d = days(inst);
        for (int k = 0; k < d.length; k++) {
            int end = k == d.length - 1 ? nowPoint(inst) : d[k].price.length - 1;
            bars.add(bar(inst, d[k], 0, end, (long) (d[k].date.getYear() * 10000
                    + d[k].date.getMonthValue() * 100 + d[k].date.getDayOfMonth())));
        }
        return bars;
    }

    /** One bar over minute points from..to: time, open, high, low, close, volume, amount. */
    static long[] bar(Instrument inst, Day day, int from, int to, long time) {
        double o = day.price[from], h = o, l = o, amount = 0;
        long v = 0;
        for (int k = from; k <= to; k++) {
            h = Math.max(h, day.price[k]);
            l = Math.min(l, day.price[k]);
            v += day.volume[k];
            amount += day.volume[k] * day.price[k];
        }
        return new long[]{time, inst.scale(o), inst.scale(h), inst.scale(l), inst.scale(day.price[to]), v,
                (long) amount};
    }

    /**
     * K-lines of a period, oldest first: 0 day, 5 week, 6 month, 9 one minute, 1/2/3/4 five, fifteen, thirty,
     * sixty minutes (the app's K-line types). Minute bars cover the last five days, keyed MMddHHmm.
     */
    public List<long[]> bars(Instrument inst, int period) {
        if (period == 5 || period == 6) {
            List<long[]> out = new ArrayList<>();
            for (long[] b : dailyBars(inst)) {
                long key = period == 5 ? weekKey(b[0]) : b[0] / 100;
                long[] last = out.isEmpty() ? null : out.get(out.size() - 1);
                if (last != null && (period == 5 ? weekKey(last[0]) : last[0] / 100) == key) {
                    last[0] = b[0];
                    last[2] = Math.max(last[2], b[2]);
                    last[3] = Math.min(last[3], b[3]);
                    last[4] = b[4];
                    last[5] += b[5];
                    last[6] += b[6];
                } else {
                    out.add(b.clone());
                }
            }
            return out;
        }
        int minutes = period == 9 ? 1 : period == 1 ? 5 : period == 2 ? 15 : period == 3 ? 30 : period == 4 ? 60 : 0;
        if (minutes == 0) {
            return dailyBars(inst);
        }
        List<long[]> out = new ArrayList<>();
        Day[] d = days(inst);
        for (int k = d.length - 5; k < d.length; k++) {
            int end = k == d.length - 1 ? nowPoint(inst) : d[k].price.length - 1;
            for (int from = 1; from <= end; from += minutes) {
                int to = Math.min(end, from + minutes - 1);
                int t = timeOf(inst, to);
                out.add(bar(inst, d[k], from, to, (long) d[k].date.getMonthValue() * 1000000
                        + d[k].date.getDayOfMonth() * 10000L + t));
            }
        }
        return out;
    }

    private static long weekKey(long yyyymmdd) {
        LocalDate d = LocalDate.of((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100 % 100), (int) (yyyymmdd % 100));
        return ChronoUnit.WEEKS.between(LocalDate.of(2000, 1, 3), d);
    }

    /** Quote numbers used for sorting rankings, by the app's sort column. */
    public double sortValue(Quote q, int column) {
        switch (column) {
            case 0:
                return q.changeBp();
            case 1:
                return q.prevClose == 0 ? 0 : (q.high - q.low) / q.prevClose;
            case 2:
            case 8:   // 最新 (my stocks' 当前价)
                return q.last;
            case 3:
                return q.volume;
            case 4:
                return q.amount;
            case 5:
                return q.change();
            case 6:
                return turnover(q);
            case 41:
                return netInflow(q.inst);
            default:
                return 0;
        }
    }

    /** Turnover rate in 1/10000. */
    public static long turnover(Quote q) {
        return q.inst.shares == 0 ? 0 : q.volume * 10000 / q.inst.shares;
    }

    /** Days to expiry of an option: the fourth Wednesday of the month its name gives, the next after the market day. */
    public int daysToExpiry(Instrument inst) {
        TemporalAdjuster fourthWednesday = TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.WEDNESDAY);
        LocalDate d = marketDate().withMonth(Integer.parseInt(inst.name.replaceAll(".*[购沽](\\d+)月.*", "$1")))
                .with(fourthWednesday);
        return (int) ChronoUnit.DAYS.between(marketDate(), d.isAfter(marketDate()) ? d : d.plusYears(1).with(fourthWednesday));
    }
}
