/*
 * Keeps the parsed subscribed-event configuration and answers lookups on it. fetchEventConfig
 * requests the event config, and parseConfigJson stores its version and hands the XML to
 * parseConfigXml. parseConfigXml builds SubscribeEventBean objects, replaces eventBeans and caches
 * them under CACHE_KEY; RemoteConfigManager may instead install cached beans through
 * setEventBeans. The find methods scan eventBeans, indexing each bean's properties by name to
 * match name, page url, class path and xpath. Those methods and the two that replace the list are
 * synchronized, so a lookup never runs during a swap.
 */
package com.jalvirex.analytics.config.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import analytics.StatisticAgent;
import analytics.StatisticContext;

import app.analytics4.AnalyticsSettings;
import app.analytics6.CacheManager;
import app.analytics6.StatsPrefs;
import app.analytics6.ToastUtils;
import app.http2.AsyncExecutor;
import app.http2.RequestParams;
import app.http2.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.log.Logger;

/**
 * Holds the subscribed event configuration fetched from the server.
 */

public class SubscribedEventManager {
    // the version keys must be set before the instance is created, its constructor appends to them
    public static String eventVersionKey = "event_config_version";
    /**
     * Like eventVersionKey, it gets a suffix from the constructor; RemoteConfigManager reads and
     * writes the policy version in StatsPrefs under it.
     */
    public static String policyVersionKey = "policy_config_version";

    /**
     * Built during class initialization, after the two keys above are assigned, so the constructor
     * sees their base values. AnalyticsSettings must already answer resolveUrl and getConfigValue
     * when this class is first used.
     */
    private static final SubscribedEventManager instance = new SubscribedEventManager();

    /**
     * Attribute that holds the name, capitalized, unlike value and desc.
     */
    private static String nameAttributeKey = "Name";

    /**
     * RemoteConfigManager also checks this key to decide whether the event config must be
     * refetched.
     */
    public static final String CACHE_KEY = "subscribe_event_config_xml";

    public static SubscribedEventManager getInstance() {
        return instance;
    }

    /**
     * True while an event config request is in flight; both callbacks clear it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Replaced as a whole and never changed in place here. It starts empty, so lookups before any
     * load find nothing.
     */
    private ArrayList<SubscribeEventBean> eventBeans;

    /**
     * Each call appends the resolved url, "__" and appId to the shared static keys; e.g. url "u"
     * and appId "7" give "event_config_versionu__7". A second construction would append the suffix
     * again.
     */
    public SubscribedEventManager() {
        eventBeans = new ArrayList<>();

        eventVersionKey += AnalyticsSettings.getInstance().resolveUrl("url") + "__" + AnalyticsSettings.getInstance().getConfigValue("appId");

        policyVersionKey += AnalyticsSettings.getInstance().resolveUrl("url") + "__" + AnalyticsSettings.getInstance().getConfigValue("appId");
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public synchronized void setEventBeans(ArrayList<SubscribeEventBean> eventBeans) {
        this.eventBeans = eventBeans;
    }

    /**
     * Returns a new list, in config order, of every bean whose h5_url property matches; if a
     * property name repeats, the last one wins in the map. With h5Url null or empty, a bean with
     * h5_url "p.html" is kept, while beans with "-1", "" or no h5_url are not. With h5Url
     * "p.html", only exact matches are kept.
     */
    public synchronized ArrayList<SubscribeEventBean> findAllByH5Url(String h5Url) {
        ArrayList<SubscribeEventBean> eventBeanArrayList = new ArrayList<>();

        for (SubscribeEventBean bean : eventBeans) {
            ArrayList<SubscribeEventBean.Property> propertyList = bean.getPropertyList();

            HashMap<String, SubscribeEventBean.Property> properties = new HashMap<>();

            for (SubscribeEventBean.Property property : propertyList) {
                properties.put(property.getName(), property);
            }

            SubscribeEventBean.Property h5UrlProperty = properties.get("h5_url");

            // without a url, match every element bound to some page url; otherwise match the given url

            boolean rightUri = TextUtils.isEmpty(h5Url) ? h5UrlProperty != null && !TextUtils.isEmpty(h5UrlProperty.getValue()) && !"-1".equals(h5UrlProperty.getValue()) : h5UrlProperty != null && h5Url.equals(h5UrlProperty.getValue());

            if (rightUri) {
                eventBeanArrayList.add(bean);
            }
        }

        return eventBeanArrayList;
    }

    /**
     * Requests the event config (conf_file_type "1"), returning at once if a request is already in
     * flight. A reply is passed to parseConfigJson after the flag is cleared. A failure clears the
     * flag, shows a toast and logs an error with the exception message.
     */
    public void fetchEventConfig() {

        if (!requesting.compareAndSet(false, true)) {
            return;
        }

        RequestParams params = new RequestParams();
        HashMap<String, String> body = new HashMap<>();
        body.put("funcNo", "1107021");
        body.put("conf_file_type", "1");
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
                requesting.getAndSet(false);
                parseConfigJson(result);
            }

            @Override
            public void onError(Exception e) {
                requesting.getAndSet(false);
                ToastUtils.showToast(StatisticAgent.app, "埋点配置请求失败！原因是：" + e.getMessage());
                Logger.error("埋点配置请求失败，原因：" + e.getMessage() + "。错误堆栈如下：");
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads only the first entry of "results"; a missing array or entry ends the method quietly.
     * The version is stored before the XML is parsed, so it is saved even when the XML is empty or
     * fails to parse, and an empty version is stored as 0. A non-integer version throws
     * NumberFormatException, which this catch does not cover.
     */
    public void parseConfigJson(@NonNull String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            JSONArray resultsArray = jsonObject.optJSONArray("results");

            if (resultsArray == null){
                return;
            }

            JSONObject firstObject = resultsArray.optJSONObject(0);

            if (firstObject == null){
                return;
            }

            String confXml = firstObject.optString("conf_xml");
            String confVersion = firstObject.optString("conf_version");

            // The regex matches a backslash followed by a double quote and replaces the pair with
            // a single quote, so Name=\"a\" becomes Name='a'.
            String xmlString = confXml.replaceAll("\\\\\"", "'");

            if (TextUtils.isEmpty(confVersion)) {
                confVersion = "0";
            }

            StatsPrefs.putInt(StatisticAgent.app, eventVersionKey, Integer.parseInt(confVersion));

            if (!TextUtils.isEmpty(xmlString)) {

                parseConfigXml(xmlString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole bean list before publishing it, so on an IO, parser-configuration or SAX
     * error the exception is printed and the previous eventBeans and cache stay as they were. The
     * text is encoded as GBK and parsed with DOM. getAttribute yields an empty string for a
     * missing attribute, so names read here are never null.
     */
    private synchronized void parseConfigXml(@NonNull String confXml) {
        ArrayList<SubscribeEventBean> eventBeanArrayList = new ArrayList<>();

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(confXml.getBytes("gbk"));

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(inputStream);
            Element rootElement = document.getDocumentElement();

            // getElementsByTagName finds Object elements at any depth below the root, in document
            // order, not only direct children.
            NodeList objectNodes = rootElement.getElementsByTagName("Object");

            int objectLength = objectNodes.getLength();

            Logger.info("SubscribedEventManger parseConfigXml size = " + objectLength);

            for (int count = 0; count < objectLength; count++) {
                SubscribeEventBean bean = new SubscribeEventBean();
                ArrayList<SubscribeEventBean.Property> properties = new ArrayList<>();
                ArrayList<SubscribeEventBean.Event> eventArrayList = new ArrayList<>();
                Element element = (Element) objectNodes.item(count);

                bean.setName(element.getAttribute(nameAttributeKey));
                bean.setDesc(element.getAttribute("desc"));
                bean.setValue(element.getAttribute("value"));

                NodeList childNodes = element.getChildNodes();
                // Only direct element children are read: Property children become the bean's
                // properties, an Events child supplies events, and any other tag is skipped.
                for (int j = 0; j < childNodes.getLength(); j++) {
                    //if children element is Property, continue to parse it

                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        Element childElement = (Element) childNodes.item(j);
                        if ("Property".equals(childNodes.item(j).getNodeName())) {
                            SubscribeEventBean.Property property = new SubscribeEventBean.Property();
                            property.setName(childElement.getAttribute(nameAttributeKey));
                            property.setValue(childElement.getAttribute("value"));
                            property.setDesc(childElement.getAttribute("desc"));

                            properties.add(property);
                            //if children element is Events, parse the sub events
                        } else if ("Events".equals(childNodes.item(j).getNodeName())) {
                            NodeList eventNodes = childElement.getChildNodes();

                            for (int f = 0; f < eventNodes.getLength(); f++) {
                                if (eventNodes.item(f).getNodeType() == Node.ELEMENT_NODE) {
                                    Element eventElement = (Element) eventNodes.item(f);

                                    SubscribeEventBean.Event event = new SubscribeEventBean.Event();
                                    ArrayList<SubscribeEventBean.Property> eventProperties = new ArrayList<>();
                                    event.setName(eventElement.getAttribute(nameAttributeKey));
                                    event.setValue(eventElement.getAttribute("value"));
                                    event.setDesc(eventElement.getAttribute("desc"));

                                    NodeList eventPropertyNodes = eventElement.getChildNodes();

                                    for (int eventNodeIndex = 0; eventNodeIndex < eventPropertyNodes.getLength(); eventNodeIndex++) {
                                        // Every element child counts as an event property, not
                                        // only Property tags.
                                        if (eventPropertyNodes.item(eventNodeIndex).getNodeType() == Node.ELEMENT_NODE) {
                                            Element eventPropertyElement = (Element) eventPropertyNodes.item(eventNodeIndex);
                                            SubscribeEventBean.Property property = new SubscribeEventBean.Property();
                                            property.setName(eventPropertyElement.getAttribute(nameAttributeKey));
                                            property.setValue(eventPropertyElement.getAttribute("value"));
                                            property.setDesc(eventPropertyElement.getAttribute("desc"));
                                            eventProperties.add(property);
                                        }
                                    }

                                    event.setPropertyList(eventProperties);

                                    eventArrayList.add(event);
                                }
                            }
                        }
                    }
                }

                bean.setPropertyList(properties);
                bean.setEventList(eventArrayList);
                eventBeanArrayList.add(bean);
            }

            // Swapped in with one assignment after parsing, then cached under CACHE_KEY so
            // loadConfig can restore it on the next start.
            eventBeans = eventBeanArrayList;

            CacheManager.getInstance().putObject(CACHE_KEY, eventBeans);

            Logger.info("mSubscribeEventBeanArrayList size = " + eventBeans.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first bean whose name equals value, or null if none; a null value never matches.
     */
    public synchronized SubscribeEventBean findByName(String value) {
        SubscribeEventBean subscribeEventBean = null;

        for (SubscribeEventBean bean : eventBeans) {
            if (bean.getName().equals(value)) {
                subscribeEventBean = bean;
                break;
            }
        }

        return subscribeEventBean;
    }

    /**
     * Returns the first bean whose class_path and xpath properties equal the arguments, or null.
     * The class path is tested first, and xpath only after a class-path match. Null arguments are
     * not accepted, since equals is called on them.
     */
    public synchronized SubscribeEventBean findByClassPath(String xpath, String classPath) {
        SubscribeEventBean subscribeEventBean = null;
        for (SubscribeEventBean bean : eventBeans) {
            ArrayList<SubscribeEventBean.Property> propertyList = bean.getPropertyList();

            HashMap<String, SubscribeEventBean.Property> properties = new HashMap<>();

            for (SubscribeEventBean.Property property : propertyList) {
                properties.put(property.getName(), property);
            }


            SubscribeEventBean.Property classPathProperty = properties.get("class_path");

            boolean rightClassPath = classPathProperty != null && classPath.equals(classPathProperty.getValue());

            if (rightClassPath) {
                SubscribeEventBean.Property xpathProperty = properties.get("xpath");
                boolean rightXPath = xpathProperty != null && xpath.equals(xpathProperty.getValue());
                if (rightXPath) {
                    subscribeEventBean = bean;
                    break;
                }
            }

        }

        return subscribeEventBean;
    }

    /**
     * The same search as findByClassPath but keyed on h5_url. The first bean matching both wins,
     * otherwise null; null arguments are not accepted.
     */
    public synchronized SubscribeEventBean findByH5Url(String xpath, String h5Url) {
        SubscribeEventBean subscribeEventBean = null;
        for (SubscribeEventBean bean : eventBeans) {
            ArrayList<SubscribeEventBean.Property> propertyList = bean.getPropertyList();

            HashMap<String, SubscribeEventBean.Property> properties = new HashMap<>();

            for (SubscribeEventBean.Property property : propertyList) {
                properties.put(property.getName(), property);
            }

            SubscribeEventBean.Property h5UrlProperty = properties.get("h5_url");

            // both the page url and the xpath must match

            boolean rightUri = h5UrlProperty != null && h5Url.equals(h5UrlProperty.getValue());

            if (rightUri) {
                SubscribeEventBean.Property xPathProperty = properties.get("xpath");
                boolean rightXPath = xPathProperty != null && xpath.equals(xPathProperty.getValue());
                if (rightXPath) {
                    subscribeEventBean = bean;
                    break;
                }
            }
        }

        return subscribeEventBean;
    }
}
