/*
 * Keeps the trading-login account state in memory: a remember-account flag, the last trade account
 * and a list of HttpMessage accounts. It mirrors that state to shared storage as one JSON string
 * under the tztJYLoginedAccount name. The constructor loads that record. Changes made through
 * addAccount, the remove methods and the setters stay in memory until save writes the whole state
 * from toJsonString, with the account list nested inside as a Gson JSON string.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import json.GsonHelper;
import type.capture.TypeCapture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储的信息:<br>
 *      1.是否记住了账户<br>
 *      2.最后设置的登录账号<br>
 *      3.账号列表信息
 */
public class AccountStore extends tztSharedBase {
	
	public static AccountStore instance;
	public String lastTradeAccount = "";
	public boolean saveAccount = true;
	/**存储的有效的运行账号列表*/
	public List<HttpMessage> accountList;
	
	public AccountStore() {
		super();
        loadFromStorage(AppContext.getApplication());
	}
	
  public static AccountStore getInstance() {
      if (instance== null) {
    	  instance = new AccountStore();
      }
      return instance;
  }
  
  
  /**
   * The value argument is ignored; only a call whose name is tztJYLoginedAccount.name() is read
   * back by loadFromStorage.
   */
  @Override
	public void save(Context context, String name, String value) {
		if(context == null) return;
		super.save(context, name, toJsonString());
	}

/**
   * 账号管理
   * @param msg
   */
  public void addAccount(HttpMessage msg) {
	  // Messages without an account number are dropped, and clearing the three type fields also
	  // changes the caller's object.
	  if(msg == null ||  StringUtils.isEmpty(msg.accountNumber))return;
	  msg.requestType = "";
	  msg.responseType = "";
	  msg.contentType = "";
	  if(accountList == null) {
		  accountList= new ArrayList<HttpMessage>();
	  }
	  List<HttpMessage> array = accountList;
	  int count = array.size();
	  // An entry equal on account number, url and account is removed before appending, so
	  // re-adding an account moves it to the end; break stops after the first match so the index
	  // stays in range.
	  for (int i=0;i<count;++i) {
		  HttpMessage item = array.get(i);
		  if (item.accountNumber.equals(msg.accountNumber) 
				  && item.url.equals(msg.url) 
				  && item.account.equals(msg.account) ) {
			  accountList.remove(i);
			  break;
		  }
	  	}
	  
	  accountList.add(msg);
  }
  
  /**
   * Removes only the first entry with this account number.
   */
  public void removeAccountByNumber(String accountNumber) {
	  if(accountNumber == null)return;
	  if(accountList == null)return;
	  
	  List<HttpMessage> array = accountList;
	  int count = array.size();
	  for (int i=0;i<count;++i) {
		  HttpMessage excistMsg = array.get(i);
		  if ( excistMsg.accountNumber.equals(accountNumber) ) {
			  accountList.remove(i);
			  break;
		  }
	  }
  }
  
  public void removeAccount(HttpMessage msg) {
	  if(msg == null)return;
	  if(accountList == null)return;
	  List<HttpMessage> array = accountList;
	  int count = array.size();
	  for (int i=0;i<count;++i) {
		  HttpMessage excistMsg = array.get(i);
		  if ( excistMsg.accountNumber.equals(msg.accountNumber) 
				  && excistMsg.url.equals(msg.url) 
				  && excistMsg.account.equals(msg.account) ) {
			  accountList.remove(i);
			  break;
		  }
	  }
  }
  
  
public boolean isSaveAccount() {
	return saveAccount;
}

/**
 * Null or empty text gives a new empty list, matching serializeAccountList's "" for a null or
 * empty list, so an empty list survives a save and load.
 */
public static List<HttpMessage> parseAccountList(String data) {
	  if(data == null || data.equals("")) return new ArrayList<HttpMessage>();
	  java.lang.reflect.Type type = new TypeCapture<ArrayList<HttpMessage>>(){}.getType();  
	  return new GsonHelper().fromJson(data,type);
}

public static String serializeAccountList(List<HttpMessage> data) {
	  if(data == null || data.size() < 1) return "";
	  java.lang.reflect.Type type = new TypeCapture<ArrayList<HttpMessage>>(){}.getType();  
	  return new GsonHelper().toJson(data,type);
}

public String toJsonString(){
	try{
		JSONObject jsonObj = new SafeJsonObject();
		jsonObj.put("lasttradeaccount", lastTradeAccount);
		jsonObj.put("isaveaccount", saveAccount);
		jsonObj.put("accountlist", serializeAccountList(accountList));
		return jsonObj.toString();
	}catch(JSONException ex){
		tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
	}
	
	return "";
}

/**
 * Each entry ends with "|", e.g. A1 with value x and A2 with value y give "A1=x;0|A2=y;0|"; a null
 * or empty list gives "".
 */
public String buildAccountString() {
	StringBuilder sb = new StringBuilder();
	if (accountList != null) {
		int count = accountList.size();
		for (int i=0;i<count;++i) {
			HttpMessage msg = accountList.get(i);
			sb.append(msg.accountNumber).append("=");
			sb.append(msg.value).append(";0");
			sb.append("|");
			
		}
	}
	return sb.toString();
}
public String getLastTradeAccount() {
	return lastTradeAccount;
}

/**
 * Creates and keeps an empty list on the first call, so edits to the returned list change the
 * store.
 */
public List<HttpMessage> getAccountList() {
	if(accountList == null)
		accountList= new ArrayList<HttpMessage>();
	return accountList;
}
  
	/**
	 * Missing keys become "" and false, so a record without "isaveaccount" turns saveAccount off;
	 * a blank stored string leaves all fields unchanged.
	 */
	public void loadFromStorage(Context context) {
		if (context == null) return;
		String str = super.load(context, tztSharedBase.tztSharedStruct.tztJYLoginedAccount.name());
		if (!StringUtils.isEmpty(str)) {
			try {
				JSONObject jsonObj = new  SafeJsonObject(str);
				lastTradeAccount = jsonObj.optString("lasttradeaccount");
				saveAccount = jsonObj.optBoolean("isaveaccount");
				accountList = parseAccountList(jsonObj.optString("accountlist"));
			} catch (JSONException ex) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
			}
		}
	}


public void setSaveAccount(boolean saveAccount) {
	this.saveAccount = saveAccount;
}
	
public void setAccountList(List<HttpMessage> accountList) {
	this.accountList = accountList;
}
	
public void setLastTradeAccount(String lastTradeAccount) {
	this.lastTradeAccount = lastTradeAccount;
}
	
}
