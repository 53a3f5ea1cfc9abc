/*
 * Holds a mode that starts at 2 and an index that starts at 0; only mode has a setter.
 */
package app.state;

public class IntState {
	public int mode = 2;
	public int index = 0;

	public int getMode() {
		return mode;
	}

	public int getIndex() {
		return index;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
