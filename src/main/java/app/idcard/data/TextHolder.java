/*
 * Mutable String holder that starts as an empty string rather than null.
 */
package app.idcard.data;

public class TextHolder {
	public String text;

	public TextHolder() {
		this.text = "";
	}
}
