/*
 * Holds three string arrays, values, keys and names, each null until set.
 */
package app.model5;

public class StringArrayConfig {

    public String[] values;
    public String[] keys;
    /**
     * Has a setter but no getter, so it is read through the public field.
     */
    public String[] names;

    public String[] getValues() {
        return values;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setNames(String[] names) {
        this.names = names;
    }
}
