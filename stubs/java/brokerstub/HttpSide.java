/*
 * Stand-in for the broker's HTTP side (part of the stand-in server in stubs/java/brokerstub), served on the same
 * port as the frames, since the app builds these URLs from the address of its current link:
 *   the welcome ad (WelcomeAd: an XML with errorno, img_url, img_click, need_update, img_version, pause_time, then
 *   the image), and the second quote client's service calls (com.drateto.core Network / app.service.request):
 *   /v1/service/ping, /v1/service/echo (headers t and ex), /vN/service/getAppServerIP (header isc and the server
 *   table {"ver","quote":{market:[{"ip"}]}} naming this server), /service/marketinfo; a pushed message's page
 *   (/push/detail?socid=), and the statistics SDK's calls (/statistic, form funcNo and data: 1107020 auto-login
 *   gives suid and stamp_id, event batches are kept, 1107023/1107021 give the config versions, the subscribed
 *   objects and the upload policy), the logins' find-account and trade-password page (/fundaccount/check, the
 *   address FUND_ACCOUNT_CHECK_URL: a form of ID number and phone, checked against Accounts' customers; with
 *   modifyType=0 it shows the fund account, without it sets the new trade password that the next login takes), and
 *   the account pages' file upload (/upload, multipart: each part is kept, by its
 *   name, for received(); the answer {"error_no":0,"results":[{text parts, "filepath" of each file}]}, as the
 *   app's FileUploadHandler passes it on). Other paths answer 404.
 */
package brokerstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class HttpSide {

    private final BrokerServer server;
    /** The uploads received, oldest first: each part's name and bytes. */
    final List<Map<String, byte[]>> received = new CopyOnWriteArrayList<>();

    HttpSide(BrokerServer server) {
        this.server = server;
    }

    /** Serves requests on one connection until it closes. */
    void serve(InputStream in, OutputStream out, String host) throws IOException {
        while (true) {
            String requestLine = line(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            String h;
            while ((h = line(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] raw = in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            respond(path, raw, headers, out, host);
            if ("close".equalsIgnoreCase(headers.get("connection"))) {
                return;
            }
        }
    }

    private void respond(String path, byte[] raw, Map<String, String> headers, OutputStream out, String host)
            throws IOException {
        String form = new String(raw, StandardCharsets.UTF_8);
        String p = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        Map<String, String> extra = new LinkedHashMap<>();
        String type = "text/plain; charset=utf-8";
        byte[] body;
        int status = 200;
        if (p.endsWith("/service/ping")) {
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (p.endsWith("/service/echo")) {
            long now = server.market.clock.millis();
            extra.put("t", headers.getOrDefault("token", "").isEmpty() ? "LOCAL" + now : headers.get("token"));
            extra.put("ex", now + "," + now + "," + (now + 3600_000));
            body = new byte[0];
        } else if (p.endsWith("/service/getAppServerIP")) {
            extra.put("isc", "1");
            String ip = "{\"ip\":\"http://" + host + "\"}";
            body = ("{\"ver\":\"1\",\"quote\":{\"pb\":[" + ip + "],\"dsQuote\":[" + ip + "],\"echo\":[" + ip + "],\"auth\":["
                    + ip + "]}}").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (p.endsWith("/service/marketinfo")) {
            body = "{\"markets\":[\"sh\",\"sz\",\"hk\"]}".getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (p.contains("welcome") && p.endsWith(".png")) {
            body = png(320, 480, 0xC8, 0x1E, 0x1E);
            type = "image/png";
        } else if (p.contains("welcome")) {
            body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><errorno>0</errorno>"
                    + "<img_url>http://" + host + "/welcome.png</img_url><img_click></img_click>"
                    + "<need_update>0</need_update><img_version>" + server.market.marketDate() + "</img_version>"
                    + "<pause_time>3</pause_time></root>").getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (p.endsWith("/push/detail")) {
            body = server.info.page(params(path.contains("?") ? path.substring(path.indexOf('?') + 1) : "").get("socid"))
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (p.endsWith("/statistic")) {
            body = server.info.statistic(params(form)).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (p.endsWith("/fundaccount/check")) {
            body = accountCheck(path.contains("modifyType=0"), params(form)).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (p.endsWith("/upload")) {
            body = upload(headers.getOrDefault("content-type", ""), raw).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            status = 404;
            body = ("stand-in server does not serve " + p).getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
        for (Map.Entry<String, String> e : extra.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /**
     * The find-account page (with modifyType=0) or the trade password's (without): its form posts the ID number and
     * phone, and for the password the new one; the customer they match is shown its fund account or gets the password.
     */
    private String accountCheck(boolean find, Map<String, String> form) {
        String title = find ? "找回账号" : "重置交易密码", result = "";
        if (form.containsKey("idNo")) {
            Accounts.Customer c = server.accounts.customers.values().stream()
                    .filter(k -> k.idNo.equals(form.get("idNo").trim()) && k.phone.equals(form.getOrDefault("phone", "").trim()))
                    .findFirst().orElse(null);
            String password = form.getOrDefault("password", "");
            if (c == null) {
                result = "身份证号与手机号不符，未找到账号";
            } else if (find) {
                result = "您的资金账号：" + c.id;
            } else if (password.isEmpty()) {
                result = "请输入新交易密码";
            } else {
                c.password = password;
                result = "资金账号 " + c.id + " 的交易密码已重置，请用新密码登录";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>" + title + "</title><script src=\"cordova.js\"></script><style>body{font-family:"
                + "sans-serif;margin:12px}input,button{display:block;width:100%;margin:6px 0;padding:10px;box-sizing:border-box}"
                + "</style></head><body><h3>" + title + "</h3><p id=\"result\">" + result + "</p><form method=\"post\">"
                + "<input name=\"idNo\" placeholder=\"身份证号\"><input name=\"phone\" placeholder=\"手机号\">"
                + (find ? "" : "<input name=\"password\" type=\"password\" placeholder=\"新交易密码\">")
                + "<button type=\"submit\">" + (find ? "查询账号" : "重置密码") + "</button></form>"
                + "<button onclick=\"cordova.exec(null,null,'KwlCommandPlugin','webPageExit',[{}])\">关闭</button></body></html>";
    }

    /** Keeps a multipart upload's parts and answers its text parts and where each file is kept. */
    private String upload(String contentType, byte[] raw) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> kept = new LinkedHashMap<>();
        StringBuilder result = new StringBuilder();
        for (String part : all.split(boundary)) {
            int blank = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (blank < 0 || name < 0 || name > blank) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(blank + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            kept.put(key, value);
            int file = part.indexOf("filename=\"");
            String shown = file >= 0 && file < blank
                    ? "upload/" + (received.size() + 1) + "/" + part.substring(file + 10, part.indexOf('"', file + 10))
                    : new String(value, StandardCharsets.UTF_8);
            result.append(result.length() == 0 ? "" : ",").append('"').append(key).append("\":\"")
                    .append(shown.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        received.add(kept);
        return "{\"error_no\":0,\"error_info\":\"\",\"results\":[{" + result + "}]}";
    }

    /** The pairs of a query or form ("a=1&b=2"). */
    static Map<String, String> params(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c < 0 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    /** A one-colour PNG (the ad's placeholder image). */
    static byte[] png(int w, int h, int r, int g, int b) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) r;
                raw[row + 2 + x * 3] = (byte) g;
                raw[row + 3 + x * 3] = (byte) b;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            deflated.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
                (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
