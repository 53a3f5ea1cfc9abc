/*
 * Mutable boolean holder starting false, so callers can share and update one flag by reference.
 */
package app.idcard.data;

public class Flag {
	public boolean flag;

	public Flag() {
		this.flag = false;
	}
}
