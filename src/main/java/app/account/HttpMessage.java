/*
 * Carries one account or session record as public fields, plus a header map and the AccountInfo
 * and AccountConfig attached to it. Callers read and write the fields directly. Headers go through
 * setHeader and getHeader, which both lower-case the key, so lookups ignore case. The copy
 * constructor takes field values and a separate header map from another message.
 */
package app.account;

import java.util.HashMap;
import java.util.Map;

import app.codes.StringUtils;

public final class HttpMessage {
    /**
     * Null until the first setHeader call creates a HashMap; getHeader treats a null map as having
     * no entries.
     */
    public Map<String, String> headers;
    public AccountInfo accountInfo = new AccountInfo();
    public AccountConfig accountExtra = new AccountConfig();
    public int mode;
    public int flags;
    public String accountId		= "";
    public boolean forceRefresh = false;
    public String category		= "";
    public String value			= "";
    public String path			= "";
    public int index			= -1;
    public String data			= "";
    public int selection		= -1;
    public String status		= "";
    public int priority			= 0;
    public String text			= "";
    public int level			= 1;
    public int timeoutMinutes;
    public String name;
    public String code;
    public String type;
    public String title;
    public String label;
    public String note;
    public boolean visible;
    public boolean enabled;
    public boolean valid;
    public String tag;
    public String memo;
    public String source;
    public String target;
    public String param;
    public String option;
    public String detail;
    public String remark;
    public String content;
    public String kind;
    public String group;
    // The account record as the stores and account states keep it.
    public String account = "", accountNumber = "", accountType = "", url = "";
    public String requestType = "", responseType = "", contentType = "";
    public String accountName = "", clientNo = "", optionAccount = "", fundAccount = "";
    public String customerNo = "", accountNo = "", fundAccountNo = "";
    // The login answer (BaseLoginRequest.fillSession): user name, user code, branch, tokens, flags, rights.
    public String userName = "", cookie = "", referer = "", userAgent = "", charset = "", origin = "", protocol = "";
    public String fragment = "", scheme = "", singleFlag = "", clientRights = "", organPropFlag = "";
    public int connectTimeout = 1, pageIndex = 1, readTimeout = 1;
    // The kind's token while the account is not the current one (HoldingRegistry), and its server.
    public String authority = "", server = "";
    // Read under these names by the title bar, the web pages and the trade pages; fillSession sets them.
    public String username = "", displayName = "", userCode = "", accountKey = "", sessionToken = "", rights = "";
    public String accountCode = "", mainAccount = "", institutionFlag = "", riskFlag = "", selfStock = "";
    // The idle minutes before auto-logout, as the login pages and stores keep them.
    public int cellIndex, tokenKeepMinutes, cacheType, accountData, entryData;

    /**
     * Name, code, type, title and the other fields set here become empty strings. Tag, memo,
     * source and the other fields without initializers stay null. Level keeps its initializer
     * value of 1, and mode and flags stay 0.
     */
    public HttpMessage() {
        name = "";
        code = "";
        type = "";
        accountId = "";
        title = "";
        label = "";
        note = "";
        visible = false;
        enabled = true;
        index = -1;
        data = "";
        selection = -1;
        text = "";
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    // Header keys are stored lower-case; a missing entry yields "".
    public String getHeader(String key) {
        // An empty key returns null, not the empty string, so callers can tell a bad key from a
        // missing header.
        if (StringUtils.isEmpty(key))
            return null;
        Map<String, String> map = headers;
        String def = "";
        if (map == null)
            return "";
        // A key stored with a null value also yields the empty string, because get returns null;
        // for example setHeader("AccountList", null) then getHeader("accountlist") returns "".
        return map.get(key.toLowerCase()) != null ? headers.get(key.toLowerCase()) : def;
    }

    public AccountConfig getAccountExtra() {
        return accountExtra;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setHeader(String key, String value) {
        if (StringUtils.isEmpty(key))
            return;
        if (headers == null)
            headers = new HashMap<>();
        // setHeader("IsHkAccount", "1") and setHeader("ishkaccount", "0") write the same entry,
        // and the later call wins; the value may be null.
        headers.put(key.toLowerCase(), value);
    }

    public void setAccountExtra(AccountConfig accountExtra) {
        this.accountExtra = accountExtra;
    }

    /**
     * The account record, its headers and its shareholder accounts (accountInfo, accountExtra) are
     * copied; mode, flags and level keep their defaults.
     */
    public HttpMessage(HttpMessage c) {
        // A null source leaves this message as the field initializers alone build it, so name,
        // code and the other fields the no-argument constructor sets stay null.
        if (c == null)
            return;
        name = c.name;
        code = c.code;
        type = c.type;
        accountId = c.accountId;
        visible = c.visible;
        enabled = c.enabled;
        valid = c.valid;
        forceRefresh = c.forceRefresh;
        title = c.title;
        label = c.label;
        note = c.note;
        category = c.category;
        value = c.value;
        tag = c.tag;
        memo = c.memo;
        source = c.source;
        target = c.target;
        param = c.param;
        option = c.option;
        detail = c.detail;
        remark = c.remark;
        content = c.content;
        kind = c.kind;
        group = c.group;
        path = c.path;
        index = c.index;
        data = c.data;
        selection = c.selection;
        status = c.status;
        priority = c.priority;
        timeoutMinutes = c.timeoutMinutes;
        text = c.text;
        // The header map is duplicated, so later setHeader calls on either message leave the other
        // unchanged.
        headers = c.headers == null ? null : new HashMap<>(c.headers);
        // These assign references, so the copy and the source share one AccountInfo and one
        // AccountConfig, and changes through one show in the other.
        accountInfo = c.accountInfo;
        accountExtra = c.accountExtra;
        account = c.account;
        accountNumber = c.accountNumber;
        accountType = c.accountType;
        url = c.url;
        requestType = c.requestType;
        accountName = c.accountName;
        clientNo = c.clientNo;
        fundAccount = c.fundAccount;
        server = c.server;
        sessionToken = c.sessionToken;
        accountNo = c.accountNo;
        customerNo = c.customerNo;
        accountKey = c.accountKey;
        userName = c.userName;
        username = c.username;
        displayName = c.displayName;
        userCode = c.userCode;
        cookie = c.cookie;
        referer = c.referer;
        userAgent = c.userAgent;
        authority = c.authority;
        clientRights = c.clientRights;
        rights = c.rights;
        // Fields not assigned above, such as responseType, charset, pageIndex and riskFlag, keep
        // their initializer values rather than the source's.
        cellIndex = c.cellIndex;
        tokenKeepMinutes = c.tokenKeepMinutes;
    }
}
