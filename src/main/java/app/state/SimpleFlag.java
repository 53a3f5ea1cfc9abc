/*
 * Holds an enabled flag with a getter and setter, and a descending flag with a setter only; both
 * start false.
 */
package app.state;

public class SimpleFlag {

	public boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean descending;
	public void setDescending(boolean descending) { this.descending = descending; }
}
