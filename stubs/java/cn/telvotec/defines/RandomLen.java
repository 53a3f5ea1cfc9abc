// Stand-in for the eID card SDK's random-number length (vendor SDK, no registry serves it).
package cn.telvotec.defines;

public enum RandomLen {
    TEID_LENGTH_8(8), TEID_LENGTH_16(16);

    private final int value;

    RandomLen(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
