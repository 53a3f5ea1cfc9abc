package app.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.AppConfig2;
import model.RecordKey;

public class RecordCache implements RecordStore
{
	/**
	 * Keyed by key.getKey(), so two RecordKey objects with the same key string share one list.
	 */
	public final HashMap<String, List<AppConfig2>> cache = new HashMap<String, List<AppConfig2>>();

	@Override
	public void storeRecords(RecordKey key,List<AppConfig2> records) 
	{
		List<AppConfig2> oldList = cache.get(key.getKey());
		if (oldList != null)
		{
			// Drop old records whose id is replaced by a new one, then append the new ones
			Iterator<AppConfig2> itrNew = records.iterator();
			while (itrNew.hasNext()) 
			{
				String newId = itrNew.next().getId(); 
				Iterator<AppConfig2> itrOld = oldList.iterator();
				// Records with a null id are never replaced, so they pile up. Duplicate ids within
				// one new batch all stay.
				while (newId != null && itrOld.hasNext()) 
				{												
					String oldId = itrOld.next().getId();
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
			cache.put(key.getKey(),records);
		}
	}

	@Override
	public List<AppConfig2> getRecords(RecordKey key) 
	{
		// A lookup that finds nothing stores an empty list, so later stores append to the returned
		// list.
		List<AppConfig2> records = cache.get(key.getKey());
		if (records == null)
		{
			records = new ArrayList<AppConfig2>();
			cache.put(key.getKey(),records);			
		}
		return records;
	}

}
