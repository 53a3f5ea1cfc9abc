/*
 * Holds an enabled flag that starts true and a loop flag that starts false, each with a setter.
 */
package app.state;

public class ToggleFlag {
	public boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean loop;
	public void setLoop(boolean loop) { this.loop = loop; }
}
