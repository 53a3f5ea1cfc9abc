/*
 * Mutable holder pairing a code string with its name through plain getters and setters.
 */
package market.model;

/**
 * 代码-名称holder
 *
 */
public class CodeNameEntry {
    public String code;
    public String name;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
