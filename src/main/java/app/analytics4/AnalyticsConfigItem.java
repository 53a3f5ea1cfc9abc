/*
 * Plain holder for one configuration entry read from XML: a name used as the lookup key, its
 * string value, and a description that has a setter but no getter.
 */
package app.analytics4;

/**
 * @File AnalyticsConfigItem.java
 * @Description 统计配置信息项
 */
public class AnalyticsConfigItem {
    public String name;
    public String value;
    public String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
