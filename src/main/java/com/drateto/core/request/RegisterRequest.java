/*
 * Registers a client with its servers on a background thread. It takes the auth server list from
 * Network, fetching it once if empty. For each address in turn, it calls the echo service, keeps
 * the "t" header as AppInfo.token, then fetches the quote server table and stores each market's
 * addresses in Network. The first address whose echo answers 200 ends the loop with success;
 * otherwise the last code and error reach the callback. Results arrive on the main thread through
 * answer.
 */
package com.drateto.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drateto.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.market.config.AppInfo;
import app.market2.QuoteServerParser;
import app.net.model.BooleanResponse;
import app.net.model.ResponseCallback;
import app.net.model.TableResponse;

/**
 * Registers the second quote client with its servers: asks the auth (echo) servers in turn for a
 * session token (header "t"), then takes the quote server table (getAppServerIP, read by
 * QuoteServerParser) into Network. The caller hears success or the last error on
 * the main thread. add names the markets the client wants quotes of.
 */
public class RegisterRequest {
    /**
     * Markets are collected through add, which returns this so that calls can chain.
     */
    public final List<String> markets = new ArrayList<>();

    public RegisterRequest add(String market) {
        markets.add(market);
        return this;
    }

    public void send(final String userId, final String level, Context context, final ResponseCallback callback) {
        // AppInfo.init runs only when a context is given; with null, AppInfo keeps its current
        // values.
        if (context != null) {
            AppInfo.init(context);
        }
        // The network work runs on a new thread, so send returns at once and the outcome arrives
        // only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] auth = Network.getInstance().server.get("auth");
                // With no stored auth list, getAuthServerIP is asked once to fill it and the map
                // is read again; a list that is still missing leaves the loop empty, so the
                // callback gets code -1 and the no-server message.
                if (auth == null || auth.length == 0) {
                    Network.getInstance().getAuthServerIP();
                    auth = Network.getInstance().server.get("auth");
                }
                int code = -1;
                String error = "没有可用的认证服务器";
                for (String ip : auth == null ? new String[0] : auth) {
                    HttpURLConnection echo = null;
                    try {
                        echo = open(ip + "/v1/service/echo", userId, level);
                        code = echo.getResponseCode();
                        // A non-200 echo records its code and moves to the next address; the
                        // finally block still disconnects it.
                        if (code != 200) {
                            error = "认证失败: " + code;
                            continue;
                        }
                        // A missing header stores an empty token; the token is stored before the
                        // table request so that open sends it on that call and later ones.
                        String token = echo.getHeaderField("t");
                        AppInfo.token = token == null ? "" : token;
                        HttpURLConnection table = open(ip + "/v1/service/getAppServerIP", userId, level);
                        code = table.getResponseCode();
                        // A failed table request still ends in success, and Network keeps the
                        // server lists it already had.
                        if (code == 200) {
                            addServers(QuoteServerParser.parseQuoteServers(read(table.getInputStream()), null));
                        }
                        answer(callback, true, 0, "");
                        return;
                    } catch (Exception e) {
                        // Any exception, such as a timeout or a parse error, keeps its message as
                        // the error and moves to the next address; a null message becomes "null".
                        error = String.valueOf(e.getMessage());
                    } finally {
                        if (echo != null) {
                            echo.disconnect();
                        }
                    }
                }
                answer(callback, false, code, error);
            }
        }).start();
    }

    /**
     * open only configures the connection; the request goes out when the caller reads the response
     * code. Null ids become empty header values.
     */
    static HttpURLConnection open(String url, String userId, String level) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(AppInfo.connectTimeout);
        connection.setReadTimeout(AppInfo.readTimeout);
        connection.setRequestProperty("uid", userId == null ? "" : userId);
        connection.setRequestProperty("level", level == null ? "" : level);
        // AppInfo.token must be non-null here; the token header is sent only once a token has been
        // stored.
        if (!AppInfo.token.isEmpty()) {
            connection.setRequestProperty("token", AppInfo.token);
        }
        return connection;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads to the end of the stream in 4 KB chunks and decodes the whole body at once, so a
        // UTF-8 character split across chunks still decodes intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Each market of the table (its http list, and its tcp list as "tcp" + market) goes into Network. */
    static void addServers(TableResponse table) {
        // Rows named "tcp"+market are merged into that market: rows "sh"=[a] and "tcpsh"=[b] give
        // Network "sh"=[a, b], and "tcpsh" is skipped; a tcp row with no matching market keeps its
        // own key.
        for (Map.Entry<String, String[]> market : table.rowsByKey.entrySet()) {
            String key = market.getKey();
            String[] tcp = table.rowsByKey.get("tcp" + key);
            if (key.startsWith("tcp") && table.rowsByKey.containsKey(key.substring(3))) {
                continue;
            }
            List<String> ips = new ArrayList<>(Arrays.asList(market.getValue()));
            ips.addAll(Arrays.asList(tcp == null ? new String[0] : tcp));
            Network.getInstance().addServerIP(key, ips.toArray(new String[0]));
        }
    }

    @SuppressWarnings("unchecked")
    static void answer(final ResponseCallback callback, final boolean success, final int code, final String message) {
        // With no callback, the outcome is dropped.
        if (callback == null) {
            return;
        }
        // Posted to the main looper so that the callback may touch views; success arrives as a
        // BooleanResponse with success true, and failure through exception(code, message).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    BooleanResponse response = new BooleanResponse();
                    response.success = true;
                    callback.callback(response);
                } else {
                    callback.exception(code, message);
                }
            }
        });
    }
}
