/*
 * Adds label, value, hint, group and tag strings to BaseInfo. group and tag have setters but no
 * getters, so they can be read only through the public fields.
 */
package model2;

public class LabelInfo extends BaseInfo {
    public String hint;
    public String value;
    public String group;
    public String label;
    public String tag;

    public LabelInfo() {
        super();
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    public String getHint() {
        return this.hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
