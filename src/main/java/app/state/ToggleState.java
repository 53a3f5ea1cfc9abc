/*
 * Holds busy, lock, readiness, visibility and marking flags plus a level that starts at 6; ready
 * and enabled start true, visible and hidden false. Only some fields have getters or setters.
 */
package app.state;

public class ToggleState {
	public boolean busy = false;

	public boolean locked = false;

	public boolean ready = true;

	public boolean enabled = true;

	public boolean visible = false;

	public int level = 6;

	public boolean hidden = false;

	public boolean marked = false;

	public boolean isVisible() {
		return visible;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isReady() {
		return ready;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean online;
	public void setOnline(boolean online) { this.online = online; }
	public boolean retry;
	public void setRetry(boolean retry) { this.retry = retry; }
	public boolean secure;
	public void setSecure(boolean secure) { this.secure = secure; }
}
