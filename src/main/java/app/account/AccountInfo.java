package app.account;

import PrineVo.tztAjaxLog;

import app.codes.LinkRequest;
import app.codes.StringUtils;


public class AccountInfo {
    public String accountType	= "";
    public String accountNo		= "";
    public boolean hasHkSzAccount = false;
    public boolean hasHkAccount = false;
    public String[][] accountList = null;

    public void clear() {
        this.accountType = "";
        this.accountNo = "";
    }

    public String[][] getAccountList() {
        return accountList;
    }

    public final void parseAccountList(String accountList) {
        try {
            this.accountList = null;
            if (accountList == null)
                return;
            accountList = normalizeLines(accountList);
            if (accountList.split("\r\n") == null)
                return;

            String[][] arr = StringUtils.parseTable(accountList);
            if (arr == null)
                return;

            StringBuilder account = new StringBuilder();
            for (String[] arrItem : arr) {
                if (arrItem[0].toUpperCase().equals("HKSZACCOUNT")
                        || arrItem[0].toUpperCase().equals("HKACCOUNT")) {
                    account.append(arrItem[1]).append("|").append(arrItem[0]).append("|0\r\n");
                }
            }
            if (account.toString().split("\r\n") == null)
                return;

            this.accountList = StringUtils.parseTable(account.toString());
        } catch (Exception e) {
            this.accountList = null;
        }
    }

    public void setAccount(String accountNo, String accountType) {
        if (StringUtils.isEmpty(accountNo) && StringUtils.isEmpty(accountType))
            return;
        this.accountType = accountType;
        this.accountNo = accountNo;
    }

    public boolean selectAccount(String stockNo) {
        if (!StringUtils.isEmpty(accountType) && !StringUtils.isEmpty(accountNo))
            return true;
        // Positions 7 and 8 of the code flag which Hong Kong account types apply.
        if (stockNo.length() >= 9) {
            if (StringUtils.toInt(stockNo.substring(7, 8)) > 0
                    && StringUtils.toInt(stockNo.substring(8, 9)) > 0) {
                if (accountList == null || accountList.length < 1 || accountList[0] == null
                        || accountList[0].length < 2) {
                    this.accountType = "";
                    this.accountNo = "";
                    return true;
                }
                boolean hasHk = false, hasHkSz = false;
                for (String[] anAccountList : accountList) {
                    if (anAccountList[1].toUpperCase().equals("HKSZACCOUNT")) {
                        hasHkSz = true;
                    } else if ((anAccountList[1].toUpperCase().equals("HKACCOUNT"))) {
                        hasHk = true;
                    }
                }
                if (hasHk && hasHkSz) {
                    this.accountType = "";
                    this.accountNo = "";
                    return false;
                } else {
                    this.accountType = accountList[0][1];
                    this.accountNo = accountList[0][0];
                }
                return true;
            } else if (StringUtils.toInt(stockNo.substring(7, 8)) > 0) {
                if (hasHkAccount)
                    this.accountType = "HKACCOUNT";
                else if (hasHkSzAccount)
                    this.accountType = "HKSZACCOUNT";
                else
                    this.accountType = "";
            }
            if (StringUtils.toInt(stockNo.substring(8, 9)) > 0) {
                if (hasHkSzAccount)
                    this.accountType = "HKSZACCOUNT";
                else if (hasHkAccount)
                    this.accountType = "HKACCOUNT";
                else
                    this.accountType = "";
            }
        } else {
            this.accountType = "";
        }

        if (StringUtils.isEmpty(accountType)) {
            this.accountType = "";
            this.accountNo = "";
            return false;
        }
        if (StringUtils.isEmpty(accountType)) {
            this.accountNo = "";
        } else {
            if (accountList == null || accountList.length < 1 || accountList[0] == null
                    || accountList[0].length < 2) {
                this.accountNo = "";
                this.accountType = "";
                return true;
            }
            for (String[] anAccountList : accountList) {
                if (anAccountList[1].toLowerCase().equals(accountType.toLowerCase())) {
                    this.accountNo = anAccountList[0];
                    return true;
                }
            }
        }
        return true;
    }

    public void loadFromResponse(LinkRequest request) {
        if(request == null)
            return;
        try {
            hasHkSzAccount = request.answer.GetString("ishkszaccount") != null
                    && !request.answer.GetString("ishkszaccount").equals("0");
            hasHkAccount = request.answer.GetString("ishkaccount") != null
                    && !request.answer.GetString("ishkaccount").equals("0");
            parseAccountList(request.answer.GetString("accountlist"));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    // Turns \u0003-terminated records into CRLF lines; text after the last separator is dropped.
    public final String normalizeLines(String value) {
        if(value == null) return null;
        StringBuilder sb = new StringBuilder();
        int p = 0, q = 0;
        while ((q = value.indexOf('\3', p)) >= 0) {
            sb.append(value.substring(p, q));
            sb.append("\r\n");
            p = q + 1;
        }
        return sb.toString();
    }

    public void saveAccountList(String account) {
        try {
            this.accountList = null;
            if (account == null) return;
            if (account.split("\r\n") == null)
                return;
            String[][] Arr = StringUtils.parseTable(account);
            if (Arr == null)
                return;

            StringBuilder sbHkAccount = new StringBuilder();
            StringBuilder sbHeader = new StringBuilder();
            for (String[] anArr : Arr) {
                if (anArr[0].toUpperCase().equals("HKSZACCOUNT")) {
                    hasHkSzAccount = true;
                    TradeAccountManager.tradeAccount.setHeader("ishkszaccount", "1");
                    sbHkAccount.append(anArr[1]).append("|").append(anArr[0]).append("|0\r\n");
                    sbHeader.append(anArr[0]).append("|").append(anArr[1]).append("|").append(anArr[2]).append("\r\n");
                } else if (anArr[0].toUpperCase().equals("HKACCOUNT")) {
                    hasHkAccount = true;
                    TradeAccountManager.tradeAccount.setHeader("ishkaccount", "1");
                    sbHkAccount.append(anArr[1]).append("|").append(anArr[0]).append("|0\r\n");
                    sbHeader.append(anArr[0]).append("|").append(anArr[1]).append("|").append(anArr[2]).append("\r\n");
                }
            }
            if (sbHkAccount.toString().split("\r\n") == null)
                return;
            String[][] arrList = StringUtils.parseTable(sbHkAccount.toString());
            String[][] arrAccount = StringUtils.parseTable(TradeAccountManager.tradeAccount.getHeader("accountlist"));
            if(arrAccount == null)
                arrAccount = new String[0][];
            for (String[] anArrAccount : arrAccount) {
                if (!anArrAccount[0].toUpperCase().equals("HKSZACCOUNT") && !anArrAccount[0].toUpperCase().equals("HKACCOUNT")) {
                    sbHeader.append(anArrAccount[0]).append("|").append(anArrAccount[1]).append("|").append(anArrAccount[2]).append("\r\n");
                }
            }
            this.accountList = arrList;
            TradeAccountManager.tradeAccount.setHeader("accountlist", sbHeader.toString());

        } catch (Exception e) {
            this.accountList = null;
        }
    }
}
