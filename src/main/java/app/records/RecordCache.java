package app.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class RecordCache implements RecordStore
{
	/**
	 * Keyed by the URL's host, so the cookies of one host share one list.
	 */
	public final HashMap<String, List<Cookie>> cache = new HashMap<String, List<Cookie>>();

	@Override
	public void storeRecords(HttpUrl key,List<Cookie> records) 
	{
		List<Cookie> oldList = cache.get(key.host());
		if (oldList != null)
		{
			// Drop old records whose id is replaced by a new one, then append the new ones
			Iterator<Cookie> itrNew = records.iterator();
			while (itrNew.hasNext()) 
			{
				String newId = itrNew.next().name(); 
				Iterator<Cookie> itrOld = oldList.iterator();
				// Duplicate ids within
				// one new batch all stay.
				while (newId != null && itrOld.hasNext()) 
				{												
					String oldId = itrOld.next().name();
					if (oldId != null && newId.equals(oldId))
					{				
						itrOld.remove();
					}
				}
			}
			
			oldList.addAll(records);
		}
		else
		{
			// The caller's list itself is stored, and later calls grow it in place.
			cache.put(key.host(),records);
		}
	}

	@Override
	public List<Cookie> getRecords(HttpUrl key) 
	{
		// A lookup that finds nothing stores an empty list, so later stores append to the returned
		// list.
		List<Cookie> records = cache.get(key.host());
		if (records == null)
		{
			records = new ArrayList<Cookie>();
			cache.put(key.host(),records);			
		}
		return records;
	}

}
