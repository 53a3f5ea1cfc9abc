/*
 * Mutable pair of two strings, each starting empty instead of null.
 */
package app.model3;

public class TextPair {
    public String first = "";
    public String second = "";

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String s) {
        this.first = s;
    }

    public void setSecond(String s) {
        this.second = s;
    }
}
