/*
 * Holds a link's connection flag, status, type and a colour int whose bits the is*Color methods
 * test against fixed patterns.
 */
package app.state;

import com.control.utils.addressManager.tztLinkThread;

public class LinkState {
	public boolean connected = true;

	public int status = 0;

	public tztLinkThread.LinkType linkType = tztLinkThread.LinkType.INFO;

	public int color = -16776943;

	public int getStatus() {
		return status;
	}

	public int getColor() {
		return color;
	}

	public tztLinkThread.LinkType getLinkType() {
		return linkType;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isErrorColor() {
		// The default colour -16776943 is 0xFF000111. Masked with 0xFF111110 it gives 0xFF000110,
		// not 0xFF000000, so this is false, while isWarnColor and isInfoColor are both true for
		// that default.
		return (color & 0xFF111110) == -16777216;
	}

	public boolean isWarnColor() {
		return (color & 0xFF000010) == -16777200;
	}

	public boolean isInfoColor() {
		return (color & 0xFF000100) == -16776960;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
