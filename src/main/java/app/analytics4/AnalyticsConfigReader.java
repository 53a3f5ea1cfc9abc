/*
 * Loads name/value entries from the app's "analytic_config" XML resource into a map and answers
 * lookups by name. load walks the pull parser's events: a start "item" tag creates an entry from
 * its attributes, and the matching end tag stores it under its name. getValue reads that map and
 * returns null for unknown keys, so it returns null for every key until load has run.
 */
package app.analytics4;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.analytics6.ResourceUtils;

/**
 * @File AnalyticsConfigReader.java
 * @Description 统计配置信息读取
 */
public class AnalyticsConfigReader {
    /**
     * Keyed by each item's name attribute; a later item with the same name replaces the earlier
     * one, and items with no name are stored under a null key, which HashMap allows.
     */
    public HashMap<String, AnalyticsConfigItem> items;
    public AnalyticsConfigReader() {
        items = new HashMap<String, AnalyticsConfigItem>();
    }

    /**
     * Returns null both when the key is absent and when the item had no value attribute.
     */
    public String getValue(String key) {
        AnalyticsConfigItem item = items.get(key);
        return item != null ? item.getValue() : null;
    }

    public void load(Context aContext) {
        int id = ResourceUtils.getResourceId(aContext, "xml", "analytic_config");
        // A missing resource leaves the map unchanged rather than failing.
        if (id <= 0) {
            return;
        }
        Resources res = aContext.getResources();
        XmlResourceParser xml = res.getXml(id);
        try {
            AnalyticsConfigItem item = null;
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("item".equals(xml.getName())) {
                        item = new AnalyticsConfigItem();
                        // namespace = null 表示xml文件默认的命名空间
                        item.setName(xml.getAttributeValue(null, "name"));
                        item.setDescription(xml.getAttributeValue(null, "description"));
                        item.setValue(xml.getAttributeValue(null, "value"));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("item".equals(xml.getName())) {
                        // Uses the item built at the matching start tag, so it depends on "item"
                        // elements not being nested.
                        items.put(item.getName(), item);
                    }
                    break;
                }
                // Advances to the next parser event.
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error stops loading, but the entries stored before it stay in the
            // map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both normal and error paths so the parser is released.
            xml.close();
        }
    }
}
