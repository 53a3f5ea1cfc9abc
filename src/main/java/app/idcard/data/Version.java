/*
 * Splits a version string into a two-character head and the rest; the default is 01 plus 00,
 * toString rejoins them, and isVersion02 tests the head alone. Input shorter than two characters
 * throws.
 */
package app.idcard.data;

public class Version {

	public String head;
	public String tail;

	public Version() {
		reset();
	}

	public Version(String version) {
		this.head = version.substring(0, 2);
		this.tail = version.substring(2, version.length());
	}

	public boolean isVersion02() {
		return this.head.equals("02");
	}

	public void reset() {
		this.head = "01";
		this.tail = "00";
	}

	@Override
	public String toString() {
		return this.head + this.tail;
	}

}
