package app.records;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie lists are kept and returned per URL (its host).
 */
public interface  RecordStore {
	public void storeRecords(HttpUrl key,List<Cookie> records);
	public List<Cookie> getRecords(HttpUrl key);

}
