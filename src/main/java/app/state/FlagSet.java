/*
 * Bundle of public screen flags in which visible, flagD and flagE start true and the rest start
 * false. The accessors only read or write single fields, so any flag can also be changed directly.
 */
package app.state;

public class FlagSet {

	public boolean active = false;

	public boolean paused = false;

	public boolean visible = true;

	public boolean flagD = true;

	public boolean flagE = true;

	public boolean locked = false;

	public boolean hidden = false;

	public boolean isActive() {
		return active;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setFlagD(boolean flagD) {
		this.flagD = flagD;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean enabled;
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
