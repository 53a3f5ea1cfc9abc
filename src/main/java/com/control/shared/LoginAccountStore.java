/*
 * Holds the last trade account, a save-account flag and a list of account messages, read from
 * shared storage as one JSON object when the store is built. The account list sits inside that
 * object as a nested JSON string, written and read by Gson through serializeAccounts and
 * parseAccounts. addAccount and removeAccount change memory only. The save override always writes
 * the current toJson output, whatever value it is given.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import type.capture.TypeCapture;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import json.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted store of logged-in trade accounts: keeps the last trade account,
 * the save-account flag and the list of saved accounts (each a
 * {@code HttpMessage}).
 */
public class LoginAccountStore extends tztSharedBase
{
    public static LoginAccountStore instance = null;

    /**
     * 存放登录成功后的信息．用于保存 Save login info.
     */
    public List<HttpMessage> accounts;
    /**
     * 交易用的最后登录账号 Last login trade account.
     */
    public String lastTradeAccount = "";
    /**
     * 是否保存账号 If you save the account.
     */
    public boolean saveAccount = true;

    public LoginAccountStore()
    {
        Context ctx = AppContext.getApplication();
        load(ctx);
    }

    /**
     * Empty or null text gives a new empty list; otherwise Gson reads the text as an ArrayList of
     * HttpMessage.
     */
    public static List<HttpMessage> parseAccounts(String jsonStr)
    {
        List<HttpMessage> list = null;
        if (jsonStr == null || jsonStr.equals(""))
        {
            list = new ArrayList<>();
        }
        else
        {
            // The anonymous subclass lets getType report the generic list type handed to Gson.
            Type newtype = new TypeCapture<ArrayList<HttpMessage>>()
            {
            }.getType();
            GsonHelper gson = new GsonHelper();
            list = (List<HttpMessage>) gson.fromJson(jsonStr, newtype);
        }
        return list;
    }

    public static String serializeAccounts(List<HttpMessage> _accounts)
    {
        String jsonStr = "";
        // A null or empty list serialises to an empty string, which parseAccounts turns back into
        // an empty list.
        if (_accounts != null && _accounts.size() >= 1)
        {
            Type newtype = new TypeCapture<ArrayList<HttpMessage>>()
            {
            }.getType();
            GsonHelper gson = new GsonHelper();
            jsonStr = gson.toJson(_accounts, newtype);
        }
        return jsonStr;
    }

    public static LoginAccountStore getInstance()
    {
        if (instance == null)
        {
            instance = new LoginAccountStore();
        }

        return instance;
    }

    @Override
    public void save(Context context, String key, String value)
    {
        if (context == null)
        {
            return;
        }

        // The given value is replaced, so the full store state is always what gets written under
        // key.
        value = toJson();
        super.save(context, key, value);
    }

    public void addAccount(HttpMessage message)
    {
        if (message == null)
        {
            return;
        }

        // These three fields are cleared on the caller's own message object before it is stored.
        message.requestType = message.responseType = message.contentType = "";

        if (accounts == null)
        {
            accounts = new ArrayList<HttpMessage>();
        }

        List<HttpMessage> tempList = accounts;
        // An entry matching on accountType, url and account is removed first and the new one is
        // appended, so each account is kept once and the latest is last.
        for (int i = 0; i < tempList.size(); i++)
        {
            if (tempList.get(i).accountType.equals(message.accountType)
                && tempList.get(i).url.equals(message.url)
                && tempList.get(i).account.equals(message.account))
            {
                accounts.remove(i);
                break;
            }
        }

        accounts.add(message);
    }

    public void removeAccount(HttpMessage message)
    {
        if (message != null && accounts != null)
        {
            for (int i = 0; i < accounts.size(); i++)
            {
                if (accounts.get(i).accountType.equals(message.accountType)
                    && accounts.get(i).url.equals(message.url)
                    && accounts.get(i).account.equals(message.account))
                {
                    accounts.remove(i);
                    break;
                }
            }
        }
    }

    public boolean isSaveAccount()
    {
        return saveAccount;
    }

    public String toJson()
    {
        JSONObject jo;
        try
        {
            jo = new SafeJsonObject();
            jo.put("lasttradeaccount", lastTradeAccount);
            jo.put("isaveaccount", saveAccount);
            String tempAccounts = serializeAccounts(accounts);
            // The list goes in as a string, not a JSON array, so load reads it back with
            // optString.
            jo.put("accountlist", tempAccounts);

            return jo.toString();
        }
        catch (JSONException e)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        return "";
    }

    public String getLastTradeAccount()
    {
        return lastTradeAccount;
    }

    public List<HttpMessage> getAccounts()
    {
        if (accounts == null)
        {
            accounts = new ArrayList<HttpMessage>();
        }

        return accounts;
    }

    public void load(Context context)
    {
        if (context == null)
        {
            return;
        }

        String value = super.load(context, tztSharedStruct.tztGGQQLoginedAccount.name());
        do
        {
            // With nothing stored, the fields keep their initial values and accounts stays null.
            if (StringUtils.isEmpty(value))
                break;

            try
            {
                JSONObject jsonObj = new SafeJsonObject(value);

                lastTradeAccount = jsonObj.optString("lasttradeaccount");
                // optBoolean gives false when the key is absent, unlike the field's initial true.
                saveAccount = jsonObj.optBoolean("isaveaccount");

                String tempAccounts = jsonObj.optString("accountlist");
                accounts = parseAccounts(tempAccounts);
            }
            catch (JSONException e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

        }
        while (false);

    }

    public void setSaveAccount(boolean saveAccount)
    {
        this.saveAccount = saveAccount;
    }

    public void setLastTradeAccount(String lastTradeAccount)
    {
        this.lastTradeAccount = lastTradeAccount;
    }
}
