/*
 * Holds the user's stock list in memory and mirrors it to the tztUserStockList node. The lazily
 * created instance loads the node in its constructor, or the "defaultselfstock" string resource
 * when the node is empty. addStock, updateStockList and saveSelfStock write the list back through
 * toStorageString, which gives each stock ten comma-separated fields ending in "|". The list field
 * is public, so any caller holding the instance sees and changes the same list.
 */
package com.control.shared;

import android.content.Context;

import com.control.utils.tztStockStruct;

import app.codes.ResourceUtils;
import app.codes.AppContext;
import app.codes.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StockListShared extends tztSharedBase {
	/**
	 * Read from session config once at construction; setEnabled updates both this copy and the
	 * config.
	 */
	public boolean enabled = AppContext.session.config.userStock.isEnabled();
	public List<tztStockStruct> stockList = new ArrayList<tztStockStruct>();

	/**
	 * 单例模式
	 */
	public static StockListShared instance;
	public static StockListShared getInstance()
	{
		// The constructor is public, so new StockListShared() elsewhere creates a separate
		// instance that loads its own copy from storage.
		if(instance == null)
		{
			instance = new StockListShared();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	public StockListShared()
	{
		// 加载自选股
		loadSelfStock(AppContext.getApplication());
	}

	/**
	 * 获取自选股数组
	 * @return 自选股数组
	 */
	public List<tztStockStruct> getStockList()
	{
		return stockList;
	}
	
	/**
	 * 根据key值读取自选股列表
	 * @param context 上下文
	 * @param key 存储节点名称
	 * @return 空字符串
	 */
	public String loadStocks(Context context,String key , boolean spacial){
		// Always returns ""; the outcome is what lands in stockList.
		String user = "";
		if (context == null)
			return user;
		user = load(context, key);
		if (!StringUtils.isEmpty(user)) {
			// Stored text without "|" leaves stockList as it was, neither cleared nor filled from
			// defaults.
			if (user.contains("|")) {
				// Cleared first, so a repeated load replaces the list instead of appending to it.
				stockList.clear();
				String temps[][] = StringUtils.parseTable(StringUtils.normalize(user).replace(",", "|"));
				// A row of one field or fewer ends the whole parse, and rows without a valid
				// second field are skipped. Rows of more than seven fields use the eight-field
				// constructor, four to seven use the four-field one, three-field rows use the
				// three-field one, and two-field rows are skipped.
				for (int i = 0; i < temps.length; i++) {
					//结果长度不大于1时，停止循环
					if(temps[i].length<=1)break;
					//第二列无效时跳过该行
					if(temps[i]!=null)
					{
						if(!StringUtils.isValid(temps[i][1]))continue;
					}
					else continue;
					//新的结构
					if (temps[i].length > 7) {
						tztStockStruct stockitem = new tztStockStruct(temps[i][0], temps[i][1], temps[i][2], temps[i][3], temps[i][4], temps[i][5], temps[i][6], temps[i][7]);
						stockList.add(stockitem);
					}  
					else if(temps[i].length>3){
						tztStockStruct stockitem = new tztStockStruct(temps[i][0], temps[i][1], temps[i][2],temps[i][3]);
						stockList.add(stockitem);
					}
					//老的结构
					else if (temps[i].length > 2) {
						tztStockStruct stockitem = new tztStockStruct(temps[i][0], temps[i][1],temps[i][2]);
						stockList.add(stockitem);
					}
				}
			}
		}else{
			//本地无缓存，从默认自选股中获取
			parseStockList("defaultselfstock");
		}
		
		return "";
	}

	public void loadSelfStock(Context context) {
		loadStocks(context, tztSharedStruct.tztUserStockList.name(),false);
	}
	
	
	/**
	 * 更新自选股
	 * @param stockList 自选股列表
	 */
	public void updateStockList(List<tztStockStruct> stockList)
	{
		// The caller's list object itself becomes the shared list, so later changes the caller
		// makes to it show up here.
		this.stockList = stockList;
		
		saveStocks(AppContext.getApplication(), tztSharedStruct.tztUserStockList.name());
	}
	
	/**
	 * 根据key值保存自选股列表
	 * @param context 上下文
	 * @param key 存储节点名称
	 */
	public void saveStocks(Context context,String key){
		if (context == null)
			return;
		
		save(context, key, toStorageString());
	}
	
	/**
	 * 保存自选股
	 * @param context 上下文
	 */
	public void saveSelfStock(Context context)
	{
		saveStocks(context, tztSharedStruct.tztUserStockList.name());
	}
	
	/**
	 * 将股票列表转化成字符串
	 */
	public String stockListToString()
	{
		return stockListToString(stockList); 
	}
	
	/**
	 * 将列表转化成字符串
	 */
	public String stockListToString(List<tztStockStruct> list)
	{
		StringBuilder builder = new StringBuilder();
		
		if(list == null)return builder.toString();
		
		// Mutates the given list: null items and items whose code is not valid are removed, with i
		// stepped back so the next item is not skipped. Each kept item adds "code|type,", so codes
		// 600000 (type 1) and 000001 (type 2) give "600000|1,000001|2,", trailing comma included.
		// A null list gives "".
		for(int i=0;i<list.size();i++)
		{
			tztStockStruct item = list.get(i);
			if( item == null)
			{
				list.remove(i--);
				continue;
			}
			//获取并写入数据
			if(StringUtils.isValid(item.getCode()))
			{
				builder.append(item.getCode());
				builder.append("|");
				builder.append(item.getType());
				builder.append(",");
			}
			else
			{
				//无效时移除该条记录
				list.remove(i--);
			}
		}
		//去掉一个特殊情况的第一个逗号
		StringBuilder temp = null;
		if(builder.toString().startsWith(","))
		{
			temp = new StringBuilder(builder.substring(1,builder.length()));
		}
		else
		{
			temp = builder;
		}
		
		return temp.toString();
	}
	
	/**
	 * 返回存储后的自选标签
	 */
	public String toStorageString()
	{
		StringBuilder builder = new StringBuilder();

		// An empty list saves "", and on the next load the empty text brings back the default
		// stocks.
		if(stockList == null || stockList.isEmpty())
			return builder.toString();

		for(tztStockStruct item: stockList)
		{
			//获取并写入数据
			if(StringUtils.isValid(item.getCode()))
			{
				builder.append(item.getExchange());
				builder.append(",");
				builder.append(item.getCode());
				builder.append(",");
				builder.append(item.getName());
				builder.append(",");
				builder.append(item.getExchangeName());
				builder.append(",");
				builder.append(item.getPinyin());
				builder.append(",");
				builder.append(item.getTag());
				builder.append(",");
				builder.append(item.getShortName());
				builder.append(",");
				// The empty field at index 7 keeps type and subType at indexes 8 and 9; the loader
				// passes only indexes 0 to 7 to the eight-field constructor.
				builder.append("");// 空的占位字段
				builder.append(",");
				builder.append(item.getType());
				builder.append(",");
				builder.append(item.getSubType());
				builder.append("|");
			}
		}
		return builder.toString();
	}

	/**
	 * 解析自选股加载的Value
	 */
	public void parseStockList(String format)
	{
		if(stockList == null || stockList.isEmpty())
		{
			stockList = new ArrayList<tztStockStruct>();
			// The resource is looked up with a null context; each row needs at least three fields
			// and goes to the three-field constructor.
			String value = ResourceUtils.getStringValue(null, format);
			if(StringUtils.isEmpty(value))
			{
				return;
			}
			value = StringUtils.normalize(value);
			value = value.replace(",", "|");
			String[][] table = StringUtils.parseTable(value);
			for(String[] row: table)
			{
				//每行至少需要三个字段
				if(row != null && row.length >= 3)
				{
					tztStockStruct item = new tztStockStruct(row[0], row[1],row[2]);
					item.removeFromList(stockList);
					stockList.add(item);
				}
			}
		}
	}


	/**
	 * 自选股模式是否可用
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * 增加股票
	 * @param stock
	 */
	public void addStock(boolean spcial, tztStockStruct stock)
	{
		// With spcial true, the stock is only passed to removeFromList and nothing is inserted
		// before the save; otherwise it goes to the front.
		stock.removeFromList(stockList);
		if(!spcial){
			stockList.add(0,stock);
		}
		saveSelfStock(AppContext.getApplication());
	}

	/**
	 * 判断是否包含股票
	 * @param stock
	 */
	public boolean containsStock(tztStockStruct stock)
	{
		// A null stock or an empty list answers false without calling existsIn.
		if(stock == null || stockList == null || stockList.isEmpty())
			return false;
		else
			return stock.existsIn(stockList);
	}

	public void setStockList(List<tztStockStruct> stockList) {
		this.stockList = stockList;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		AppContext.session.config.userStock.setEnabled(enabled);
	}
}
