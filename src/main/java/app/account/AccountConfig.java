/*
 * Reads account switches and an account list out of a server answer and keeps them in public
 * fields. load sets two on/off flags, then hands the raw list to parseAccounts. parseAccounts
 * turns \003-terminated records into lines with replaceToLines, keeps only rows whose first column
 * names an SZ or SH account type, and stores the reshaped rows in accounts. getAccounts and
 * getAccountRows both return those rows.
 */
package app.account;

import PrineVo.tztAjaxLog;

import app.codes.LinkRequest;
import app.codes.StringUtils;

/**
 * 帐号配置信息
 */
public class AccountConfig {

    public boolean szEnabled = false;
    public boolean accountEnabled = false;
    /**
     * Null until parseAccounts succeeds, and null again after a missing list or any parse failure.
     */
    public String[][] accounts;
    public String accountText = "";
    public String accountListText = "";

    public String[][] getAccounts() {
        return accounts;
    }

    /**
     * 配置帐号信息
     */
    public void load(LinkRequest httpHandler) {
        if (httpHandler == null) {
            return;
        }
        try {
            // A missing flag or the value "0" turns the switch off; any other value, such as "1",
            // turns it on.
            if (httpHandler.answer.GetString("isszaccount") == null) {
                szEnabled = false;
            } else {
                if (httpHandler.answer.GetString("isszaccount").equals("0")) {
                    szEnabled = false;
                } else {
                    szEnabled = true;
                }
            }

            if (httpHandler.answer.GetString("isaccount") == null) {
                accountEnabled = false;
            } else {
                if (httpHandler.answer.GetString("isaccount").equals("0")) {
                    accountEnabled = false;
                } else {
                    accountEnabled = true;
                }
            }

            parseAccounts(httpHandler.answer.GetString("accountlist"));
        } catch (Exception e) {
            // On an error the flags set before it keep their new values.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public final void parseAccounts(String source) {
        try {
            // Cleared first so an early return or an exception never leaves the list from a
            // previous call.
            accounts = null;

            if (source == null) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();

            source = replaceToLines(source);
            if (source.split("\r\n") == null) {
                return;
            }

            String[][] items = StringUtils.parseTable(source);
            if (items == null) {
                return;
            }

            for (String[] item : items) {
                if (item[0].toUpperCase().equals("SZACCOUNT") || item[0].toUpperCase().equals("SHACCOUNT")
                        || item[0].toUpperCase().equals("SZBACCOUNT") || item[0].toUpperCase().equals("SHBACCOUNT")) {
                    // 生成新的账户结构
                    stringBuilder.append(item[1]).append("|").append(item[0]).append("|0").append("\r\n");
                }
            }

            if (stringBuilder.toString().split("\r\n") == null) {
                return;
            }

            String[][] accountItems = StringUtils.parseTable(stringBuilder.toString());
            accounts = accountItems;

        } catch (Exception e) {
            accounts = null;
        }
    }

    /**
     * Each segment ending in \003 becomes one line ending in \r\n, e.g. a\003b\003 gives
     * a\r\nb\r\n; text after the last \003 is not copied, and input without any \003 yields an
     * empty string.
     */
    public final String replaceToLines(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int subIndex = source.indexOf('\003', 0);
        while (subIndex >= 0) {
            builder.append(source.substring(index, subIndex)).append("\r\n");
            index = subIndex + 1;
            subIndex = source.indexOf('\003', index);
        }
        return builder.toString();
    }

    public String[][] getAccountRows() {
        return accounts;
    }
}
