/*
 * Holds a view state that starts active and visible at level 1, with dirty, cancelable and modal
 * flags and a count. enabled has a getter but no setter here.
 */
package app.state;

public class ViewState {

	public boolean active = true;

	public boolean visible = true;

	public boolean dirty = false;

	public int level = 1;

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean cancelable;
	public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
	public int count;
	public void setCount(int count) { this.count = count; }
	public boolean modal;
	public void setModal(boolean modal) { this.modal = modal; }

	public boolean enabled;
	public boolean isEnabled() { return enabled; }
}
