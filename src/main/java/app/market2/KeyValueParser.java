/*
 * Builds a MapResponse whose values table maps keys to strings taken from separator-delimited
 * records.
 */
package app.market2;

import android.text.TextUtils;

import app.net.model.MapResponse;

import java.util.Hashtable;

public class KeyValueParser {

	public static final String[] corpKeys = {"id",
			"corporation"};

	public static MapResponse parseKeyValues(
			String data) {
		MapResponse mapResponse = new MapResponse();
		try {

			if (!TextUtils.isEmpty(data)) {

				mapResponse.values = new Hashtable<String, String>();
				// 数据解析
				String[] ss = data.split(Separators.RECORD_SEPARATOR);
				String[] keys = null;
				for (int i = 0; i < ss.length; i++) {
					String[] record = ss[i].split(Separators.ITEM_SEPARATOR);
					if (record == null || record.length == 0) {
						continue;
					}
					// The first item of a record is split on "_" into keys. With two or more keys,
					// each maps to the record's second item, while a single key maps to "".
					// Several keys with no second item throw per key; the exception is caught and
					// that key is skipped. Empty data leaves values unassigned.
					keys = record[0].split("_");
					if (keys == null || keys.length == 0) {
						continue;
					}
					for (String key : keys) {
						try {
							if (keys.length > 1) {
								mapResponse.values.put(key, record[1]);
							} else {
								mapResponse.values.put(key, "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapResponse;
	}

}
