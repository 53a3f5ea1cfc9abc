/*
 * Mutable record of an enabled flag plus key, value and label strings. The strings start as empty
 * rather than null.
 */
package app.model3;

public class StatusHolder {
    public boolean enabled;
    public String key = "";
    public String value = "";
    public String label = "";


    public String getValue() {
        return this.value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String s) {
        this.label = s;
    }

    public void setKey(String s) {
        this.key = s;
    }

    public void setValue(String s) {
        this.value = s;
    }
}
