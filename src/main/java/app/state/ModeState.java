/*
 * Holds display flags and a flags bit set read by the isFlag* checks; paused, ready and visible
 * start true.
 */
package app.state;

public class ModeState {
	public boolean active = false;

	public boolean paused = true;

	public boolean ready = true;

	public int displayFlags = 0xFF0001;

	public boolean visible = true;

	public int flags = 0xFF01101;

	// 掩码选中的各位全部置位时为真
	public boolean isFlag10() {
		// The default flags 0xFF01101 leave this check false and the other three isFlag checks
		// true.
		return (flags & 0xFF00010) == 0xFF00010;
	}

	public boolean isFlag100() {
		return (flags & 0xFF00100) == 0xFF00100;
	}

	public boolean isFlag1000() {
		return (flags & 0xFF01000) == 0xFF01000;
	}

	public boolean isFlag1() {
		return (flags & 0xFF00001) == 0xFF00001;
	}

	public boolean isVisible() {
		return visible;
	}
}
