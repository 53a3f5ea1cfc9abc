/*
 * Mutable int holder starting at zero, so callers can share and update one count by reference.
 */
package app.idcard.data;

public class Counter {
	public int count;
	
	public Counter() {
		this.count = 0;
	}
}
