package app.state;

/**
 * Holds an on/off switch, an interval of 30, a retry count of 5 and a timeout of 120, plus a
 * darkMode flag with a setter only.
 */
public class TimerConfig {

	public boolean enabled = false;

	public int interval = 30;

	public int retryCount = 5;

	public int timeout = 120;

	public boolean isEnabled() {
		return enabled;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getInterval() {
		return interval;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean darkMode;
	public void setDarkMode(boolean darkMode) { this.darkMode = darkMode; }
}
