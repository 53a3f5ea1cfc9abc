/*
 * Does the same POST as DratetoHttpPost but through an Apache HttpClient from
 * DratetoHttpClient.getInstance, keyed on params.ip and keepAlive. run adds headers, user agent
 * and proxy, posts a form-encoded or raw byte entity, and on 200 fills hd with lowercased headers
 * and a body, gunzipping only gzip, before calling params.callback.callback. A non-200 status
 * reports the real status code and status line; each caught exception type maps to its own code
 * from -1 to -11. Without keepAlive the request is aborted and the client shut down afterwards.
 */
package com.drateto.core.network;

import app.log.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class DratetoHttpPostA implements Runnable {

	private DratetoHttpParams params;

	public DratetoHttpPostA(DratetoHttpParams params) {
		this.params = params;
	}

	public String getKey() {
		return this.toString();
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Unlike DratetoHttpPost, "/logs/" gets no device key appended here.
		String url = params.ip + params.api;

		if (DebugLog.debugEnabled) {
			DebugLog.debugNetwork("post==" + url);
		}

		// addHeader keeps repeated names, so every row in params.headers is sent.
		HttpPost request = new HttpPost(url);
		if (null != params.headers) {

			for (int i = 0; i < params.headers.length; ++i) {
				request.addHeader(params.headers[i][0], params.headers[i][1]);
			}
		}
		if (params.keepAlive) {
			// setHeader replaces any Connection header that came from params.headers.
			request.setHeader("Connection", "Keep-Alive");
		}

		HttpClient client = null;
		HttpData hd = new HttpData();
		hd.key = getKey();
		hd.requestCallback = params.requestCallback;

		try {
			client = DratetoHttpClient.getInstance(params.ip, params.keepAlive);

			if (null != params.userAgent) {
				// These calls change the params of the client returned by getInstance.
				client.getParams().setParameter(
						CoreProtocolPNames.USER_AGENT, params.userAgent);
			}

			if (params.proxyIP != null) {
				client.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(params.proxyIP, params.proxyPort));
			}
			// Type 0 sends kv form-encoded in UTF-8; any other type posts params.b labelled
			// multipart/form-data, not only type 1.
			if (params.C2SDataType == 0) {
				List<NameValuePair> postparams = new ArrayList<NameValuePair>();
				for (Enumeration<String> enu = params.kv.keys(); enu.hasMoreElements();) {
					String key = enu.nextElement();
					String value = params.kv.get(key);
					postparams.add(new BasicNameValuePair(key, value));
				}
				HttpEntity entity = new UrlEncodedFormEntity(postparams, "UTF-8");
				request.setEntity(entity);
			} else {
				ByteArrayEntity entity = new ByteArrayEntity(params.b);
				entity.setContentType("multipart/form-data");
				request.setEntity(entity);
			}

			HttpResponse response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				hd.code = HttpStatus.SC_OK;

				Header headers[] = response.getAllHeaders();
				if(headers != null) {
					for(Header item : headers) {
						// Every header is kept; for a repeated name put overwrites, so the last
						// value wins.
						hd.headers.put(item.getName()==null?item.getName():item.getName().toLowerCase(), item.getValue());
					}
				}
				

				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				// Only gzip is unpacked; the whole entity is buffered in memory first, then
				// inflated in 256-byte chunks.
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					final int chunkSize = 256;
					ByteArrayInputStream s = new ByteArrayInputStream(
							EntityUtils.toByteArray(response.getEntity()));
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					GZIPInputStream gzip = new GZIPInputStream(s, chunkSize);
					byte[] data = new byte[chunkSize];
					int readlen = -1;
					while ((readlen = gzip.read(data)) != -1) {
						out.write(data, 0, readlen);
					}
					gzip.close();
					s.close();
					// For a type other than 2 or 3 the unpacked bytes are dropped; the entity was
					// already fully read by toByteArray.
					if (2 == params.S2CDataType) {
						hd.data = new String(out.toByteArray(), "utf-8");
					} else if (3 == params.S2CDataType) {
						hd.b = out.toByteArray();
					}

				} else {
					if (2 == params.S2CDataType) {
						// EntityUtils.toString uses the charset declared by the entity, and
						// UTF-8 when none is given, matching the gzip branch.
						hd.data = EntityUtils.toString(response.getEntity(), "utf-8");
						if (DebugLog.debugEnabled) {
							DebugLog.debugNetwork("回传=="+hd.data);
						}
					} else if (3 == params.S2CDataType) {
						hd.b = EntityUtils.toByteArray(response.getEntity());
					} else if (null != response.getEntity()) {
						// Reading the content to the end releases the connection even when the
						// body is not wanted.
						response.getEntity().consumeContent();
					}
				}
				params.callback.callback(hd);
			} else {
				if (DebugLog.debugEnabled) {
					DebugLog.debugNetwork("回传错误==" + url + "=="
							+ response.getStatusLine().getStatusCode() + "=="
							+ response.getStatusLine().toString());
				}
				// The error body is read and dropped; hd.code is the raw status, e.g. 503, and
				// hd.message the status line such as "HTTP/1.1 503 Service Unavailable".
				if (null != response.getEntity()) {
					response.getEntity().consumeContent();
				}
				hd.code = response.getStatusLine().getStatusCode();
				hd.message = response.getStatusLine().toString();
				params.callback.exception(hd);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			hd.code = -1;
			hd.message = "ClientProtocolException";
			params.callback.exception(hd);
			
		} catch (ParseException e) {
			e.printStackTrace();
			hd.code = -2;
			hd.message = "ParseException";
			params.callback.exception(hd);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			hd.code = -3;
			hd.message = "ConnectTimeoutException";
			params.callback.exception(hd);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			hd.code = -4;
			hd.message = "SocketTimeoutException";
			params.callback.exception(hd);
		} catch (IOException e) {
			e.printStackTrace();
			hd.code = -5;
			hd.message = "IOException";
			params.callback.exception(hd);
		} catch (KeyManagementException e) {
			e.printStackTrace();
			hd.code = -6;
			hd.message = "KeyManagementException";
			params.callback.exception(hd);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			hd.code = -7;
			hd.message = "KeyStoreException";
			params.callback.exception(hd);
		} catch (NoSuchAlgorithmException e) {
			hd.code = -8;
			hd.message = "NoSuchAlgorithmException";
			params.callback.exception(hd);
		} catch (CertificateException e) {
			e.printStackTrace();
			hd.code = -9;
			hd.message = "CertificateException";
			params.callback.exception(hd);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			hd.code = -10;
			hd.message = "UnrecoverableKeyException";
			params.callback.exception(hd);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			hd.code = -11;
			hd.message = "IllegalStateException";
			params.callback.exception(hd);
		} finally {
			// With keepAlive the client is left open for reuse; otherwise the request is aborted
			// and the client's connection manager is shut down.
			if (!params.keepAlive) {
				request.abort();
				if (null != client) {
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

}
