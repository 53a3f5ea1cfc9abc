/*
 * Static file helpers. They append to a file, read a whole file, overwrite a file, delete files
 * and collect files by name suffix. One helper loads a file, minus its last four bytes, through
 * tztEncrypt.a into an in-memory stream. Read and write failures are logged under one tag and
 * returned as false or null instead of being thrown. AppendFileData can call initCrcMap on the
 * AjaxEngine and retry when the target is missing.
 */
package PrineVo;

import com.tztEncrypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class Function {

	/**
	 * Returns true once data is written after the current end of FileName. The "rw" mode creates
	 * the file if it is absent. If opening fails with FileNotFoundException and the path contains
	 * aj's CRC map name, it calls aj.initCrcMap and then calls itself again with the same
	 * arguments.
	 */
	public static final boolean AppendFileData(AjaxEngine aj, String FileName, byte[] data)
	{
		try
		{
			RandomAccessFile f = new RandomAccessFile(FileName, "rw");
			int size = (int)f.length();
			// skipBytes stops at end of file, so asking for size+1 still leaves the pointer at the
			// end, and the write appends rather than overwrites.
			f.skipBytes(size+1);
			f.write(data);
			f.close();
			return true;
		}
		catch(Exception e) 
		{
			if(aj != null 
				&& FileName != null 
				&& FileName.contains(aj.getCrcMapName()) 
				&& e instanceof FileNotFoundException)
			{
				aj.initCrcMap();
				return AppendFileData(aj, FileName,data);
			}
			tztAjaxLog.e("webReloadDelayCycle", "########AppendFileData()\r\n" + NanoHTTPD.getStackTraceString(e));
			return false;
		}
	}
	
	/**
	 * Returns null alike for a missing, empty or unreadable file, so callers cannot tell those
	 * cases apart.
	 */
	public static final byte[] GetFileData(String FileName) { 
		File f = new File(FileName);  
		
		if(f.exists()){ 
			int len = (int)f.length();
			if(len == 0)
			{
				return null;
			}
			try { 
				FileInputStream fs = new FileInputStream(f); 
				byte[] buffer = new byte[len]; 
				fs.read(buffer); 
				fs.close(); 
				
				return buffer; 
			}catch(Exception e)  
			{ 
				tztAjaxLog.e("webReloadDelayCycle", "########GetFileData()\r\n" + NanoHTTPD.getStackTraceString(e));
				return null; 
			}  
		}
		return null; 
	}  
	
	/**
	 * 文件写操作
	 * @param FileName
	 * @param data
	 * @param offset
	 * @param legth
	 * @return
	 */
	public static final boolean SetFileData(String FileName, byte[] data, int offset, int legth)
	{ 
		boolean success = false; 
		OutputStream fs; 
		if(FileName != null){ 
			File f = new File(FileName); 
			try { 
				// FileOutputStream truncates, so the file ends up holding exactly legth bytes of
				// data starting at offset. A null name or any exception yields false.
				fs = new FileOutputStream(f);
				fs.write(data, offset, legth);
				fs.flush();				
				fs.close();
				return true;
			} catch (Exception e) {
				tztAjaxLog.e("webReloadDelayCycle", "########SetFileData()\r\n" + NanoHTTPD.getStackTraceString(e));
			}  
		}
		return success; 
	}  
		
	/**
	 * data must not be null, since its length is read before the call.
	 */
	public static final boolean SetFileData(String FileName, byte[] data){
		return SetFileData( FileName, data,0,data.length);
	}
	
	/**
	 * 按照后缀删除文件夹下的文件，并删除变空的文件夹
	 * @param root
	 * @param name
	 */
	public static final void deleteAllFiles(File root, String name){ 
        File files[] = root.listFiles(); 
        if(files!=null){
            for(File f:files){ 
            	if(!f.getName().startsWith("\\."))
            	{
                	// Recursing first lets a directory emptied by the walk be removed in the same
                	// pass; directories still holding other files stay.
                	if(f.isDirectory()){
	                    deleteAllFiles(f, name); 
	                    
	                    if(f.list().length == 0)
	                    {
	                    	f.delete();
	                    }
                	}
                	else{
                		 if(f.getName().endsWith(name)){ 
                             f.delete(); 
                         } 
                	}
            	}
            } 
        }
	}
	
	/**
	 * 删除单个文件，文件不存在时返回true
	 * @param FileName
	 */
	public static final boolean deleteFile(String FileName){ 
		// Backslashes become forward slashes before the lookup. A missing file counts as deleted.
		FileName = FileName.replace("\\", "/");
		File f = new File(FileName); 
		if(f.exists()){
			return  f.delete(); 
		}
		return true;
	}
	
	
	/**
	 * 读取加密过的文件 去掉最后四个字节 解密后 组装成 InputStream 
	 * @param file_Path
	 * @return
	 */
	public static final InputStream getAjaxFileData(File file_Path)
	{
		FileInputStream fileReader;
		try 
		{
			fileReader = new FileInputStream(file_Path);
			// The buffer is sized as available() minus four, so the last four bytes are never
			// read. A file shorter than four bytes gives a negative size, which the catch turns
			// into null.
			byte[] data = new byte[fileReader.available()-4];
			fileReader.read(data);
			fileReader.close();
			data = tztEncrypt.a(data);
			return new ByteArrayInputStream(data);
		} 
		catch (Exception e) 
		{
			tztAjaxLog.e("webReloadDelayCycle", "########getAjaxFileData()\r\n" + NanoHTTPD.getStackTraceString(e));
			return null;
		}
		
	}
	

	/**
	 * Adds to aFiles, depth first and in listFiles order, each regular file under root whose name
	 * ends with name. aFiles must be non-null.
	 */
	public static final void getAllFiles(File root, String name, ArrayList<File> aFiles){ 
        File files[] = root.listFiles(); 
        if(files!=null){
            for(File f:files){
            	if(!f.getName().startsWith("\\."))
            	{
                	if(f.isDirectory()){
                		getAllFiles(f, name, aFiles); 
                	} 
                	else{
                		 if(f.getName().endsWith(name)){ 
                			 aFiles.add(f);
                         }
                	} 
            	}
            } 
        }
	}

}
