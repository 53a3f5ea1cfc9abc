// Stand-in for the hybrid web framework's HTTP service (outside code that no registry serves):
// form and multipart requests over HttpURLConnection (multipart bodies built with httpmime), with
// the cookies NetWorkService keeps; the answer must be a JSON object.
package com.android.thinkive.framework.network.http;

import android.net.Uri;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpService {
    private static final HttpService INSTANCE = new HttpService();
    public static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static HttpService getInstance() {
        return INSTANCE;
    }

    /** Sends params as a form (POST body, or query for GET); retries a failed connect retries times. */
    public JSONObject formRequest(String url, Map<String, String> params, Map<String, String> headers,
                                  boolean get, int timeout, int retries) throws Exception {
        Uri.Builder form = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        String query = form.build().getEncodedQuery();
        query = query == null ? "" : query;
        for (int attempt = 0; ; attempt++) {
            try {
                if (get) {
                    return send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, headers, null, null, timeout);
                }
                return send(url, headers, "application/x-www-form-urlencoded; charset=UTF-8", query.getBytes("UTF-8"), timeout);
            } catch (ConnectException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }

    public void multiPartRequest(final String url, final Map<String, FileBody> files, final Map<String, String> params,
                                 final int timeout, int retries, final ResponseListener<JSONObject> listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                try {
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
                                    ContentType.create("text/plain", "UTF-8"));
                        }
                    }
                    if (files != null) {
                        for (Map.Entry<String, FileBody> e : files.entrySet()) {
                            builder.addPart(e.getKey(), e.getValue());
                        }
                    }
                    HttpEntity entity = builder.build();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    entity.writeTo(body);
                    response = send(url, null, entity.getContentType().getValue(), body.toByteArray(), timeout);
                } catch (Exception e) {
                    listener.onErrorResponse(e);
                    return;
                }
                listener.onResponse(response);
            }
        });
    }

    private JSONObject send(String url, Map<String, String> headers, String contentType, byte[] body, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        String cookie = NetWorkService.getInstance().getCookie(url);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int code = conn.getResponseCode();
        List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
        if (setCookies != null && !setCookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String c : setCookies) {
                sb.append(sb.length() > 0 ? "; " : "").append(c.split(";")[0]);
            }
            NetWorkService.getInstance().setCookie(url, sb.toString());
        }
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
