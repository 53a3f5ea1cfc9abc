/*
 * Holds the credit account's state and builds its masked label from the credit login kept in
 * TradeAccountManager's static fields, in the same way as the ordinary-account label in
 * AccountInfo. Besides the label, it keeps many public flags and the flags1 bit set tested by the
 * isFlag* methods.
 */
package app.state;

import app.account.TradeAccountManager;
import app.codes.DataMasker;

public class CreditInfoState {

	public boolean available = false;

	public boolean infoText;

	public boolean pending = false;

	public boolean shown = false;

	public boolean enabledFlag = false;

	public boolean loaded = false;

	public int flags1 = 0xFF01101;

	public int flags2 = 0xFF0000;

	public boolean active = false;

	public int type = 0;
	public int index = 0;

	public int getIndex() {
		return index;
	}

	/**
	 * Type 0 shows the credit customer number, 1 the credit account number and 2 the credit fund
	 * account number. Each follows the name with its first character masked, and each number is
	 * masked in the middle. Any other type, or no credit login or account, yields an empty string.
	 */
	public String buildInfoText() {
		if (TradeAccountManager.creditLoggedIn && TradeAccountManager.creditAccount != null) {
			if (getType() == 0) {
				return DataMasker.maskFirstChar(TradeAccountManager.creditAccount.name) + "  信用客户号:"
						+ DataMasker.maskMiddle(TradeAccountManager.creditAccount.customerNo);
			} else if (getType() == 1) {
				return DataMasker.maskFirstChar(TradeAccountManager.creditAccount.name) + "  信用账号:"
						+ DataMasker.maskMiddle(TradeAccountManager.creditAccount.accountNo);
			} else if (getType() == 2) {
				return DataMasker.maskFirstChar(TradeAccountManager.creditAccount.name) + "  信用资金帐号:"
						+ DataMasker.maskMiddle(TradeAccountManager.creditAccount.fundAccountNo);
			}
		}
		return "";
	}

	public int getType() {
		return type;
	}

	/**
	 * Reads enabledFlag, which setShown also writes, so the shown field is not what this reports.
	 */
	public boolean isShown() {
		return enabledFlag;
	}

	public boolean isAvailable() {
		return available;
	}

	// 掩码选中的各位全部置位时为真
	public boolean isFlag10() {
		// With the default flags1 0xFF01101 this check fails, because the AND yields 0xFF00000;
		// isFlag100, isFlag1000 and isFlag1 all hold for that default.
		return (flags1 & 0xFF00010) == 0xFF00010;
	}

	public boolean isFlag100() {
		return (flags1 & 0xFF00100) == 0xFF00100;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isFlag1000() {
		return (flags1 & 0xFF01000) == 0xFF01000;
	}

	public boolean isFlag1() {
		return (flags1 & 0xFF00001) == 0xFF00001;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setShown(boolean shown) {
		this.enabledFlag = shown;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean initialized;
	public boolean debug;
	public void setDebug(boolean debug) { this.debug = debug; }
	public boolean enabledOption;
	public void setEnabledOption(boolean enabledOption) { this.enabledOption = enabledOption; }
	public boolean logging;
	public void setLogging(boolean logging) { this.logging = logging; }
	public boolean secure;
	public void setSecure(boolean secure) { this.secure = secure; }
}
