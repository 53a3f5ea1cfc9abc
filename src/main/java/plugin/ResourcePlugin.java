/*
 * loadResource returns null when the path contains "..", names no regular file under rootDir, or
 * when Function.getAjaxFileData gives no stream; the headers argument is not read.
 */
package plugin;

import PrineVo.Function;
import PrineVo.NanoHTTPD;

import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * 网页内的本地文件由 WebView 直接读取（不经本地服务）：文件名小写，解密后返回；文件不存在时返回 null
 */
public class ResourcePlugin {

	public WebResourceResponse loadResource(String rootDir, Map<String, String> headers, String filePath) {
		int pos = filePath.indexOf('?');
		// The query is cut before lowercasing, so "Js/App.JS?v=2" becomes "js/app.js".
		String path = (pos >= 0 ? filePath.substring(0, pos) : filePath).toLowerCase(Locale.CHINA);
		File file = new File(rootDir, path);
		if (path.contains("..") || !file.isFile())
			return null;
		InputStream data = Function.getAjaxFileData(file);
		if (data == null)
			return null;
		// The MIME type follows the file extension, while the charset is always UTF-8.
		String mime = NanoHTTPD.getMimeTypeForFile(path);
		return new WebResourceResponse(mime, "UTF-8", data);
	}
}
