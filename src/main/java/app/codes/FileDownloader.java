/*
 * Downloads a file over HTTP on a background thread, saves it in a fixed external-storage folder
 * and then opens it according to its type. The constructor cleans up the file name and type code,
 * picks displayType, and fills params from a key=value string, or stores the raw string under
 * "URL". startDownload shows a progress dialog and starts a thread that calls downloadFromUrl with
 * params' "URL". That method reads the whole body into memory, saveToFile writes it, and
 * finishDownload closes the dialog and passes the file to openDownloadedFile. The caller's thread
 * and the download thread share the instance fields, so webView, if used, should be set before
 * startDownload.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import app.page.PageHost;

import app.web.UrlUtils;

import com.control.widget.webview.TztWebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FileDownloader {
	/**
	 * 下载文件，如果下载的文件类型和文件名不对应，使用该类，下载器通过文件类型
	 * 进行对应打开，不能通过文件后缀名打开
	 * 例如：
	 * 打开pdf文件：构造时传入文件名和文件类型(P)，再调用 startDownload(false);
	 */
	public Map<String,String> params = new HashMap<String, String>();
	/**
	 * Values 0 to 4 come from setDisplayType and choose the branch in openDownloadedFile; 0 means
	 * the file is saved but not opened.
	 */
	public int displayType = 0;
	public String fileName = "";
	public String fileType = "";
	public String saveDir = "";
	public String url;
	public PageHost navigator;
	public Context context;
	public TztWebView webView;
	public ProgressDialog progressDialog;
	public FileDownloader(PageHost pageHost, Context mContext,String fileName,String fileType,String param,String url) {
		this.navigator = pageHost;
		// Every file this instance saves or opens is resolved against this folder joined with
		// fileName.
		this.saveDir = Environment.getExternalStorageDirectory() + "/download/tempfiles";
		this.fileName = fileName;// pdf文档名
		this.fileType = fileType;// 类型 P 表示 pdf 文档
		// Only the local fileType becomes an extension; this.fileType keeps the raw code. For
		// example, fileName "report" with code "P" leaves this.fileType as "P", gives displayType
		// 1 and names the file "report.pdf".
		if (fileType != null && fileType.length() > 0) {// 如果类型不为空
			if (fileType.equalsIgnoreCase("P")) {
				fileType = "pdf";
			} else if (fileType.equalsIgnoreCase("T")) {
				fileType = "txt";
			} else if (fileType.equalsIgnoreCase("V")) {
				fileType = "mp4";
			}
			setDisplayType(fileType);
		}
		if (fileName == null || fileName.length() <= 0) 
			fileName = "tempfile";
		fileName = fileName.replace(" ", "");
		// The extension is also added when the only dot is the first character, so ".cfg" becomes
		// ".cfg.pdf" for code "P".
		if (fileName != null && fileName.indexOf(".") <= 0) {
			fileName = fileName + "." + fileType;
		}
		this.fileName = fileName;
		
		this.context = mContext;
		params.clear();
		this.url = url;
		// With an empty param, params stays empty and the constructor ends here.
		if(StringUtils.isEmpty(param))
			return;
		if (!UrlUtils.isHttpUrl(param))
			parseGridData(param, null, params, "&", false);   
		if(params == null || params.size() <= 0)
			params.put("URL", param);
	}

	
	/**
	 * Separates "<GRIDn>...</GRIDn>" sections from the plain text around them. Each section body
	 * is split on splitflag into grids under its tag name, and the plain pieces are parsed as
	 * key=value pairs into vals. Both maps are cleared first. Example:
	 * "a=1&<GRID0>x&y</GRID0>&b=2" puts GRID0 → [x, y] into grids and a=1, b=2 into vals.
	 */
	public void parseGridData(String value,Map<String, String[]> grids,Map<String, String> vals,String splitflag,boolean upper)
	{
		String grid = "<GRID";
		int indexOfGrid = value.indexOf(grid);
		int indexOfGridClose = -1;
        String tag = "";
        int indexOfTag = 0;
        int indexOfTagClose = 0;
        int indexOfKeyValue = 0;
        LinkedList<String> strs = new LinkedList<String>();
        
    	if (grids != null)
    		grids.clear();
    	if(vals != null)
    		vals.clear();
    	
        // Each pass reads one grid section starting at i. It then moves i past that section's
        // closing tag, and the next pass looks for the next grid.
        for (int i = 0, j = value.length(); i < j;) {
		    if (indexOfGrid >= 0)
				indexOfGridClose = value.indexOf(">", indexOfGrid);
		
		    //防止错误错误的解析,死循环
		    if (indexOfGridClose < i) {
				strs.add(value.substring(i));
				break;
		    }
	
		    if (indexOfGridClose > i)
				strs.add(value.substring(i, indexOfGrid));
		   
			// The tag is the text between "<" and ">", such as "GRID0". Its closing tag is looked
			// up from the end of the opening tag.
			tag = value.substring((indexOfGrid + 1), indexOfGridClose);
			indexOfTag = indexOfGridClose;
			indexOfTagClose = value.indexOf("</" + tag + ">",indexOfTag);
		
		    //防止错误的解析，死循环
		    if (indexOfTagClose < i) {
				strs.add(value.substring(i));
				break;
		    }
		
		    // The body starts after "<" + tag + ">", which is tag.length() + 2 characters past
		    // indexOfGrid.
		    if (grids != null)
		    	grids.put(tag, value.substring((indexOfGrid + tag.length() + 2),
		    			indexOfTagClose).split(splitflag));
		    
		    // "</" + tag + ">" is tag.length() + 3 characters long, so i lands just after the
		    // closing tag.
		    i = indexOfTagClose + tag.length() + 3;
		    indexOfGrid = value.indexOf(grid, i);
        }
        
        if(vals != null)
        {
        	 for (int i = 0; i < strs.size(); i++) {
        		 String[] arrs = splitToArray(strs.get(i), splitflag);
        		 // 空片段没有键值对
        		 if (arrs == null)
        			 continue;
	        	 for(int k = 0;k < arrs.length;k++)
	        	 {
	    			 String strval = arrs[k];
	    			 indexOfKeyValue = strval.indexOf("=");
	    			 // The key must be non-empty, so "=x" is skipped. The value is everything
	    			 // after the first "=". A repeated key keeps its last value, and upper makes
	    			 // keys upper case.
	    			 if(indexOfKeyValue > 0 && indexOfKeyValue < strval.length())
	    			 {
	    				 String tagkey = strval.substring(0,indexOfKeyValue);
	    				 if(upper)
	    					 tagkey =  tagkey.toUpperCase();
	    				 vals.put(tagkey, strval.substring(indexOfKeyValue+1));
	    			 }
	        	 }
             }
        }
	}
	
	/**
	 * These static accessors let the anonymous download thread read the instance's params and
	 * dialog.
	 */
	public static Map getParams(FileDownloader fd) {
		return fd.params;
	}

	public static ProgressDialog getProgressDialog(FileDownloader fd) {
		return fd.progressDialog;
	}

	
	/**
	 * The dialog is created and shown on the calling thread, which must therefore be able to show
	 * UI. The network work runs on the new thread, and any exception there is printed and closes
	 * the dialog.
	 */
	public void startDownload(final boolean bState) {
		final String strState = params.get("action");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在下载文件");
		progressDialog.show();// 显示
		// A positive "action" parameter starts no download thread, but the dialog above is still
		// shown.
		if (StringUtils.toInt(strState) <= 0) {
			new Thread() {
				public void run() {
					try {
						runDownload(FileDownloader.this,(String) getParams(FileDownloader.this).get("URL"));
					} catch (Exception e) {
						e.printStackTrace();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}

			}.start();
		}
	}

	public static void runDownload(FileDownloader fd,String url) throws Exception {
		fd.downloadFromUrl(url);
	}

	/**
	 * Runs on the download thread, and only after saveToFile has succeeded. It stops the web
	 * view's progress indicator, closes the dialog, then opens the saved file.
	 */
	public void finishDownload() {
		if (webView != null && webView.getTztWebViewProgressListener() != null)
			webView.getTztWebViewProgressListener().StopPageProgress();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		openDownloadedFile(webView);
	}

	/*
	 * 专门为了从InputStream之中读取byte[]的
	 */
	public final byte[] readStreamBytes(InputStream steam) {
		// Copies the stream through an 8 KB buffer until read returns 0 or -1. Both streams are
		// closed in the finally block on every path.
		BufferedInputStream bufIn = new BufferedInputStream(steam);
		ByteArrayOutputStream bytBuf = new ByteArrayOutputStream();
		BufferedOutputStream bufOut = new BufferedOutputStream(bytBuf);
		byte[] writeBuf = new byte[8192];
		int readByts = 0;
		try {
			while ((readByts = bufIn.read(writeBuf)) > 0) {
				bufOut.write(writeBuf, 0, readByts);
			}
			bufOut.flush();
			return bytBuf.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bufIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException, so a failed read gives null instead of partial bytes.
		return null;
	}

	/**
	 * 使用URL方式下载文件
	 * 
	 * @param str
	 * @throws Exception
	 */

	public final void downloadFromUrl(String str) throws Exception {
		// A HEAD or error response is not treated specially. getInputStream throws for HTTP error
		// codes, and startDownload's handler catches that.
		URL url;
		url = new URL(str);
		HttpURLConnection urlconn;
		urlconn = (HttpURLConnection)url.openConnection();
		urlconn.setRequestMethod("GET");// 默认下，GET可以不写
		InputStream steam = urlconn.getInputStream();
		if (steam == null) {
			throw new RuntimeException("stream is null");
		}
		String contentLen = urlconn.getHeaderField("Content-Length");
		int offset = 0;
		byte[] bytes = null;
		int intContentLen = StringUtils.toInt(contentLen);
		// With a known length, for example Content-Length 10000, one array of exactly 10000 bytes
		// is filled in place. Otherwise the stream is buffered by readStreamBytes.
		if (intContentLen > 0) {
			bytes = new byte[intContentLen];
			for (;;) {
				// Once offset reaches intContentLen, the requested length is 0, so read returns 0
				// and the loop ends. A stream that ends early also ends the loop, through -1.
				int nRead = steam.read(bytes, offset, intContentLen - offset);
				tztAjaxLog.i("==pdf==", offset + "/" + intContentLen);
				if (nRead <= 0) {
					break;
				}
				offset += nRead;
			}
		} else {
			bytes = readStreamBytes(steam);
		}

		// The file is opened only when saving succeeded; a failed save only closes the dialog.
		if (saveToFile(bytes)) {// 如果成功下载下来
			finishDownload();
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

        // The stream is closed only after saving and opening. Errors on close are logged and do
        // not reach the caller.
        try {
        	steam.close();
        } catch (Exception e) {
        	tztAjaxLog.e("TAG", "error: " + e.getMessage());
        }
	}

	
	public String getMimeType(String filePath) {
	    String type = "*";
	    String end = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
	    if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
	        type = "audio";
	    } else if (end.equals("3gp") || end.equals("mp4")) {
	        type = "video";
	    } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
	        type = "image";
	    } else if (end.equals("apk")) {
	        type = "application/vnd.android.package-archive";
	    } else if(end.equalsIgnoreCase("doc")) {
	    	type = "application/msword";
	    } else if(end.equalsIgnoreCase("xls")) {
	    	type = "application/msword";
	    } else if(end.equalsIgnoreCase("octet-stream")) {
	    	type = "application/msword";
	    } else if(end.equalsIgnoreCase("txt")) {
	    	type = "text/plain";
	    }  else if(end.equalsIgnoreCase("pdf")) {
	    	type = "application/pdf";
	    } else if(end.equalsIgnoreCase("html") || end.equalsIgnoreCase("ppt")) {
	    	type = "application/vnd.ms-powerpoint";
	    }
	    else {
	    	type = "*";
	    }
	    // 如果无法直接打开，就跳出软件列表给用户选择
	    if(!end.equals("apk") && type.lastIndexOf("/") == -1)
	    {
		    type += "/*";    
	    }
	    return type;
	}
	
	
	/**
	 * 根据文件显示类型打开文件，获取要显示类型的权限
	 * @param v 要显示的文件的webview
	 */
	public void openDownloadedFile(final TztWebView v) {
		// The check is on the raw type code from the constructor. With no code, nothing opens even
		// though the file was saved.
		if (fileType != null && fileType.length() > 0) {
			Intent intent = null;
			switch (displayType) {
			case 1:// 使用文档阅览器
				Bundle bundle = new Bundle();
				bundle.putString("PARAM_URI",
						"file://" + saveDir + "/" + fileName);
				navigator.changePage(bundle, 10054,true);
				break;
			case 2:// 通过系统应用打开txt文本
				Uri uri = Uri.parse("file://" + saveDir + "/" + fileName);
				File f= new File(saveDir,fileName);
				try {
				     Runtime.getRuntime().exec("chmod 777 "+f.getAbsolutePath()).waitFor();
				} catch (Exception e) {
				    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                // Activity.
                intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,getMimeType(fileName));
                break;
			
			case 3:// 通过系统应用打开视频
				try {
					File file = new File(saveDir, fileName);
					Uri videoUri = Uri.fromFile(file);
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setDataAndType(videoUri, "video/mp4");
				} catch (Exception e) {
					// If building the file URI fails, the video intent points at the folder
					// instead of the file.
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(saveDir), "video/mp4");
				}
				break;
			case 4:// 使用webView打开html/htm
				// Posted, as finishDownload runs on the download thread and the page loads only on
				// the main thread.
				if (v != null) {
					v.post(new Runnable() {
						public void run() {
							v.loadUrl("file://" + saveDir + "/" + fileName);
						}
					});
				}
				break;
			default:
				break;
			}
			// Only the text and video branches build an intent. The viewer page and web view
			// branches act directly.
			if (intent != null) {
				context.startActivity(intent);
			}

		}
	}

	/**
	 * 把bytes写入文件持久化存储
	 * @param bytes
	 */
	public boolean saveToFile(byte[] bytes) {
		// Refuses to write without a folder or a name, and returns false rather than throwing.
		if (saveDir == null || saveDir.length() <= 0 || fileName == null
				|| fileName.length() <= 0) {
			return false;
		}
		try {
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File resultFile = new File(saveDir + "/" + fileName);
			// A name that leaves saveDir, such as "../x.pdf", makes the save return false without
			// writing.
			if (!isInsideDir(file, resultFile)) {
				return false;
			}
			// The old file is deleted first, so the stream opened in append mode below writes into
			// an empty file.
			if (resultFile.exists()) {
				resultFile.delete();
				resultFile.createNewFile();
			} else {
				resultFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(resultFile, true);
			fos.write(bytes);
			fos.close();
			return true;// 持久化成功
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Adding the separator keeps "/sd/tempfiles2/a" from counting as inside "/sd/tempfiles".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * 根据文件类型设置显示打开文件类型
	 * 值为0，不打开
	 * 值为1，使用文档阅读页面打开pdf文档
	 * 值为2，通过系统应用打开txt文本
	 * 值为3，通过系统应用打开视频
	 * 值为4，使用webView打开html/htm
	 * 其他值为0，不对其进行处理
	 * @param type
	 */
	public final void setDisplayType(String type) {
		// Matches are exact, in all-lower or all-upper case only. "Pdf" matches nothing and leaves
		// displayType unchanged, which is 0 on a new instance.
		if (type.equals("PDF") || type.equals("pdf") || type.equals("DOC")
				|| type.equals("doc") || type.equals("WORD")
				|| type.equals("word")) {
			displayType = 1;
		} else if (type.equals("TXT") || type.equals("TEXT")
				|| type.equals("txt") || type.equals("text")) {
			displayType = 2;
		} else if (type.equals("VIDEO") || type.equals("MP4")
				|| type.equals("mp4") || type.equals("3gp") || type.equals("3GP") 
				|| type.equals("FLV") || type.equals("flv")) {
			displayType = 3;
		} else if (type.equals("HTML") || type.equals("html")
				|| type.equals("HTM") || type.equals("htm")) {
			displayType = 4;
		}
	}

	/**
	 * Adds to result the pieces of value between separators. Empty pieces between separators are
	 * kept ("a&&b" gives a, "", b), but a trailing separator adds no empty last piece.
	 */
	public void splitInto(String value, String separator,
			ArrayList<String> result) {
		if (result == null)
			result = new ArrayList<String>();
		int i = 0;
		// Each separator found ends the current piece, and i moves just past the separator.
		for (int j = value.indexOf(separator); (j < value
				.length()) && (j != -1); j = value.indexOf(separator,
				j + separator.length())) {
			result.add(value.substring(i, j));
			i = j + separator.length();
		}
		// The text after the last separator is added only if it is not empty.
		if (i < value.length())
			result.add(value.substring(i));
	}

	/**
	 * Returns null for null or empty input, which parseGridData skips. Otherwise it returns
	 * splitInto's pieces as an array.
	 */
	public String[] splitToArray(String value, String separator) {
		ArrayList<String> list;
		if ((value == null) || (value.length() <= 0))
			return null;
		list = new ArrayList<String>();
		splitInto(value, separator, list);
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); ++i)
			array[i] = list.get(i);
		return array;
	}
}
