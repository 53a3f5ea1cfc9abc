package app.idcard.data;

/**
 * One byte of the card's answer kept as its two hex digits (e.g. "0A").
 */
public class ByteValue {
	public String value;

	public ByteValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The byte's value, 0 to 255. */
	public int intValue() {
		return Integer.parseInt(value, 16);
	}
}
