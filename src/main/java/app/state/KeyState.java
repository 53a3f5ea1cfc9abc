/*
 * Decides from bit masks whether given key codes are allowed, alongside some general flags.
 * isTradeKey and checkKeyMask match a key code against fixed codes, then test the matching bit
 * group of keyMask or flagMask. stateMask feeds the isFlag* checks.
 */
package app.state;

public class KeyState {

	public boolean flagA = false;

	public boolean flagB = true;

	public boolean flagC = true;

	public boolean flagI = false;

	public int flagMask = 0xFF0011;

	public int codeMask = 0xFF0000;

	public int keyMask = 0xFF0001;

	public boolean enabled = false;

	public int stateMask = 0xFF01101;

	// 掩码选中的各位全部置位时为真
	public boolean isFlag10() {
		return (stateMask & 0xFF00010) == 0xFF00010;
	}

	public boolean isFlag100() {
		return (stateMask & 0xFF00100) == 0xFF00100;
	}

	/**
	 * Codes other than 13016 and 13017 are rejected before the mask is read; with the default
	 * keyMask 0xFF0001, those two codes pass.
	 */
	public boolean isTradeKey(int keyCode) {
		if ((keyCode != 13016) && (keyCode != 13017))
			return false;
		return (this.keyMask & 0xFF0001) == 0xFF0001;
	}

	public boolean isFlag1000() {
		return (stateMask & 0xFF01000) == 0xFF01000;
	}

	public boolean isFlag1() {
		return (stateMask & 0xFF00001) == 0xFF00001;
	}

	/**
	 * Each pair of codes maps to one bit group of flagMask. With the default 0xFF0011, codes 3005
	 * to 3008 pass, while 13016, 13017, 3009 and 3010 fail because their bit is clear. Unlisted
	 * codes return false.
	 */
	public boolean checkKeyMask(int keyCode) {
		switch (keyCode) {
		case 13016:
		case 13017:
			return (flagMask & 0xFF1000) == 0xFF1000;
		case 3005:
		case 3006:
			return (flagMask & 0xFF0001) == 0xFF0001;
		case 3007:
		case 3008:
			return (flagMask & 0xFF0010) == 0xFF0010;
		case 3009:
		case 3010:
			return (flagMask & 0xFF0100) == 0xFF0100;
		}
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFlagC(boolean flagC) {
		this.flagC = flagC;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean initialized;
	public boolean cacheEnabled;
	public void setCacheEnabled(boolean cacheEnabled) { this.cacheEnabled = cacheEnabled; }
	public boolean persistent;
	public void setPersistent(boolean persistent) { this.persistent = persistent; }
}
