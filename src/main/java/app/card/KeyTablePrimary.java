/*
 * Fills the tables inherited from FileTableBase with fixed integer codes at construction: four
 * current-value holders and eleven lists of IntHolder entries. No input is read, so every instance
 * gets the same values. KeyTableSecondary seeds the same fields but uses different second entries
 * for dirList and keyList, different values for extList, ckeyList and appList, and one more entry
 * in extList and appList.
 */
package app.card;

import java.util.ArrayList;

import app.util2.IntHolder;

public final class KeyTablePrimary extends FileTableBase
{
	public KeyTablePrimary()
	{
		// Set to -1 here, and nothing later in this constructor changes it after the lists are
		// filled.
		fileCount = -1;
		
		currentFile = new IntHolder();
		currentFile.value = 0xFFE;
		currentDir = new IntHolder();
		currentDir.value = 0xFFD;
		currentKey = new IntHolder();
		currentKey.value = 0xFFF;
		currentApp = new IntHolder();
		currentApp.value = 0x3001;
		new IntHolder();
		
		fileList = new ArrayList<IntHolder>();
		IntHolder h = new IntHolder();
		h.value = 0x1011;
		fileList.add(h);
		
		dirList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1012;
		dirList.add(h);
		
		keyList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1013;
		keyList.add(h);
		
		certList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1311;
		certList.add(h);
		
		pinList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1312;
		pinList.add(h);

		dataList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1313;
		dataList.add(h);

		secList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x21D1;
		secList.add(h);
		
		lockList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x21D3;
		lockList.add(h);
		
		// dirList and keyList get their second entry only now, so dirList ends as 0x1012 then
		// 0xA0F2, and keyList as 0x1013 then 0xA0F3.
		h = new IntHolder();
		h.value = 0xA0F2;
		dirList.add(h);
		
		h = new IntHolder();
		h.value = 0xA0F3;
		keyList.add(h);
		
		// extList, ckeyList and appList repeat the values of fileList, dirList and keyList, but in
		// new holder objects, so changing one holder leaves the other list untouched.
		extList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1011;
		extList.add(h);

		ckeyList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1012;
		ckeyList.add(h);

		appList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1013;
		appList.add(h);

		// secList and lockList keep insertion order: index 0 holds 0x21D1 or 0x21D3, and index 1
		// holds 0x21F1 or 0x21F3.
		h = new IntHolder();
		h.value = 0x21F1;
		secList.add(h);
		
		h = new IntHolder();
		h.value = 0x21F3;
		lockList.add(h);
	}
}
