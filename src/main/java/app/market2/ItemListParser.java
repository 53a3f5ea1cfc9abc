package app.market2;

import android.text.TextUtils;

import app.util4.NumberUtils;
import com.drateto.core.OrderQuantityItem;

import java.util.ArrayList;

public class ItemListParser {

	/**
	 * Data is split on '{' into objects, and each object on ',' into key=value pairs. Null or
	 * empty input returns null. Otherwise only objects with at least one pair are kept.
	 */
	public static ArrayList<OrderQuantityItem> parseItemsPrimary(String data,String market,String subtype) {
		ArrayList<OrderQuantityItem> totalQuantities = null;
		String[] split;
		String[] split1;
		if (data != null && data.length() != 0) {
			split = data.split("\\{");
			totalQuantities = new ArrayList<OrderQuantityItem>();

			if (split.length > 0) {
				for (int x = 0; x < split.length; x++) {
					// The "[" before the first '{' is not an object.
					if (!split[x].equals("[")) {
						split1 = split[x].split(",");
						OrderQuantityItem obj = new OrderQuantityItem();
						obj.firstList = new ArrayList(split1.length);
						obj.secondList = new ArrayList(split1.length);
						for (int y = 0; y < split1.length; y++) {
							if (!split1[y].equals("")) {
								String[] split2 = split1[y].split("=");

								if (split2.length > 1 && split2[1] != null) {
									obj.firstList.add(split2[0]);
									// 解析string型的数据
									if(split2[1].endsWith("}")) {
										split2[1] = split2[1].split("\\}")[0];
									}else if (split2[1].endsWith("}]")){
										split2[1] = split2[1].split("\\}")[0];
									}
									// With market and subtype both given, values are rescaled by
									// divideByConfigScale. Otherwise they are kept as sent.
									if(!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
										obj.secondList.add(NumberUtils.divideByConfigScale(split2[1], market, subtype));
									}else {
										obj.secondList.add(split2[1]);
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

	
	/**
	 * This parses exactly like parseItemsPrimary and gives the same result for the same input.
	 */
	public static ArrayList<OrderQuantityItem> parseItemsSecondary(String data,String market,String subtype) {
		ArrayList<OrderQuantityItem> totalQuantities = null;
		String[] split;
		String[] split1;
		if (data != null && data.length() != 0) {
			split = data.split("\\{");
			totalQuantities = new ArrayList<OrderQuantityItem>();

			if (split.length > 0) {
				for (int x = 0; x < split.length; x++) {
					if (!split[x].equals("[")) {
						split1 = split[x].split(",");
						OrderQuantityItem obj = new OrderQuantityItem();
						obj.firstList = new ArrayList(split1.length);
						obj.secondList = new ArrayList(split1.length);
						for (int y = 0; y < split1.length; y++) {
							if (!split1[y].equals("")) {
								String[] split2 = split1[y].split("=");

								if (split2.length > 1 && split2[1] != null) {
									obj.firstList.add(split2[0]);
									// 解析string型的数据
									if(split2[1].endsWith("}")) {
										split2[1] = split2[1].split("\\}")[0];
									}else if (split2[1].endsWith("}]")){
										split2[1] = split2[1].split("\\}")[0];
									}
									if(!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
										obj.secondList.add(NumberUtils.divideByConfigScale(split2[1], market, subtype));
									}else {
										obj.secondList.add(split2[1]);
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
