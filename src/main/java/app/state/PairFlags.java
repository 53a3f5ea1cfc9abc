/*
 * Holds two independent booleans with getters and setters, plus an enabled flag that is only
 * readable through its getter.
 */
package app.state;

public class PairFlags {

	public boolean first = false;

	public boolean second = false;

	public boolean isFirst() {
		return first;
	}

	public boolean isSecond() {
		return second;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public boolean enabled;
	public boolean isEnabled() { return enabled; }
}
