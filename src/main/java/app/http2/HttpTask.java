/*
 * Performs one HTTP request and reports the outcome to a ResponseCallback. When autoFill is set,
 * run first replaces the parameters with the result of RequestSigner.sign. For GET it puts them in
 * the URL, and for POST in a form body. It then adds the headers and opens the connection. On
 * status 200 it reads the body through a per-task BytePool into a UTF-8 string for onSuccess, and
 * any other status or exception goes to onError.
 */
package app.http2;

import com.jalvirex.analytics.request.Method;
import com.jalvirex.analytics.request.ServerError;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.analytics4.AnalyticsSettings;
import app.analytics6.RequestSigner;

public class HttpTask implements Runnable {
	public RequestParams request;
	public ResponseCallback callback;
	public BytePool pool;

	public HttpTask(RequestParams request, ResponseCallback callback) {
		this.request = request;
		this.callback = callback;
		// This pool holds up to 4096 bytes and belongs to this task alone, so its buffers are
		// reused only across this request's reads.
		pool = new BytePool(1024 * 4);
	}

	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=utf-8";
	}

	public final String buildQueryString(String url, HashMap<String, String> paramsMap) {
		Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		// The parameters are appended directly after url with no separator, so the url must
		// already end where the query begins; for example, "u?" with {a: "b c"} gives "u?a=b+c".
		sb.append(url);
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			try {
				String key = URLEncoder.encode(entry.getKey(), "utf-8");
				String value = "";
				if (entry.getValue() != null) {
					value = URLEncoder.encode(entry.getValue(), "utf-8");
				}
				sb.append(key).append("=").append(value).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (paramsMap.size() > 0) {
			return sb.substring(0, sb.length() - 1);// 去掉最后一个"&"
		}
		return sb.toString();
	}

	public final HttpURLConnection openConnection(URL url) throws IOException {
		// HTTPS connections use the platform's default certificate and hostname checks
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		return connection;
	}

	public final void configureMethod(HttpURLConnection connection, RequestParams params) throws IOException {
		// The body is written while the method is set, so this must run after all headers are
		// added. Any method other than POST or GET keeps the connection's default.
		if (params.getMethod() == Method.POST) {
			connection.setRequestMethod("POST");
			writeBody(connection, params);
		} else if (params.getMethod() == Method.GET) {
			connection.setRequestMethod("GET");
		}
	}

	public final byte[] readBody(InputStream in, HttpURLConnection connection) throws IOException {
		// A missing Content-Length gives -1, and the stream then starts with at least 256 bytes.
		PooledByteStream bytes = new PooledByteStream(pool, connection.getContentLength());
		byte[] buffer = null;
		try {
			buffer = pool.get(1024);
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			// The read buffer and the stream's buffer both go back to the pool even when reading
			// throws.
			pool.put(buffer);
			bytes.close();
		}
	}

	public final byte[] encodeForm(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				if (entry.getValue() != null) {
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				}
				encodedParams.append('&');
			}
			// Each pair ends with '&', so the body keeps a trailing '&'; a null value becomes
			// empty, so {k: null} gives "k=&".
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			// Rethrown unchecked, so run's catch passes it to onError.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	public byte[] buildBody(RequestParams request) {
		Map<String, String> params = request.getParams();
		// Null or empty params mean no body is written and no Content-Type is sent.
		if (params != null && params.size() > 0) {
			return encodeForm(params, "utf-8");
		}
		return null;
	}

	public final void writeBody(HttpURLConnection connection, RequestParams request) throws IOException {
		byte[] body = buildBody(request);
		if (body != null) {
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", getContentType());
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(body);
			out.close();
		}
	}

	@Override
	public void run() {
		HashMap<String, String> params = request.getParams();
		if (request.isAutoFill()) {
			params = RequestSigner.sign(request);
		}
		// The possibly signed map is stored back on the request, where buildBody reads it for
		// POST.
		request.setParams(params);
		String url = request.getUrl();
		if (request.getMethod() == Method.GET && params != null) {
			url = buildQueryString(url, params);
		}
		// When the config value "compressEnabled" is "1", the tk_data_type header is added. If the
		// request has no header map, one is created, and this changes the caller's RequestParams.
		if ("1".equals(AnalyticsSettings.getInstance().getConfigValue("compressEnabled"))) {
			HashMap<String, String> headers = request.getHeaders();
			if (headers == null) {
				headers = new HashMap<String, String>();
				request.setHeaders(headers);
			}
			headers.put("tk_data_type", "1");
		}
		try {
			HttpURLConnection connection = openConnection(new URL(url));
			HashMap<String, String> headers = request.getHeaders();
			if (headers != null) {
				for (String key : headers.keySet()) {
					connection.addRequestProperty(key, headers.get(key));
				}
			}
			configureMethod(connection, request);
			int statusCode = connection.getResponseCode();
			// Only exactly 200 counts as success; any other code, 204 included, becomes a
			// ServerError that carries the code.
			if (statusCode == 200) {
				InputStream input = null;
				try {
					input = connection.getInputStream();
					byte[] result = readBody(input, connection);
					String actualUtf8 = new String(result, "utf-8");
					callback.onSuccess(actualUtf8);
				} catch (IOException e) {
					// After a read failure, the error stream is fetched only so that the finally
					// block closes it.
					input = connection.getErrorStream();
					callback.onError(e);
				} finally {
					if (input != null) {
						input.close();
					}
				}
			} else {
				ServerError error = new ServerError("服务端错误！responseCode = " + statusCode);
				error.setResponseCode(statusCode);
				callback.onError(error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}
}
