/*
 * Holds an enabled flag that starts true, with a getter and setter, and a showHints flag that
 * starts false.
 */
package app.state;

public class SingleFlag {

	public boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean showHints;
	public void setShowHints(boolean showHints) { this.showHints = showHints; }
}
