/*
 * Holds pending, selected, active and visible flags, plus dark, full-screen and transparent flags
 * with setters. enabled and forced have getters but no setters here, so they change only by
 * writing the public fields.
 */
package app.state;

public class TripleFlags {

	public boolean pending = false;

	public boolean selected = false;

	public boolean active = false;

	public boolean visible = true;

	public boolean isActive() {
		return active;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean dark;
	public void setDark(boolean dark) { this.dark = dark; }
	public boolean fullScreen;
	public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }
	public boolean transparent;
	public void setTransparent(boolean transparent) { this.transparent = transparent; }

	public boolean enabled;
	public boolean forced;
	public boolean isEnabled() { return enabled; }
	public boolean isForced() { return forced; }
}
