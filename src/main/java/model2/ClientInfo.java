/*
 * Holds scheme, host, port, path, query, fragment, user-info, auth-token and referer strings.
 * validate() sets the valid flag once the required parts are present.
 */
package model2;

import app.codes.StringUtils;

public class ClientInfo {
    public boolean valid;
    public String userInfo;
    public String fragment;
    public String port;
    public String authToken;
    public String referer;
    public String host;
    public String path;
    public boolean secure;
    public String scheme;
    public String queryString;

    /**
     * authToken, queryString, fragment, userInfo and referer start as empty strings. scheme, host,
     * path and port start null, and valid and secure start false.
     */
    public ClientInfo() {
        super();
        this.authToken = "";
        this.queryString = "";
        this.fragment = "";
        this.userInfo = "";
        this.referer = "";
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getQueryString() {
        return this.queryString;
    }

    public String getUserInfo() {
        return this.userInfo;
    }

    public String getFragment() {
        return this.fragment;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public String getPort() {
        return this.port;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getReferer() {
        return this.referer;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * valid becomes true only when StringUtils.isEmpty reports host, scheme, authToken and path
     * all non-empty; port and the other parts are not checked. It is never set back to false, so a
     * later change to these fields leaves a true result in place.
     */
    public void validate() {
        if (StringUtils.isEmpty(this.host) || StringUtils.isEmpty(this.scheme) || StringUtils.isEmpty(this.scheme)) {
            return;
        }

        // A fresh object stops here, because authToken starts as an empty string.
        if (StringUtils.isEmpty(this.authToken)) {
            return;
        }

        if (StringUtils.isEmpty(this.path)) {
            return;
        }

        this.valid = true;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        // A non-empty token clears secure; nothing here ever sets it to true.
        if (!StringUtils.isEmpty(authToken)) {
            this.secure = false;
        }

    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
