/*
 * Holds account display settings and a bit-flag word, and reads option-account data from
 * TradeAccountManager's static login state. getDisplayLabel builds a masked name-and-number label
 * chosen by type. findAccounts parses the accountlist header into rows matched by their first
 * field. Each mode check tests whether every bit of a fixed mask is set in flags.
 */
package app.state;

import app.account.TradeAccountManager;
import app.codes.DataMasker;
import app.codes.StringUtils;

public class AccountSettings {
    public int type = 0;
    public int count = 0;
    /**
     * Equals 0x0FF00001, so with this default isModeDefault is true, while isModeA, isModeB and
     * isModeC are false because bits 0x10, 0x100 and 0x1000 are clear.
     */
    public int flags = 267386881;
    public boolean enabled = true;
    public boolean loaded = false;
    public boolean pending = false;
    public boolean refreshing = false;

    public boolean isModeDefault() {
        // True only when all bits of the mask are set; other bits in flags are ignored.
        return (flags & 0xff00001) == 267386881;
    }

    /** 按 cmdId 取账号字段值（字段序号固定为 8）。 */
    public String resolveText(String cmdId) {
        if (count < 1) {
            return TradeAccountManager.getAccountField(cmdId, 8);
        }
        return TradeAccountManager.getAccountField(cmdId, 8);
    }

    /**
     * 当前展示的账号标签文本，按 type 选择客户号、账号或资金账号；未登录时返回空串。
     */
    public String getDisplayLabel() {
        // Checked before any field of ggqqAccount is read, so a logged-out state yields an empty
        // label.
        if (!TradeAccountManager.ggqqLoggedIn
                || TradeAccountManager.ggqqAccount == null) {
            return "";
        }
        if (getType() == 0) {
            return DataMasker.maskFirstChar(TradeAccountManager.ggqqAccount.displayName)
                    + "  期权客户号:"
                    + DataMasker.maskMiddle(TradeAccountManager.ggqqAccount.userCode);
        }
        if (getType() == 1) {
            return DataMasker.maskFirstChar(TradeAccountManager.ggqqAccount.accountName)
                    + "  期权账号:"
                    + DataMasker.maskMiddle(TradeAccountManager.ggqqAccount.optionAccount);
        }
        if (getType() == 2) {
            return DataMasker.maskFirstChar(TradeAccountManager.ggqqAccount.accountName)
                    + "  期权资金账号:"
                    + DataMasker.maskMiddle(TradeAccountManager.ggqqAccount.fundAccount);
        }
        // A type other than 0, 1 or 2 yields an empty label.
        return "";
    }

    /** 按账号文本查找账号信息行。 */
    public String[][] findAccounts(String account) {
        return findAccountsByCode(account, 8);
    }

    /**
     * 按账号查找多行匹配；account 为空时返回全部拆分后的行，
     * 否则每个匹配行返回 {字段1, 字段0, 字段2}。itemIndex 未使用。
     */
    public String[][] findAccountsByCode(String account, int itemIndex) {
        String[][] rec = null;
        // ggqqAccount must be non-null here, because it is read without the login check that
        // getDisplayLabel makes.
        String accounts = TradeAccountManager.ggqqAccount.getHeader("accountlist");
        if (accounts != null) {
            String strKey = accounts.contains("\r\n")
                    ? accounts : accounts + "\r\n";
            String[] recs = strKey.split("\r\n");
            int recCnt = recs.length;
            String[][] fields = new String[recs.length][];
            for (int i = 0; i < recs.length; i++) {
                // An empty row leaves a null slot in fields, so the array returned for an empty
                // account may contain null entries.
                if (!StringUtils.isEmpty(recs[i])) {
                    String[] items = StringUtils.split(recs[i], "|");
                    if (items != null && items.length > 0) {
                        fields[i] = items;
                    }
                }
            }
            if (StringUtils.isEmpty(account)) return fields;

            // A first pass counts the matches, so the result array is sized exactly before the
            // second pass fills it.
            int accCount = 0;
            for (int i = 0; i < recCnt; i++) {
                // Matching ignores case and skips rows with fewer than three fields; for example,
                // account "a1" matches row "A1|X|Y" and yields {"X", "A1", "Y"}.
                if (fields[i] != null && fields[i].length >= 3
                        && account.toUpperCase().equals(fields[i][0].toUpperCase())) accCount++;
            }
            // No match returns null rather than an empty array, as a missing accountlist header
            // does.
            if (accCount < 1) return null;

            rec = new String[accCount][];
            int cnt = 0;
            for (int i = 0; i < recCnt; i++) {
                String[] items = fields[i];
                if (items != null && items.length >= 3
                        && account.toUpperCase().equals(items[0].toUpperCase())) {
                    rec[cnt++] = new String[] {
                            items[1],
                            items[0],
                            items[2]
                    };
                }
            }
        }
        return rec;
    }

    public boolean isModeA() { return (flags & 0x0ff00010) == 0x0ff00010; }
    public boolean isModeB() { return (flags & 0x0ff00100) == 0x0ff00100; }
    public boolean isModeC() { return (flags & 0x0ff01000) == 0x0ff01000; }
    public boolean isEnabled() { return enabled; }
    public void setFlags(int f) { this.flags = f; }
    public int getType() { return type; }
    /**
     * A negative count is reported as 0.
     */
    public int getCount() { return count < 1 ? 0 : count; }
    public boolean isLoaded() { return loaded; }
}
