package PrineVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The served NanoHTTPD (org.nanohttpd 2.3.1) with the few extras the engine's callers use: a
 * Response made from text, a session whose body is read once as text, and Parms, a
 * case-insensitive parameter map that keeps each name as it was given.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(String hostname, int port) {
		super(hostname, port);
	}

	public static String getStackTraceString(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
		public Response(IStatus status, String mimeType, String txt) {
			this(status, mimeType, toBytes(txt));
		}

		public Response(IStatus status, String mimeType, byte[] data) {
			super(status, mimeType, new ByteArrayInputStream(data), data.length);
		}

		private static byte[] toBytes(String txt) {
			try {
				return txt == null ? new byte[0] : txt.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return txt.getBytes();
			}
		}
	}

	/** A request as the engine and its plug-ins see it. */
	public interface IHTTPSession {
		String getUri();

		String getMethod();

		Map<String, String> getHeaders();

		/** The body as UTF-8 text, read once. */
		String getContentString();
	}

	/** Wraps the served session; the body (Content-Length bytes) is read on first use. */
	public static class HTTPSession implements IHTTPSession {
		private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;
		private String content;

		public HTTPSession(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
			this.session = session;
		}

		public String getUri() {
			return session.getUri();
		}

		public String getMethod() {
			return session.getMethod().name();
		}

		public Map<String, String> getHeaders() {
			return session.getHeaders();
		}

		public synchronized String getContentString() {
			if (content == null) {
				content = "";
				try {
					int len = Integer.parseInt(getHeaders().containsKey("content-length") ? getHeaders().get("content-length") : "0");
					InputStream in = session.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					while (len > 0) {
						int n = in.read(buf, 0, Math.min(buf.length, len));
						if (n < 0)
							break;
						out.write(buf, 0, n);
						len -= n;
					}
					content = out.toString("UTF-8");
				} catch (Exception e) {
					tztAjaxLog.e("error", getStackTraceString(e));
				}
			}
			return content;
		}
	}

	/**
	 * Parameters keyed by their lowercased name; getName gives the name as it was put.
	 */
	public static class Parms extends LinkedHashMap<String, String> {
		private final Map<String, String> names = new HashMap<String, String>();

		private static String key(Object name) {
			return name == null ? null : name.toString().toLowerCase(Locale.CHINA);
		}

		@Override
		public String put(String name, String value) {
			names.put(key(name), name);
			return super.put(key(name), value);
		}

		@Override
		public String get(Object name) {
			return super.get(key(name));
		}

		@Override
		public boolean containsKey(Object name) {
			return super.containsKey(key(name));
		}

		public String getName(String name) {
			String s = names.get(key(name));
			return s == null ? name : s;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** Adds the pairs of "a=1&b=2" (also "&&"), URL-decoded. */
		public Parms putAll(String query) {
			if (query == null)
				return this;
			for (String pair : query.split("&")) {
				int pos = pair.indexOf('=');
				if (pair.length() == 0 || pos == 0)
					continue;
				String name = pos < 0 ? pair : pair.substring(0, pos);
				String value = pos < 0 ? "" : pair.substring(pos + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					// an undecodable value is kept as sent
				}
				put(name.trim(), value);
			}
			return this;
		}
	}
}
