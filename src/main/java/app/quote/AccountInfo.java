/*
 * Holds one account's name, id, code, level and type as public fields, with a getter and a setter
 * for each that read or write the field of the same name, with no checks or conversion.
 */
package app.quote;

public class AccountInfo {
    public String accountName;
    public String accountId;
    public int accountLevel;
    public int accountType;
    public String accountCode;

    /**
     * A new record has null strings and a zero level and type until the setters or direct field
     * writes fill it.
     */
    public AccountInfo() {
    }

    public String getAccountCode() {
        return this.accountCode;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public int getAccountLevel() {
        return this.accountLevel;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountLevel(int accountLevel) {
        this.accountLevel = accountLevel;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
