/*
 * Pairs an integer code with display text, and only the code has a getter.
 */
package app.stock.tag;

public class IndexedLabel {
    public int code;
    public String text;

    public IndexedLabel(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }
}
