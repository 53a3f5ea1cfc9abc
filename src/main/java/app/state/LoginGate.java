/*
 * Gates a step on a connection flag and compares the intro version stored on the device with a
 * given code.
 */
package app.state;

import PrineVo.tztAjaxLog;
import app.codes.AppContext;
import com.control.shared.IntroPageStore;

public class LoginGate {

	public boolean ready = false;

	public boolean enabled = true;

	public boolean flagB = false;

	/**
	 * Static, so one value is shared by every instance; it starts true.
	 */
	public static boolean debugMode = true;

	// 本地保存的版本与传入值不同时返回 true
	public boolean verifyCode(String code) {
		// When not connected this returns false without touching storage. A missing or empty
		// stored version also counts as different and gives true. Any exception is logged and
		// gives false.
		if (!isConnected())
			return false;
		try {
			IntroPageStore intro = new IntroPageStore();
			String localCode = intro.getIntroVersion(AppContext.getApplication());

			if ((localCode != null) && (localCode.length() > 0))
				return !localCode.equals(code);
			return true;
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e)); //$NON-NLS-1$
		}
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Reports flagB, which has no setter here.
	 */
	public boolean isConnected() {
		return flagB;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean flag;
	public void setFlag(boolean flag) { this.flag = flag; }
}
