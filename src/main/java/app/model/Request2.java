/*
 * Holds one request's URL, body, token and retry flag, plus fallback and primary QuoteResult
 * values and a timeout. Each longer constructor delegates to the shorter one before setting its
 * extra field.
 */
package app.model;

import app.quote.QuoteResult;

public class Request2 {
    public String body;
    /**
     * Starts true and is changed only through setEnabled.
     */
    public boolean enabled = true;
    public QuoteResult fallback;
    /**
     * No constructor assigns this, so it stays null until setPrimary is called.
     */
    public QuoteResult primary;
    public boolean retry;
    /**
     * Stays 0 unless the six-argument constructor supplies a value.
     */
    public int timeout = 0;
    public String token;
    public String url;

    public Request2(String url, String body, String token, boolean retry) {
        this.url = url;
        this.body = body;
        this.token = token;
        this.retry = retry;
    }

    public Request2(String url, String body, String token, boolean retry, QuoteResult fallback) {
        this(url, body, token, retry);
        this.fallback = fallback;
    }

    public Request2(String url, String body, String token, boolean retry, QuoteResult fallback, int timeout) {
        this(url, body, token, retry, fallback);
        this.timeout = timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public QuoteResult getFallback() {
        return this.fallback;
    }

    public QuoteResult getPrimary() {
        return this.primary;
    }

    public String getBody() {
        return this.body;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFallback(QuoteResult fallback) {
        this.fallback = fallback;
    }

    public void setPrimary(QuoteResult primary) {
        this.primary = primary;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
