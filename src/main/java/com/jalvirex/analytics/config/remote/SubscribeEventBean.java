/*
 * Serializable data holders for the subscribed-event configuration. There is one bean per Object
 * element, holding its name, desc and value attributes, its own Property children and its Event
 * list; each Event carries its own properties. Property, a name/value/desc triple, is also used
 * alone for policy settings. Being Serializable lets lists of these be stored through CacheManager
 * and read back.
 */
package com.jalvirex.analytics.config.remote;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeEventBean implements Serializable {
    private String name;
    private String desc;
    private String value;
    /**
     * Direct Property children of the Object; lookups in SubscribedEventManager index them by name
     * to find h5_url, class_path and xpath.
     */
    private ArrayList<Property> propertyList;
    /**
     * One entry per element child of an Events element.
     */
    private ArrayList<Event> eventList;

    public String getDesc() {
        return desc;
    }

    public ArrayList<Event> getEventList() {
        return eventList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Property> getPropertyList() {
        return propertyList;
    }

    public String getValue() {
        return value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEventList(ArrayList<Event> eventList) {
        this.eventList = eventList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPropertyList(ArrayList<Property> propertyList) {
        this.propertyList = propertyList;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * One element inside Events; its propertyList holds all of that element's element children,
     * whatever their tag.
     */
    public static class Event implements Serializable{
        private String name;
        private String desc;
        private String value;
        private ArrayList<Property> propertyList;

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Property> getPropertyList() {
            return propertyList;
        }

        public String getValue() {
            return value;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPropertyList(ArrayList<Property> propertyList) {
            this.propertyList = propertyList;
        }

        public void setValue(String value) {
            this.value = value;
        }


    }

    /**
     * Name, value and desc as read from attributes; the name is the lookup key in both managers.
     */
    public static class Property implements Serializable{
        private String name;
        private String value;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }



}
