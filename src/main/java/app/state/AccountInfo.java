/*
 * Holds display and permission flags for the ordinary trading account, and builds a masked
 * one-line label from the login kept in TradeAccountManager's static fields. The mode field picks
 * which account number the label shows. The isFlag* methods test bit groups of stateMask. All
 * fields are public, so callers may change them directly as well as through the few setters.
 */
package app.state;

import app.account.TradeAccountManager;
import app.codes.DataMasker;

public class AccountInfo {

	public boolean flagA = false;

	public boolean flagB = false;

	public boolean flagD = false;

	public int stateMask = 0xFF01101;

	public int mode = 0;

	public boolean flagF = false;

	/**
	 * Returns the name with its first character masked, two spaces, a label, then the number
	 * masked in the middle. Mode 0 uses the customer number, 1 the account number and 2 the fund
	 * account number. Any other mode, no login or a null account gives an empty string.
	 */
	public String getAccountText() {
		if (TradeAccountManager.tradeLoggedIn && TradeAccountManager.tradeAccount != null) {
			if (getMode() == 0) {
				return DataMasker.maskFirstChar(TradeAccountManager.tradeAccount.name) + "  客户号:" + DataMasker.maskMiddle(TradeAccountManager.tradeAccount.customerNo); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (getMode() == 1) {
				return DataMasker.maskFirstChar(TradeAccountManager.tradeAccount.name) + "  账号:" + DataMasker.maskMiddle(TradeAccountManager.tradeAccount.accountNo); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (getMode() == 2) {
				return DataMasker.maskFirstChar(TradeAccountManager.tradeAccount.name) + "  资金帐号:" + DataMasker.maskMiddle(TradeAccountManager.tradeAccount.fundAccountNo); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return ""; //$NON-NLS-1$
	}

	public int getMode() {
		return mode;
	}

	public boolean isFlagD() {
		return flagD;
	}

	// 掩码选中的各位全部置位时为真
	public boolean isFlag10() {
		// With the default stateMask 0xFF01101 the AND gives 0xFF00000, so this is false, while
		// the other three isFlag checks are true for that default.
		return (stateMask & 0xFF00010) == 0xFF00010;
	}

	public boolean isFlag100() {
		return (stateMask & 0xFF00100) == 0xFF00100;
	}

	public boolean isFlag1000() {
		return (stateMask & 0xFF01000) == 0xFF01000;
	}

	public boolean isFlag1() {
		return (stateMask & 0xFF00001) == 0xFF00001;
	}

	public boolean isFlagB() {
		return flagB;
	}

	public boolean isFlagA() {
		return flagA;
	}

	public void setFlagB(boolean flagB) {
		this.flagB = flagB;
	}

	public boolean initialized;
	public boolean formatEnabled;
	public void setFormatEnabled(boolean formatEnabled) { this.formatEnabled = formatEnabled; }
}
