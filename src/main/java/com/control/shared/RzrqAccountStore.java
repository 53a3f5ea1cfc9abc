/*
 * Holds a remember-account flag, the last trade account and a list of HttpMessage accounts. The
 * constructor loads them from the record under the tztRZRQLoginedAccount name, and save writes
 * them back as one JSON string. Edits through addAccount, removeAccount and the setters stay in
 * memory only until save is called. The account list is stored as a Gson JSON string nested inside
 * the outer object.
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
public class RzrqAccountStore extends tztSharedBase {
	
	public static RzrqAccountStore instance;
	public String lastTradeAccount = "";
	/**
	 * Starts true, but loadFromStorage replaces it with false when a stored record lacks the
	 * "isaveaccount" key.
	 */
	public boolean saveAccount = true;
	/**存储的有效的运行账号列表*/
	public List<HttpMessage> accountList;
	
	public RzrqAccountStore() {
		super();
        loadFromStorage(AppContext.getApplication());
	}
	
  public static RzrqAccountStore getInstance() {
      if (instance== null) {
    	  instance = new RzrqAccountStore();
      }
      return instance;
  }
  
  
  /**
   * Ignores value and writes toJsonString(); only a call whose name is
   * tztRZRQLoginedAccount.name() is read back by loadFromStorage.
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
	  // Only a null message is rejected, so an entry with an empty account number is still stored;
	  // clearing the three type fields also changes the caller's object.
	  if(msg == null)return;
	  msg.requestType = "";
	  msg.responseType = "";
	  msg.contentType = "";
	  if(accountList == null) {
		  accountList= new ArrayList<HttpMessage>();
	  }
	  List<HttpMessage> array = accountList;
	  int count = array.size();
	  // Removes the first entry equal on account number, url and account, then appends, so
	  // re-adding moves an account to the end of the list.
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
 * Empty text maps to an empty list, matching serializeAccountList's "" for an empty or null list.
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

public String getLastTradeAccount() {
	return lastTradeAccount;
}

public List<HttpMessage> getAccountList() {
	if(accountList == null)
		accountList= new ArrayList<HttpMessage>();
	return accountList;
}
  
	/**
	 * Missing keys become "" and false; a blank stored string leaves every field unchanged.
	 */
	public void loadFromStorage(Context context) {
		if (context == null) return;
		String str = super.load(context, tztSharedBase.tztSharedStruct.tztRZRQLoginedAccount.name());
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
	
public void setLastTradeAccount(String lastTradeAccount) {
	this.lastTradeAccount = lastTradeAccount;
}
	
}
