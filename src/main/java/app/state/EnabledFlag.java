package app.state;

/**
 * Starts disabled, like SimpleFlag; SingleFlag and ToggleFlag start enabled.
 */
public class EnabledFlag {
	public boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Shown and enabled are one state (as in CreditInfoState). */
	public void setShown(boolean shown) { this.enabled = shown; }
}
