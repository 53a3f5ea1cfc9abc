/*
 * Holds a mode that starts at 2 and related flags. isModeTwoEnabled is true only when mode is 2
 * and enabled is set, so with the defaults it stays false until setEnabled(true) is called.
 */
package app.state;

public class TradeState {
	public int mode = 2;

	public boolean enabled = false;

	public boolean flagC = false;

	public boolean flagD = false;

	public boolean visible = true;

	public boolean flagF = true;

	public boolean flagG = true;

	public boolean flagH = true;

	public boolean isFlagG() {
		return flagG;
	}

	public boolean isModeTwoEnabled() {
		return (getMode() == 2) && enabled;
	}

	public boolean isFlagH() {
		return flagH;
	}

	public boolean isFlagC() {
		return flagC;
	}

	public int getMode() {
		return mode;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFlagC(boolean flagC) {
		this.flagC = flagC;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean flag;
	public void setFlag(boolean flag) { this.flag = flag; }
	public boolean open;
	public void setOpen(boolean open) { this.open = open; }
}
