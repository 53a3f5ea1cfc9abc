package app.records;

import java.util.List;

import model.AppConfig2;
import model.RecordKey;

/**
 * Record lists are kept and returned per RecordKey.
 */
public interface  RecordStore {
	public void storeRecords(RecordKey key,List<AppConfig2> records);
	public List<AppConfig2> getRecords(RecordKey key);

}
