/*
 * Stand-in for the broker's info, push and balancer servers (part of the stand-in server in stubs/java/brokerstub):
 * watchlists and watchlist groups it keeps per account, phone login with SMS codes it issues, the push devices it
 * registers (44802 issues the unique id, 44805 the push channel and token, 44800 binds an account, 44801 unbinds
 * it, 20251 acknowledges a message, 41048 opens one) and the messages it pushes, each to every device or to one customer's
 * devices (order fills), with the device's unread count as their badge, phone binds of social sign-ins
 * (44202/44203), the balancer's address answer (offering an update when told of a newer version), the level-2 SDK's
 * app-key check (action 1: no app is licensed here, so it is refused), the speed-test ping, the statistics settings
 * (41090, from the device's uploaded settings) and uploads (41091, the statistics SDK's HTTP calls) and the page
 * probe (50000/50001: events, shake-to-screenshot uploads, and the event config built from the pages uploaded).
 */
package brokerstub;

import brokerstub.Market.Instrument;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

final class InfoDesk {

    /** One pushed message, as tztMsgService reads it (badge: the device's unread messages); customer "" is for every device. */
    static final class Message {
        final int id;
        final String customer, title, text, date, stockCode;

        Message(int id, String customer, String title, String text, String date, String stockCode) {
            this.id = id;
            this.customer = customer;
            this.title = title;
            this.text = text;
            this.date = date;
            this.stockCode = stockCode;
        }

        void fill(Reply r, int badge) {
            r.set("messageid", id).set("title", title).set("message", text).set("date", date)
                    .set("stockcode", stockCode.isEmpty() ? "-1" : stockCode).set("zxid", 0).set("att", "")
                    .set("socid", id).set("type", 1).set("subtype", 0).set("badge", badge);
        }
    }

    /** A push device: the unique id issued to it, its push channel, the accounts bound to it, what it acknowledged and opened. */
    static final class Device {
        final String uniqueId;
        String clientInfo, pushType = "0", token = "", appId = "", packageName = "";
        /** Bound accounts: account to kind (1 trade account, 2 mobile number). */
        final Map<String, String> accounts = new LinkedHashMap<>();
        final Set<Integer> acked = new HashSet<>(), read = new HashSet<>();
        /** The device's settings from its statistics uploads (provider, net, device, sysver, screen). */
        final Map<String, String> settings = new LinkedHashMap<>();

        Device(String uniqueId, String clientInfo) {
            this.uniqueId = uniqueId;
            this.clientInfo = clientInfo;
        }
    }

    /** The push channels this server delivers through: its own socket (0), the two vendor clouds (1, 2). */
    static final String PUSH_TYPES = "0|1|2|";
    static final long CODE_MILLIS = 5 * 60 * 1000;
    private final Market market;
    private final Accounts accounts;
    /** Watchlists by account and list kind (0 stocks, 4 options): code|type entries in order. */
    private final Map<String, List<String>> watchlists = new LinkedHashMap<>();
    /** Watchlist groups by mobile code: group id to name and entries. */
    private final Map<String, Map<String, Group>> groups = new LinkedHashMap<>();
    private final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    /** Social accounts bound to a phone (44202 with threeAccount), by "accountType|threeAccount". */
    private final Map<String, String> socialBinds = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    private final Random random = new Random();
    /** Statistics batches uploaded (41091). */
    final List<String> uploads = new ArrayList<>();
    /** Statistics SDK event batches uploaded over HTTP ("funcNo|data"), and its users by device. */
    final List<String> statistics = new ArrayList<>();
    private final Map<String, String> statUsers = new LinkedHashMap<>();
    private int nextUnique = 1;
    /** Set by the server: sends a message to the connections that asked for pushes. */
    Consumer<Message> pusher = m -> { };

    static final class Group {
        String name;
        final List<String> entries = new ArrayList<>();

        Group(String name) {
            this.name = name;
        }
    }

    InfoDesk(Market market, Accounts accounts) {
        this.market = market;
        this.accounts = accounts;
        publish("", "欢迎", "本地行情与交易服务已就绪", "");
    }

    synchronized Message publish(String customer, String title, String text, String stockCode) {
        Message m = new Message(messages.size() + 1, customer, title, text,
                LocalDateTime.now(market.clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), stockCode);
        messages.add(m);
        pusher.accept(m);
        return m;
    }

    /** The customers whose accounts are bound to a device: by customer number, shareholder account or phone. */
    private Set<String> customersOf(Device d) {
        Set<String> out = new LinkedHashSet<>();
        for (String account : d.accounts.keySet()) {
            for (Accounts.Customer c : accounts.customers.values()) {
                if (c.id.equals(account) || c.phone.equals(account) || c.wtAccounts.containsValue(account)) {
                    out.add(c.id);
                }
            }
        }
        return out;
    }

    /** The messages for the device with this unique id that it has not opened (41048): the badge its messages carry. */
    synchronized int unread(String uniqueId) {
        Device d = devices.get(uniqueId);
        return d == null ? 0 : (int) messages.stream().filter(m -> isFor(m, uniqueId) && !d.read.contains(m.id)).count();
    }

    /** Whether a message goes to the device with this unique id: one for everyone, or for a customer bound to it. */
    synchronized boolean isFor(Message m, String uniqueId) {
        Device d = devices.get(uniqueId);
        return d != null && (m.customer.isEmpty() || customersOf(d).contains(m.customer));
    }

    /** The registered device a request names by its uniqueid; null after refusing the request with the id named. */
    private Device device(Wire.Frame req, Reply r) {
        Device d = devices.get(req.get("uniqueid"));
        if (d == null) {
            r.error(-1, "设备未注册: uniqueid \"" + req.get("uniqueid") + "\"");
        }
        return d;
    }

    /** A whole-number field; null after refusing the request with the field and its value named. */
    private static Integer number(Wire.Frame req, String name, Reply r) {
        try {
            return Integer.valueOf(req.get(name).trim());
        } catch (NumberFormatException e) {
            r.error(-1, name + " 不正确: \"" + req.get(name) + "\"");
            return null;
        }
    }

    boolean answer(int action, Wire.Frame req, Reply r, String localAddress) {
        switch (action) {
            case 46:
                r.ok("ping");
                return true;
            case 1:
                appKey(req, r);
                return true;
            case 2:
                r.set("Server", localAddress + "&").set("ServerMR", localAddress + "&").set("ServerHQ_Name", "本地")
                        .set("UpdateSign", "0").set("mABVersion", "");
                // A client older than the version the server offers is told to update (2 forced, 1 optional).
                if (!latestVersion.isEmpty() && compareVersions(req.get("Version"), latestVersion) < 0) {
                    r.set("UpdateSign", forcedUpdate ? "2" : "1").set("UpdateAddr", "http://" + localAddress + "/download")
                            .set("ErrorMessage", "发现新版本 " + latestVersion + "，请升级");
                }
                return true;
            case 55:
            case 56:
                watchlist(action, req, r);
                return true;
            case 51103:
            case 51104:
            case 51105:
            case 51106:
                groups(action, req, r);
                return true;
            case 44050:
            case 44200:
                sendCode(req.get(action == 44050 ? "MobileCode" : "mobile_tel"), r);
                return true;
            case 44051:
            case 44201:
                checkCode(req.get(action == 44051 ? "MobileCode" : "mobile_tel"), req.get("CHECKKEY"), r);
                return true;
            case 44202:
                bind(req, r);
                return true;
            case 44203:
                synchronized (this) {
                    r.set("mobileNo", socialBinds.getOrDefault(req.get("accountType") + "|" + req.get("threeAccount"), ""));
                }
                return true;
            case 44800:
            case 44801:
                bindAccount(action, req, r);
                return true;
            case 44802:
                issueUniqueId(req, r);
                return true;
            case 44805:
                register(req, r);
                return true;
            case 42004:
            case 20250:
                nextMessage(req, r);
                return true;
            case 20251:
                acknowledge(req, r);
                return true;
            case 41048:
                // tztMsgActivity names the tapped message by its socid.
                detail(req.getInt("socid", req.getInt("messageid", 0)), req.get("uniqueid"), r);
                return true;
            case 49268:
                userService(req, r);
                return true;
            case 50000:
            case 50001:
                probe(req, r);
                return true;
            case 41090:
                statisticsSettings(req, r);
                return true;
            case 41091:
                statistics(req, r);
                return true;
            default:
                return false;
        }
    }

    /** The app version the balancer offers ("" offers none), and whether updating to it is forced. */
    volatile String latestVersion = "";
    volatile boolean forcedUpdate;
    /** The statistics settings the server hands out (41090): upload period in seconds (below 1 off), Wi-Fi only, off in trading hours. */
    volatile int statsRefreshSeconds = 300;
    volatile boolean statsOnlyWifi, statsTradeTimeOff;

    /**
     * Action 1, the level-2 SDK's app-key check: AppKey is TFrom|Package|time|random| under the app's key (DESede,
     * Base64). No app is licensed on this server, so a well-formed request is refused naming the app.
     */
    private static void appKey(Wire.Frame req, Reply r) {
        r.set("AppKeyCheck", 0);
        byte[] key;
        try {
            key = Base64.getMimeDecoder().decode(req.get("AppKey"));
        } catch (IllegalArgumentException e) {
            key = new byte[0];
        }
        if (key.length == 0 || key.length % 8 != 0) {
            r.error(-1, "AppKey 不正确: \"" + req.get("AppKey").trim() + "\"");
        } else {
            r.error(-1, "应用 " + req.get("Package") + " (TFrom " + req.get("TFrom") + ") 未获本服务授权");
        }
    }

    /** Compares dotted versions number by number ("1.2.10" after "1.2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parse(x[i]) : 0, v = i < y.length ? parse(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- push devices: 44802 unique id, 44805 push channel, 44800 bind / 44801 unbind an account ----

    /** 44802: a device the server knows keeps its id; any other gets a new one. */
    private synchronized void issueUniqueId(Wire.Frame req, Reply r) {
        if (req.get("ClientInfo").isEmpty()) {
            r.error(-1, "ClientInfo 为空");
            return;
        }
        Device d = devices.get(req.get("uniqueid"));
        if (d == null) {
            d = new Device(String.format("LOCAL%08d", nextUnique++), req.get("ClientInfo"));
            devices.put(d.uniqueId, d);
        }
        d.clientInfo = req.get("ClientInfo");
        r.set("uniqueid", d.uniqueId);
    }

    /**
     * 44805: a unique id this server did not issue is reported bad (the app then asks for a new one). A push type
     * it does not deliver through, or a vendor channel without a token, is refused with the types it offers.
     */
    private synchronized void register(Wire.Frame req, Reply r) {
        Device d = devices.get(req.get("uniqueid"));
        r.set("isbaduniq", d == null ? 1 : 0);
        if (d == null) {
            return;
        }
        Integer type = number(req, "pushtype", r);
        if (type == null) {
            r.set("pushtypelist", PUSH_TYPES);
        } else if (type != -1 && !PUSH_TYPES.contains(type + "|")) {
            r.set("pushtypelist", PUSH_TYPES).error(-1, "不支持的推送类型 " + type);
        } else if (type > 0 && req.get("devicetoken").isEmpty()) {
            r.set("pushtypelist", PUSH_TYPES).error(-1, "推送类型 " + type + " 的 devicetoken 为空");
        } else if (type >= 0) {
            // -1 only checks the unique id
            d.pushType = type.toString();
            d.token = req.get("devicetoken");
            d.appId = req.get("appid");
            d.packageName = req.get("packagename");
        }
    }

    /** 44800 (trade login: account and branch, answers pid) binds an account; 44801 (logout: accounttype 1 trade, 2 mobile) unbinds it. */
    private synchronized void bindAccount(int action, Wire.Frame req, Reply r) {
        Device d = device(req, r);
        String account = req.get("account").trim();
        String kind = action == 44800 ? "1" : req.get("accounttype");
        if (d == null) {
            return;
        }
        if (account.isEmpty()) {
            r.error(-1, "account 为空");
        } else if (!kind.equals("1") && !kind.equals("2")) {
            r.error(-1, "accounttype 不正确: \"" + kind + "\"");
        } else if (action == 44801) {
            d.accounts.remove(account, kind);
            r.ok("已解绑 " + account);
        } else {
            d.accounts.put(account, kind);
            r.set("pid", "P" + account).ok("已绑定 " + account);
        }
    }

    // ---- watchlists: 55 upload (Direction 0 add, 1 remove, 2 replace, 3 merge), 56 download ----

    private synchronized void watchlist(int action, Wire.Frame req, Reply r) {
        String key = req.get("Account") + "#" + req.get("ErrorNo");
        List<String> list = watchlists.computeIfAbsent(key, k -> new ArrayList<>());
        if (action == 55) {
            List<String> given = new ArrayList<>();
            for (String item : req.get("Grid").split("[,\r\n]+")) {
                String[] f = item.split("\\|");
                if (f.length >= 1 && market.find(f[0].trim()) != null) {
                    given.add(market.find(f[0].trim()).code);
                }
            }
            int direction = req.getInt("Direction", 0);
            if (direction == 2) {
                list.clear();
            }
            for (String code : given) {
                list.remove(code);
                if (direction != 1) {
                    list.add(direction == 0 ? 0 : list.size(), code);
                }
            }
        }
        List<String[]> rows = new ArrayList<>();
        for (String code : list) {
            Instrument i = market.find(code);
            rows.add(new String[]{i.name, i.code, Integer.toString(i.type)});
        }
        r.set("ErrorNo", rows.size()).set("MaxCount", rows.size()).set("Grid", Reply.grid(rows));
    }

    // ---- watchlist groups: 51103 list, 51104 compare, 51105 change, 51106 one group ----

    private synchronized void groups(int action, Wire.Frame req, Reply r) {
        Map<String, Group> mine = groups.computeIfAbsent(req.get("mobile_code"), k -> {
            Map<String, Group> g = new LinkedHashMap<>();
            g.put("-1", new Group("自选股"));
            return g;
        });
        String id = req.get("group_id");
        if (action == 51105) {
            String mode = req.get("mode");
            String name = req.get("group_name");
            Instrument i = market.find(req.get("stock_code"));
            if ("2".equals(mode) || (id.isEmpty() && !name.isEmpty())) {
                for (Map.Entry<String, Group> e : mine.entrySet()) {
                    if (e.getValue().name.equals(name)) {
                        r.set("serverhaveexistgroup", 1).set("group_id", e.getKey()).error(-1, "分组\"" + name + "\"已存在");
                        return;
                    }
                }
                id = Integer.toString(mine.size() + 1);
                while (mine.containsKey(id)) {
                    id = id + "1";
                }
                mine.put(id, new Group(name));
            }
            Group g = mine.get(id);
            if (g == null) {
                r.error(-1, "分组不存在");
                return;
            }
            if ("3".equals(mode)) {
                mine.remove(id);
            } else if ("4".equals(mode)) {
                g.name = name;
            } else if (i != null) {
                g.entries.remove(i.code);
                if (!"1".equals(mode)) {
                    g.entries.add(0, i.code);
                }
            }
        }
        r.set("totalcrc", crc(mine.keySet().toString() + mine.size()));
        // Every answer lists the groups as they now stand (a create, rename or delete shows at once).
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, Group> e : mine.entrySet()) {
            info.append(e.getKey()).append('|').append(e.getValue().name).append('|').append(crc(e.getValue()))
                    .append('|').append(e.getValue().entries.size()).append(',');
        }
        r.set("groupinfo", info).set("commongroup", String.join("|", mine.keySet()) + "|");
        if (action == 51103 || action == 51104) {
            return;
        }
        Group g = mine.get(id);
        if (g == null) {
            r.set("group_id", id).ok("分组已删除");
            return;
        }
        List<String[]> rows = new ArrayList<>();
        for (String code : g.entries) {
            Instrument i = market.find(code);
            rows.add(new String[]{i.isHk() ? "HK" : (i.type & 0xF00) == 0x100 ? "SH" : "SZ", i.code, i.name,
                    i.isHk() ? "港股" : (i.type & 0xF00) == 0x100 ? "上海" : "深圳", Integer.toString(i.type), "0"});
        }
        r.set("group_id", id).set("crc", crc(g)).set("grid", Reply.grid(rows)).set("ErrorNo", rows.size());
    }

    private static String crc(Group g) {
        return crc(g.name + g.entries);
    }

    private static String crc(String s) {
        CRC32 c = new CRC32();
        c.update(s.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(c.getValue());
    }

    // ---- phone login: an SMS code per phone number, good for five minutes ----

    private synchronized void sendCode(String phone, Reply r) {
        if (!phone.matches("1[0-9]{10}")) {
            r.error(-1, "手机号码不正确");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, Long.toString(market.clock.millis() + CODE_MILLIS)});
        r.set("checkkey", code).ok("验证码已发送至" + phone);
    }

    private synchronized void checkCode(String phone, String code, Reply r) {
        String[] sent = smsCodes.get(phone);
        if (sent == null) {
            r.error(-1, "请先获取验证码");
        } else if (market.clock.millis() > Long.parseLong(sent[1])) {
            smsCodes.remove(phone);
            r.error(-1, "验证码已过期，请重新获取");
        } else if (!sent[0].equals(code)) {
            r.error(-1, "验证码错误");
        } else {
            smsCodes.remove(phone);
            r.set("MobileCode", phone).ok("登录成功");
        }
    }

    /** 44202: binds the phone to the personal centre (and the social account named, if any). */
    private synchronized void bind(Wire.Frame req, Reply r) {
        String phone = req.get("mobileNo");
        if (!phone.matches("1[0-9]{10}")) {
            r.error(-1, "手机号码不正确");
            return;
        }
        if (!req.get("threeAccount").isEmpty()) {
            socialBinds.put(req.get("accountType") + "|" + req.get("threeAccount"), phone);
        }
        r.set("userid", "U" + phone).ok("绑定成功");
    }

    // ---- push messages: login and heartbeat answer the device's next message after the one last shown ----

    private synchronized void nextMessage(Wire.Frame req, Reply r) {
        Device d = device(req, r);
        Integer after = d == null ? null : req.get("AccountIndex").isEmpty() ? Integer.valueOf(0) : number(req, "AccountIndex", r);
        if (after == null) {
            return;
        }
        // The phone number the app is signed in with (MobileCode, none when signed out) is the device's mobile account.
        d.accounts.values().removeIf("2"::equals);
        if (!req.get("MobileCode").isEmpty()) {
            d.accounts.put(req.get("MobileCode"), "2");
        }
        for (Message m : messages) {
            if (m.id > after && !d.acked.contains(m.id) && isFor(m, d.uniqueId)) {
                m.fill(r, unread(d.uniqueId));
                return;
            }
        }
        r.set("messageid", -1);
    }

    /** 20251: the device has handled the message (AccountIndex); it is not sent to it again. */
    private synchronized void acknowledge(Wire.Frame req, Reply r) {
        Device d = device(req, r);
        Integer id = d == null ? null : number(req, "AccountIndex", r);
        if (id == null) {
            return;
        }
        if (id < 1 || id > messages.size() || !isFor(messages.get(id - 1), d.uniqueId)) {
            r.error(-1, "消息 " + id + " 不存在");
            return;
        }
        d.acked.add(id);
        r.ok("");
    }

    /** 41048: a message for one customer is shown only to a device bound to that customer. */
    private synchronized void detail(int id, String uniqueId, Reply r) {
        for (Message m : messages) {
            if (m.id == id && (m.customer.isEmpty() || isFor(m, uniqueId))) {
                if (devices.containsKey(uniqueId)) {
                    devices.get(uniqueId).read.add(id);
                }
                // A message about a stock opens its detail (modify 24); any other opens the message's web page.
                boolean stock = !m.stockCode.isEmpty();
                r.set("title", m.title).set("StockCode", m.stockCode).set("modify", stock ? 24 : 0).set("menuid", -1)
                        .set("oper", stock ? 4 : 0).set("summary", m.text);
                return;
            }
        }
        r.error(-1, "消息不存在");
    }

    /**
     * The statistics objects subscribed (1107021, conf_file_type 1): the account-opening photo pages and their buttons;
     * the account web page (1001), its video witness (1006), its 下一步 button (1011) and its witness button, which is
     * tracked on the page by its h5_url and xpath (1021).
     */
    static final String STAT_OBJECTS;

    static {
        StringBuilder x = new StringBuilder("<Objects>");
        for (int page = 1002; page <= 1005; page++) {
            x.append("<Object Name=\"tk.fxcstkkh.app.3.").append(page).append("\" value=\"photo").append(page)
                    .append("\" desc=\"page\"/>");
        }
        int[][] buttons = {{1012, 203}, {1013, 204}, {1014, 205}, {1016, 207}, {1018, 209}, {1019, 210}, {1022, 213}};
        for (int[] b : buttons) {
            x.append("<Object Name=\"tk.fxcstkkh.app.3.").append(b[0]).append("\" value=\"button").append(b[0])
                    .append("\" desc=\"button\"><Property Name=\"parent_object_id\" value=\"tk.fxcstkkh.app.3.1002\"/>")
                    .append("<Events><Event Name=\"2\" value=\"click\"><Property Name=\"tk.fxcstkkh.app.3.").append(b[1])
                    .append("\"/></Event></Events></Object>");
        }
        x.append("<Object Name=\"tk.fxcstkkh.app.3.1001\" value=\"account\" desc=\"page\"/>")
                .append("<Object Name=\"tk.fxcstkkh.app.3.1006\" value=\"witness\" desc=\"page\"/>");
        String parent = "<Property Name=\"parent_object_id\" value=\"tk.fxcstkkh.app.3.1001\"/>";
        x.append("<Object Name=\"tk.fxcstkkh.app.3.1011\" value=\"button1011\" desc=\"button\">").append(parent)
                .append("<Events><Event Name=\"2\" value=\"click\"><Property Name=\"tk.fxcstkkh.app.3.202\"/></Event></Events></Object>")
                .append("<Object Name=\"tk.fxcstkkh.app.3.1021\" value=\"button1021\" desc=\"button\">").append(parent)
                .append("<Property Name=\"h5_url\" value=\"www/account/index.html\"/><Property Name=\"xpath\" value=\"#witness\"/>")
                .append("<Property Name=\"route\" value=\"open\"/><Property Name=\"level\" value=\"1\"/>")
                .append("<Events><Event Name=\"2\" value=\"click\"><Property Name=\"tk.fxcstkkh.app.3.212\"/></Event></Events></Object>");
        STAT_OBJECTS = x.append("</Objects>").toString();
    }

    /**
     * 41090: the statistics settings for a device: the server's upload period and trading-hours switch, and Wi-Fi only
     * as the server says or for a device whose last upload came over a mobile network (its data is spared). A device
     * with no id yet gets the server's settings; an id this server never issued is refused.
     */
    private synchronized void statisticsSettings(Wire.Frame req, Reply r) {
        boolean noId = req.get("uniqueid").isEmpty();
        Device d = noId ? null : device(req, r);
        if (noId || d != null) {
            boolean mobile = d != null && d.settings.getOrDefault("net", "").matches("[234]g");
            r.set("RefreshTimer", statsRefreshSeconds).set("OnlyWifiUpload", statsOnlyWifi || mobile ? 1 : 0)
                    .set("TradeTimeDisable", statsTradeTimeOff ? 1 : 0);
        }
    }

    /** 41091: a batch of events, kept; a registered device's system settings sent with it are kept as its own. */
    private synchronized void statistics(Wire.Frame req, Reply r) {
        if (req.get("events").isEmpty()) {
            r.error(-1, "events 为空");
            return;
        }
        uploads.add(req.get("events"));
        Device d = devices.get(req.get("uniqueid"));
        for (String name : new String[]{"provider", "net", "device", "sysver", "screen"}) {
            if (d != null && !req.get(name).isEmpty()) {
                d.settings.put(name, req.get(name));
            }
        }
        r.ok("已收到" + uploads.size() + "批统计");
    }

    /** What the probe requests brought: "path|events" or, for a page upload, "path|pageid|size of the screenshot". */
    final List<String> probes = new ArrayList<>();
    /** The pages uploaded by shake-to-screenshot, with the ids of their clickable views: the event config tracks them. */
    private final Map<String, Set<String>> trackedPages = new LinkedHashMap<>();
    private static final Pattern VIEW_ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"");

    /** 50000/50001 on the INFO link, by path; the answer is JSON in BinData. */
    private synchronized void probe(Wire.Frame req, Reply r) {
        String path = req.get("path");
        switch (path) {
            case "/nopoint/info":
                probes.add(path + "|" + req.get("events"));
                r.set("BinData", "{\"state\":1,\"message\":\"ok\"}");
                break;
            case "/nopoint/link":
                probes.add(path + "|" + req.get("mdcode"));
                r.set("BinData", "{\"state\":1,\"message\":\"已连接采集服务，开始上传截屏\"}");
                break;
            case "/page":
                if (req.get("pageid").isEmpty() || !req.get("paras").trim().startsWith("[")) {
                    r.error(-1, req.get("pageid").isEmpty() ? "pageid 为空" : "paras 不正确: " + req.get("paras"));
                    break;
                }
                probes.add(path + "|" + req.get("pageid") + "|" + req.get("screenshot").length());
                Set<String> views = trackedPages.computeIfAbsent(req.get("pageid"), k -> new LinkedHashSet<>());
                for (Matcher m = VIEW_ID.matcher(req.get("paras")); m.find(); ) {
                    views.add(m.group(1));
                }
                r.set("BinData", "{\"message\":\"截屏已上传\"}");
                break;
            case "/nopoint/get_config":
                // EventConfigManager.parseConfig: each page (its id, "name_value") with its views' click events.
                StringBuilder config = new StringBuilder("{");
                for (Map.Entry<String, Set<String>> p : trackedPages.entrySet()) {
                    config.append(config.length() > 1 ? "," : "").append('"').append(p.getKey())
                            .append("\":{\"IntoEvent\":1,\"OutEvent\":1,\"name\":\"").append(p.getKey()).append('"');
                    for (String view : p.getValue()) {
                        config.append(",\"").append(view).append("\":{\"EventType\":\"click\",\"name\":\"").append(view).append("\"}");
                    }
                    config.append('}');
                }
                String data = config.append('}').toString();
                r.set("BinData", "{\"isup\":" + !trackedPages.isEmpty() + ",\"success\":true,\"version\":\""
                        + trackedPages.size() + "\",\"configData\":\"" + data.replace("\"", "\\\"") + "\"}");
                break;
            default:
                r.error(-1, "不支持的路径: " + path);
        }
    }

    /** The web page of a pushed message (tzttouzikuaiditextpushurl). */
    synchronized String page(String socid) {
        for (Message m : messages) {
            if (Integer.toString(m.id).equals(socid)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + m.title + "</title></head><body><h3>" + m.title
                        + "</h3><p>" + m.date + "</p><p>" + m.text + "</p></body></html>";
            }
        }
        return "<html><body><p>消息不存在</p></body></html>";
    }

    /** One call of the statistics SDK: 1107020 signs the device in, a batch of events is kept. */
    synchronized String statistic(Map<String, String> form) {
        String funcNo = form.getOrDefault("funcNo", "");
        String data = form.getOrDefault("data", "");
        if ("1107020".equals(funcNo)) {
            String device = data.replaceAll(".*\"device_id\":\"([^\"]*)\".*", "$1");
            String suid = statUsers.computeIfAbsent(device, d -> "SU" + (statUsers.size() + 1));
            return "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":[{\"suid\":\"" + suid
                    + "\",\"stamp_id\":\"ST" + suid.substring(2) + "\"}]}";
        }
        if (funcNo.startsWith("110700") || "1107022".equals(funcNo)) {
            statistics.add(funcNo + "|" + data);
            return "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":[]}";
        }
        if ("1107023".equals(funcNo)) {
            return "{\"error_no\":\"0\",\"results\":[{\"conf_file_name\":\"app_object.xml\",\"conf_version\":\"1\"},"
                    + "{\"conf_file_name\":\"app_uploading.xml\",\"conf_version\":\"1\"}]}";
        }
        if ("1107021".equals(funcNo)) {
            String xml = data.contains("\"conf_file_type\":\"1\"") ? STAT_OBJECTS
                    : "<Properties><Property Name=\"is_open\" value=\"1\"/><Property Name=\"policy\" value=\"4\"/></Properties>";
            return "{\"error_no\":\"0\",\"results\":[{\"conf_version\":\"1\",\"conf_xml\":\"" + xml.replace("\"", "\\\"")
                    + "\"}]}";
        }
        return "{\"error_no\":\"-1\",\"error_info\":\"本地服务无此配置 " + funcNo + "\",\"results\":[]}";
    }

    /** 49268 /user/getBy: the customer with the ID number given, as JSON in "result". */
    private void userService(Wire.Frame req, Reply r) {
        if (!"/user/getBy".equals(req.get("servicePath"))) {
            r.error(-1, "不支持的服务: " + req.get("servicePath"));
            return;
        }
        for (Accounts.Customer c : accounts.customers.values()) {
            if (c.idNo.equals(req.get("idCardNum"))) {
                r.set("result", "{\"user\":{\"userId\":\"" + c.id + "\",\"mobile\":\"" + c.phone + "\"}}");
                return;
            }
        }
        r.set("result", "{\"user\":{\"userId\":\"\",\"mobile\":\"\"}}");
    }
}
