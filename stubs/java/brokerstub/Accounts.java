/*
 * Stand-in for the broker's trade server (part of the stand-in server in stubs/java/brokerstub): the customers it
 * keeps, each with a cash account (trade kind 0), a credit account (kind 1) and an options account (kind 8), and the
 * TRADE actions, answered in the shapes the app's request classes read. Logins are checked against these
 * customers; orders, cancels and repayments really change funds, holdings and debts; the queries list them.
 * Orders fill at the market's last price when their limit allows, else stay open until they can or are cancelled.
 */
package brokerstub;

import brokerstub.Market.Instrument;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class Accounts {

    /** One holding: quantity, what of it is frozen by open sells or was bought today (T+1), cost price. */
    public static final class Position {
        public final String code;
        public long qty, frozen, today;
        public double cost;

        Position(String code) {
            this.code = code;
        }

        public long sellable() {
            return qty - frozen - today;
        }
    }

    /** One order (ContactID = no) of its market day. */
    public static final class Order {
        public int no;
        public Instrument inst;
        public LocalDate date;
        public String direction, wtAccount, priceType, creditType = "", ocType = "", time;
        public double price, fillPrice;
        public long qty, filled;
        public boolean cancelled, covered;

        public String status() {
            return cancelled ? (filled > 0 ? "部撤" : "已撤") : filled == qty ? "已成" : "已报";
        }
    }

    /** The books of one trade kind. */
    public static final class Book {
        public final int kind;
        public double cash, frozenCash, debt, creditLine;
        public final Map<String, Position> positions = new LinkedHashMap<>();
        public final Map<String, Long> owed = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();

        Book(int kind, double cash) {
            this.kind = kind;
            this.cash = cash;
        }

        public Position position(String code) {
            return positions.computeIfAbsent(code, Position::new);
        }
    }

    public static final class Customer {
        public final String id, name, phone, idNo;
        /** The trade password, which the find-account page (HttpSide) sets anew. */
        public volatile String password;
        public final int riskLevel;
        public final Map<String, String> wtAccounts = new LinkedHashMap<>();
        public final Map<Integer, Book> books = new LinkedHashMap<>();

        Customer(String id, String password, String name, String phone, String idNo, int riskLevel) {
            this.id = id;
            this.password = password;
            this.name = name;
            this.phone = phone;
            this.idNo = idNo;
            this.riskLevel = riskLevel;
        }
    }

    /** A logged-in session: the token the app keeps per trade kind. */
    static final class Login {
        final Customer customer;
        final int kind;

        Login(Customer customer, int kind) {
            this.customer = customer;
            this.kind = kind;
        }
    }

    static final double FEE_RATE = 0.00025, MIN_FEE = 5, STAMP_RATE = 0.0005;
    private final Market market;
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Login> tokens = new ConcurrentHashMap<>();
    private int nextOrder = 1001;
    /** Told of every fill (the server pushes a message for it). */
    Consumer<Order> onFill = o -> { };

    public Accounts(Market market) {
        this.market = market;
        Customer c = new Customer("10000001", "111111", "张三", "13800000001", "110101199001011234", 3);
        c.wtAccounts.put("SHACCOUNT", "A100000001");
        c.wtAccounts.put("SZACCOUNT", "0100000001");
        c.wtAccounts.put("HKACCOUNT", "A100000001");
        c.wtAccounts.put("SBACCOUNT", "0800000001");
        c.wtAccounts.put("SHQQACCOUNT", "8000000001");
        // The holdings, debt and owed shares below are what the filled orders of earlier days left.
        Book cash = new Book(0, 500000);
        hold(cash, "600519", 200, 1580.00);
        hold(cash, "000001", 5000, 10.85);
        hold(cash, "510300", 10000, 3.701);
        hold(cash, "00700", 1000, 350.20);
        filled(c, cash, 20, "510300", "B", 10000, 3.701, "", "");
        filled(c, cash, 2, "000001", "B", 5000, 10.85, "", "");
        c.books.put(0, cash);
        Book credit = new Book(1, 200000);
        credit.creditLine = 300000;
        hold(credit, "601318", 3000, 44.10);
        // a financed buy (融资, the debt) and a short sale (融券, the shares owed)
        filled(c, credit, 3, "601318", "B", 500, 44.10, "3", "");
        credit.debt = 500 * 44.10 + fee(500 * 44.10);
        filled(c, credit, 1, "601318", "S", 300, 45.00, "4", "");
        credit.owed.put("601318", 300L);
        c.books.put(1, credit);
        Book options = new Book(8, 100000);
        hold(options, "510300", 20000, 3.80);
        // a call bought to open, a put written (sold to open)
        filled(c, options, 5, "10007001", "B", 2, 0.150, "", "O");
        hold(options, "10007001", 2, 0.150);
        filled(c, options, 5, "10007002", "S", 2, 0.090, "", "O");
        options.owed.put("10007002", 2L);
        c.books.put(8, options);
        customers.put(c.id, c);
        Customer d = new Customer("10000002", "222222", "李四", "13800000002", "310101198505052345", 2);
        d.wtAccounts.put("SHACCOUNT", "A100000002");
        d.wtAccounts.put("SZACCOUNT", "0100000002");
        d.books.put(0, new Book(0, 80000));
        customers.put(d.id, d);
    }

    private static void hold(Book b, String code, long qty, double cost) {
        Position p = b.position(code);
        p.qty = qty;
        p.cost = cost;
    }

    /** A filled order of the market day daysAgo days back. */
    private void filled(Customer c, Book b, int daysAgo, String code, String direction, long qty, double price,
            String creditType, String ocType) {
        Order o = new Order();
        o.inst = market.find(code);
        o.direction = direction;
        o.qty = o.filled = qty;
        o.price = o.fillPrice = price;
        o.creditType = creditType;
        o.ocType = ocType;
        o.wtAccount = c.wtAccounts.getOrDefault(o.inst.account, "");
        o.no = nextOrder++;
        o.date = market.marketDate().minusDays(daysAgo);
        o.time = "10:00:00";
        b.orders.add(o);
    }

    boolean answer(int action, Wire.Frame req, Reply r) {
        switch (action) {
            case 100:
                return login(req, r, 0);
            case 104:
                return login(req, r, 1);
            case 105:
                return login(req, r, 8);
            case 101:
                return login(req, r, 2);
            case 200:
                // broker and branch lists (GridQueryRequest, AccountListRequest): rows without a header
                r.set("Grid", Reply.grid(new String[]{"0001", "本地证券"})).set("ErrorNo", 1);
                return true;
            case 201:
                r.set("accounttype", Reply.grid(new String[]{"ZJACCOUNT", "资金账号"}, new String[]{"KHBH", "客户号"}))
                        .set("Grid", Reply.grid(new String[]{"0001", "本地营业部", "1"}));
                return true;
            case 5061:
                codeLookup(req, r);
                return true;
            default:
                break;
        }
        Login login = tokens.get(req.get("Token"));
        if (!isTradeAction(action)) {
            return false;
        }
        if (login == null) {
            r.error(-204001, "请先登录交易账户");
            return true;
        }
        Book book = login.customer.books.get(login.kind);
        synchronized (this) {
            match(book);
            switch (action) {
                case 6796:
                case 7212:
                    baseInfo(login.customer, r);
                    break;
                case 6821:
                case 111:
                    riskLevel(login, book, req, r);
                    break;
                case 113:
                    cancel(book, req.getInt("ContactID", -1), r);
                    break;
                case 6797:
                    // the customer's risk level (1 the most cautious) against the product's
                    r.set("CommBatchEntrustInfo2", 0).set("RiskLevel", login.customer.riskLevel)
                            .set("LowRiskFlag", login.customer.riskLevel <= 1 ? 1 : 0)
                            .set("ProdRiskLevel", productRisk(market.find(req.get("StockCode"))));
                    break;
                case 6802:
                    // The sign column lists the product risk levels the customer may take (the order
                    // page looks for the product's level in it).
                    StringBuilder levels = new StringBuilder();
                    for (int k = 1; k <= login.customer.riskLevel; k++) {
                        levels.append(k);
                    }
                    r.set("Grid", Reply.grid(new String[]{"风险等级", "低风险标志", "可承受等级"},
                            new String[]{Integer.toString(login.customer.riskLevel), "0", levels.toString()}))
                            .set("Lowriskflagindex", 1).set("risksignIndex", 2);
                    break;
                case 150:
                case 151:
                case 428:
                case 429:
                case 5100:
                case 5101:
                case 5406:
                    funds(action, login, book, req, r);
                    break;
                case 110:
                case 400:
                case 5000:
                case 5102:
                case 5404:
                    order(action, login, book, req, r);
                    break;
                case 6673:
                    splitDetails(login, book, req, r);
                    break;
                case 122:
                    shareholderAccounts(login.customer, r);
                    break;
                case 115:
                    fundsQuery(book, r);
                    break;
                case 116:
                case 118:
                    ordersQuery(book, action == 118, req, r);
                    break;
                case 117:
                case 403:
                    holdingsQuery(book, r);
                    break;
                case 417:
                case 418:
                    contracts(book, req, r);
                    break;
                case 7052:
                case 7053:
                case 7057:
                    lendable(book, r);
                    break;
                case 5402:
                case 5411:
                case 5456:
                    optionList(req, r);
                    break;
                case 5471:
                    closeReminder(book, req, r);
                    break;
                case 563:
                    // a fresh token for the same login; the one sent lapses
                    String fresh = UUID.randomUUID().toString().replace("-", "");
                    tokens.remove(req.get("Token"));
                    tokens.put(fresh, login);
                    r.set("Token", fresh).ok("");
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    private static boolean isTradeAction(int action) {
        switch (action) {
            case 6796: case 7212: case 6821: case 111: case 113: case 6797: case 6802: case 150: case 151: case 428:
            case 429: case 5100: case 5101: case 5406: case 110: case 400: case 5000: case 5102: case 5404: case 6673:
            case 115: case 116: case 117: case 118: case 403: case 417: case 418: case 7052: case 7053: case 7057:
            case 5402: case 5411: case 5456: case 5471: case 563: case 122:
                return true;
            default:
                return false;
        }
    }

    // ---- logins (BaseLoginRequest: account, password; AccountList records end with char 3) ----

    private boolean login(Wire.Frame req, Reply r, int kind) {
        Customer c = customers.get(req.get("account").trim());
        if (c == null) {
            r.error(-1, "账号不存在");
            return true;
        }
        if (!c.password.equals(req.get("password"))) {
            r.error(-1, "密码错误");
            return true;
        }
        if (!c.books.containsKey(kind)) {
            r.error(-1, kind == 1 ? "未开通融资融券账户" : kind == 8 ? "未开通期权账户" : "未开通该类账户");
            return true;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Login(c, kind));
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String> a : c.wtAccounts.entrySet()) {
            boolean option = a.getKey().contains("QQ");
            if (option == (kind == 8)) {
                list.append(a.getKey()).append('|').append(a.getValue()).append('|').append(kind).append('|').append('\003');
            }
        }
        String first = c.wtAccounts.keySet().iterator().next();
        r.set("Token", token).set("username", c.name).set("usercode", c.id).set("fundaccount", c.id)
                .set("khbranch", "0001").set("BRANCH_NO", "0001").set("wtaccount", c.wtAccounts.get(first))
                .set("wtaccounttype", first).set("AccountList", list).set("client_rights", "")
                .set("ishkaccount", c.wtAccounts.containsKey("HKACCOUNT") ? 1 : 0)
                .set("lastlogintime", LocalDateTime.now(market.clock).format(DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")))
                .set("SINGLEFLAG", 0).set("TWLOGINFLAG", 1).set("TWCNFLAG", 1).set("TWCWFLAG", 1)
                .set("CellPhoneNo", c.phone).ok("登录成功");
        return true;
    }

    /** The basic-information check (BaseInfoCheck): complete, not expired, risk evaluated. */
    private void baseInfo(Customer c, Reply r) {
        // Apart from the ID number, risk level and phone, every customer gets the same fixed
        // answers here: the ID expiry, the risk-evaluation dates, the ID type and the flags. A
        // broker's server reports each customer's own.
        r.set("IsProfessionalInvestor", 0).set("IsIDExpired", 0).set("IDExpireDate", "20351231").set("idtype", "00")
                .set("IDNO", c.idNo).set("IsPersonalInfoCompleted", 1).set("IsRiskEvaluationCompleted", 1)
                .set("RiskEvaluationDate", "20240102").set("RiskEvaluationEndDate", "20270101")
                .set("RiskLevel", c.riskLevel).set("CellPhoneNo", c.phone);
    }

    /** 6821/111: the customer's risk level; 111 with a ContactID cancels that order (the result dialog's button). */
    private void riskLevel(Login login, Book book, Wire.Frame req, Reply r) {
        r.set("Grid", Reply.grid(new String[]{"客户号", "风险等级"},
                new String[]{login.customer.id, Integer.toString(login.customer.riskLevel)})).set("risklevelIndex", 1);
        int no = req.getInt("ContactID", -1);
        if (no > 0) {
            cancel(book, no, r);
        }
    }

    private static int productRisk(Instrument i) {
        return i == null ? 0 : i.isOption() ? 4 : (i.type & 0xF) == 7 || (i.type & 0xF) == 11 ? 3 : 2;
    }

    /** 122: the customer's shareholder accounts with their registration (指定交易) status. */
    private void shareholderAccounts(Customer c, Reply r) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"股东账号", "账号类别", "状态"});
        for (Map.Entry<String, String> a : c.wtAccounts.entrySet()) {
            rows.add(new String[]{a.getValue(), a.getKey(), "已指定"});
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("WtAccountIndex", 0)
                .set("WTACCOUNTTYPEINDEX", 1).set("regflagIndex", 2);
    }

    // ---- code lookup 5061 (TradeUnitRequest): header + one row per match ----

    private void codeLookup(Wire.Frame req, Reply r) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"证券代码", "证券名称", "账号类别", "买入单位", "卖出单位", "价格步长", "证券类别", "代码类别", "最小数量"});
        for (Instrument i : market.search(req.get("StockCode"))) {
            if (i.isIndex()) {
                continue;
            }
            String type = req.get("WTACCOUNTTYPE");
            if (!type.isEmpty() && !type.equalsIgnoreCase(i.account)) {
                continue;
            }
            // 证券类别 as the order pages read it: 0 an ordinary share (the split pages take only these), 7 the
            // science board; other kinds keep their sub-type
            int kind = (i.type & 0xF) == 1 ? 0 : i.type & 0xF;
            rows.add(new String[]{i.code, i.name, i.account, Integer.toString(i.lot), "1", i.fmt(i.tick()),
                    Integer.toString(kind), Integer.toString(i.type), Integer.toString(i.lot)});
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("StockCodeIndex", 0).set("StockNameIndex", 1)
                .set("WTAccountTypeIndex", 2).set("NewBuyUnitIndex", 3).set("NewSellUnitIndex", 4).set("PriceStepIndex", 5)
                .set("stktypecodeIndex", 6).set("stockcodetypeIndex", 7).set("MinAmountIndex", 8);
    }

    // ---- usable funds and the largest quantity (150/151, 428/429, HK 5100/5101, options 5406) ----

    private void funds(int action, Login login, Book book, Wire.Frame req, Reply r) {
        Instrument i = market.find(code(req));
        boolean buy = action == 5100 || (action != 5101 && "B".equalsIgnoreCase(dir(req)));
        boolean closing = "C".equalsIgnoreCase(req.get("octype")) || "X".equalsIgnoreCase(req.get("octype"));
        long max = 0;
        if (i != null) {
            String credit = req.get("CREDITTYPE");
            if (buy && i.isOption() && closing) {
                max = book.owed.getOrDefault(i.code, 0L);
            } else if (buy) {
                double room = "3".equals(credit) ? book.creditLine - book.debt : book.cash - book.frozenCash;
                long unit = i.isOption() ? 1 : i.lot;
                double each = price(req, i) * mult(i) * unit;
                max = each <= 0 ? 0 : (long) ((room - MIN_FEE) / (1 + FEE_RATE) / each) * unit;
                if ("5".equals(credit)) {
                    max = Math.min(max, book.owed.getOrDefault(i.code, 0L));
                }
            } else if ("4".equals(credit) || (i.isOption() && !closing)) {
                max = shortMax(book, i, price(req, i), "1".equals(req.get("coveredflag")));
            } else {
                Position p = book.positions.get(i.code);
                max = p == null ? 0 : p.sellable();
            }
        }
        String usable = money(book.cash - book.frozenCash);
        if (action == 5100 || action == 5101) {
            // The HK buy and sell exchange rates and the price-step table are fixed in this stub.
            // A real trade server quotes the rates of the day.
            r.set("WTACCOUNTTYPE", "HKACCOUNT").set("WTACCOUNT", login.customer.wtAccounts.getOrDefault("HKACCOUNT", ""))
                    .set("BuyRate", "0.9100").set("SellRate", "0.9000").set("BuyUnit", i == null ? 100 : i.lot)
                    .set("SellUnit", i == null ? 100 : i.lot).set("MaxQty", max).set("FundTitle", "可用资金").set("Usable", usable)
                    .set("PRICELEVELS", 0).set("currentTime", LocalDateTime.now(market.clock).format(DateTimeFormatter.ofPattern("HHmmss")))
                    .set("uppriceindex", 2).set("downpriceindex", 1).set("pricestepindex", 3)
                    .set("Grid", Reply.grid(new String[]{"档位", "起始价", "截止价", "价位"},
                            new String[]{"A1", "0.01", "0.25", "0.001"}, new String[]{"A2", "0.25", "0.50", "0.005"},
                            new String[]{"A3", "0.50", "10.00", "0.010"}, new String[]{"A4", "10.00", "20.00", "0.020"},
                            new String[]{"A5", "20.00", "100.00", "0.050"}, new String[]{"A6", "100.00", "200.00", "0.100"},
                            new String[]{"A7", "200.00", "500.00", "0.200"}, new String[]{"A8", "500.00", "1000.00", "0.500"}));
            return;
        }
        if (action == 5406) {
            r.set("answerno", max).set("MaxCount", max);
            return;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"股东账号", "账号类别", "最大数量", "市价委托"});
        for (Map.Entry<String, String> a : login.customer.wtAccounts.entrySet()) {
            if (i != null && a.getKey().equalsIgnoreCase(i.account)) {
                rows.add(new String[]{a.getValue(), a.getKey(), Long.toString(max), "1"});
            }
        }
        // CommBatchEntrustInfo (the order pages' TSZL lead): 1 an ordinary stock, confirmed plainly; 0 would ask with
        // a risk warning, -1 would need a holding first
        r.set("FundTitle", "可用资金").set("Usable", usable).set("StockCodeType", i == null ? "" : Integer.toString(i.type))
                .set("StockType", i != null && (i.type & 0xF) == 3 ? 1 : 0).set("MaxCount", rows.size() - 1)
                .set("Title", i == null ? "" : i.name).set("Grid", Reply.grid(rows)).set("CommBatchEntrustInfo", 1)
                .set("StockKind", i == null ? "" : Integer.toString(i.type & 0xF)).set("BankMoney", "0.00")
                .set("CommBatchEntrustInfo2", 0).set("IsRiskMatch", 1).set("IsTermMatch", 1).set("IsInvestKindMatch", 1)
                .set("IsProfitMatch", 1);
        if (i != null && (i.type & 0xF) == 3) {
            r.set("FundUsedDays", 1).set("BondTerm", 1).set("FundDaysTitle", "资金可用天数");
        }
    }

    private static String code(Wire.Frame req) {
        String c = req.get("StockCode");
        return c.isEmpty() ? req.get("optioncode") : c;
    }

    private static String dir(Wire.Frame req) {
        return req.get("Direction");
    }

    /**
     * The order price: PriceType (options: entrustprop) empty, 0 or the options' 130/131 is a limit order at Price;
     * a protect price (ProPrice) is the limit of a market order; any other market order takes the last price.
     */
    private double price(Wire.Frame req, Instrument i) {
        String pt = req.get("PriceType").isEmpty() ? req.get("entrustprop") : req.get("PriceType");
        String p = !req.get("ProPrice").isEmpty() ? req.get("ProPrice")
                : pt.isEmpty() || "0".equals(pt) || "130".equals(pt) || "131".equals(pt) ? req.get("Price") : "";
        try {
            double v = Double.parseDouble(p);
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException ignored) {
        }
        return market.last(i);
    }

    /**
     * The most a short sale (CREDITTYPE 4) may sell at the price, from the credit room (the line less the financing
     * debt and the shares owed at the last price), at most what the lending
     * positions have left; or the most contracts of an option written: a covered one (备兑) from the underlying shares
     * held per contract unit, another from the cash room less the margin of the contracts already written.
     */
    private long shortMax(Book book, Instrument i, double price, boolean covered) {
        if (i.isOption() && covered) {
            Position u = book.positions.get(i.underlying);
            return u == null ? 0 : u.sellable() / i.lot;
        }
        if (i.isOption()) {
            double room = book.cash - book.frozenCash;
            for (Map.Entry<String, Long> w : book.owed.entrySet()) {
                Instrument o = market.find(w.getKey());
                room -= w.getValue() * margin(o, market.last(o));
            }
            return Math.max(0, (long) (room / margin(i, price)));
        }
        long most = price <= 0 ? 0 : (long) ((book.creditLine - book.debt - owedValue(book)) / price / i.lot) * i.lot;
        return Math.max(0, Math.min(most, lent(book)));
    }

    /**
     * The margin one written contract holds: its premium and the larger of 12% of the underlying's price less what
     * the contract is out of the money and 7% of the underlying's price (a put's: of its strike, and at most the
     * strike), per unit.
     */
    private double margin(Instrument i, double premium) {
        double s = market.last(market.find(i.underlying));
        double m = premium + Math.max(0.12 * s - Math.max(0, i.call ? i.strike - s : s - i.strike),
                0.07 * (i.call ? s : i.strike));
        return (i.call ? m : Math.min(m, i.strike)) * i.lot;
    }

    /** What the shares owed (short sales) and the contracts written are worth at the last price: a debt. */
    private double owedValue(Book book) {
        double v = 0;
        for (Map.Entry<String, Long> w : book.owed.entrySet()) {
            Instrument i = market.find(w.getKey());
            v += w.getValue() * mult(i) * market.last(i);
        }
        return v;
    }

    /** What the lending position a short sale draws on (普通头寸) has left: what it lends less the shares owed. */
    private static long lent(Book book) {
        // The ordinary lending position is a fixed 100000 shares less what this book owes, rather
        // than a broker's real lending stock.
        return 100000 - book.owed.values().stream().mapToLong(Long::longValue).sum();
    }

    /** Units a quantity stands for: an option contract covers its contract unit. */
    private static long mult(Instrument i) {
        return i.isOption() ? i.lot : 1;
    }

    // ---- orders: 110 (stock), 400 (credit, CREDITTYPE 1-6), 5000 (block), 5102 (HK), 5404 (options) ----

    private void order(int action, Login login, Book book, Wire.Frame req, Reply r) {
        Instrument i = market.find(code(req));
        if (i == null || i.isIndex()) {
            r.error(-1, "证券代码不存在: " + code(req));
            return;
        }
        long qty;
        try {
            qty = Long.parseLong(req.get(action == 5404 ? "volume" : "Volume").trim());
        } catch (NumberFormatException e) {
            r.error(-1, "委托数量不正确");
            return;
        }
        String oc = req.get("octype");
        String direction = dir(req).toUpperCase(Locale.ROOT);
        if ("X".equalsIgnoreCase(oc)) {
            direction = "S";
        }
        if (!"B".equals(direction) && !"S".equals(direction)) {
            r.error(-1, "买卖方向不正确");
            return;
        }
        String wt = req.get("WTAccount");
        if (!wt.isEmpty() && !login.customer.wtAccounts.containsValue(wt)) {
            r.error(-1, "股东账号不存在: " + wt);
            return;
        }
        int splits = "2".equals(req.get("splittype")) ? Math.max(1, req.getInt("splitcount", 1)) : 1;
        double price = price(req, i);
        List<Order> placed = new ArrayList<>();
        long lot = Math.max(1, qty / splits / (i.isOption() ? 1 : i.lot)) * (i.isOption() ? 1 : i.lot);
        long left = qty;
        String error = null;
        for (int k = 0; k < splits && left > 0; k++) {
            long part = k == splits - 1 ? left : Math.min(left, lot);
            Order o = new Order();
            o.inst = i;
            o.direction = direction;
            o.qty = part;
            o.price = price;
            o.wtAccount = wt.isEmpty() ? login.customer.wtAccounts.getOrDefault(i.account, "") : wt;
            o.priceType = req.get("PriceType");
            o.creditType = req.get("CREDITTYPE");
            o.ocType = oc;
            o.covered = "1".equals(req.get("coveredflag"));
            error = place(book, o);
            if (error != null) {
                break;
            }
            placed.add(o);
            left -= part;
        }
        if (placed.isEmpty()) {
            r.error(-1, error);
            return;
        }
        Order first = placed.get(0);
        r.set("ContactID", first.no).set("nightmarketinfo", "");
        if (splits > 1 || action == 5404) {
            List<String[]> rows = new ArrayList<>();
            // The split pages read each lot's status from column 4 (SplitOrderQueryResult: 0 succeeded); the options
            // pages show each column as it comes, so they get the order's state.
            rows.add(new String[]{"序号", "证券代码", "证券名称", "委托价格", "结果", "委托数量", "合同号"});
            for (int k = 0; k < placed.size(); k++) {
                Order o = placed.get(k);
                rows.add(new String[]{Integer.toString(k + 1), i.code, i.name, i.fmt(o.price), action == 5404 ? o.status() : "0",
                        Long.toString(o.qty), Integer.toString(o.no)});
            }
            r.set("Grid", Reply.grid(rows));
        }
        r.ok((error == null ? "委托已提交，合同号：" : error + "；已提交部分的合同号：") + first.no + "，" + first.status());
    }

    /** Checks and books one order (freezing cash or shares), then tries to fill it. Returns the refusal, or null. */
    String place(Book book, Order o) {
        Instrument i = o.inst;
        if (o.qty <= 0) {
            return "委托数量必须大于零";
        }
        boolean buy = "B".equals(o.direction);
        boolean closing = "C".equalsIgnoreCase(o.ocType) || "X".equalsIgnoreCase(o.ocType);
        if (buy && !i.isOption() && o.qty % i.lot != 0) {
            return "买入数量须为" + i.lot + "的整数倍";
        }
        Market.Quote q = market.quote(i);
        if (!i.isHk() && !i.isOption() && (o.price > q.limitUp() + 1e-9 || o.price < q.limitDown() - 1e-9)) {
            return "委托价格超出涨跌停范围(" + i.fmt(q.limitDown()) + "-" + i.fmt(q.limitUp()) + ")";
        }
        double amount = o.price * o.qty * mult(i);
        if (buy && i.isOption() && closing) {
            if (book.owed.getOrDefault(i.code, 0L) < o.qty) {
                return "可平仓数量不足";
            }
        } else if (buy && "3".equals(o.creditType)) {
            if (amount + fee(amount) > book.creditLine - book.debt + 1e-6) {
                return "融资额度不足";
            }
        } else if (buy) {
            if ("5".equals(o.creditType) && book.owed.getOrDefault(i.code, 0L) < o.qty) {
                return "需还券数量不足";
            }
            if (amount + fee(amount) > book.cash - book.frozenCash + 1e-6) {
                return "可用资金不足";
            }
            book.frozenCash += amount + fee(amount);
        } else if ("4".equals(o.creditType) || (i.isOption() && !closing)) {
            long most = shortMax(book, i, o.price, o.covered);
            if (o.qty > most) {
                return ("4".equals(o.creditType) ? "可融券数量不足，最多可融" : "可开仓数量不足，最多可开") + most;
            }
        } else {
            Position p = book.positions.get(i.code);
            if (p == null || p.sellable() < o.qty) {
                return "可卖数量不足，可卖" + (p == null ? 0 : p.sellable()) + "股";
            }
            p.frozen += o.qty;
        }
        o.no = nextOrder++;
        o.date = market.marketDate();
        o.time = LocalDateTime.now(market.clock).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        book.orders.add(o);
        fill(book, o);
        return null;
    }

    static double fee(double amount) {
        return Math.max(MIN_FEE, amount * FEE_RATE);
    }

    /** Fills open orders whose limit the last price now allows. */
    void match(Book book) {
        for (Order o : book.orders) {
            if (!o.cancelled && o.filled < o.qty) {
                fill(book, o);
            }
        }
    }

    private void fill(Book book, Order o) {
        Instrument i = o.inst;
        double last = market.last(i);
        boolean buy = "B".equals(o.direction);
        // an exercise (octype X) settles at the strike, whatever the contract trades at
        if (!"X".equalsIgnoreCase(o.ocType) && (buy ? o.price + 1e-9 < last : o.price - 1e-9 > last)) {
            return;
        }
        double px = last;
        long n = o.qty - o.filled;
        double amount = px * n * mult(i);
        double frozen = o.price * n * mult(i) + fee(o.price * n * mult(i));
        boolean closing = "C".equalsIgnoreCase(o.ocType) || "X".equalsIgnoreCase(o.ocType);
        if (buy && i.isOption() && closing) {
            book.owed.merge(i.code, -n, Long::sum);
            book.cash -= amount + fee(amount);
        } else if (buy) {
            if ("3".equals(o.creditType)) {
                book.debt += amount + fee(amount);
            } else {
                book.frozenCash -= frozen;
                book.cash -= amount + fee(amount);
            }
            if ("5".equals(o.creditType)) {
                book.owed.merge(i.code, -n, Long::sum);
            } else {
                Position p = book.position(i.code);
                p.cost = (p.cost * p.qty + (amount + fee(amount)) / mult(i)) / (p.qty + n);
                p.qty += n;
                p.today += i.isHk() || i.isOption() ? 0 : n;
            }
        } else if ("4".equals(o.creditType) || (i.isOption() && !closing)) {
            book.owed.merge(i.code, n, Long::sum);
            book.cash += amount - fee(amount);
        } else {
            Position p = book.position(i.code);
            p.frozen -= n;
            p.qty -= n;
            double proceeds = amount - fee(amount) - (i.isHk() || i.isOption() ? 0 : amount * STAMP_RATE);
            if ("X".equalsIgnoreCase(o.ocType)) {
                Instrument u = market.find(i.underlying);
                proceeds = u == null ? 0 : Math.max(0, (i.call ? 1 : -1) * (market.last(u) - i.strike)) * n * mult(i);
            }
            if ("6".equals(o.creditType)) {
                double repay = Math.min(book.debt, proceeds);
                book.debt -= repay;
                proceeds -= repay;
            }
            book.cash += proceeds;
            if (p.qty == 0) {
                book.positions.remove(i.code);
            }
        }
        // An order that can fill here fills whole at the last price in one step. On a real
        // exchange an order may fill only in part, at the prices of the orders it meets.
        o.filled = o.qty;
        o.fillPrice = px;
        onFill.accept(o);
    }

    /** Cancels an open order: what it froze is freed. */
    void cancel(Book book, int no, Reply r) {
        for (Order o : book.orders) {
            if (o.no == no) {
                if (o.cancelled || o.filled == o.qty) {
                    r.error(-1, "合同号" + no + "的委托" + o.status() + "，不能撤单");
                    return;
                }
                long n = o.qty - o.filled;
                if ("B".equals(o.direction) && !"3".equals(o.creditType) && !(o.inst.isOption() && "C".equalsIgnoreCase(o.ocType))) {
                    double amount = o.price * n * mult(o.inst);
                    book.frozenCash -= amount + fee(amount);
                } else if ("S".equals(o.direction) && !"4".equals(o.creditType) && !(o.inst.isOption() && "O".equalsIgnoreCase(o.ocType))) {
                    book.position(o.inst.code).frozen -= n;
                }
                o.cancelled = true;
                r.ok("撤单成功，合同号：" + no);
                return;
            }
        }
        r.error(-1, "合同号" + no + "不存在");
    }

    /**
     * 6673: the lots of a split order, "account,batchno,code,price,volume;..." in Details (as buildSplitOrders
     * writes them), each placed as an order.
     */
    private void splitDetails(Login login, Book book, Wire.Frame req, Reply r) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"序号", "证券代码", "证券名称", "委托价格", "结果", "委托数量", "合同号"});
        int k = 0;
        for (String lot : req.get("Details").split("[;\r\n]+")) {
            String[] f = lot.split(",", -1);
            Instrument i = f.length >= 5 ? market.find(f[2]) : null;
            if (i == null) {
                continue;
            }
            Order o = new Order();
            o.inst = i;
            o.direction = dir(req).toUpperCase(Locale.ROOT);
            try {
                o.price = Double.parseDouble(f[3]);
                o.qty = Long.parseLong(f[4].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            o.wtAccount = f[0].isEmpty() ? login.customer.wtAccounts.getOrDefault(i.account, "") : f[0];
            String error = place(book, o);
            rows.add(new String[]{Integer.toString(++k), i.code, i.name, i.fmt(o.price), error == null ? "0" : "-1",
                    Long.toString(o.qty), error == null ? Integer.toString(o.no) : ""});
        }
        r.set("Grid", Reply.grid(rows)).ok(k == 0 ? "没有可委托的明细" : "");
    }

    // ---- queries: 115 funds, 116 today's orders, 118 today's fills, 117/403 holdings ----

    /** 115: 负债 is the financing debt and what is owed (owedValue); 总资产 what the account holds less 负债. */
    private void fundsQuery(Book book, Reply r) {
        double value = 0, debt = book.debt + owedValue(book);
        for (Position p : book.positions.values()) {
            Instrument i = market.find(p.code);
            value += p.qty * mult(i) * market.last(i);
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"币种", "资金余额", "可用资金", "冻结资金", "证券市值", "总资产", "负债"});
        rows.add(new String[]{"人民币", money(book.cash), money(book.cash - book.frozenCash), money(book.frozenCash),
                money(value), money(book.cash + value - debt), money(debt)});
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", 1).set("UsableIndex", 2).set("TotalAssetIndex", 5);
    }

    /** Today's orders, or with BeginDate and EndDate (yyyyMMdd) those of the days between, both included. */
    private void ordersQuery(Book book, boolean fillsOnly, Wire.Frame req, Reply r) {
        LocalDate today = market.marketDate();
        LocalDate begin = req.get("BeginDate").isEmpty() ? today : LocalDate.parse(req.get("BeginDate"), DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate end = req.get("EndDate").isEmpty() ? today : LocalDate.parse(req.get("EndDate"), DateTimeFormatter.BASIC_ISO_DATE);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"委托时间", "证券代码", "证券名称", "买卖", "委托价格", "委托数量", "成交数量", "成交均价", "状态",
                "合同号", "股东账号", "委托日期"});
        for (Order o : book.orders) {
            if (fillsOnly && o.filled == 0 || o.date.isBefore(begin) || o.date.isAfter(end)) {
                continue;
            }
            rows.add(new String[]{o.time, o.inst.code, o.inst.name, "B".equals(o.direction) ? "买入" : "卖出",
                    o.inst.fmt(o.price), Long.toString(o.qty), Long.toString(o.filled),
                    o.filled == 0 ? "0" : o.inst.fmt(o.fillPrice), o.status(), Integer.toString(o.no), o.wtAccount,
                    o.date.format(DateTimeFormatter.BASIC_ISO_DATE)});
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("StockCodeIndex", 1).set("StockNameIndex", 2)
                .set("StockNumIndex", 5).set("ContactIndex", 9).set("WtAccountIndex", 10);
    }

    /**
     * 117/403: the positions held; the options account's (403) with their 持仓类别: 权利方 the contracts bought,
     * 义务方 those written (at the average price written, gaining as the price falls).
     */
    private void holdingsQuery(Book book, Reply r) {
        boolean options = book.kind == 8;
        List<String[]> rows = new ArrayList<>();
        String[] head = {"证券代码", "证券名称", "股票余额", "可卖数量", "成本价", "最新价", "市值", "浮动盈亏", "股东账号", "持仓类别"};
        rows.add(options ? head : Arrays.copyOf(head, 9));
        for (Position p : book.positions.values()) {
            Instrument i = market.find(p.code);
            double last = market.last(i);
            String[] row = {i.code, i.name, Long.toString(p.qty), Long.toString(p.sellable()),
                    String.format(Locale.US, "%.3f", p.cost), i.fmt(last), money(p.qty * mult(i) * last),
                    money(p.qty * mult(i) * (last - p.cost)), i.account, i.isOption() ? "权利方" : ""};
            rows.add(options ? row : Arrays.copyOf(row, 9));
        }
        for (Map.Entry<String, Long> w : book.owed.entrySet()) {
            Instrument i = market.find(w.getKey());
            long n = w.getValue(), written = 0;
            if (!options || n <= 0) {
                continue;
            }
            double last = market.last(i), sum = 0;
            for (Order o : book.orders) {
                if (o.inst == i && "S".equals(o.direction) && !"C".equalsIgnoreCase(o.ocType) && !"X".equalsIgnoreCase(o.ocType)) {
                    sum += o.fillPrice * o.filled;
                    written += o.filled;
                }
            }
            double cost = written == 0 ? last : sum / written;
            rows.add(new String[]{i.code, i.name, Long.toString(n), Long.toString(n), String.format(Locale.US, "%.3f", cost),
                    i.fmt(last), money(n * mult(i) * last), money(n * mult(i) * (cost - last)), i.account, "义务方"});
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("StockCodeIndex", 0).set("stockcodeindex", 0)
                .set("StockNameIndex", 1).set("StockNumIndex", 2).set("stockindex", 0);
    }

    /** 5471: before a sell to close, a reminder when the volume is more than the contracts held can close. */
    private void closeReminder(Book book, Wire.Frame req, Reply r) {
        Position p = book.positions.get(req.get("optioncode"));
        long held = p == null ? 0 : p.sellable();
        long volume;
        try {
            volume = Long.parseLong(req.get("volume").trim());
        } catch (NumberFormatException e) {
            volume = 0;
        }
        boolean remind = volume > held;
        r.set("remindflag", remind ? 1 : 0).set("remindmsg", remind ? "该合约可平仓数量为" + held + "张，少于委托数量" + volume + "张" : "");
    }

    /** 417/418: open credit contracts (financed buys, short sales), optionally of one code. */
    private void contracts(Book book, Wire.Frame req, Reply r) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"合同号", "证券代码", "证券名称", "数量", "开仓日期", "类别"});
        String code = req.get("StockCode");
        for (Order o : book.orders) {
            if (o.filled > 0 && ("3".equals(o.creditType) || "4".equals(o.creditType))
                    && (code.isEmpty() || code.equals(o.inst.code))) {
                rows.add(new String[]{Integer.toString(o.no), o.inst.code, o.inst.name, Long.toString(o.filled),
                        market.marketDate().format(DateTimeFormatter.BASIC_ISO_DATE), "3".equals(o.creditType) ? "融资" : "融券"});
            }
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("ContactIndex", 0).set("StockCodeIndex", 1)
                .set("StockNameIndex", 2).set("StockNumIndex", 3).set("OrderDateIndex", 4);
    }

    /** 7052/7053/7057: the lending positions (头寸) a short sale draws on. */
    private void lendable(Book book, Reply r) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"头寸编号", "头寸名称", "可用数量"});
        rows.add(new String[]{"01", "普通头寸", Long.toString(lent(book))});
        // The special lending position is a fixed 50000 in this stub, whatever has been lent from
        // it.
        rows.add(new String[]{"02", "专项头寸", "50000"});
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", 2).set("PositionIdIndex", 0).set("PositionnameIndex", 1)
                .set("RealUsableIndex", 2);
    }

    /** 5402/5411/5456: option contracts, all or those of one code or underlying. */
    private void optionList(Wire.Frame req, Reply r) {
        String key = req.get("optioncode").isEmpty() ? req.get("StockCode") : req.get("optioncode");
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"合约代码", "合约名称", "合约单位", "账号类别", "类型", "提示", "行权价", "行权日", "虚值", "价格步长",
                "标的代码", "标的名称"});
        for (Instrument i : market.all()) {
            if (!i.isOption() || !(key.isEmpty() || i.code.equals(key) || i.underlying.equals(key))) {
                continue;
            }
            Instrument u = market.find(i.underlying);
            boolean out = i.call ? market.last(u) < i.strike : market.last(u) > i.strike;
            rows.add(new String[]{i.code, i.name, Integer.toString(i.lot), i.account, i.call ? "C" : "P", "",
                    String.format(Locale.US, "%.4f", i.strike),
                    market.marketDate().plusDays(market.daysToExpiry(i)).format(DateTimeFormatter.BASIC_ISO_DATE),
                    out ? "1" : "0", i.fmt(i.tick()), u.code, u.name});
        }
        r.set("Grid", Reply.grid(rows)).set("ErrorNo", rows.size() - 1).set("MaxCount", rows.size() - 1).set("type", 0)
                .set("OptionCodeIndex", 0).set("OptionNameIndex", 1).set("OptionUnitIndex", 2).set("WTACCOUNTTYPEINDEX", 3)
                .set("OptionTypeIndex", 4).set("RemindMsgIndex", 5).set("EXERCISEPRICEINDEX", 6).set("EXERCISEDATEINDEX", 7)
                .set("outofpriceindex", 8).set("OptpriceStepindex", 9).set("StockCodeIndex", 10).set("StockNameIndex", 11);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
