/*
 * Keeps named byte values, keyed case-insensitively by lower-casing each name with Locale.CHINA,
 * while NameValue keeps the caller's spelling for output. Strings and ints are stored as UTF-8
 * bytes, and storing null removes the key. GetBuffer serialises all fields through
 * TStream.WriteFieldUTF in HashMap iteration order. SetBuffer hands the buffer and this object to
 * HS2013Reader.readInto.
 */
package TelneTia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.HS2013Reader;

public class HS2013{
	public HS2013()
	{
		
	}
	
	public static void setProguard(boolean isProguard)
	{
		HS2013.proguard = isProguard;
	}
	
	/**
	 * Shared by every instance. While it is false, GetBuffer logs each outgoing field and masks
	 * values whose names contain password or checkkey.
	 */
	private static boolean proguard = true;
	
	/**
	 * Setting a name that differs from an existing one only in case replaces that entry.
	 */
	public HashMap<String,NameValue> mHS2013 = new HashMap<String,NameValue>();
	
	public final byte[] GetBuffer(){
		ByteArrayOutputStream tzts = new TStream();
		try {
			String k;
			NameValue t;
			Set<Entry<String,NameValue>> s1 = mHS2013.entrySet();
			for (Iterator<Entry<String,NameValue>> it1 = s1.iterator();it1.hasNext();) {
				Entry<String,NameValue> et1 = it1.next();
				t = et1.getValue();
				
				TStream.WriteFieldUTF(tzts,t.Name,t.Value);
				if(!proguard)
				{
					k = t.Name;
					if (k.toLowerCase().indexOf("password")>=0 || k.toLowerCase().indexOf("checkkey")>=0) {
						Log.e("sendData",k+"=******");
					}else{
						Log.e("sendData",k+"="+new String(t.Value));
					}
				}
			}
		} catch (Exception e) {
			// On failure the bytes already written are still returned, so the buffer may hold only
			// some fields.
			Log.i("HS2013", "GetBuffer\u5931\u8d25\uff01");
		}
		return tzts.toByteArray();
	}

	public final byte[] GetBytes(String key){
		if (key == null)
			return null;
		NameValue HS2013 = mHS2013.get(key.toLowerCase(Locale.CHINA));
		if (HS2013 != null)
			return HS2013.Value;
		else
			return null;
	}

	public final int GetInt(String key){
		return GetInt(key,0);
	}

	public final String GetKeyName(String key){
		NameValue HS2013 = mHS2013.get(key.toLowerCase(Locale.CHINA));
		if (HS2013 != null)
			return HS2013.Name;
		else
			return null;
	}

	public final String GetString(String key){
		return GetString(key, "");
	}

	/**
	 * Lists fields as name=value lines decoded as UTF-8. An exception silently ends the listing
	 * with what was built so far.
	 */
	public final String GetText(){
		StringBuffer sb = new StringBuffer();
		try {
			NameValue t;
			Set<Entry<String,NameValue>> s1 = mHS2013.entrySet();
			for (Iterator<Entry<String,NameValue>> it1 = s1.iterator();it1.hasNext();) {
				Entry<String,NameValue> et1 = it1.next();
				t = et1.getValue();
				String str = new String(t.Value,"UTF-8");
				sb.append(t.Name + "=" + str + "\n");
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	public final void SetBuffer(byte[] buf){
		new HS2013Reader(this, buf).readInto(this);
	}

	public final void SetBytes(String key,byte[] bts){
		if (key == null)
			return;
		if (bts == null) {
			mHS2013.remove(key.toLowerCase(Locale.CHINA));
		} else {
			NameValue HS2013 = new NameValue(key,bts);
			mHS2013.put(key.toLowerCase(Locale.CHINA), HS2013);
		}
	}

	public final void SetInt(String key,int value){
		SetString(key, Integer.toString(value));
	}

	public final void SetString(String key,String value){
		byte bt[];
		if (key == null)
			return;
		if (value == null) {
			mHS2013.remove(key.toLowerCase(Locale.CHINA));
		} else {

				try {
					bt = value.getBytes("UTF-8");
				} catch (Exception e) {
					Log.i("HS2013", "UTF-8\u7f16\u7801\u5931\u8d25,\u76f4\u63a5\u5b58\u5165\uff01");
					bt = value.getBytes();
				}
				NameValue HS2013 = new NameValue(key,bt);
				mHS2013.put(key.toLowerCase(Locale.CHINA), HS2013);
		}
	}
	
	/**
	 * Parses the stored string. A missing key yields "", which fails to parse, so for example an
	 * absent key or "12a" both return def.
	 */
	public final int GetInt(String key, int def){
		if (key == null)
			return def;

		String str = GetString(key);
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}
	
	/*
	 * 支持UTF8编码
	 */
	public final String GetString(String key, String def){
		if (key == null)
			return def;
		NameValue HS2013 = mHS2013.get(key.toLowerCase(Locale.CHINA));
		if (HS2013 != null) {
			try {
				return new String(HS2013.Value,"UTF-8");
			} catch (Exception e) {
				Log.i("HS2013", "UTF-8\u7f16\u7801\u5931\u8d25,\u8fd4\u56de\u9ed8\u8ba4\u503c\uff01");
				return def;
			}
		} else
			return def;
	}
}
