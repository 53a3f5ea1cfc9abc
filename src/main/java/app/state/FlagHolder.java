/*
 * Holds a selected flag with a getter and setter, and a remember flag with a setter only; both
 * start false.
 */
package app.state;

public class FlagHolder {

	public boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean remember;
	public void setRemember(boolean remember) { this.remember = remember; }
}
