/*
 * A HashMap whose put stores an empty string in place of a null value, an empty string or the
 * literal "(\n)", so all such values read back as "".
 */
package com.jalvirex.analytics.entity;

import android.text.TextUtils;

import java.util.HashMap;

/**
 *  给大数据使用，value为null或者‘’空字符串时，统一转为‘’空字符串，避免后期多种不同类型问题
 */
public class AnalyticHashMap<K, V> extends HashMap<K, V>
{
    @Override
    public V put(K key, V value)
    {
        if (value == null)
        {
            return super.put(key, (V)"");
        }
        if (value instanceof String)
        {
            String s = (String)value;
            if (TextUtils.isEmpty(s) || "(\n)".equals(s))
            {
                return super.put(key, (V)"");
            }
        }

        return super.put(key, value);
    }
}
