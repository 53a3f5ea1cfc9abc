/*
 * Loads and refreshes the analytics policy settings and starts refreshes of the event
 * configuration, through one shared instance. loadConfig builds the cache key from the resolved
 * url and appId. It applies cached policy properties or requests them, then hands cached event
 * beans to SubscribedEventManager and asks the server for config versions. checkVersions compares
 * each reported version with the one stored in StatsPrefs and fetches the event config or the
 * policy config when the server's is newer. Fetched policy XML is parsed into propertyList, cached
 * under configKey and its version stored; applyProperties turns the properties into ReportManager,
 * location and IP-lookup settings.
 */
package com.jalvirex.analytics.config.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Xml;

import com.amap.api.location.AMapLocationClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.StatisticAgent;
import analytics.StatisticContext;

import app.analytics4.AnalyticsSettings;
import app.analytics6.CacheManager;
import app.analytics6.StatsPrefs;
import app.http2.AsyncExecutor;
import app.http2.RequestParams;
import app.http2.ResponseCallback;
import app.location2.IpLocator;
import app.report.ReportManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import model.ConfigVersionInfo;

import app.log.Logger;

public class RemoteConfigManager {
    /**
     * Policy properties in server order. loadConfig fills it from the cache, fetchPolicyConfig
     * replaces it with a new list, and applyProperties reads it.
     */
    private ArrayList<SubscribeEventBean.Property> propertyList;
    private static RemoteConfigManager instance;

    /**
     * Creates the instance lazily. It takes the class lock only while the instance is still null
     * and checks again inside, so two racing callers build just one.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cache key for propertyList, set by loadConfig as the resolved url, "__" and appId; e.g. url
     * "u" and appId "7" give "u__7". fetchPolicyConfig writes under it, so loadConfig must run
     * first.
     */
    private String configKey;
    /**
     * True while a policy request is in flight. fetchPolicyConfig sets it with compareAndSet and
     * both callbacks clear it, so overlapping calls send a single request.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Asks the server which config files exist and at what versions. The body map becomes one JSON
     * object in a one-element array, sent as the string field "data" beside a top-level funcNo.
     * The reply goes to parseVersionJson and then checkVersions; failures are only printed.
     */
    public void fetchVersionConfig() {
        RequestParams params = new RequestParams();
        HashMap<String, String> body = new HashMap<>();
        body.put("suid", StatisticContext.userInfo.getSuid());
        body.put("program_type", "1");
        body.put("program_id", AnalyticsSettings.getInstance().getConfigValue("appId"));
        body.put("funcNo", "1107023");
        JSONObject json = new JSONObject(body);
        JSONArray array = new JSONArray();
        array.put(json);
        HashMap<String, String> wrapper = new HashMap<>();
        wrapper.put("funcNo", "1107023");
        wrapper.put("data", array.toString());
        params.setParams(wrapper);
        params.setUrl(StatisticContext.url);

        AsyncExecutor.getInstance().execute(params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<ConfigVersionInfo> versionInfos = parseVersionJson(result);

                Logger.info("getVersionConfig version content = " + result + " size = " + versionInfos.size());

                checkVersions(versionInfos);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Turns the version reply into ConfigVersionInfo items, one per entry of "results". An
     * error_no other than "0", a missing array or malformed JSON each give an empty list, never
     * null; missing fields become empty strings through optString.
     */
    private ArrayList<ConfigVersionInfo> parseVersionJson(@NonNull String result) {
        ArrayList<ConfigVersionInfo> versionInfos = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(result);
            String errorNo = json.optString("error_no");

            if ("0".equals(errorNo)) {
                JSONArray resultArray = json.optJSONArray("results");

                // The null test sits in the loop condition, so a reply without "results" simply
                // skips the loop.
                for (int index = 0; resultArray != null && index < resultArray.length(); index++) {
                    JSONObject object = resultArray.optJSONObject(index);

                    ConfigVersionInfo info = new ConfigVersionInfo();

                    String name = object.optString("conf_file_name");
                    String version = object.optString("conf_version");
                    String programType = object.optString("program_type");
                    String confFileType = object.optString("conf_file_type");
                    String programId = object.optString("program_id");

                    info.setFileName(name);
                    info.setVersion(version);
                    info.setProgramType(programType);
                    info.setFileType(confFileType);
                    info.setProgramId(programId);

                    versionInfos.add(info);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return versionInfos;
    }

    /**
     * Acts only on entries named app_object.xml, which can trigger the event config fetch, and
     * app_uploading.xml, which can trigger the policy fetch; other names are ignored. Stored
     * versions default to -1, so on first run any remote version of 0 or more triggers a fetch.
     * E.g. remote "3" against stored 2 fetches, and against stored 3 does not. Versions must be
     * decimal integers, or parseInt throws NumberFormatException.
     */
    private void checkVersions(@NonNull ArrayList<ConfigVersionInfo> versionInfos) {
        for (ConfigVersionInfo info : versionInfos) {
            if (info.getFileName().equals("app_object.xml")) {
                int oldVersion = Integer.parseInt(info.getVersion());

                int localVersion = StatsPrefs.getInt(StatisticAgent.app, SubscribedEventManager.eventVersionKey, -1);


                Logger.info("event config localVersion = " + localVersion + " " + "remoteVersion = " + oldVersion);

                // The event config is also refetched when its cache entry is gone, even if the
                // versions agree; this literal equals SubscribedEventManager.CACHE_KEY.
                if (oldVersion > localVersion || !CacheManager.getInstance().contains("subscribe_event_config_xml")) {
                    SubscribedEventManager.getInstance().fetchEventConfig();
                }
            } else if (info.getFileName().equals("app_uploading.xml")) {
                int oldVersion = Integer.parseInt(info.getVersion());

                int localVersion = StatsPrefs.getInt(StatisticAgent.app, SubscribedEventManager.policyVersionKey, -1);
                Logger.info("policy config localVersion = " + localVersion + " remoteVersion = " + oldVersion);

                if (oldVersion > localVersion) {
                    fetchPolicyConfig();
                }
            }
        }
    }

    /**
     * Startup entry point. configKey is set first because both the policy cache read and any fetch
     * callback use it. Cached properties are applied at once; if none are cached, an empty list is
     * installed and a fetch started. Cached event beans are handed over only if non-empty, and the
     * version check runs last. A policy fetch it triggers while the first is still in flight is
     * dropped by the requesting guard.
     */
    public void loadConfig() {
        configKey = AnalyticsSettings.getInstance().resolveUrl("url") + "__" + AnalyticsSettings.getInstance().getConfigValue("appId");

        propertyList = (ArrayList<SubscribeEventBean.Property>) CacheManager.getInstance().getObject(configKey);

        if (propertyList == null || propertyList.size() == 0) {
            propertyList = new ArrayList<>();

            fetchPolicyConfig();
        } else {
            applyProperties();
        }

        ArrayList<SubscribeEventBean> eventBeans = (ArrayList<SubscribeEventBean>) CacheManager.getInstance().getObject(SubscribedEventManager.CACHE_KEY);

        if (eventBeans != null && eventBeans.size() > 0) {
            SubscribedEventManager.getInstance().setEventBeans(eventBeans);
        }


        fetchVersionConfig();
    }

    /**
     * Maps each known property name to a setting and ignores unknown names; an empty or null value
     * leaves that setting unchanged. For the two flags, "1" means true and any other non-empty
     * value means false. When a name repeats, the later entry wins because the list is walked in
     * order. Numeric values must parse as int, or NumberFormatException is thrown.
     */
    private void applyProperties() {
        if (propertyList.size() > 0) {
            for (SubscribeEventBean.Property property : propertyList) {
                String key = property.getName();
                String value = property.getValue();
                if (key.equals("is_send_only_wifi")) {
                    if (!TextUtils.isEmpty(value)) {
                        boolean wifi = "1".equals(value);
                        // The returned instance is discarded; onlyWifi is a static field and is
                        // set directly.
                        ReportManager.getInstance();
                        if (wifi) {
                            ReportManager.onlyWifi = true;
                        } else {
                            ReportManager.onlyWifi = false;
                        }
                    }

                } else if (key.equals("is_open")) {
                    if (!TextUtils.isEmpty(value)) {
                        boolean enable = "1".equals(value);
                        ReportManager.getInstance();
                        if (enable) {
                            ReportManager.enabled = true;
                        } else {
                            ReportManager.enabled = false;
                        }
                    }


                } else if (key.equals("policy")) {
                    if (!TextUtils.isEmpty(value)) {
                        int policy = Integer.parseInt(value);
                        ReportManager.getInstance().setPolicy(policy);
                    }


                } else if (key.equals("send_interval")) {
                    if (!TextUtils.isEmpty(value)) {
                        int sendInterval = Integer.parseInt(value);
                        // The value is multiplied by 1000 before being passed on, so "30" becomes
                        // 30000.
                        ReportManager.getInstance().setSendInterval(sendInterval * 1000);
                    }


                } else if (key.equals("send_num")) {
                    if (!TextUtils.isEmpty(value)) {
                        int sendNum = Integer.parseInt(value);
                        ReportManager.getInstance().setSendNum(sendNum);
                    }
                } else if (key.equals("cache_max_num")) {
                    if (!TextUtils.isEmpty(value)) {
                        int maxNum = Integer.parseInt(value);

                        ReportManager.getInstance().setCacheMaxNum(maxNum);
                    }
                } else if (key.equals("mapkey")) {
                    if (!TextUtils.isEmpty(value)) {
                        AMapLocationClient.setApiKey(value);
                    }
                } else if (key.equals("ipkey")) {

                    if (!TextUtils.isEmpty(value)) {

                        IpLocator.ipKey = value;
                    }

                }
            }
        }
    }

    /**
     * Appends Property elements to propertyList without clearing it, so callers install a fresh
     * list first. Name, value and desc are read at the start tag, with Name capitalized; a missing
     * attribute gives null. A property is added at its end tag, so after a parse error the
     * properties finished before it stay in the list and the error is only printed.
     */
    private void parsePropertyXml(@NonNull String xmlString) {
        XmlPullParser parser = Xml.newPullParser();

        ByteArrayInputStream stringReader = new ByteArrayInputStream(xmlString.getBytes());

        try {
            int eventType = parser.getEventType();

            SubscribeEventBean.Property property = null;

            parser.setInput(stringReader, "utf-8");

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("Property".equals(tagName)) {
                            property = new SubscribeEventBean.Property();

                            property.setName(parser.getAttributeValue(null, "Name"));
                            property.setValue(parser.getAttributeValue(null, "value"));
                            property.setDesc(parser.getAttributeValue(null, "desc"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag = parser.getName();

                        if ("Property".equals(tag)) {
                            propertyList.add(property);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the policy config (conf_file_type "2"), returning at once without a request if one
     * is already in flight. On success the first result's conf_xml is parsed into a new
     * propertyList, cached under configKey, and its conf_version is stored under policyVersionKey.
     * applyProperties is not called here, so new settings take effect when loadConfig next reads
     * the cache.
     */
    public void fetchPolicyConfig() {

        if (!requesting.compareAndSet(false, true)) {
            return;
        }

        RequestParams params = new RequestParams();
        HashMap<String, String> body = new HashMap<>();
        body.put("funcNo", "1107021");
        body.put("conf_file_type", "2");
        body.put("program_id", AnalyticsSettings.getInstance().getConfigValue("appId"));
        JSONObject json = new JSONObject(body);
        JSONArray array = new JSONArray();
        array.put(json);
        HashMap<String, String> wrapper = new HashMap<>();
        wrapper.put("funcNo", "1107021");
        wrapper.put("data", array.toString());
        params.setParams(wrapper);
        params.setUrl(StatisticContext.url);

        AsyncExecutor.getInstance().execute(params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info("policy response content = " + result);
                // Cleared before parsing, so a failure below still lets a later call send a new
                // request.
                requesting.getAndSet(false);

                try {
                    JSONObject json = new JSONObject(result);

                    String errorNo = json.optString("error_no");
                    if ("0".equals(errorNo)) {
                        JSONArray array = json.optJSONArray("results");
                        JSONObject object = array != null ? array.optJSONObject(0) : null;
                        // With no result, nothing is cached and the stored version stays, so the
                        // next version check asks again.
                        if (object == null) {
                            return;
                        }
                        String confXml = object.optString("conf_xml");
                        propertyList = new ArrayList<>();
                        parsePropertyXml(confXml);


                        CacheManager.getInstance().putObject(configKey, propertyList);
                        String confVersion = object.optString("conf_version");
                        // Stored only after the cache write, so a conf_version that fails parseInt
                        // leaves the new properties cached under the old version.
                        StatsPrefs.putInt(StatisticAgent.app, SubscribedEventManager.policyVersionKey, Integer.parseInt(confVersion));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Exception e) {
                // Cleared on failure too, so a later call can retry.
                requesting.getAndSet(false);
                e.printStackTrace();
            }
        });
    }

}
