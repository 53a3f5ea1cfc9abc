/*
 * A background thread that unpacks a zip from the app assets into the files directory of the given
 * context and records a per-file value in CrcMap.dat. run calls unzipAssetsIfNeeded, which returns
 * early when the map file already has content, so extraction happens only while the map is empty
 * or absent. ZipExtractor.unzipToDir writes each entry that is not already on disk and builds one
 * "/name=value" line per written file. Whatever text was gathered is appended to the map, even
 * after a failure, and the shared engine, if it exists, is then asked to check for updates.
 */
package app.web;

import PrineVo.Function;
import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.zip.BaseUnzipper;
import app.zip.ZipReader;

import com.syvelix.tool.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class PreloadAssetsTask extends Thread{
	public final String tag = "PreLoadAssetsZipFiles";
	public String zipFileName;
	public String appFilesPath;
	public Context context;
	public final File filesDir;
	public final String crcMapName;
	public boolean enabled;
	public String crcContent;
	public PreloadAssetsTask(Context pContext, String fileName){
		crcContent="";
		enabled=true;
		filesDir=AppContext.getApplication().getFilesDir();
		crcMapName = "/CrcMap.dat";
		context=pContext;
		zipFileName = fileName;
	}
	
	public class ZipExtractor extends BaseUnzipper{
		public ZipExtractor(){}
		/**
		 * pZipFileName is opened as an asset path, and entries are written under unzipDir; the
		 * returned text lists only files that were newly written.
		 */
		public String unzipToDir(String pZipFileName, String unzipDir) throws Exception{
			InputStream zipInput = AppContext.getApplication().getAssets().open(pZipFileName);
			StringBuilder contentBuilder = new StringBuilder();
			ZipReader inZip = new ZipReader(
					zipInput);
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File outFile = null;
				try {
					szName = zipEntry.getName();
					// Lower-casing means entries that differ only in case map to one file; the
					// later entry is then skipped by the exists check.
					szName = szName.toLowerCase(Locale.CHINA);
					if (zipEntry.isDirectory()) {
						// Directory entry names end in a separator, which is dropped before
						// mkdirs.
						szName = szName.substring(0, szName.length() - 1);
						File folder = new File(unzipDir + File.separator + szName);
						folder.mkdirs();
					} else {
						File file = new File(unzipDir + File.separator
								+ szName);
						// Files already on disk are neither rewritten nor listed in the returned
						// map text.
						if (file.exists())
							continue;
						outFile = file;
						file.createNewFile();
						FileOutputStream fOutstream = new FileOutputStream(file);
						int len;
						byte[] buf = new byte[8192];
						// keeps the last four bytes written to the file
						byte[] tail = new byte[4];
						while ((len = inZip.read(buf)) != -1) {
							// A short read shifts the earlier tail bytes left and appends the new
							// ones, e.g. tail [a,b,c,d] followed by a 1-byte read of x gives
							// [b,c,d,x]; a file under four bytes keeps leading zeros.
							if(len>=4){
								System.arraycopy(buf,len-4,tail,0,4);
							}
							else
							{
								//right-shift
								System.arraycopy(tail,len,tail,0,4-len);
								//append new
								System.arraycopy(buf,0,tail,4-len,len);
							}
							fOutstream.write(buf, 0, len);
							fOutstream.flush();
						}
						fOutstream.close();
						// The value is the file's last four bytes read little-endian, masked to
						// unsigned, e.g. tail {0x01,0,0,0} gives 1, and tail {0,0,0,0xFF} gives
						// 4278190080.
						long checksum = ((long)checksum(tail,0,4)&0xFFFFFFFFL);
						contentBuilder.append(File.separator);
						contentBuilder.append(szName);
						contentBuilder.append("=");
						contentBuilder.append(checksum);
						contentBuilder.append("\r\n");
					}
				} catch (Exception localException2) {
					tztAjaxLog.e(tag, "unzip entry " + szName + " failed");
					if (outFile != null)
						outFile.delete();
				}
			}
			inZip.close();
			return contentBuilder.toString();
		}

		// Reads length bytes from offset as a little-endian int.
		public final int checksum(byte[] pBuffer, int offset, int length) {
			int val = 0;
			for (int j = 0; j < length; j++) {
				// Splitting each byte into nibbles masked with 0xF avoids sign extension, e.g.
				// (byte)0xFF at j=0 adds 15*16+15 = 255; at j=3 the product can wrap to a negative
				// int, which the caller's 0xFFFFFFFFL mask turns back into an unsigned value.
				val += (pBuffer[offset + j] >> 4&0xF)
						* (1 << (8 * j + 4))
						+ (pBuffer[offset + j]&0xF) * (1 << 8 * j);
			}
			return val;
		}
	}
	
	public final void unzipAssetsIfNeeded(){
		tztAjaxLog.e(tag, "ZipFileString=" + zipFileName);
		if (context == null)
			return;
		appFilesPath = context.getFilesDir().getAbsolutePath();
		//read crc file
		byte[] buffer = Function.GetFileData(appFilesPath+crcMapName);
		// Any non-empty map file counts as already extracted.
		if (buffer!=null&&buffer.length>0)
			return;
		try {
			long t1 = System.currentTimeMillis();
			ZipExtractor ze = new ZipExtractor();
			crcContent = ze.unzipToDir(zipFileName, appFilesPath);
			long t2 = System.currentTimeMillis();
			tztAjaxLog.e(tag, "unzip time："+(t2-t1)+"ms");
		} catch (Exception e) {
			tztAjaxLog.e(tag, "unzip " + zipFileName + " failed");
		} finally {
			try {
				// If unzipToDir threw, crcContent is still the empty string from the constructor,
				// so no map lines are added.
				Function.AppendFileData(null, appFilesPath + crcMapName, crcContent.getBytes());
				tztAjaxLog.e(tag, "refresh CrcMap success");
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			tztAjaxLog.e(tag, "============================end·preload H5 web files============================");
			// Runs after every attempt, whether or not extraction succeeded.
			if (AjaxEngineManager.getInstance().getEngine() != null)
				AjaxEngineManager.getInstance().getEngine().checkUpdate();
		}
	}
	
	@Override
	public void run() {
		tztAjaxLog.e(tag, "============================start·preload H5 web files============================");
		unzipAssetsIfNeeded();
	}
}
