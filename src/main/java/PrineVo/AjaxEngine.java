package PrineVo;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 本地 H5 服务（127.0.0.1）：
 * 文件请求读取根目录下解压的网页文件（文件名小写；内容经 tztEncrypt.a 加密，末尾 4 字节为内容的 CRC32，小端）；
 * "/reqxml" 转发为服务器连接上的请求（mAction 为功能号），应答各字段以大写名组成 JSON；
 * "/reqaction" 交给 AP_reqaction；其他 "/req..." 路径由 AddAjaxPlugin 注册的插件应答。
 * checkUpdate(true) 向服务器查询网页更新：请求 UPDATE_ACTION 带 CrcMap（"/文件=校验值" 各行），
 * 应答中名字以 "/" 开头的字段为新的文件内容（与包内文件同格式）。
 */
public abstract class AjaxEngine extends NanoHTTPD {

	/**
	 * Function number of the page-update request sent by checkUpdate(true).
	 */
	public static final int UPDATE_ACTION = 44900;
	public static final String MIME_JSON = "application/json; charset=utf-8";

	/**
	 * Static, so every engine shares the skin number, and getBaseUrl reports the port of the most
	 * recently constructed engine.
	 */
	private static int nSkinType = 0;
	private static int nServerPort = 0;

	public Context pContext;
	public Link pLink;
	public Link pUpdateLink;
	public final File pRootDir;
	/**
	 * Chooses the Cache-Control that serveFile sends: max-age=3600 when true, no-cache when false.
	 */
	public final boolean bCacheEnabled;
	public final int nAjaxVersion;
	public boolean bSupportAdditionalHttpHeaders = false;
	public String p404Message = "<html><body>404 Not Found</body></html>";
	public String p503Message = "<html><body>503 Service Unavailable</body></html>";
	/**
	 * Optional; when set, it decrypts incoming parameter values and is notified of each 404.
	 */
	public IHttpParmsDecrypt pHttpParmsDecrypt;
	/** 共享存储（reqsavemap_share），键为小写 */
	public Map<String, String> pSaveMap = new HashMap<String, String>();
	/**
	 * Keyed by lowercased path, matching the lowercased URI that serve looks up.
	 */
	public final Map<String, IAjaxPlugin> pAjaxPlugins = new HashMap<String, IAjaxPlugin>();
	/**
	 * Extra links by link type, filled by resetLink and picked by the reqlinktype parameter in
	 * reqxml.
	 */
	public final Map<Integer, Link> pLinks = new HashMap<Integer, Link>();
	/**
	 * File name to checksum as read from CrcMap.dat; guarded by synchronizing on the map itself,
	 * since the update callback reloads it.
	 */
	public final Map<String, String> pCrcMap = new HashMap<String, String>();
	public final Map<String, String> pUrlUserAgent = new HashMap<String, String>();
	public final ArrayList<Ajax20RightStruct> pAjax20Rights = new ArrayList<Ajax20RightStruct>();

	public AjaxEngine(Context context, Link link, Link updateLink, int port, File rootDir, boolean cacheEnabled, int ajaxVersion) {
		super("127.0.0.1", port);
		nServerPort = port;
		pContext = context;
		pLink = link;
		pUpdateLink = updateLink;
		pRootDir = rootDir;
		bCacheEnabled = cacheEnabled;
		nAjaxVersion = ajaxVersion;
	}

	public static int getSkinType() {
		return nSkinType;
	}

	public static void setSkinType(int skinType) {
		nSkinType = skinType;
	}

	/** 皮肤 0 用原名，其他皮肤加后缀 "_皮肤号"，如 tzt_background_1 */
	public static String getResourcesNameBySkinType(String name) {
		return nSkinType > 0 ? name + "_" + nSkinType : name;
	}

	public static String getBaseUrl() {
		return "http://127.0.0.1:" + nServerPort;
	}

	/**
	 * 页面访问权限：resolve 为域名，Filter 为调用名，FilterType 为调用类型；
	 * 返回 "" 不受限、"trade" 交易受限、"!" 未匹配
	 */
	public static class Ajax20RightStruct {
		public String domain;
		public String right;

		public Ajax20RightStruct(String domain, String right) {
			this.domain = domain;
			this.right = right;
		}

		/**
		 * Example with domain "example.com": resolve "example.com" and "a.example.com" match and
		 * return right, while "badexample.com" does not, because the suffix compared is
		 * ".example.com". An empty domain matches every non-null resolve.
		 */
		public String getAjax20RightValue(String resolve, String Filter, String FilterType) {
			if (resolve != null && domain != null) {
				String r = resolve.toLowerCase(Locale.CHINA), d = domain.toLowerCase(Locale.CHINA);
				if (d.length() == 0 || r.equals(d) || r.endsWith(d.startsWith(".") ? d : "." + d))
					return right;
			}
			return "!";
		}
	}

	public ArrayList<Ajax20RightStruct> getAjax20RightStruct() {
		return pAjax20Rights;
	}

	// ---- 由子类实现的本地参数处理 ----
	public abstract void BeginReqxml(Request req);

	public abstract void EndReqxml(Request req, HS2013 ans);

	public abstract void AP_reqaction(IHTTPSession session, Parms normalParms, Parms cookies, String refer, String host);

	public abstract void resetLocalParms(Parms normalParms);

	public abstract void OnCheckUpdateFinish(Request request, HS2013 ansHS2013, JSONObject result);

	public abstract String localParmsToJson(Parms normalParms, String codes);

	public abstract boolean applySettings(Parms normalParms, String codes);

	public abstract String buildSignatureJson(Parms normalParms, Parms cookies);

	public abstract String storeParmsAsJson(Parms normalParms);

	public abstract String savedValuesToJson(Parms normalParms, String codes);

	public abstract String getRightLevel(String resolve, String Filter, String FilterType);

	public abstract boolean checkRight(String resolve, String Filter, String FilterType, int tokenType);

	public void AddAjaxPlugin(String path, IAjaxPlugin plugin) {
		pAjaxPlugins.put(path.toLowerCase(Locale.CHINA), plugin);
	}

	public void SetHttpParmsDecrypt(IHttpParmsDecrypt decrypt) {
		pHttpParmsDecrypt = decrypt;
	}

	public void set404Message(String message) {
		p404Message = message;
	}

	public void set503Message(String message) {
		p503Message = message;
	}

	public void setSupportAdditionalHttpHeaders(boolean support) {
		bSupportAdditionalHttpHeaders = support;
	}

	/** 加载页面时附加的请求头：支持时为页面的 UA 标识 */
	public Map<String, String> getAdditionalHttpHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Only one tztua value is sent, taken from whichever entry the HashMap iterates first.
		if (bSupportAdditionalHttpHeaders && !pUrlUserAgent.isEmpty())
			headers.put("tztua", pUrlUserAgent.values().iterator().next());
		return headers;
	}

	public void addUrlUserAgentPair(String url, String userAgent) {
		pUrlUserAgent.put(url, userAgent);
	}

	public String getRootDirPath() {
		return pRootDir.getAbsolutePath();
	}

	public void resetLink(int linkType, Link link) {
		pLinks.put(linkType, link);
	}

	/** 共享存储中的值 */
	public String getValue(String key) {
		// Lowercasing matches saveMapValue, which stores the already lowercased keys of Parms.
		return key == null ? null : pSaveMap.get(key.toLowerCase(Locale.CHINA));
	}

	// ---- 页面桥接（window.MyWebView.tztCallNativeFuctionFromWeb） ----

	/** JSON 对象转为参数，键前加 prefix；值经解密接口处理 */
	public Parms createParms(String json, String prefix) {
		Parms parms = new Parms();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// The key gets the prefix and is lowercased by Parms, while getName keeps the
				// spelling given. Malformed JSON is logged, and the parameters gathered so far are
				// returned.
				parms.put(prefix + key, decrypt(obj.optString(key)));
			}
		} catch (Exception e) {
			tztAjaxLog.e("createParms", getStackTraceString(e));
		}
		return parms;
	}

	/** 调用方的权限码：本地页面 ""，其他域名按权限表 */
	public String buildRequest(String type, String name, String domain) {
		return isLocal(domain) ? "" : getRightLevel(domain, name, type);
	}

	/** 页面发起的 Action 跳转：本地页面均可，其他域名按权限表 */
	public boolean checkAction(String type, String name, String domain, int action) {
		return isLocal(domain) || checkRight(domain, name, type, action);
	}

	private static boolean isLocal(String domain) {
		if (domain == null)
			return false;
		String host = domain.toLowerCase(Locale.CHINA);
		int pos = host.indexOf('/');
		if (pos >= 0)
			host = host.substring(0, pos);
		pos = host.indexOf(':');
		if (pos >= 0)
			host = host.substring(0, pos);
		return host.equals("127.0.0.1") || host.equals("localhost");
	}

	public String loadLocal(Parms parms, String codes) {
		return localParmsToJson(parms, codes);
	}

	public boolean saveLocal(Parms parms, String codes) {
		return applySettings(parms, codes);
	}

	public String saveMap(Parms parms) {
		return storeParmsAsJson(parms);
	}

	public String readMap(Parms parms, String name) {
		return savedValuesToJson(parms, name);
	}

	public String getSignature(Parms parms, Parms cookies) {
		return buildSignatureJson(parms, cookies);
	}

	public String saveMapValue(Parms parms) {
		// Parms keys are lowercase, so page names are stored case-insensitively. ERRORNO carries
		// the number of pairs written.
		for (String key : parms.keySet())
			pSaveMap.put(key, parms.get(key));
		return "{\"ERRORNO\":\"" + parms.size() + "\"}";
	}

	public String readMapJson(Parms parms) {
		JSONObject obj = new JSONObject();
		try {
			for (String key : parms.keySet()) {
				String value = pSaveMap.get(key);
				// Looks up the lowercased key but answers under the name as the page spelled it;
				// missing values become empty strings.
				obj.put(parms.getName(key), value == null ? "" : value);
			}
		} catch (Exception e) {
			tztAjaxLog.e("readMapJson", getStackTraceString(e));
		}
		return obj.toString();
	}

	/** 存储文件：参数 filename 为文件名，存于根目录 tztfile 下 */
	public boolean saveFileJson(Parms parms, String content) {
		File file = getSaveFile(parms);
		if (file == null || content == null)
			return false;
		// Creates tztfile and any subfolders in the name before writing.
		file.getParentFile().mkdirs();
		try {
			return Function.SetFileData(file.getAbsolutePath(), content.getBytes("UTF-8"));
		} catch (Exception e) {
			return false;
		}
	}

	public String readFileJson(Parms parms) {
		File file = getSaveFile(parms);
		byte[] data = file == null ? null : Function.GetFileData(file.getAbsolutePath());
		JSONObject obj = new JSONObject();
		try {
			// ERRORNO is -1 when the name is rejected or the file cannot be read, and 0 otherwise.
			obj.put("ERRORNO", data == null ? "-1" : "0");
			obj.put("content", data == null ? "" : new String(data, "UTF-8"));
		} catch (Exception e) {
			tztAjaxLog.e("readFileJson", getStackTraceString(e));
		}
		return obj.toString();
	}

	private File getSaveFile(Parms parms) {
		String name = parms.get("filename");
		// Rejecting ".." keeps the name inside tztfile; a missing or empty filename gives null,
		// which makes both callers fail.
		if (name == null || name.length() == 0 || name.contains(".."))
			return null;
		return new File(new File(pRootDir, "tztfile"), name);
	}

	private String decrypt(String value) {
		// Null and empty values bypass the decrypt interface unchanged.
		return (pHttpParmsDecrypt == null || value == null || value.length() == 0) ? value : pHttpParmsDecrypt.Decrypt(value);
	}

	// ---- 网页文件校验表 CrcMap.dat ----

	public String getCrcMapName() {
		return "CrcMap.dat";
	}

	/** 校验表文件不存在时建立空表，并重新读入 */
	public void initCrcMap() {
		File file = new File(pRootDir, getCrcMapName());
		try {
			// A failed create is only logged, and readCrcMap still runs.
			if (!file.exists())
				file.createNewFile();
		} catch (Exception e) {
			tztAjaxLog.e("initCrcMap", getStackTraceString(e));
		}
		readCrcMap();
	}

	public void readCrcMap() {
		synchronized (pCrcMap) {
			pCrcMap.clear();
			byte[] data = Function.GetFileData(new File(pRootDir, getCrcMapName()).getAbsolutePath());
			if (data == null)
				return;
			// Lines are split on CRLF and at the first '=', so "/a.html=123" gives key "/a.html"
			// and value "123". Lines with nothing before '=' are skipped, and a later line for the
			// same name overrides an earlier one.
			for (String line : new String(data).split("\r\n")) {
				int pos = line.indexOf('=');
				if (pos > 0)
					pCrcMap.put(line.substring(0, pos), line.substring(pos + 1));
			}
		}
	}

	public void checkUpdate() {
		checkUpdate(false);
	}

	/**
	 * 读入校验表；bAskServer 时向服务器查询更新的文件，写入后追加到校验表并通知 OnCheckUpdateFinish
	 */
	public void checkUpdate(boolean bAskServer) {
		initCrcMap();
		// The update link is preferred, with the main link as fallback. Without either, or when
		// bAskServer is false, only the local map is reloaded.
		Link link = pUpdateLink != null ? pUpdateLink : pLink;
		if (!bAskServer || link == null)
			return;
		final StringBuilder crcList = new StringBuilder();
		// Copying under the lock gives the server one consistent snapshot even if a concurrent
		// reload clears the map.
		synchronized (pCrcMap) {
			for (Map.Entry<String, String> entry : pCrcMap.entrySet())
				crcList.append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
		}
		Request req = new Request(link, UPDATE_ACTION, new CallBackInterface() {
			@Override
			public void OnAns(Object o, HS2013 req, HS2013 ans) {
				int count = 0;
				StringBuilder crcAdd = new StringBuilder();
				for (NameValue nv : ans.mHS2013.values()) {
					// Only fields named like a path and long enough to hold the 4-byte trailing
					// checksum are taken; tailChecksum would index before the start of a shorter
					// array.
					if (nv.Name == null || !nv.Name.startsWith("/") || nv.Value == null || nv.Value.length < 4)
						continue;
					// Lowercased so serveFile, which lowercases every URI, finds the file.
					String name = nv.Name.toLowerCase(Locale.CHINA);
					File file = new File(pRootDir, name);
					file.getParentFile().mkdirs();
					if (Function.SetFileData(file.getAbsolutePath(), nv.Value)) {
						// The recorded value is the decimal checksum of the new content, e.g.
						// trailing bytes 78 56 34 12 (hex) give 305419896.
						crcAdd.append(name).append('=').append(tailChecksum(nv.Value)).append("\r\n");
						count++;
					}
				}
				if (count > 0) {
					// Appended lines come after the older ones, so on reload each rewritten file's
					// new checksum wins.
					Function.AppendFileData(AjaxEngine.this, new File(pRootDir, getCrcMapName()).getAbsolutePath(), crcAdd.toString().getBytes());
					readCrcMap();
					JSONObject result = new JSONObject();
					try {
						result.put("count", count);
					} catch (Exception e) {
						// count is a plain int
					}
					// Subclasses are told only of updates that wrote at least one file.
					OnCheckUpdateFinish((Request) o, ans, result);
				}
			}

			@Override
			public void OnError(Object o, HS2013 req, String error) {
				tztAjaxLog.e("checkUpdate", error);
			}
		});
		req.SetString("CrcMap", crcList.toString());
		req.SendReq();
	}

	/** 文件末尾 4 字节（小端）作为无符号校验值 */
	public static long tailChecksum(byte[] data) {
		// Reads the last four bytes little-endian into an unsigned value; data must hold at least
		// four bytes.
		long v = 0;
		for (int i = 0; i < 4; i++)
			v |= (long) (data[data.length - 4 + i] & 0xFF) << (8 * i);
		return v;
	}

	// ---- HTTP 服务 ----

	@Override
	public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession httpSession) {
		HTTPSession session = new HTTPSession(httpSession);
		String uri = session.getUri();
		String refer = session.getHeaders().get("referer");
		if (refer != null && refer.indexOf('?') > 0)
			refer = refer.substring(0, refer.indexOf('?'));
		if (refer == null)
			refer = "";
		Parms cookies = new Parms();
		String cookie = session.getHeaders().get("cookie");
		// Turns the cookie header into query form, e.g. "a=1; b=2" becomes "a=1&b=2", so
		// Parms.putAll can split and decode it.
		if (cookie != null)
			cookies.putAll(cookie.replace("; ", "&").replace(";", "&"));
		cookies.put("referer", refer);

		// File requests return here, before any query or body is read.
		if (!uri.toLowerCase(Locale.CHINA).startsWith("/req"))
			return serveFile(uri, refer);

		Parms normalParms = new Parms().putAll(httpSession.getQueryParameterString());
		String contentType = session.getHeaders().get("content-type");
		// Multipart bodies are not parsed. Any other body is read once and added like a query
		// string, so a body value replaces a query value of the same name.
		if (contentType == null || !contentType.startsWith("multipart"))
			normalParms.putAll(session.getContentString());
		for (String key : normalParms.keySet())
			normalParms.put(normalParms.getName(key), decrypt(normalParms.get(key)));
		try {
			// Runs before dispatch, so plug-ins and reqxml see parameters already rewritten by the
			// subclass.
			resetLocalParms(normalParms);
			String path = uri.toLowerCase(Locale.CHINA);
			IAjaxPlugin plugin = pAjaxPlugins.get(path);
			Response result = null;
			// A plug-in registered for a path is tried first, so it can take over "/reqxml" or
			// "/reqaction".
			if (plugin != null)
				result = plugin.GetResponse(session, normalParms, cookies, refer);
			else if (path.equals("/reqxml"))
				result = reqxml(normalParms);
			else if (path.equals("/reqaction")) {
				AP_reqaction(session, normalParms, cookies, refer, "action");
				result = new Response(Response.Status.OK, MIME_JSON, "{\"ERRORNO\":\"0\"}");
			} else
				return createNotFound(uri, refer);
			// A null answer from a plug-in or reqxml becomes a 503.
			return result != null ? result : createINTERNAL_ERROR503("no answer", uri);
		} catch (Exception e) {
			tztAjaxLog.e("serve", getStackTraceString(e));
			return createINTERNAL_ERROR503(e.toString(), uri);
		}
	}

	public fi.iki.elonen.NanoHTTPD.Response serveFile(String uri, String refer) {
		String path = uri.toLowerCase(Locale.CHINA);
		// A folder URI serves its index.html, e.g. "/news/" reads "/news/index.html".
		if (path.endsWith("/"))
			path = path + "index.html";
		File file = new File(pRootDir, path);
		// Paths containing ".." and anything that is not a regular file get a 404 without being
		// read.
		InputStream data = (!path.contains("..") && file.isFile()) ? Function.getAjaxFileData(file) : null;
		if (data == null)
			return createNotFound(uri, refer);
		Response result;
		try {
			result = new Response(Response.Status.OK, getMimeTypeForFile(path), readAll(data));
		} catch (IllegalStateException e) {
			// readAll wraps read failures in IllegalStateException, which becomes a 503 here.
			return createINTERNAL_ERROR503(e.toString(), uri);
		}
		result.addHeader("Cache-Control", bCacheEnabled ? "max-age=3600" : "no-cache");
		return result;
	}

	/**
	 * 转发 "/reqxml"：参数写入请求（($key) 已由 resetLocalParms 替换），BeginReqxml 补充公共字段，
	 * 等待应答后交 EndReqxml，应答各字段以大写名返回
	 */
	public Response reqxml(Parms normalParms) {
		// Takes mAction, then action, then -1 when neither parses as an integer.
		int action = normalParms.getInt("mAction", normalParms.getInt("action", -1));
		final CountDownLatch latch = new CountDownLatch(1);
		// One-element arrays let the callback hand the answer or error back to the waiting thread.
		final HS2013[] answer = new HS2013[1];
		final String[] error = new String[1];
		// reqlinktype picks a registered link; an unknown or missing type falls back to pLink.
		Link link = pLinks.get(normalParms.getInt("reqlinktype", -1));
		Request req = new Request(link != null ? link : pLink, action, new CallBackInterface() {
			@Override
			public void OnAns(Object o, HS2013 req, HS2013 ans) {
				answer[0] = ans;
				latch.countDown();
			}

			@Override
			public void OnError(Object o, HS2013 req, String err) {
				error[0] = err;
				latch.countDown();
			}
		});
		for (String key : normalParms.keySet()) {
			if (!key.equals("mAction") && !key.equals("action"))
				req.SetString(normalParms.getName(key), normalParms.get(key));
		}
		BeginReqxml(req);
		JSONObject result = new JSONObject();
		try {
			if (req.link == null) {
				error[0] = "no link";
			} else {
				// The wait below is twice the receive timeout plus 5 s, e.g. 45000 ms when
				// RecOutTime is unset and 20000 is used.
				req.SendReq();
				// The link times out (RecOutTime, ms) and retries once before OnError; this only bounds the wait.
				if (!latch.await(2L * (req.RecOutTime > 0 ? req.RecOutTime : 20000) + 5000, TimeUnit.MILLISECONDS))
					error[0] = "timeout";
			}
			// EndReqxml is called on every outcome, with a null answer after an error or timeout.
			EndReqxml(req, answer[0]);
			if (answer[0] == null) {
				result.put("ERRORNO", "-1");
				result.put("ERRORMESSAGE", error[0]);
			} else {
				// Field names are uppercased, e.g. "ErrorNo" becomes "ERRORNO", and values are
				// decoded as UTF-8.
				for (NameValue nv : answer[0].mHS2013.values())
					result.put(nv.Name.toUpperCase(Locale.CHINA), new String(nv.Value, "UTF-8"));
			}
		} catch (Exception e) {
			return createINTERNAL_ERROR503(e.toString(), "/reqxml");
		}
		Response response = new Response(Response.Status.OK, MIME_JSON, result.toString());
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}

	/** 转发 HTTP 请求（/reqhttp?hostname=地址），应答原样返回 */
	public Response HttpForward(String url, String method, Parms cookies, Map<String, String> headers, String refer, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null)
				for (Map.Entry<String, String> entry : headers.entrySet())
					conn.setRequestProperty(entry.getKey(), entry.getValue());
			// A body is written only for non-GET methods and only when it is non-empty.
			if (body != null && body.length() > 0 && !"GET".equals(method)) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// For status 400 and above the error stream is read, so the page receives the server's
			// error body with its status; unknown codes are sent as 200.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			Response.Status status = Response.Status.lookup(code);
			Response result = new Response(status != null ? status : Response.Status.OK,
					conn.getContentType() != null ? conn.getContentType() : MIME_JSON, in == null ? new byte[0] : readAll(in));
			result.addHeader("Cache-Control", "no-cache");
			conn.disconnect();
			return result;
		} catch (Exception e) {
			return createINTERNAL_ERROR503(e.toString(), url);
		}
	}

	public Response createNotFound(String uri, String refer) {
		// Notifies the decrypt interface of the missing page, passing the referer in both of its
		// last two arguments.
		if (pHttpParmsDecrypt != null)
			pHttpParmsDecrypt.webReloadDelayCycle(uri + ";createNotFound", refer, refer);
		return new Response(Response.Status.NOT_FOUND, MIME_HTML, p404Message);
	}

	public Response createINTERNAL_ERROR503(String logicError, String requestUrl) {
		tztAjaxLog.e("createINTERNAL_ERROR503", requestUrl + ":" + logicError);
		return new Response(Response.Status.SERVICE_UNAVAILABLE, MIME_HTML, p503Message);
	}

	/**
	 * Stops at the first read returning 0 or less and always closes the stream; read errors are
	 * logged and rethrown as IllegalStateException.
	 */
	private static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (Exception e) {
			tztAjaxLog.e("readAll", getStackTraceString(e));
			throw new IllegalStateException(e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing more to release
			}
		}
		return out.toByteArray();
	}
}
