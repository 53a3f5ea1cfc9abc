/*
 * Keeps cost-price entries in a map keyed by code followed by index. The map is filled from shared
 * storage when the object is built, and again whenever it is null. Readers go through hasEntry and
 * fall back to 0, an empty string or enabled when no entry exists. put replaces an entry and
 * writes the whole map back at once, serialising each entry as a comma-joined row ended by '|'.
 * load reads that text back, turning the commas into '|' before splitTable cuts it into rows.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Persisted cache of cost-price entries, keyed by code plus index and
 * serialised as "code,name,index,value,enabled" rows separated by '|'.
 */
public class CostPriceCache extends tztSharedBase
{
    /** Single cached cost-price entry. */
    public class Entry
    {
        public String code;
        public String name;
        /**
         * Index held as text; load and put both build the map key as code followed by this text,
         * e.g. code "600000" and index 1 give key "6000001".
         */
        public String index;
        public String value;
        public boolean enabled;

        public Entry(String sCode, String sName, String sIndex, String sValue, boolean bEnabled)
        {
            code = sCode;
            name = sName;
            index = sIndex;
            value = sValue;
            enabled = bEnabled;
        }
    }

    /**
     * Map from code+index to entry; load always replaces it with a new map, dropping whatever it
     * held before.
     */
    public HashMap<String, Entry> entries;

    public CostPriceCache()
    {
        Context ctx = AppContext.getApplication();
        load(ctx);
    }

    public static CostPriceCache instance = null;

    /**
     * Lazily created shared instance; creating it reads storage through the constructor.
     */
    public static CostPriceCache getInstance()
    {
        if (instance == null)
        {
            instance = new CostPriceCache();
        }

        return instance;
    }

    /**
     * Reloads from storage when the map is null, then checks the key built as code followed by
     * index.
     */
    public final boolean hasEntry(String code, int index)
    {
        if (entries == null)
        {
            Context ctx = AppContext.getApplication();
            load(ctx);
        }

        if (!(entries != null && entries.containsKey(code + index)))
        {
            return false;
        }

        return true;
    }

    public float getFloatValue(String code, int index)
    {
        if (!hasEntry(code, index))
        {
            return 0;
        }

        Entry entry = entries.get(code + index);
        if (entry == null)
        {
            return 0;
        }

        return StringUtils.toFloat(entry.value);
    }

    public String getStringValue(String code, int index)
    {
        if (!hasEntry(code, index))
        {
            return "";
        }

        Entry entry = entries.get(code + index);
        if (entry == null || StringUtils.isEmpty(entry.value))
        {
            return "";
        }

        return entry.value;
    }

    public final String serialize()
    {
        StringBuilder builder = new StringBuilder();
        if (entries != null && entries.size() >= 1)
        {
            for (Map.Entry<String, Entry> entry : entries.entrySet())
            {
                if (entry == null)
                {
                    continue;
                }

                Entry oneInfo = entry.getValue();
                if (oneInfo != null)
                {
                    builder.append(oneInfo.code);
                    builder.append(",");
                    builder.append(oneInfo.name);
                    builder.append(",");
                    builder.append(oneInfo.index);
                    builder.append(",");
                    builder.append(oneInfo.value);
                    builder.append(",");
                    // Stored as 1 or 0; load maps only the text "1" back to true.
                    builder.append(oneInfo.enabled ? 1 : 0);
                    builder.append("|");
                }
            }
        }

        return builder.toString();
    }

    /**
     * Missing entries count as enabled, so only an entry saved with 0 turns a code off.
     */
    public boolean isEnabled(String code, int index)
    {
        if (!hasEntry(code, index))
        {
            return true;
        }

        Entry entry = entries.get(code + index);
        if (entry == null)
        {
            return true;
        }

        return entry.enabled;
    }

    public void load(Context ctx)
    {
        // A new map is made before reading, so an empty or unreadable store leaves an empty map
        // rather than null.
        entries = new HashMap<String, Entry>();
        String data = super.load(ctx, tztSharedStruct.tztCoastPrice.name());
        if (!StringUtils.isEmpty(data))
        {
            try
            {
                if (!data.equals(""))
                {
                    String jsonValue = StringUtils.normalize(data);
                    String newData = jsonValue.replace(",", "|");

                    String[][] dataRows = StringUtils.splitTable(newData);
                    for (String[] oneRow : dataRows)
                    {
                        // Rows that are null or not exactly five cells are skipped; cells are
                        // code, name, index, value and the enabled flag, and the key joins cells 0
                        // and 2.
                        if (oneRow == null || oneRow.length != 5)
                        {
                            continue;
                        }

                        Entry oneInfo = new Entry(oneRow[0], oneRow[1],
                            oneRow[2], oneRow[3], oneRow[4].equals("1"));
                        entries.put(oneRow[0] + oneRow[2], oneInfo);
                    }
                }
            }
            catch (Exception e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void save(Context ctx)
    {
        if (ctx == null)
        {
            return;
        }

        super.save(ctx, tztSharedStruct.tztCoastPrice.name(), serialize());
    }

    /**
     * Any old entry with the same key is removed first, then the new one is stored and the whole
     * map is saved right away with the application context.
     */
    public void put(String code, String name, int index, String value, boolean enabled)
    {
        if (hasEntry(code, index))
        {
            entries.remove(code + index);
        }

        Entry entry = new Entry(code, name, "" + index, value, enabled);
        entries.put(code + index, entry);

        Context ctx = AppContext.getApplication();
        save(ctx);
    }
}
