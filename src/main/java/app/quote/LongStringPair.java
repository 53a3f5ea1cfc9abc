/*
 * Pairs two long values with two strings as public fields with plain accessors; ArrayBundle puts a
 * fresh instance in every afterClose slot.
 */
package app.quote;

/**
 * Has only the implicit no-argument constructor, so values start at 0 and texts at null.
 */
public class LongStringPair {
    public long firstValue;       // 第一个长整型值
    public long secondValue;      // 第二个长整型值
    public String firstText;      // 第一个字符串值
    public String secondText;     // 第二个字符串值

    public long getSecondValue() {
        return this.secondValue;
    }

    public String getSecondText() {
        return this.secondText;
    }

    public long getFirstValue() {
        return this.firstValue;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public void setSecondValue(long secondValue) {
        this.secondValue = secondValue;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setFirstValue(long firstValue) {
        this.firstValue = firstValue;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }
}
