/*
 * A mutable holder for one string, starting as the empty string.
 */
package app.state2;

public class StringHolder {

    public String value = "";


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
