/*
 * Abstract, method-free table: eleven public IntHolder lists by object kind, a file count, and the
 * current app, file, directory and key. Nothing is initialized here, so the lists stay null until
 * set.
 */
package app.card;

import app.util2.IntHolder;

import java.util.ArrayList;

public abstract class FileTableBase {

	public ArrayList<IntHolder> pinList;
	public ArrayList<IntHolder> lockList;
	public ArrayList<IntHolder> certList;
	public ArrayList<IntHolder> keyList;
	public ArrayList<IntHolder> secList;
	public ArrayList<IntHolder> dataList;
	public ArrayList<IntHolder> extList;
	public ArrayList<IntHolder> fileList;
	public ArrayList<IntHolder> dirList;
	public ArrayList<IntHolder> ckeyList;
	public ArrayList<IntHolder> appList;
	public int fileCount;	

	public IntHolder currentApp;
	public IntHolder currentFile;
	public IntHolder currentDir;
	public IntHolder currentKey;
	
}
