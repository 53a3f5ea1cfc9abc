/*
 * Mutable holder for one key string and one value string, reachable through public fields or
 * through getters and setters.
 */
package app.model.n7;

/**
 * 关键值对Bean
 */
public class KeyValueBean {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
