/*
 * Common record of identifier, paging, limit and text fields that the other info classes extend.
 * Every accessor reads or writes one public field, with no validation. Two pairs are crossed:
 * setCardNumber and getCardNumber use the code field, while setCode and getCode use cardNumber.
 * setNote and getNote use remark.
 */
package model2;

import app.codes.StringUtils;

public class BaseInfo {
    /**
     * Filled by setCode and read by getCode and isCodeEmpty, not by the card-number accessors.
     */
    public String cardNumber;
    public int retryCount;
    public String version;
    public String prefix;
    public String hash;
    public int count;
    public int maxLength;
    public String key;
    /**
     * Reached through setNote and getNote; no accessor carries the remark name.
     */
    public String remark;
    public String alias;
    /**
     * pageIndex and pageSize are stored as given; nothing here checks their sign or range.
     */
    public int pageIndex;
    public boolean enabled;
    public String id;
    public String extra;
    public String name;
    public int level;
    public int pageSize;
    public int timeout;
    public String url;
    /**
     * Filled by setCardNumber and read by getCardNumber, not by setCode or getCode.
     */
    public String code;
    public String brand;
    public String token;
    public String deviceId;

    /**
     * enabled starts false, and version and prefix start as empty strings. Every other String
     * starts null and every other int starts at 0 until set.
     */
    public BaseInfo() {
        super();
        this.enabled = false;
        this.version = "";
        this.prefix = "";
    }

    /**
     * Writes code, so the value comes back from getCardNumber; getCode returns the separate
     * cardNumber field.
     */
    public void setCardNumber(String code) {
        this.code = code;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Writes cardNumber. For example, setCode("A") followed by getCode() gives "A", while
     * getCardNumber() still gives whatever setCardNumber stored.
     */
    public void setCode(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setNote(String remark) {
        this.remark = remark;
    }

    public String getToken() {
        return this.token;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getCardNumber() {
        return this.code;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public String getName() {
        return this.name;
    }

    public String getHash() {
        return this.hash;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getUrl() {
        return this.url;
    }

    public int getCount() {
        return this.count;
    }

    public int getLevel() {
        return this.level;
    }

    public String getCode() {
        return this.cardNumber;
    }

    public String getVersion() {
        return this.version;
    }

    public String getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getNote() {
        return this.remark;
    }

    /**
     * Tests cardNumber, which is the field set by setCode, not the field that setCardNumber
     * writes.
     */
    public boolean isCodeEmpty() {
        return StringUtils.isEmpty(this.cardNumber);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
