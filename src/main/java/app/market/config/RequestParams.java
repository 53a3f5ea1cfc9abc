/*
 * Mutable holder for one request's parameters, filled through setters and read through public
 * fields. Each setter stores its argument as given, and arrays are kept by reference. Only
 * setSaltValue and setTokenSalt do more: they call buildToken, so tokenValue is derived once both
 * inputs are present.
 */
package app.market.config;

import android.text.TextUtils;

import app.util4.NumberUtils;

/**
 * 请求参数
 */
public class RequestParams {
    /**
     * Several fields have similar names but are independent: token, tokenValue, retryToken and
     * subToken; nonce, nonceValue and nonceText; password, passwordValue and passwordText. Setting
     * one never changes another, except that tokenValue follows tokenSalt and saltValue.
     */
    public String requestKey;
    public String account;
    public String symbol;
    public String sendCodeKey;
    public String clientType;
    public String format;
    public String version;
    public String signature;
    public String channel;
    public String accountKind;
    public String passwordValue;
    public String level;
    public String ipAddress;
    public String nonceValue;
    public String sendCode;
    public String password;
    public String queryType;
    public String reqType;
    public String sessionKey;
    public String tokenSalt;
    public String saltValue;
    public String tokenValue;
    public String token;
    public String nonce;
    /**
     * headers and cookies are separate from headerList and cookieList, and from the single-string
     * headerText and cookieText; each has its own setter.
     */
    public String[] headers;
    public String[] cookies;
    public String tokenSeed;
    public String subToken;
    public String market;
    public String accountType;
    public String retryToken;
    public String headerText;
    public String cookieText;
    public String xmlText;
    public String orderId;
    public String accountText;
    public String passwordText;
    public String accountTypeName;
    public String nonceText;
    public String sessionText;
    public String queryTypeText;
    public String symbolText;
    public String formatText;
    public String sendCodeText;
    public String ipText;
    public String xmlBody;
    public String[] headerList;
    public String[] cookieList;

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountKind(String accountKind) {
        this.accountKind = accountKind;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setPasswordValue(String passwordValue) {
        this.passwordValue = passwordValue;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Stores into ipAddress; ipText is a separate field with its own setter.
     */
    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    /**
     * Writes nonceValue, not nonce, whatever the parameter name suggests.
     */
    public void setNonceValue(String nonce) {
        this.nonceValue = nonce;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * The order of the two salt setters does not matter, because whichever runs second finds both
     * values set and computes tokenValue.
     */
    public void setSaltValue(String salt) {
        this.saltValue = salt;
        buildToken();
    }

    public void setTokenSalt(String tokenSalt) {
        this.tokenSalt = tokenSalt;
        buildToken();
    }

    /**
     * tokenSeed is only stored; it plays no part in buildToken.
     */
    public void setTokenSeed(String tokenSeed) {
        this.tokenSeed = tokenSeed;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    /**
     * tokenSalt与saltValue均不为空时，由二者计算出tokenValue
     */
    public final void buildToken() {
        // If either input is null or empty, tokenValue keeps whatever it held before, including an
        // earlier computed value; this method never clears it.
        if (!TextUtils.isEmpty(tokenSalt) && !TextUtils.isEmpty(saltValue)) {
            // The result is whatever NumberUtils.addDecimal returns for the two strings, with
            // tokenSalt passed first.
            tokenValue = NumberUtils.addDecimal(tokenSalt, saltValue);
        }
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setRetryToken(String retryToken) {
        this.retryToken = retryToken;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSendCodeKey(String sendCodeKey) {
        this.sendCodeKey = sendCodeKey;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setCookieText(String cookieText) {
        this.cookieText = cookieText;
    }

    /**
     * The caller's array is stored, not copied, so later changes to that array show through this
     * object.
     */
    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }

    public void setXmlText(String xmlText) {
        this.xmlText = xmlText;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets only token; tokenValue is not affected and still comes from buildToken.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountText(String accountText) {
        this.accountText = accountText;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    public void setPasswordText(String passwordText) {
        this.passwordText = passwordText;
    }

    public void setNonceText(String nonceText) {
        this.nonceText = nonceText;
    }

    public void setSessionText(String sessionText) {
        this.sessionText = sessionText;
    }

    public void setQueryTypeText(String queryTypeText) {
        this.queryTypeText = queryTypeText;
    }

    public void setSymbolText(String symbolText) {
        this.symbolText = symbolText;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    public void setSendCodeText(String sendCodeText) {
        this.sendCodeText = sendCodeText;
    }

    public void setIpText(String ipText) {
        this.ipText = ipText;
    }

    public void setXmlBody(String xmlBody) {
        this.xmlBody = xmlBody;
    }

    public void setHeaderList(String[] headerList) {
        this.headerList = headerList;
    }

    public void setCookieList(String[] cookieList) {
        this.cookieList = cookieList;
    }

}
