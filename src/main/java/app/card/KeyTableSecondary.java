/*
 * Seeds the inherited FileTableBase fields with fixed codes, in the same layout as
 * KeyTablePrimary. Only the second dirList and keyList entries and the extList, ckeyList and
 * appList contents differ, and extList and appList each end with two entries instead of one. Every
 * value is a constant, so all instances match.
 */
package app.card;

import java.util.ArrayList;

import app.util2.IntHolder;

public final class KeyTableSecondary extends FileTableBase
{
	public KeyTableSecondary() 
	{
		// Set to -1, and it is not updated after the lists below are filled.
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
		
		// The second entries differ from KeyTablePrimary: dirList ends as 0x1012, 0xD0F2, and
		// keyList ends as 0x1013, 0xD0F3.
		h = new IntHolder();
		h.value = 0xD0F2;
		dirList.add(h);
		
		h = new IntHolder();
		h.value = 0xD0F3;
		keyList.add(h);
		
		// Unlike KeyTablePrimary, these three lists start with values that no other list here
		// uses.
		extList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1211;
		extList.add(h);

		ckeyList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1212;
		ckeyList.add(h);

		appList = new ArrayList<IntHolder>();
		h = new IntHolder();
		h.value = 0x1213;
		appList.add(h);

		h = new IntHolder();
		h.value = 0x21F1;
		secList.add(h);
		
		h = new IntHolder();
		h.value = 0x21F3;
		lockList.add(h);
		
		// extList and appList grow to two entries, so index 1 is 0x22F1 and 0x22F3 respectively,
		// while ckeyList keeps one.
		h = new IntHolder();
		h.value = 0x22F1;
		extList.add(h);
		
		h = new IntHolder();
		h.value = 0x22F3;
		appList.add(h);
	}
}
