/*
 * Stand-in for the broker's servers, which can't be had: one small server on 127.0.0.1 that speaks the app's own
 * socket protocol (TelneTia Link/HS2013 frames, see Wire) for every channel (quotes, level-2, trade, info, push,
 * balancer, tj) and, on the same port, the HTTP the app fetches from its link's address (HttpSide). It answers from
 * data it computes and keeps (Market, Accounts, InfoDesk); a request it does not know gets an error answer naming
 * the action. Push messages go to the devices they are for (a customer's fills to the devices bound to that
 * customer); the prices of the codes a connection subscribed to (20253) are pushed to it as the market moves.
 * Start: BrokerServer.start(port) in-process (port 0 picks a free one), or
 *   java brokerstub.BrokerServer [port]   (default 17778, the port assets/tzt_SystemSetting.ini names).
 */
package brokerstub;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Clock;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrokerServer {

    public static final int PORT = 17778;

    public final Market market;
    public final Accounts accounts;
    final QuoteDesk quotes;
    final InfoDesk info;
    private final ServerSocket serverSocket;
    private final HttpSide http = new HttpSide(this);
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    /** One client socket: frames in, answers (and pushes to those that asked for them) out. */
    final class Connection implements Runnable {
        final Socket socket;
        final OutputStream out;
        final String sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        volatile boolean wantsPush;
        /** The push device (uniqueid) that logged in on this connection (42004/20250). */
        volatile String device = "";
        /** The quote codes this connection subscribed to (20253); an empty list ends the subscription. */
        volatile String quoteGrid = "";
        /** The prices last sent for them (the subscription's answer or a push). */
        volatile String quotesSent = "";

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            String local = socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
            try {
                PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 1);
                int first = in.read();
                if (first < 0) {
                    return;
                }
                in.unread(first);
                if (first != 0xDD) {
                    http.serve(in, out, local);
                    return;
                }
                Wire.Frame f;
                while ((f = Wire.read(in)) != null) {
                    Reply r = answer(f, local);
                    boolean ok = !r.get("ErrorNo").startsWith("-");
                    if ((f.action == 42004 || f.action == 20250) && ok) {
                        device = f.get("uniqueid");
                        wantsPush = true;
                    }
                    if (f.action == 20253 && ok) {
                        quoteGrid = f.get("Grid");
                        quotesSent = r.get("Grid");
                    }
                    send(Wire.frame(f.action, f.reqNo, sessionId, r));
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                connections.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        synchronized void send(byte[] frame) throws IOException {
            out.write(frame);
            out.flush();
        }
    }

    public BrokerServer(int port, Clock clock) throws IOException {
        market = new Market(clock);
        accounts = new Accounts(market);
        quotes = new QuoteDesk(market);
        info = new InfoDesk(market, accounts);
        accounts.onFill = o -> info.publish(customerOf(o), "委托成交", o.inst.name + ("B".equals(o.direction) ? " 买入 " : " 卖出 ")
                + o.qty + " 成交价 " + o.inst.fmt(o.fillPrice), o.inst.code);
        info.pusher = this::push;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "brokerstub-accept");
        t.setDaemon(true);
        t.start();
        Thread ticker = new Thread(() -> {
            while (running) {
                pushQuotes();
                try {
                    Thread.sleep(QUOTE_TICK_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "brokerstub-quotes");
        ticker.setDaemon(true);
        ticker.start();
    }

    /** How often the subscribed prices are compared with those last sent. */
    static final long QUOTE_TICK_MILLIS = 1000;

    /** The customer whose books hold an order. */
    private String customerOf(Accounts.Order o) {
        for (Accounts.Customer c : accounts.customers.values()) {
            for (Accounts.Book b : c.books.values()) {
                if (b.orders.contains(o)) {
                    return c.id;
                }
            }
        }
        return "";
    }

    private static BrokerServer shared;

    /** Starts a server in this process; port 0 picks a free port (see port()). */
    public static BrokerServer start(int port) throws IOException {
        return new BrokerServer(port, Clock.systemDefaultZone());
    }

    /** The server on PORT (the ini's port) for this process, started on the first call. */
    public static synchronized BrokerServer ensureRunning() throws IOException {
        if (shared == null || !shared.running) {
            shared = start(PORT);
        }
        return shared;
    }

    /** The statistics event batches the HTTP side has received ("funcNo|data"), oldest first. */
    public List<String> statistics() {
        synchronized (info) {
            return new java.util.ArrayList<>(info.statistics);
        }
    }

    /** What the page probe (50000/50001) and the statistics uploads (41091) brought, oldest first. */
    public List<String> probes() {
        synchronized (info) {
            return new java.util.ArrayList<>(info.probes);
        }
    }

    public List<String> uploads() {
        synchronized (info) {
            return new java.util.ArrayList<>(info.uploads);
        }
    }

    /** The files and fields the account pages uploaded (HTTP /upload), oldest first: each part's name and bytes. */
    public List<java.util.Map<String, byte[]>> received() {
        return http.received;
    }

    /** What the server keeps for a push device: "pushtype|token|accounts bound (account=kind)", or null if it issued no such id. */
    public String device(String uniqueId) {
        synchronized (info) {
            InfoDesk.Device d = info.devices.get(uniqueId);
            return d == null ? null : d.pushType + "|" + d.token + "|" + d.accounts;
        }
    }

    /** Publishes a push message to every device (as the broker's staff does). */
    public void publish(String title, String text, String stockCode) {
        info.publish("", title, text, stockCode);
    }

    /** Publishes a push message to one customer (number): it goes to the devices bound to that customer's accounts. */
    public void publish(String customer, String title, String text, String stockCode) {
        info.publish(customer, title, text, stockCode);
    }

    /** Makes the balancer (action 2) offer an app version; clients older than it are told to update. */
    public void offerVersion(String version, boolean forced) {
        info.latestVersion = version;
        info.forcedUpdate = forced;
    }

    /** The statistics settings handed out (41090): upload period in seconds (below 1 turns statistics off), Wi-Fi only, off in trading hours. */
    public void statisticsSettings(int refreshSeconds, boolean onlyWifi, boolean tradeTimeOff) {
        info.statsRefreshSeconds = refreshSeconds;
        info.statsOnlyWifi = onlyWifi;
        info.statsTradeTimeOff = tradeTimeOff;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Connection c = new Connection(serverSocket.accept());
                connections.add(c);
                Thread t = new Thread(c, "brokerstub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Answers one request; every answer carries Action, ErrorNo and ErrorMessage. */
    public Reply answer(Wire.Frame f, String localAddress) {
        Reply r = new Reply(f.action);
        try {
            if (!quotes.answer(f.action, f, r) && !accounts.answer(f.action, f, r)
                    && !info.answer(f.action, f, r, localAddress)) {
                r.error(-1, "本地服务不支持功能号 " + f.action + " (stand-in server does not serve action " + f.action + ")");
            }
        } catch (RuntimeException e) {
            r = new Reply(f.action).error(-1, "功能号 " + f.action + " 处理出错: " + e);
        }
        return r;
    }

    /** Pushes (20253, ReqNo 0) to each subscribed connection its codes' prices where they moved since it last got them. */
    private void pushQuotes() {
        for (Connection c : connections) {
            String prices = c.quoteGrid.isEmpty() ? "" : quotes.prices(c.quoteGrid);
            if (!prices.equals(c.quotesSent)) {
                c.quotesSent = prices;
                try {
                    c.send(Wire.frame(20253, "0", "", new Reply(20253).set("Grid", prices)));
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Pushes a message (ReqNo 0) to the connections of the devices it is for. */
    private void push(InfoDesk.Message m) {
        for (Connection c : connections) {
            if (c.wantsPush && info.isFor(m, c.device)) {
                Reply r = new Reply(20250);
                m.fill(r, info.unread(c.device));
                try {
                    c.send(Wire.frame(20250, "0", "", r));
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        BrokerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("brokerstub: listening on 127.0.0.1:" + s.port() + " (frames and HTTP)");
        Thread.currentThread().join();
    }
}
