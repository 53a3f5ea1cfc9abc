/*
 * Wraps one String given at construction; the public field can still be reassigned, and getValue
 * returns its current value.
 */
package app.idcard.data;

public class StringValue {
	public String value;
	
	public StringValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
}
