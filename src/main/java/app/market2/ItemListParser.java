/*
 * Parses text of brace-delimited "key=value" groups into OrderQuantityItem objects, one per group,
 * with keys in firstList and values in secondList. parseItemsSecondary performs the same steps as
 * parseItemsPrimary. Values are scaled with NumberUtils.divideByConfigScale only when both market
 * and subtype are non-empty.
 */
package app.market2;

import android.text.TextUtils;

import app.util4.NumberUtils;
import com.drateto.core.OrderQuantityItem;

import java.util.ArrayList;

public class ItemListParser {

	/**
	 * Returns null for null or empty data, otherwise a list that may be empty. For example,
	 * "[{a=1,b=2}]" splits on "{" into "[" (skipped) and "a=1,b=2}]". "b=2}]" ends with "}]", so
	 * cutting at the first "}" leaves "2", giving keys a, b and values 1, 2. Pairs without "=" or
	 * with nothing after it are dropped, text after a second "=" is ignored, and groups with no
	 * valid pair are not added.
	 */
	public static ArrayList<OrderQuantityItem> parseItemsPrimary(String data,String market,String subtype) {
		ArrayList<OrderQuantityItem> totalQuantities = null;
		String[] split;
		String[] pairs;
		if (data != null && data.length() != 0) {
			split = data.split("\\{");
			totalQuantities = new ArrayList<OrderQuantityItem>();

			if (split.length > 0) {
				for (int x = 0; x < split.length; x++) {
					if (!split[x].equals("[")) {
						pairs = split[x].split(",");
						OrderQuantityItem obj = new OrderQuantityItem();
						obj.firstList = new ArrayList(pairs.length);
						obj.secondList = new ArrayList(pairs.length);
						for (int y = 0; y < pairs.length; y++) {
							if (!pairs[y].equals("")) {
								String[] keyValue = pairs[y].split("=");

								if (keyValue.length > 1 && keyValue[1] != null) {
									obj.firstList.add(keyValue[0]);
									// 解析string型的数据
									if(keyValue[1].endsWith("}")) {
										keyValue[1] = keyValue[1].split("\\}")[0];
									}else if (keyValue[1].endsWith("}]")){
										keyValue[1] = keyValue[1].split("\\}")[0];
									}
									// With market or subtype empty, each value is kept exactly as
									// cut from the text.
									if(!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
										obj.secondList.add(NumberUtils.divideByConfigScale(keyValue[1], market, subtype));
									}else {
										obj.secondList.add(keyValue[1]);
									}
								}
							}
						}

						if (obj.firstList != null && obj.firstList.size() > 0) {
							totalQuantities.add(obj);
						}
					}

				}
			}

		}
		return totalQuantities;
	}

	
	public static ArrayList<OrderQuantityItem> parseItemsSecondary(String data,String market,String subtype) {
		ArrayList<OrderQuantityItem> totalQuantities = null;
		String[] split;
		String[] pairs;
		if (data != null && data.length() != 0) {
			split = data.split("\\{");
			totalQuantities = new ArrayList<OrderQuantityItem>();

			if (split.length > 0) {
				for (int x = 0; x < split.length; x++) {
					if (!split[x].equals("[")) {
						pairs = split[x].split(",");
						OrderQuantityItem obj = new OrderQuantityItem();
						obj.firstList = new ArrayList(pairs.length);
						obj.secondList = new ArrayList(pairs.length);
						for (int y = 0; y < pairs.length; y++) {
							if (!pairs[y].equals("")) {
								String[] keyValue = pairs[y].split("=");

								if (keyValue.length > 1 && keyValue[1] != null) {
									obj.firstList.add(keyValue[0]);
									// 解析string型的数据
									if(keyValue[1].endsWith("}")) {
										keyValue[1] = keyValue[1].split("\\}")[0];
									}else if (keyValue[1].endsWith("}]")){
										keyValue[1] = keyValue[1].split("\\}")[0];
									}
									if(!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
										obj.secondList.add(NumberUtils.divideByConfigScale(keyValue[1], market, subtype));
									}else {
										obj.secondList.add(keyValue[1]);
									}
								}
							}
						}

						if (obj.firstList != null && obj.firstList.size() > 0) {
							totalQuantities.add(obj);
						}
					}

				}
			}
			
		}
		return totalQuantities;
	}

}
