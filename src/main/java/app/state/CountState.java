/*
 * Plain mutable holder of three status flags, a visibility flag and two counters that both start
 * at 3; its methods only read or write single fields.
 */
package app.state;

public class CountState {
	public boolean active = false;

	public boolean paused = false;

	public boolean locked = false;

	public int maxCount = 3;

	public int limit = 3;

	public int getMaxCount() {
		return maxCount;
	}

	public int getLimit() {
		return limit;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean visible;
	public void setVisible(boolean visible) { this.visible = visible; }
}
