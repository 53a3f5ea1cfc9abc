/*
 * Mutable set of connection and behaviour settings in public fields; each setter writes the field
 * of the same name and each getter reads it back, with no validation.
 */
package app.quote;

public class ConfigRecord {
    public int timeout;
    public int port;
    public int retries;
    public boolean enabled;
    public byte type;
    public byte mode;
    public byte category;
    public byte level;
    public int limit;
    public String address;
    public String host;
    public String path;
    public String token;

    /**
     * All numbers start at 0, enabled at false and strings at null until they are set.
     */
    public ConfigRecord() {
    }

    /**
     * Defaults to false, so a record that is never configured reads as disabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public String getAddress() {
        return this.address;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getHost() {
        return this.host;
    }

    public String getToken() {
        return this.token;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getPath() {
        return this.path;
    }

    public int getRetries() {
        return this.retries;
    }

    /**
     * port, type, mode, category and level have setters but no getters here, so they are read back
     * only through the public fields.
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
