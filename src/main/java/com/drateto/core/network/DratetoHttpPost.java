/*
 * Sends one POST over HttpURLConnection, using the target, headers, body and callbacks held in a
 * DratetoHttpParams, and reports the outcome to params.callback. run builds the URL, optionally
 * installs a custom SSL socket factory and hostname check, writes either a form-encoded key/value
 * body or raw bytes, then reads the status. On 200 it collects headers, stores a session header
 * per origin, unpacks the body and records its size with FlowUtil before calling callback. Any
 * other status or exception goes through requestFail to exception with a numeric code. The wait
 * flag is only stored and read back.
 */
package com.drateto.core.network;

import android.text.TextUtils;

import app.market.config.AppInfo;
import app.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DratetoHttpPost implements Runnable {
	private DratetoHttpParams params;
	/**
	 * Used for both the connect and the read timeout, in milliseconds (5000).
	 */
	private int TIMEOUT = 5 * 1000;
	private boolean wait;

	public DratetoHttpPost(DratetoHttpParams params) {
		this.params = params;
	}

	/**
	 * hd keeps the key and requestCallback that run set before any failure, so the exception
	 * callback can still match the request.
	 */
	private void requestFail(int code, String msg, HttpData hd) {
		DebugLog.infoWithTag("DratetoHttpPost", "requestFail: [code, msg, httpData]="
				+ code + msg);
		hd.code = code;
		hd.message = msg;
		params.callback.exception(hd);
	}
	/**
	 * The class does not override toString, so the key is the class name, "@" and the identity
	 * hash in hex; run copies it into hd.key.
	 */
	public String getKey() {
		return this.toString();
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		String url = null;
		if (params.api.equals("/logs/")) {
			url = params.ip + params.api + AppInfo.deviceKey;
		} else {
			url = params.ip + params.api;
		}

		if (DebugLog.debugEnabled) {
			DebugLog.debugNetwork("post==" + url);
		}

		// This is a system property, so it affects every HttpURLConnection in the process, not
		// just this request.
		System.setProperty("http.keepAlive", (params.keepAlive) ? "true" : "false");

		HttpData hd = new HttpData();
		hd.key = getKey();
		hd.requestCallback = params.requestCallback;

		HttpURLConnection connection=null;
		// Set just before the success callback, so an exception thrown inside that callback is not
		// reported again as a request failure.
		boolean callbackStarted = false;
		
		DebugLog.logCurlRequest(params.headers, url);
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			
			if(connection instanceof HttpsURLConnection){
				SSLContext sc = SSLContextUtil.getSSLContext();
				// Without a context from SSLContextUtil the platform's default socket factory and
				// hostname verifier stay in place.
				if(sc != null){//载入自定义的证书
					final String hostName = SSLContextUtil.getHostName(params.ip);
					SSLSocketFactory tf = sc.getSocketFactory();
					((HttpsURLConnection)connection).setSSLSocketFactory(tf);
					((HttpsURLConnection)connection).setHostnameVerifier(new HostnameVerifier() {
						
						@Override
						public boolean verify(String hostname, SSLSession session) {
							// A host that isSecureHost accepts against the host taken from
							// params.ip passes; any other host falls back to the default verifier.
							if(SSLContextUtil.isSecureHost(hostname, hostName)){
								return true;
							}
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					});
				}
			}
			
			// Each row is {name, value}; setRequestProperty replaces an earlier value, so for a
			// repeated name the last row wins, and Accept-Encoding is overwritten below.
			if (params.headers != null) {
				for (int i = 0; i < params.headers.length; ++i) {
					connection.setRequestProperty(params.headers[i][0], params.headers[i][1]);
				}
			}

			// A gzip or deflate Content-Encoding is unpacked below. Any other encoding is read as is.
			connection.setRequestProperty("Accept-Encoding",
					"gzip,deflate");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);

			connection.setRequestMethod("POST");
			connection.setUseCaches(false);

			// Type 1 sends params.b with this content type; type 0 sends the form body; any other
			// value sends params.b with no content type set here.
			if (1 == params.C2SDataType) {
				connection.setRequestProperty("Content-type",
						"multipart/form-data");
			}

			OutputStream out = new BufferedOutputStream(
					connection.getOutputStream());
			if (params.C2SDataType == 0) {
				// Pairs follow the enumeration order of kv, e.g. {a="x y", b="1"} may give
				// "a=x+y&b=1".
				StringBuilder sb = new StringBuilder();
				for (Enumeration<String> enu = params.kv.keys(); enu
						.hasMoreElements();) {
					String key = enu.nextElement();
					String value = params.kv.get(key);
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
							.append(URLEncoder.encode(value, "UTF-8")).append("&");
				}
				// drop the trailing "&"
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
				}
				out.write(sb.toString().getBytes("UTF-8"));
			} else {
				out.write(params.b);
			}
			out.flush();
			out.close();

			// If the first read throws, it is tried once more; a second throw goes to the outer
			// catch.
			int responseCode = 0;
			try {
				responseCode = connection.getResponseCode();
			} catch (Exception e) {
				responseCode = connection.getResponseCode();
			}
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
								
				hd.code = HttpURLConnection.HTTP_OK;
				
				// Only the first value of each header is kept, under a lowercased name; the status
				// line's entry, which has a null name, is skipped by isEmpty.
				Map<String, List<String>> headers = connection.getHeaderFields();
				if(headers != null) {
					for(Map.Entry<String, List<String>> item : headers.entrySet()) {
						String key = item.getKey();
						if(TextUtils.isEmpty(key)) {
							continue;
						}
						if(item.getValue() == null || item.getValue().size()<=0) {
							continue;
						}
						hd.headers.put(key!=null?key.toLowerCase():key, item.getValue().get(0));
					}
                    // remember the session token from header "n" for this server origin
                    if (AppInfo.sessionHeaderEnabled) {
                        String newSession = hd.headers.get("n");
                        if (null != newSession) {
                            String origin = connection.getURL().getProtocol() + "://" + connection.getURL().getAuthority() + "/";
                            AppInfo.sessionPreferences.putString(origin, newSession);
                        }
                    }
				}

				String contentEncoding = connection.getContentEncoding();

				// Counts bytes after decompression, so for gzip or deflate this is the unpacked
				// size.
				int responseByteCount = 0;

				ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
				if (contentEncoding != null
						&& contentEncoding.equalsIgnoreCase("gzip")) {
					final int buffSize = 512;
					GZIPInputStream gzip = new GZIPInputStream(
							connection.getInputStream(), buffSize);
					byte[] data = new byte[buffSize];
					int readlen = -1;
					while ((readlen = gzip.read(data)) != -1) {
						responseByteCount += readlen;
						responseBody.write(data, 0, readlen);
					}
					gzip.close();
				} else {
					final int buffSize = 512;
					// InflaterInputStream with its default Inflater expects zlib-wrapped deflate
					// data.
					InputStream in = new BufferedInputStream(contentEncoding != null && contentEncoding.equalsIgnoreCase("deflate")
							? new InflaterInputStream(connection.getInputStream()) : connection.getInputStream());
					byte[] data = new byte[buffSize];
					int readlen = -1;
					while ((readlen = in.read(data)) != -1) {
						responseByteCount += readlen;
						responseBody.write(data, 0, readlen);
					}
				}
				try {
					// A failure in flow accounting is only printed and does not change the result.
					FlowUtil.getInstance().addHttpFlow(responseByteCount  + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Type 2 yields a UTF-8 string in hd.data, type 3 raw bytes in hd.b; any other
				// type leaves both unset but callback still runs.
				if (2 == params.S2CDataType) {
					hd.data = new String(responseBody.toByteArray(), "UTF-8");
					if (DebugLog.debugEnabled) {
						DebugLog.debugNetwork("回传=="+hd.data);
					}
					if (DebugLog.debugEnabled) {
						String[] paths = null;
						// The action is the last path segment, e.g. ".../user/login" gives
						// "login".
						if (url.contains("/")) {
							paths = url.split("/");
						}
						String action = null;
						if (paths != null && paths.length > 0) {
							action = paths[paths.length -1];
						}
						if (action == null) {
							action = "";
						}
						DebugLog.debugNetwork(connection.getResponseCode() + " " + params.ip + params.api + ":回传资料 " + action + " == " + hd.data);
					}
				} else if (3 == params.S2CDataType) {
					hd.b =responseBody.toByteArray();
				}
				responseBody.close();
				callbackStarted = true;
				params.callback.callback(hd);
				
			} else {
				// 404, 307, 401, 500 and 502 are reported with their own code; every other non-200
				// status becomes -1.
				if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					requestFail(connection.getResponseCode(), "请求失败",
							hd);
				} else {
					if (connection.getResponseCode() == 307) {
						requestFail(307,
								"超过最大连线数", hd);
					} else if (responseCode == 401) {
						requestFail(401, "session失效",
								hd);
					} else if (responseCode == 500) {
						requestFail(500, "业务异常",
								hd);
					} else if (responseCode == 502) {
						requestFail(502, "网关错误",
								hd);
					} else {
						requestFail(-1, "其他异常", hd);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callbackStarted) {
				return;
			}
			// MalformedURLException, ProtocolException and SocketTimeoutException are all
			// IOExceptions, so they must be tested before the IOException branch to keep their
			// codes.
			if (e instanceof MalformedURLException) {
				requestFail(-1002, "无法连结到主机", hd);
			} else if (e instanceof ProtocolException) {
				requestFail(-1002, "无法连结到主机", hd);
			} else if (e instanceof SocketTimeoutException) {
				requestFail(-1001, "请求超时", hd);
			} else if (e instanceof IOException) {
				requestFail(-1001, "请求超时", hd);
			} else if (e instanceof NullPointerException) {
				requestFail(-6, "空指针异常", hd);
			} else {
				requestFail(-1, "其他异常", hd);
			}
		} finally {
			// With keepAlive the connection is not disconnected, so its socket may be reused.
			if (!params.keepAlive) {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}

	public void setQueueStatus(boolean wait) {
		this.wait = wait;
	}

	public boolean waiting() {
		return wait;
	}
}
