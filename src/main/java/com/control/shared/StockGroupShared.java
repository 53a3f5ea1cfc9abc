/*
 * Keeps the user's stock groups and each group's stock list in memory and stores them as one JSON
 * string under the tztUserStockGroup key. loadGroups fills groups and stockLists from that stored
 * JSON, or from the "tztuserstockgrouptabbar" resource string when nothing is stored. The mutators
 * change the two collections, and most of them then call saveAsync, which builds the JSON through
 * buildJson. groups and stockLists are linked only by group id, and each group's stocks are stored
 * under "groupstocklist_" plus that id. Groups are encoded as "name,id,title,tag|" and stocks as
 * eight comma-separated fields ending in "|".
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import userstock2.FieldSpec;

/**
 * 保存用户自选股信息
 */
public class StockGroupShared extends tztSharedBase {

	/**
	 * Created on first use by getInstance, whose constructor loads stored data right away.
	 */
	public static StockGroupShared instance;

	public final String totalCrcKey = "grouptotalcrc";
	public final String titleKey = "grouptitle";

	/**
	 * A group's stock list is keyed by this prefix plus the group id, so id "3" uses
	 * "groupstocklist_3".
	 */
	public final String stockListKeyPrefix = "groupstocklist_";

	/**
	 * Ordered list of groups; replaceGroup moves entries by index, and addGroup skips the first
	 * two entries when it picks a free id.
	 */
	public List<tztStockGroupData> groups = new ArrayList<tztStockGroupData>();
	/**
	 * Maps a group id to that group's stocks; getStocks and addStock work on these list objects
	 * directly, not on copies.
	 */
	public Map<String, List<tztStockStruct>> stockLists = new HashMap<>();

	/**
	 * Read from stored JSON and written back unchanged by buildJson; nothing in this class
	 * computes it.
	 */
	public String totalCrc = "";

	private static final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

	/**
	 * If the application context is null, loadGroups returns at once and both collections stay
	 * empty.
	 */
	public StockGroupShared() {
		loadGroups(AppContext.getApplication());
	}

	public static StockGroupShared getInstance() {
		if (instance == null) {
			instance = new StockGroupShared();
		}
		return instance;
	}

	/**
	 * Returns "" on success and also for an empty name; any other return value is a message saying
	 * the group was not added.
	 */
	public String addGroup(String groupName, Context context) {

		if(StringUtils.isEmpty(groupName)) {
			return "";
		}

		// An empty list is reloaded first, so the count and id checks see the stored groups.
		if(groups == null || groups.size() < 1) {
			loadGroups(context);
		}

		// Rejects only when more than 11 groups already exist, so a list of 11 still accepts one
		// more.
		if(groups.size() > 11) {
			return "最多只能添加10组";
		}

		// pick the smallest id from 1 to 10 not used by the groups after the first two
		String id = "";
		List<String> ids = new ArrayList<>();
		if(groups.size() >= 2) {
			for(int i = 2;i<groups.size();i++) {
				ids.add(groups.get(i).getId());
			}

			// With groups whose ids are a, b, 1, 2 and 4, ids holds 1, 2 and 4, so "3" is chosen;
			// if 1 to 10 are all taken, id stays "" and the add fails.
			for(int i = 1;i<11;i++) {
				if(!ids.contains(i+"")) {
					id = i+"";
					break;
				}
			}
		} else {
			// With fewer than two groups no existing id is checked, so the new group always gets
			// "1".
			id = "1";
		}

		if(!StringUtils.isEmpty(id)) {
			tztStockGroupData data = new tztStockGroupData();
			data.setName(groupName);
			data.setId(id);
			data.setEditable(true);
			groups.add(data);

			List<tztStockStruct> stocks = new ArrayList<>();
			// An empty list is registered right away so later lookups by this id find a real
			// entry.
			stockLists.put(data.getId(),stocks);
		} else {
			return "添加失败";
		}

		saveAsync(context);

		return "";
	}

	/**
	 * Only the group list is replaced; stockLists is kept, so an id with no entry there reads as
	 * an empty list in getStocks and encodes as "".
	 */
	public void setGroups(List<tztStockGroupData> groups,Context context) {
		this.groups = groups;

		saveAsync(context);
	}

	public void removeGroup(String groupId,Context context) {

		if(groups == null || groups.size() < 1) {
			loadGroups(context);
		}

		if(groups == null || groups.size() < 1) {
			return;
		}

		// Scanning from the end removes only the last group with this id; the stock list is
		// dropped and a save runs even if no group matched.
		for(int i = groups.size()-1;i>=0;i--) {
			tztStockGroupData groupData = groups.get(i);

			String tId = groupData.getId();

			if(!tId.equals(groupId)) {
				continue;
			}

			groups.remove(groupData);
			break;
		}

		if(stockLists.containsKey(groupId)) {
			stockLists.remove(groupId);
		}

		saveAsync(context);
	}

	/**
	 * The list comes from stockLists by reference, so the change lands in the stored group list.
	 * When isSpecial is true only removeFromList runs and nothing is inserted.
	 */
	public void addStock(Context context,String groupId, boolean isSpecial, tztStockStruct stock) {
		if(stock == null) {
			return;
		}

		if(stockLists == null || stockLists.size() < 0) {
			loadGroups(context);
		}

		List<tztStockStruct> subList = new ArrayList<>();

		if(stockLists != null && stockLists.size() > 0) {
			if(stockLists.containsKey(groupId)) {
				subList = stockLists.get(groupId);
			}
		}

		stock.removeFromList(subList);

		if(!isSpecial) {
			// Index 0 puts the newest stock first, which is also the order encodeStocks writes.
			subList.add(0,stock);
		}

		saveAsync(context);
	}

	/**
	 * Returns the exchange of the first stock whose code matches and whose type matches; a type of
	 * zero or below on either side counts as any type. With stock type 0 and an entry of type 5
	 * and the same code, that entry matches. Returns "" for a null stock, an unknown group or no
	 * match.
	 */
	public String findStockId(String groupId, tztStockStruct stock) {
		if(stock == null) {
			return "";
		}

		List<tztStockStruct> subList = new ArrayList<>();

		if(stockLists != null && stockLists.size() >= 0) {
			if(stockLists != null && stockLists.size() > 0) {
				if(stockLists.containsKey(groupId)) {
					subList = stockLists.get(groupId);
				}
			}
		} else {
			return "";
		}

		if(subList == null || subList.isEmpty()) {
			return "";
		}

		for(int i = 0;i<subList.size();i++) {
			if(stock.code.equals(subList.get(i).getCode())
					&& (stock.type == subList.get(i).getType() || stock.type <= 0 || subList.get(i).getType() <= 0)) {
				return subList.get(i).getExchange();
			}
		}

		return "";
	}

	/**
	 * indexTo counts positions after the removal: with five groups, moving from 1 to 3 shrinks the
	 * list to four and then inserts at 3. The group at indexFrom is replaced by a new object built
	 * from the arguments, and stockLists is not touched.
	 */
	public void replaceGroup(String name, String type, String title, String tag, boolean isSeleted,int indexFrom,int indexTo,Context context) {

		if(groups == null || groups.size() < 1) {
			loadGroups(context);
		}
		if(groups == null || groups.size() < 1) {
			return;
		}

		tztStockGroupData data  = new tztStockGroupData();
		data.setName(name);
		data.setId(type);
		data.setTitle(title);
		data.setTag(tag);
		data.setEditable(isSeleted);
		groups.remove(indexFrom);
		groups.add(indexTo,data);

		saveAsync(context);
	}


	public void updateGroup(Context context, FieldSpec field) {
		if(field == null || field.getGroupData() == null || StringUtils.isEmpty(field.getGroupData().getId())) {
			return;
		}
		if(stockLists == null || stockLists.size() < 0) {
			return;
		}

		if(stockLists.containsKey(field.getGroupData().getId())) {
			stockLists.remove(field.getGroupData().getId());
		}

		// The group's list becomes the FieldSpec's own list object.
		stockLists.put(field.getGroupData().getId(),field.getStocks());

		if(groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i) == null || !groups.get(i).getId().equals(field.getGroupData().getId())) {
					continue;
				}
				// An empty tag leaves the current tag; a non-empty tag is copied to every group
				// with this id.
				if(StringUtils.isEmpty(field.getGroupData().getTag())) {
					continue;
				}
				groups.get(i).setTag(field.getGroupData().getTag());
			}
		}
		saveAsync(context);
	}

	/**
	 * Returns false for a null stock, an unknown group or an empty list; otherwise the answer
	 * comes from stock.existsIn.
	 */
	public boolean isStockInGroup(Context context,String groupId, tztStockStruct stock) {
		if(stock == null) {
			return false;
		}

		if(stockLists == null || stockLists.size() < 0) {
			loadGroups(context);
		}

		List<tztStockStruct> subList = new ArrayList<>();

		if(stockLists != null && stockLists.size() > 0) {
			if(stockLists.containsKey(groupId)) {
				subList = stockLists.get(groupId);
			}
		}

		if(subList == null || subList.isEmpty()) {
			return false;
		}

		return stock.existsIn(subList);
	}

	public boolean hasGroup(String name) {
		if(groups != null && !StringUtils.isEmpty(name)) {
			for (int i = 0; i < groups.size(); i++) {
				if(groups.get(i) == null) {
					continue;
				}
				// Compares names with String.equals, so the match is exact and case-sensitive.
				if(groups.get(i).getName().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<tztStockGroupData> getGroups() {
		return groups;
	}

	/**
	 * Records split on "|" and fields on ","; records with fewer than two fields are skipped. Four
	 * or more fields give name, id, title and tag, while two or three give only name and id. For
	 * "a,1,t,g|b,1516", two groups result and the second is not editable.
	 */
	public final List<tztStockGroupData> parseGroups(String text) {
		List<tztStockGroupData> groups = new ArrayList<tztStockGroupData>();
		String[] items = text.split("\\|");
		// String.split drops trailing empty strings, so text made only of separators, such as "|",
		// gives an empty array.
		if (items.length < 1) {
			return groups;
		}
		for (String string : items) {
			if(StringUtils.isEmpty(string)) {
				continue;
			}
			String[] arrays = string.split("\\,");
			if (arrays.length >= 2) {
				tztStockGroupData data = new tztStockGroupData();
				if (arrays.length > 3) {
					data.setName(arrays[0]);
					data.setId(arrays[1]);
					data.setTitle(arrays[2]);
					data.setTag(arrays[3]);

					// Groups with ids "1516" and "1707" are marked not editable; all others are
					// editable.
					if(arrays[1].equals("1516") || arrays[1].equals("1707")) {
						data.setEditable(false);
					} else {
						data.setEditable(true);
					}

				} else {
					data.setName(arrays[0]);
					data.setId(arrays[1]);
					if(arrays[1].equals("1516") || arrays[1].equals("1707")) {
						data.setEditable(false);
					} else {
						data.setEditable(true);
					}
				}

				groups.add(data);
			}
		}
		return groups;
	}

	/**
	 * An unknown id gives a new empty list that is not stored, so adding to it changes nothing
	 * kept here.
	 */
	public List<tztStockStruct> getStocks(Context context, String type) {
		if(stockLists == null || stockLists.size() < 0) {
			loadGroups(context);
		}

		List<tztStockStruct> subList = new ArrayList<>();

		if(stockLists != null && stockLists.size() > 0) {
			if(stockLists.containsKey(type)) {
				subList = stockLists.get(type);
			}
		}

		if(subList == null) {
			return new ArrayList<>();
		}

		return subList;
	}

	public final List<tztStockStruct> parseStocks(String text) {
		List<tztStockStruct> stocks = new ArrayList<>();

		text = StringUtils.normalize(text);

		// Commas become "|" before splitToArrays groups the fields into records.
		text = text.replace(",","|");

		List<String[]> arrays = StringUtils.splitToArrays(text);

		for(String[] array : arrays) {
			if(array == null) {
				continue;
			}
			// Only records whose second field, the code position in encodeStocks' layout, is valid
			// are kept. More than six fields use the seven-or-eight-field constructor, four to six
			// fields use the first four, and fewer use the first three.
			if(StringUtils.isValid(array[1])) {
				if(array.length >  6) {
					stocks.add(new tztStockStruct(array[0], array[1], array[2],array[3],array[4],array[5],array[6],array.length > 7 ? array[7] : ""));
				} else if(array.length > 3) {
					stocks.add(new tztStockStruct(array[0], array[1], array[2],array[3]));
				} else {
					stocks.add(new tztStockStruct(array[0], array[1], array[2]));
				}
			}
		}

		return stocks;
	}

	/**
	 * Each stock with a valid code is written as eight fields, exchange, code, name, exchange
	 * name, pinyin, tag, short name and remark, followed by "|". Two stocks give
	 * "e,c,n,x,p,t,s,r|e,c,n,x,p,t,s,r|".
	 */
	public final String encodeStocks(Context context,String type) {
		StringBuilder builder = new StringBuilder();
		if(stockLists == null || stockLists.size() < 0) {
			return "";
		}
		if(!stockLists.containsKey(type)) {
			return "";
		}

		List<tztStockStruct> subList = stockLists.get(type);
		if(subList == null || subList.isEmpty()) {
			return "";
		}
		for(tztStockStruct stock : subList) {
			if(StringUtils.isValid(stock.getCode())) {
				builder.append(stock.getExchange());
				builder.append(",");
				builder.append(stock.getCode());
				builder.append(",");
				builder.append(stock.getName());
				builder.append(",");
				builder.append(stock.getExchangeName());
				builder.append(",");
				builder.append(stock.getPinyin());
				builder.append(",");
				builder.append(stock.getTag());
				builder.append(",");
				builder.append(stock.getShortName());
				builder.append(",");
				builder.append(stock.getRemark());
				builder.append("|");
			}
		}

		return builder.toString();
	}

	/**
	 * Writes "name,id,title,tag|" per group, which parseGroups reads back through its four-field
	 * branch.
	 */
	public final String encodeGroups(Context context) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		if(groups == null || groups.size() < 1) {
			loadGroups(context);
		}
		if(groups == null || groups.size() < 1) {
			return "";
		}

		for(i = 0;i<groups.size();i++) {
			builder.append(groups.get(i).getName());
			builder.append(",");
			builder.append(groups.get(i).getId());
			builder.append(",");
			builder.append(groups.get(i).getTitle());
			builder.append(",");
			builder.append(groups.get(i).getTag());
			builder.append("|");
		}

		return builder.toString();
	}

	/**
	 * Holds the CRC, the encoded group string and one stock-list entry per group, so ids 1 and 3
	 * give "groupstocklist_1" and "groupstocklist_3". A JSONException is logged and gives "".
	 */
	public final String buildJson(Context context) {
		String grouptitle = encodeGroups(context);
		JSONObject jsonObject;
		try {
			jsonObject = new SafeJsonObject();
			jsonObject.put(totalCrcKey, totalCrc);
			jsonObject.put(titleKey, grouptitle);
			if(groups != null && groups.size() > 0) {
				for (tztStockGroupData group : groups) {
					String type = group.getId();
					String liststr = encodeStocks(context, type);
					jsonObject.put(stockListKeyPrefix+type, liststr);
				}
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			return "";
		}
	}

	/**
	 * With no stored content, groups come from the resource string and each gets an empty list.
	 * Otherwise the title and CRC are read from JSON, with the resource used as the title
	 * fallback, and each group's list is parsed from its key. If the title is empty both ways,
	 * groups keeps its earlier value while stockLists is rebuilt. On a JSONException, fields set
	 * before the failure keep their new values.
	 */
	public void loadGroups(Context context) {

		if(context == null) {
			return;
		}

		String content = load(context, tztSharedStruct.tztUserStockGroup.name());
		String title = "";
		String stockListStr = "";
		if (StringUtils.isEmpty(content)) {
			title = ResourceUtils.getStringValue(null, "tztuserstockgrouptabbar");
			if (!StringUtils.isEmpty(title)) {
				groups = parseGroups(title);
			}
			stockLists = new HashMap<>();
			if(groups != null && groups.size() > 0) {
				for (tztStockGroupData group : groups) {
					List<tztStockStruct> list = new ArrayList<>();
					stockLists.put(group.getId(), list);
				}
			}
		} else {
			try {
				JSONObject jsonObject = new SafeJsonObject(content);
				totalCrc = jsonObject.optString(totalCrcKey, "");
				title = jsonObject.optString(titleKey, "");
				if (StringUtils.isEmpty(title)) {
					title = ResourceUtils.getStringValue(null, "tztuserstockgrouptabbar");
				}
				if (!StringUtils.isEmpty(title)) {
					groups = parseGroups(title);
				}

				stockLists = new HashMap<>();

				if(groups != null && groups.size() > 0) {
					for (tztStockGroupData group : groups) {
						String type = group.getId();
						stockListStr = jsonObject.optString(stockListKeyPrefix + type, "");
						List<tztStockStruct> list = parseStocks(stockListStr);
						stockLists.put(type, list);
					}
				}
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
	}

	/**
	 * The JSON is built on the calling thread, so it reflects the fields when saveAsync was called.
	 * Writes run in call order on a single background thread. The method returns before anything is
	 * written.
	 */
	public void saveAsync(Context context) {

		if(context == null) {
			return;
		}

		final String content = serializeState(StockGroupShared.this, context);
		saveExecutor.execute(new Runnable() {

			@Override
			public void run() {
				writeSetting(StockGroupShared.this, context,
						tztSharedStruct.tztUserStockGroup.name(), content);
			}
		});
	}

	public static String serializeState(StockGroupShared stock,Context context) {
		String grouptitle = "";
		grouptitle = stock.buildJson(context);
		return grouptitle;
	}

	/**
	 * The write goes through save on tztSharedBase.
	 */
	public static void writeSetting(StockGroupShared stock, Context context,
			String userkey, String content) {
		stock.save(context, userkey, content);
	}

	/**
	 * Sets the tag on every group with this id but never saves; the change is stored only by a
	 * later saveAsync.
	 */
	public void setGroupValue(String type, String text) {
		if(groups == null) {
			return;
		}
		int i = 0;
		for(i = 0;i<groups.size();i++) {
			if(groups.get(i) == null || !groups.get(i).getId().equals(type)) {
				continue;
			}
			groups.get(i).setTag(text);
		}
	}

	/**
	 * 重命名组名字
	 * @param context
	 * @param type
	 * @param text
	 */
	public void renameGroup(Context context, String type, String text) {
		// Renames every group with this id, then saves.
		if(groups == null) {
			return;
		}
		int i = 0;
		for(i = 0;i<groups.size();i++) {
			if(groups.get(i) == null || !groups.get(i).getId().equals(type)) {
				continue;
			}
			groups.get(i).setName(text);
		}
		saveAsync(context);
	}

	/**
	 * 保存下特殊分组
	 * @param stock
	 * @param context
	 */
	public void setSpecialStocks(List<tztStockStruct> stock,Context context) {
		// The "-2" list is replaced only when that key already exists and the argument is not
		// null. Nothing is saved here.
		if(stockLists == null || stockLists.size() < 0) {
			loadGroups(context);
		}

		if(stockLists != null && stockLists.size() >= 0) {

			if(!stockLists.containsKey("-2")) {
				return;
			}

			if(stock == null) {
				return;
			}

			stockLists.put("-2",stock);
		}
	}
}
