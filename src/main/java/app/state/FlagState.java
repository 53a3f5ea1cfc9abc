/*
 * Holds readiness and visibility flags plus a flags bit set. Each isFlag* method is true only when
 * every bit of its constant is set in flags, so the shared 0xFF prefix must stay set for any of
 * them to pass.
 */
package app.state;

public class FlagState {

	public boolean enabled = false;

	public boolean locked = false;

	public boolean ready = false;

	public int flags = 0xFF01101;

	public boolean visible = true;

	public boolean active = false;

	public boolean isActive() {
		return active;
	}

	// 掩码选中的各位全部置位时为真
	public boolean isFlag10() {
		// The default flags 0xFF01101 make this false, since the AND gives 0xFF00000, and make the
		// other three checks true.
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

	public boolean isReady() {
		return ready;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean initialized;
	public boolean flushed;
	public void setFlushed(boolean flushed) { this.flushed = flushed; }
}
