/*
 * Turns a comma-separated list of codes into one OrderQuantityItem that pairs each trimmed code
 * with its entry in the ServerConfig values table.
 */
package app.market2;

import app.market.config.ServerConfig;
import app.session.AppSettingsStore;
import com.drateto.core.OrderQuantityItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderQuantityParser {

	public static final String[] headerNames = {"id", "corp", "corporation"};

	/**
	 * Returns null for null or empty data. ServerConfig is filled from AppSettingsStore's HK
	 * participants on first use. A code with no entry gets "", so both lists hold one element per
	 * token; for example, " a, b" gives codes a and b.
	 */
	public static ArrayList<OrderQuantityItem> parseOrderQuantities(
			String data) {
		ArrayList<OrderQuantityItem> totalQuantities = null;
		String[] split;
		if (data != null && data.length() != 0) {
			split = data.trim().split(",");
			totalQuantities = new ArrayList<OrderQuantityItem>();
			OrderQuantityItem obj = new OrderQuantityItem();
			obj.secondList = new ArrayList(split.length);
			obj.firstList = new ArrayList(split.length);
			if (ServerConfig.getServerConfig() == null) {
				ServerConfig.setServerConfig(AppSettingsStore.getInstance().getHkParticipants());
			}
			Hashtable<String, String> header = ServerConfig.getServerConfig().values;
			boolean isInit = header.size() > 0;
			for (int y = 0, length = split.length; y < length; y++) {

				obj.firstList.add(y, split[y].trim());
				obj.secondList.add(y,
						header.get(split[y].trim()) == null ? ""
								: header.get(split[y].trim()));
			}
			totalQuantities.add(obj);
		}

		return totalQuantities;
	}

}
