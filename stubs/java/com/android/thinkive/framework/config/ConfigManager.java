// Stand-in for the hybrid web framework's configuration manager (outside code that no registry
// serves). It reads the app's catalog file assets/tk_catalog_config.xml once a context is known:
//   <catalog name="system|item|address|message|..." description="..."><item name="k" value="v"/></catalog>
// "system" and "item" hold plain settings, "address" server addresses (several separated by "|",
// the first has priority) and "message" the bridge handler class for each message number.
package com.android.thinkive.framework.config;

import android.content.Context;
import android.util.Xml;

import com.android.thinkive.framework.JalvirexInitializer;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigManager {
    public static final String FILE = "tk_catalog_config.xml";
    private static ConfigManager instance;
    private Map<String, Map<String, CatalogBean>> catalogs;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private synchronized Map<String, Map<String, CatalogBean>> catalogs() {
        if (catalogs == null) {
            Context context = JalvirexInitializer.getInstance().getContext();
            if (context == null) {
                return new HashMap<>();
            }
            Map<String, Map<String, CatalogBean>> all = new HashMap<>();
            try (InputStream in = context.getAssets().open(FILE)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                Map<String, CatalogBean> cur = null;
                for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                    if (ev != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("catalog".equals(parser.getName())) {
                        cur = new LinkedHashMap<>();
                        all.put(parser.getAttributeValue(null, "name"), cur);
                    } else if ("item".equals(parser.getName()) && cur != null) {
                        String name = parser.getAttributeValue(null, "name");
                        cur.put(name, new CatalogBean(name, parser.getAttributeValue(null, "value")));
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("ConfigManager", "cannot read " + FILE + ": " + e);
            }
            catalogs = all;
        }
        return catalogs;
    }

    /** The entry name of the catalog, or null when either is absent. */
    public CatalogBean getCatalogConfig(String catalog, String name) {
        Map<String, CatalogBean> items = catalogs().get(catalog);
        return items == null ? null : items.get(name);
    }

    /** All entries of a catalog (name to value), empty when the catalog is absent. */
    public Map<String, String> getCatalogValues(String catalog) {
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, CatalogBean> items = catalogs().get(catalog);
        if (items != null) {
            for (CatalogBean bean : items.values()) {
                values.put(bean.getName(), bean.getValue());
            }
        }
        return values;
    }

    private String value(String catalog, String name) {
        CatalogBean bean = getCatalogConfig(catalog, name);
        return bean == null ? null : bean.getValue();
    }

    public String getSystemConfigValue(String name) {
        return value("system", name);
    }

    public String getSystemConfigValue(String name, String defaultValue) {
        String v = getSystemConfigValue(name);
        return v == null ? defaultValue : v;
    }

    public String getItemConfigValue(String name) {
        return value("item", name);
    }

    public AddressConfigBean getAddressConfigBean(String name) {
        String v = value("address", name);
        return v == null ? null : new AddressConfigBean(v);
    }

    public String getAddressConfigValue(String name) {
        AddressConfigBean bean = getAddressConfigBean(name);
        return bean == null ? null : bean.getPriorityValue();
    }
}
